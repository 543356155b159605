/*
 * Tests DiscountCalculationUtils on purchases from Purchases, where counts are in thousandths and
 * percent values in hundredths of a percent. The cases cover splitting off discounted units,
 * sharing a collapsed discount back over positions, splitting a position with its discounts and
 * manual actions, capping by restrictions, and keeping added discounts within what remains. The
 * assertions imply P1 at three units of 10000 and a purchase total of 42000.
 */
package ru.vallera.loyal.calculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ru.vallera.loyal.check.Purchases.discount;
import static ru.vallera.loyal.check.Purchases.position;
import static ru.vallera.loyal.check.Purchases.purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import ru.vallera.loyal.check.Position;
import ru.vallera.loyal.check.Purchase;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountPurchaseEntity;
import ru.vallera.loyal.check.discount.DiscountType;
import ru.vallera.loyal.check.discount.ManualPositionAdvActionEntity;
import ru.vallera.loyal.product.LoyalBaseRestrictionEntity;
import ru.vallera.loyal.product.LoyalMaxDiscountPercentRestrictionEntity;
import ru.vallera.loyal.product.LoyalMinPriceRestrictionEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.pos.currency.CurrencyHandler;

public class DiscountCalculationUtilsTest {

    /**
     * A plain LoyTechProcess; the override in keepsDiscountsWithinTheRestrictions shows that
     * restrictions reach the code through its getRestrictions.
     */
    private final LoyTechProcess techProcess = new LoyTechProcess();
    /**
     * The handler comes out of the tech process's own session, so direct calls round the same way
     * as calls made through techProcess.
     */
    private final CurrencyHandler currencyHandler = (CurrencyHandler) techProcess.getProcessingSession().getValue("currency-handler");

    @Test
    public void appliesACalculatedPurchase() {
        Purchase original = purchase();
        Purchase calculated = PurchaseUtils.getClonePurchase(original);
        // 10 % off one of the three units of P1.
        calculated.getPositions().get(0).addPositionDiscount(discount(1L, DiscountType.PERCENT, 1000, 1000));
        DiscountPurchaseEntity purchaseDiscount = new DiscountPurchaseEntity();
        purchaseDiscount.setAdvertisingActionGUID(2L);
        purchaseDiscount.setType(DiscountType.SUM);
        purchaseDiscount.setValue(500L);
        calculated.getDiscounts().add(purchaseDiscount);

        // With true, the one discounted unit of P1 is split off so that the discount covers its
        // whole position.
        DiscountCalculationUtils.applyDiscount(original, calculated, currencyHandler, true);
        // The discounted unit is split off: the rest of P1 is a new position after the others.
        assertEquals(4, original.getPositions().size());
        assertEquals(1000, original.getPositions().get(0).getCount());
        Position rest = original.getPositions().get(3);
        assertEquals(2000, rest.getCount());
        // The split-off rest gets the next id after the three positions and names P1's id 1 as its
        // parent; it carries no discounts.
        assertEquals(Long.valueOf(4), rest.getId());
        assertEquals(Long.valueOf(1), rest.getParentId());
        assertNull(rest.getDiscountBatch());

        // These calls fill valueCalculated and the end sums: 10 % of one unit at 10000 is 1000,
        // leaving 9000.
        DiscountCalculationUtils.calcDiscountValue(original, techProcess);
        DiscountCalculationUtils.calcPositionsEndSums(original, currencyHandler);
        assertEquals(Long.valueOf(1000), original.getPositions().get(0).getDiscountBatch().getDiscounts().get(0).getValueCalculated());
        assertEquals(9000, original.getPositions().get(0).getSum());
        assertEquals(500, original.getDiscountValue());
        // The total adds the position discount to the purchase discount: 1000 + 500 = 1500.
        assertEquals(Long.valueOf(1500), original.getDiscountValueTotal());

        Purchase unsplit = purchase();
        // With false nothing is split, and P1's discount keeps its count of 1000 out of 3000.
        DiscountCalculationUtils.applyDiscount(unsplit, calculated, currencyHandler, false);
        assertEquals(3, unsplit.getPositions().size());
        assertEquals(Long.valueOf(1000), unsplit.getPositions().get(0).getDiscountBatch().getDiscounts().get(0).getCount());
    }

    @Test
    public void sharesASumDiscountWithItsCalculatedValue() {
        Purchase original = purchase();
        // Two MILK positions at 5000, one unit and two units; the SUM of 300 goes on the collapsed
        // purchase's first position for all 3000.
        original.setPositions(new ArrayList<Position>(Arrays.asList(position(1, "MILK", 5000, 1000), position(2, "MILK", 5000, 2000))));
        Purchase collapsed = PurchaseUtils.getCloneCollapsedPurchase(original);
        DiscountPositionEntity sum = discount(1L, DiscountType.SUM, 300, 3000);
        sum.setValueCalculated(300L);
        collapsed.getPositions().get(0).addPositionDiscount(sum);

        DiscountCalculationUtils.applyDiscount(original, collapsed, currencyHandler, true);
        DiscountCalculationUtils.calcDiscountValue(original, techProcess);
        // The 300 goes back by count: the one-unit position gets 300 × 1000 / 3000 = 100, and the
        // purchase total stays 300.
        assertEquals(Long.valueOf(100), original.getPositions().get(0).getDiscountBatch().getDiscounts().get(0).getValueCalculated());
        assertEquals(Long.valueOf(300), original.getDiscountValueTotal());
    }

    @Test
    public void splitsAPositionWithItsDiscountsProrated() {
        Position position = position(1, "P1", 10000, 3000);
        position.addPositionDiscount(discount(1L, DiscountType.SUM, 100, 3000));
        DiscountPositionEntity percent = discount(2L, DiscountType.PERCENT, 1000, 3000);
        percent.setValueCalculated(3000L);
        position.addPositionDiscount(percent);
        ManualPositionAdvActionEntity manual = new ManualPositionAdvActionEntity();
        manual.setActionGuid(77L);
        manual.setCount(3000L);
        position.setManualAdvActions(new ArrayList<ManualPositionAdvActionEntity>(Arrays.asList(manual)));

        // Splits 1000 of the 3000 into a new position; the SUM of 100, the PERCENT discount with
        // 3000 calculated and the manual action for 3000 are all shared.
        Position split = DiscountCalculationUtils.splitPosition(position, 1000, currencyHandler, 7);

        assertEquals(2000, position.getCount());
        assertEquals(1000, split.getCount());
        // 100 shared 2:1 comes to 66.67 and 33.33, expected as 67 and 33, which still add up to
        // 100.
        assertEquals(Long.valueOf(67), position.getDiscountBatch().getDiscounts().get(0).getValue());
        assertEquals(Long.valueOf(33), split.getDiscountBatch().getDiscounts().get(0).getValue());
        assertEquals(Long.valueOf(2000), position.getDiscountBatch().getDiscounts().get(1).getValueCalculated());
        assertEquals(Long.valueOf(1000), split.getDiscountBatch().getDiscounts().get(1).getValueCalculated());
        // End sums take off the shared percent values: 2 × 10000 − 2000 and 10000 − 1000.
        assertEquals(20000 - 2000, position.getSum());
        assertEquals(10000 - 1000, split.getSum());
        // The original manual action is cut down in place to 2000, while the split position holds
        // a separate one for 1000.
        assertEquals(Long.valueOf(2000), manual.getCount());
        assertEquals(Long.valueOf(1000), split.getManualAdvActions().get(0).getCount());
        // Asking for all 2000 that remain yields null and no new position.
        assertNull(DiscountCalculationUtils.splitPosition(position, 2000, currencyHandler, 8));
    }

    @Test
    public void keepsDiscountsWithinTheRestrictions() {
        Purchase purchase = purchase();
        Position position = purchase.getPositions().get(0);
        LoyalMaxDiscountPercentRestrictionEntity maxPercent = new LoyalMaxDiscountPercentRestrictionEntity();
        maxPercent.setCode("max10");
        maxPercent.setValue(10);
        position.getGoods().getSaleRestrictions().add(maxPercent);
        DiscountPositionEntity half = discount(1L, DiscountType.PERCENT, 5000, 3000);
        half.setValueCalculated(15000L);
        position.addPositionDiscount(half);
        position.setDiscountValue(15000);

        // The cap is given as a plain 10 while discount values are in hundredths. The 50 %
        // discount is cut from 5000 to 1000, and its 15000 calculated on 30000 becomes 3000, on
        // the position as well.
        DiscountCalculationUtils.applyMaxPercentDiscountRestriction(purchase, techProcess);
        assertEquals(Long.valueOf(1000), half.getValue());
        assertEquals(Long.valueOf(3000), half.getValueCalculated());
        assertEquals(3000, position.getDiscountValue());

        LoyalMinPriceRestrictionEntity minPrice = new LoyalMinPriceRestrictionEntity();
        minPrice.setCode("min95");
        minPrice.setValue(9500);
        position.getGoods().getSaleRestrictions().add(minPrice);
        // Three units at the 9500 floor keep 28500 of 30000, allowing 1500, which is below the
        // 3000 the 10 % cap would allow.
        Map<Integer, Long> ceilings = DiscountCalculationUtils.getDiscountCeilings(purchase, techProcess, false);
        // The floor of 95.00 a unit is higher than 90 % of the cost.
        assertEquals(Long.valueOf(30000 - 28500), ceilings.get(0));
        // Position 1 has no restrictions, so its ceiling is its whole sum of 10000.
        assertEquals(Long.valueOf(10000), ceilings.get(1));
        // With true, the ceiling is expected to be the whole 30000 despite both restrictions.
        assertEquals(Long.valueOf(30000), DiscountCalculationUtils.getDiscountCeilings(purchase, techProcess, true).get(0));
        // Returning null here shows that restrictions come through getRestrictions and that null
        // is read as having none, not as an error.
        LoyTechProcess noRestrictionsKnown = new LoyTechProcess() {
            @Override
            public Set<LoyalBaseRestrictionEntity> getRestrictions(LoyalProductEntity product, Date checkDate) {
                return null;
            }
        };
        assertEquals(Long.valueOf(30000), DiscountCalculationUtils.getDiscountCeilings(purchase, noRestrictionsKnown, false).get(0));
    }

    @Test
    public void addsDiscountsWithinWhatIsAvailable() {
        Purchase purchase = purchase();
        Position position = purchase.getPositions().get(1);

        // A SUM of 20000 on a position of 10000 is kept to 10000, which is also what the call
        // returns.
        DiscountPositionEntity tooMuch = discount(1L, DiscountType.SUM, 20000, 2000);
        assertEquals(10000, DiscountCalculationUtils.putPositionDiscount(position, tooMuch, 0, currencyHandler));
        assertEquals(Long.valueOf(10000), tooMuch.getValueCalculated());

        Position priced = purchase.getPositions().get(0);
        // The running total goes in as the third argument and comes back grown: 0 + (10000 − 9000)
        // = 1000 for one unit priced at 9000.
        long total = DiscountCalculationUtils.addPosDiscount(priced, discount(2L, DiscountType.PRICE, 9000, 1000), 0, currencyHandler);
        assertEquals(1000, total);
        // A new price discount is applied together with the old one, the lower price first.
        total = DiscountCalculationUtils.addPosDiscount(priced, discount(3L, DiscountType.PRICE, 8000, 1000), total, currencyHandler);
        // The second price adds 10000 − 8000 = 2000, so the total is 3000 and both discounts stay.
        assertEquals(3000, total);
        assertEquals(2, priced.getDiscountBatch().getDiscounts().size());

        DiscountPurchaseEntity percent = new DiscountPurchaseEntity();
        percent.setType(DiscountType.PERCENT);
        percent.setValue(1000L);
        // After 3000 of position discounts, 10 % of 42000 − 3000 = 39000 is 3900, returned as the
        // purchase discount total.
        assertEquals(3900, DiscountCalculationUtils.addPurchDiscount(purchase, percent, 3000, 0, currencyHandler));
        DiscountPurchaseEntity sum = new DiscountPurchaseEntity();
        sum.setType(DiscountType.SUM);
        sum.setValue(50000L);
        // 50000 exceeds what is left, so the total is capped at the 39000 remaining after position
        // discounts, and both purchase discounts are kept.
        assertEquals(42000 - 3000, DiscountCalculationUtils.addPurchDiscount(purchase, sum, 3000, 3900, currencyHandler));
        assertEquals(2, purchase.getDiscounts().size());
    }
}
