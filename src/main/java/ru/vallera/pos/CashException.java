/*
 * Checked exception base with an optional message; both constructors only pass through to
 * Exception.
 */
package ru.vallera.pos;

/**
 * Base of the cash register's checked exceptions.
 */
public class CashException extends Exception {

    private static final long serialVersionUID = 1L;

    public CashException() {
        super();
    }

    public CashException(String message) {
        super(message);
    }
}
