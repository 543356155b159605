package ru.vallera.loyal.check.bonus;

/**
 * Kind of a discount paid with bonuses.
 */
public enum BonusDiscountType {
}
