package ru.vallera.loyal.check.bonus;

/**
 * Kind of a discount paid with bonuses: the bonus program whose transactions the module records.
 */
public enum BonusDiscountType {
    /** The module's own bonus accounts (LoyBonusTransactionEntity). */
    BONUS,
    /** The bank's bonus program (LoyBonusSberbankTransactionEntity). */
    SBERBANK,
    /** The partner's bonus program (LoyBonusPlastekTransactionEntity). */
    PLASTEK
}
