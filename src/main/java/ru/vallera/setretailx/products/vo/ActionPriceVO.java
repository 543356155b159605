package ru.vallera.setretailx.products.vo;

/**
 * A product's price under an action.
 */
public class ActionPriceVO {
}
