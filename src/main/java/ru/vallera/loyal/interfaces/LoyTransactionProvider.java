package ru.vallera.loyal.interfaces;

import java.util.List;
import java.util.Map;

import ru.vallera.discount.processing.entity.LoyBonusSberbankTransactionEntity;
import ru.vallera.discount.processing.entity.LoyTransactionEntity;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.loyal.check.bonus.BonusDiscountType;

/**
 * Loads, updates and deletes loyalty transactions by primary key, and saves or deletes the bank
 * loyalty transaction lists. Bonus discount actions come back keyed by BonusDiscountType, so each
 * type maps to at most one action.
 */
public interface LoyTransactionProvider {

    /**
     * Загружает информацию по транзакции.
     *
     * @param loyTransactionId
     *            первичный ключ транзакции.
     * @return информация по транзакции.
     */
    LoyTransactionEntity getLoyTransaction(Long loyTransactionId);

    /**
     * Обновляет информацию по транзакции.
     *
     * @param loyTransaction
     *            транзакция для обновления.
     * @return обновленная транзакция.
     */
    LoyTransactionEntity updateLoyTransaction(LoyTransactionEntity loyTransaction);

    /**
     * Удаляет информацию по транзакции.
     *
     * @param loyTransactionId
     *            первичный ключ транзакции.
     * @return результат.
     */
    boolean deleteLoyTransaction(Long loyTransactionId);

    /**
     * Сохраняет список транзакций лояльности Сбербанка.
     *
     * @param entities
     *            список транзакций.
     * @return транзакция лояльности.
     */
    LoyTransactionEntity save(List<LoyBonusSberbankTransactionEntity> entities);

    /**
     * Удаляет информацию по транзакциям лояльности Сбербанка.
     *
     * @param transactionIds
     *            идентификаторы транзакций лояльности Сбербанка.
     */
    void deleteSberbankTransactions(List<Long> transactionIds);

    /**
     * Поиск акций за бонусы по типам скидок.
     *
     * @return Типы скидок и прикрепленные к ним акции
     */
    Map<BonusDiscountType, AdvertisingActionEntity> getBonusDiscountActions();

}
