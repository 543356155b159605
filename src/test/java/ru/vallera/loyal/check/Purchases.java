/*
 * Builds purchases and discounts with fixed goods and amounts for the calculation tests; money is
 * in kopecks and counts are in thousandths.
 */
package ru.vallera.loyal.check;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountType;
import ru.vallera.loyal.product.LoyalProductEntity;

/**
 * Test helper: purchases as the cash register makes them. Money is in kopecks, counts in
 * thousandths.
 */
public class Purchases {

    /**
     * Id and number are the same value, the line is discountable and stamped now. The goods name
     * is "Goods " plus the marking.
     */
    public static Position position(long id, String marking, long cost, long count) {
        LoyalProductEntity goods = new LoyalProductEntity();
        goods.setMarkingOfTheGood(marking);
        goods.setName("Goods " + marking);
        Position result = new Position();
        result.setId(id);
        result.setNumber(id);
        result.setGoods(goods);
        result.setCost(cost);
        result.setCount(count);
        // Sum is cost times count in thousandths, with integer division: 10000 * 3000 / 1000 =
        // 30000. Any fraction of a kopeck is dropped.
        result.setSum(cost * count / 1000);
        result.setDiscountable(true);
        result.setDateTime(new Date());
        return result;
    }

    /**
     * Three positions: P1 100.00 x 3, P2 50.00 x 2 and P3 20.00 x 1, 420.00 in all.
     */
    public static Purchase purchase() {
        Purchase result = new Purchase();
        result.setNumber(45L);
        result.setDateCreate(new Date());
        result.setDateCommit(new Date());
        result.setOperationType(true);
        result.setPositions(new ArrayList<Position>(Arrays.asList(position(1, "P1", 10000, 3000),
                position(2, "P2", 5000, 2000), position(3, "P3", 2000, 1000))));
        // Check sum 42000 equals the three line sums 30000 + 10000 + 2000.
        result.setCheckSum(42000L);
        return result;
    }

    /**
     * No calculated value is set; callers add it when they need a discount that has already been
     * applied.
     */
    public static DiscountPositionEntity discount(Long guid, DiscountType type, long value, long count) {
        DiscountPositionEntity result = new DiscountPositionEntity();
        result.setAdvertisingActionGUID(guid);
        result.setType(type);
        result.setValue(value);
        result.setCount(count);
        return result;
    }
}
