/*
 * Base exception of the loyalty module; both constructors pass straight to CashException, with or
 * without a message.
 */
package ru.vallera.loyal.exceptions;

import ru.vallera.pos.CashException;

/**
 * Базовое исключение модуля лояльности
 */
public class LoyalException extends CashException {

    private static final long serialVersionUID = -8835548669982322948L;

    public LoyalException() {
        super();
    }

    public LoyalException(String message) {
        super(message);
    }

}
