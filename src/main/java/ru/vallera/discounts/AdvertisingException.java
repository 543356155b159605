/*
 * Checked exception carrying no message or cause, only its type.
 */
package ru.vallera.discounts;

/**
 * Error of an action's processing.
 */
public class AdvertisingException extends Exception {

    private static final long serialVersionUID = 1L;
}
