/*
 * Turns double results into whole minor units and derives position sums and unit prices through
 * the same half-up rounding.
 */
package ru.vallera.pos.currency;

import ru.vallera.loyal.model.LoyMetrics;

/**
 * Rounding of money in minor units; counts are scaled by {@link LoyMetrics#COUNT_PRECISION}.
 */
public class CurrencyHandler {

    /**
     * Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
     */
    public Long round(double value) {
        return Math.round(value);
    }

    public long roundUp(double value) {
        return (long) Math.ceil(value);
    }

    public long roundDown(double value) {
        return (long) Math.floor(value);
    }

    /**
     * @return the sum of a position of the given unit cost and count
     */
    public long getPositionSum(long cost, long count) {
        // Starting from 1.0 makes the arithmetic double, so the division by the precision is not
        // truncated to whole units before rounding.
        return round(1.0 * cost * count / LoyMetrics.COUNT_PRECISION);
    }

    /**
     * @return the unit price of a position of the given sum and count
     */
    public long roundEndPriceForSale(long sum, long count) {
        return round(1.0 * sum * LoyMetrics.COUNT_PRECISION / count);
    }
}
