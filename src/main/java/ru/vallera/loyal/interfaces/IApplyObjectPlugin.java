package ru.vallera.loyal.interfaces;

import ru.vallera.discounts.AdvertisingException;
import ru.vallera.discounts.interfaces.IActionPlugin;
import ru.vallera.loyal.calculation.CalculateSession;
import ru.vallera.loyal.check.Purchase;
import ru.vallera.loyal.model.ActionConditionLight;
import ru.vallera.setretailx.products.vo.ActionPriceVO;
import ru.vallera.setretailx.products.vo.ProductVO_SF;

/**
 * Интерфейс для получения цены по акции.
 */
public interface IApplyObjectPlugin extends IActionPlugin {

	/**
	 * Проверяет, применима ли данная скидка/наценка к позиции чеке.
	 *
	 * @param position
	 *            Позиция чека.
	 * @return Применима или нет.
	 */
	boolean isGoodAffected(ProductVO_SF position);

	/**
	 * Возвращает цену товара по заданной акции.
	 *
	 * @param actionPrice
	 *            Информация о цене.
	 * @return Информацию о цене продукта
	 */
	ActionPriceVO getActionPrice(ActionPriceVO actionPrice);

	/**
	 * Возвращает применяемые позиции для плагина данной акции
	 *
	 * @param processData
	 *            Данные для текущей обработки.
	 * @param purchase
	 *            Чек, в котором используем.
	 * @param advertisingActionGUID
	 *            Идентификатор рекламной акции.
	 * @param pluginNumber
	 *            Номер плагина.
	 * @return Применяются или нет.
	 */
	boolean getApplyObjects(CalculateSession processData, Purchase purchase, Long advertisingActionGUID,
			Long pluginNumber) throws AdvertisingException;

	/**
	 * Получение информации о объекте применения плагина
	 *
	 * @return Информация об условии
	 */
	ActionConditionLight getLightPluginInfo();

	/**
	 * Используется ли в плагине ограничение по типу покупки "Оптовая"
	 *
	 * @return true, если используется и false в противном случае
	 */
	boolean hasWholesaleRestriction();

}
