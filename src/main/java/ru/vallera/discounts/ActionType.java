/*
 * Plain three-value enum with no fields or behaviour of its own.
 */
package ru.vallera.discounts;

/**
 * Kind of an action's discount: a plain one, a set of goods, or a second item's price.
 */
public enum ActionType {
    DEFAULT,
    SET_GOODS,
    SECOND_PRICE
}
