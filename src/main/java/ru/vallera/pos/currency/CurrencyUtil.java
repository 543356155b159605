/*
 * Formats minor units as plain decimal text: null prints "0.00" and -5 prints "-0.05".
 */
package ru.vallera.pos.currency;

import java.math.BigDecimal;

/**
 * Text forms of money.
 */
public class CurrencyUtil {

    /**
     * @return the money in minor units as text with two decimals, e.g. 12345 gives "123.45"
     */
    public static String convertMoneyToText(Long money) {
        return BigDecimal.valueOf(money == null ? 0L : money, 2).toPlainString();
    }
}
