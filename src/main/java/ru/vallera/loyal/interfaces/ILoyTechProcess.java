package ru.vallera.loyal.interfaces;

import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.vallera.cards.common.CardTypes;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.loyal.calculation.CalculateSession;
import ru.vallera.loyal.product.LoyalBaseRestrictionEntity;
import ru.vallera.loyal.product.LoyalPriceEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyalty.LoyaltyProperties;

/**
 * Интерфейс доступа к функциональности Модуля Лояльности для Плагинов
 */
public interface ILoyTechProcess {

    /**
     * Возвращает цену товара с учетом уровня цен.
     *
     * @param product
     *            Характеристики товара.
     * @param priceLevel
     *            Уровень цен итем.
     * @return цена товара.
     */
    LoyalPriceEntity getPriceGoods(LoyalProductEntity product, int priceLevel);

    /**
     * Получает набор ограничений для обработки.
     *
     * @param product
     *            Товар.
     * @param processingTime
     *            Время процессинга.
     * @return набор ограничений для обработки.
     */
    Set<LoyalBaseRestrictionEntity> getRestrictions(LoyalProductEntity product, Date processingTime);

    /**
     * Добавляет рекламные акции.
     *
     * @param advertisingActions
     *            список рекламных акций.
     */
    void setAdvertisingActions(AdvertisingActionEntity[] advertisingActions);

    /**
     * Получает рекламную акцию по ID.
     *
     * @param guid
     *            ID рекламной акции.
     * @return запрашиваемую рекламную акцию.
     */
    AdvertisingActionEntity getAdvertisingAction(Long guid);

    /**
     * Получение типа карты.
     *
     * @param cardNumber
     *            номер карты.
     * @return тип карты.
     */
    CardTypes getCardType(String cardNumber);

    /**
     * Возвращает настрочные свойства лояльности.
     *
     * @return the loyaltyProperties
     */
    LoyaltyProperties getLoyaltyProperties();

    /**
     * Устанавливает настрочные свойства лояльности.
     *
     * @param loyaltyProperties
     *            the loyaltyProperties to set
     */
    void setLoyaltyProperties(LoyaltyProperties loyaltyProperties);

    /**
     * Получает плагины проверки внешних и внутренних условий
     *
     * @param recordID
     *            ID обработки товара.
     * @return плагины проверки условий.
     */
    List<IExternalConditionPlugin> getExternalConditionPlugins(Long recordID);

    /**
     * Получает плагины применения скидок.
     *
     * @param recordID
     *            ID обработки товара.
     * @return плагины применения скидок.
     */
    List<IApplyObjectPlugin> getApplyObjectPlugins(Long recordID);

    /**
     * Получает плагины результатов скидок.
     *
     * @param recordID
     *            ID обработки товара.
     * @return плагины результатов скидок.
     */
    List<IActionResultPlugin> getActionResultPlugins(Long recordID);

    /**
     * Возвращает сессию расчета
     * 
     * @return Сессия расчета
     */
    CalculateSession getProcessingSession();

}
