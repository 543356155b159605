/*
 * Fixed scales for stored numbers: a count of 1.5 is kept as 1500 and a price of 12.34 as 1234.
 */
package ru.vallera.pos.check;

/**
 * Scales of the fixed-point numbers: counts in thousandths, prices in hundredths.
 */
public class BigDecimalConverter {

    public static long getQuantityMultiplier() {
        return 1000L;
    }

    public static long getPriceMultiplier() {
        return 100L;
    }
}
