package ru.vallera.loyal.interfaces;

import ru.vallera.discounts.AdvertisingException;
import ru.vallera.discounts.interfaces.IActionPlugin;
import ru.vallera.loyal.calculation.CalculateSession;
import ru.vallera.loyal.check.Purchase;

/**
 * Интерфейс для выполнения внешних условий по акции
 */
public interface IExternalConditionPlugin extends IActionPlugin {

	/**
	 * Проверяет, применимо ли условие
	 * 
	 * @param processData
	 *            Данные для текущей обработки.
	 * @param purchase
	 *            Чек, в котором используем.
	 * @param advertisingActionGUID
	 *            Идентификатор рекламной акции.
	 * @return Применимо или нет.
	 */
	boolean isConditionExecuted(CalculateSession processData, Purchase purchase, Long advertisingActionGUID)
			throws AdvertisingException;
}
