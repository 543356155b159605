/*
 * Plain four-value enum; it carries no fields or behaviour itself.
 */
package ru.vallera.loyal.check.discount;

/**
 * How a discount's value is read: a sum, a percent, a price or a rounding.
 */
public enum DiscountType {
	SUM,
	PERCENT,
	PRICE,
	ROUND
}
