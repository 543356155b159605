/*
 * Formats values for display. Money goes through CurrencyUtil, so null shows as "0.00" and 5 as
 * "0.05".
 */
package ru.vallera.setretailx;

import ru.vallera.pos.currency.CurrencyUtil;

/**
 * Text forms of values shown to a user.
 */
public class ParseMethods {

    /**
     * @return the money in minor units as money text
     */
    public static String getStringCurrencyValue(Long value) {
        return CurrencyUtil.convertMoneyToText(value);
    }
}
