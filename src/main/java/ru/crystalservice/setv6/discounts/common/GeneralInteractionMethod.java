package ru.crystalservice.setv6.discounts.common;

/**
 * How the discounts of different actions are weighed against each other.
 */
public enum GeneralInteractionMethod {
    /**
     * By the actions' priority first, then by the discount.
     */
    FIRST_ORDER,
    /**
     * By the discount first, then by the actions' priority.
     */
    MAXIMUM_DISCOUNT
}
