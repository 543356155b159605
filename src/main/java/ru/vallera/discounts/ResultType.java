/*
 * An action lists any number of these in its resultTypes.
 */
package ru.vallera.discounts;

/**
 * Kind of an action's result, one per kind of action result entity.
 */
public enum ResultType {
    BONUS,
    CHEQUE_COUPON,
    PROCESSING_COUPON,
    MESSAGE,
    QUESTIONNAIRE
}
