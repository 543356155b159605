/*
 * AdvertisingActionEntity stores one of these as its mode, possibly null.
 */
package ru.vallera.discounts;

/**
 * How an action is applied: chosen by the cashier or on its own conditions.
 */
public enum ApplyMode {
    MANUAL,
    UNCONDITIONAL
}
