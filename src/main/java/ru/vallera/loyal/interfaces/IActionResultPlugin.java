package ru.vallera.loyal.interfaces;

import ru.vallera.discounts.AdvertisingException;
import ru.vallera.discounts.interfaces.IActionPlugin;
import ru.vallera.loyal.calculation.CalculateSession;
import ru.vallera.loyal.check.Purchase;

/**
 * Интерфейс для получения результатов обработки отдельных акций.
 */
public interface IActionResultPlugin extends IActionPlugin {

	/**
	 * Определяет, наличие анкеты для акции.
	 *
	 * @param actionGUID
	 *            Идентификатор рекламной акции
	 * @return Есть анкета или нет
	 */
	boolean isQuestionnairePresent(Long actionGUID) throws AdvertisingException;

	/**
	 * Обрабатывает результат.
	 *
	 * @param processData
	 *            Данные для текущей обработки.
	 * @param purchase
	 *            Чек, в котором используем.
	 * @param actionGUID
	 *            Идентификатор рекламной акции.
	 * @param pluginIdx
	 *            Номер плагина.
	 */
	void doResult(CalculateSession processData, Purchase purchase, Long actionGUID, Long pluginIdx)
			throws AdvertisingException;

}
