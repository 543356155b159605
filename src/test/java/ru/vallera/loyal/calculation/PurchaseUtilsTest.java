/*
 * Tests the PurchaseUtils helpers that copy, merge and clean purchases, using purchases built by
 * the Purchases helper. Each test builds positions and discounts by hand, runs one or more
 * utilities, and checks both the result and that the source purchase is left as the test expects.
 * The currency handler comes from a fresh LoyTechProcess session and is shared by the calls that
 * need money arithmetic. In the cleaning test the order of calls matters: undiscountable lines are
 * stripped first, then empty discounts, then the totals are read, and finally everything is
 * removed.
 */
package ru.vallera.loyal.calculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.vallera.loyal.check.Purchases.discount;
import static ru.vallera.loyal.check.Purchases.position;
import static ru.vallera.loyal.check.Purchases.purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.discounts.ApplyMode;
import ru.vallera.loyal.check.Position;
import ru.vallera.loyal.check.Purchase;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountPurchaseEntity;
import ru.vallera.loyal.check.discount.DiscountType;
import ru.vallera.loyal.check.discount.ManualPositionAdvActionEntity;
import ru.vallera.pos.currency.CurrencyHandler;

public class PurchaseUtilsTest {

    /**
     * The handler is looked up by the key "currency-handler" in the processing session and cast.
     * It is needed by getMaxAmountPosition, toString and collapseSimilarAdvertisingResultsByType.
     */
    private final CurrencyHandler currencyHandler = (CurrencyHandler) new LoyTechProcess().getProcessingSession().getValue("currency-handler");

    /**
     * Builds a position discount as it looks after calculation: the Purchases.discount fields plus
     * the computed sum. A null valueCalculated is allowed, and the cleaning test uses it as an
     * empty discount.
     */
    private static DiscountPositionEntity calculated(Long guid, DiscountType type, long value, long count, Long valueCalculated) {
        DiscountPositionEntity result = discount(guid, type, value, count);
        result.setValueCalculated(valueCalculated);
        return result;
    }

    @Test
    public void clonesAPurchaseForAManualAction() {
        Purchase original = purchase();
        // P1 (count 3000) gets a 1.00 sum discount from action 1 over its whole count, so the
        // plain clone has a discount to copy.
        original.getPositions().get(0).addPositionDiscount(calculated(1L, DiscountType.SUM, 100, 3000, 100L));
        ManualPositionAdvActionEntity manual = new ManualPositionAdvActionEntity();
        manual.setActionGuid(5L);
        manual.setCount(1000L);
        ManualPositionAdvActionEntity other = new ManualPositionAdvActionEntity();
        other.setActionGuid(6L);
        other.setCount(500L);
        // P2 (count 2000) gets two manual entries: action 5 for 1000 and action 6 for 500. Only
        // action 5 matches the manual action used below.
        original.getPositions().get(1).setManualAdvActions(new ArrayList<ManualPositionAdvActionEntity>(Arrays.asList(manual, other)));
        AdvertisingActionEntity action = new AdvertisingActionEntity();
        action.setGuid(5L);
        action.setMode(ApplyMode.MANUAL);

        Purchase clone = PurchaseUtils.getClonePurchase(original);
        DiscountPositionEntity originalDiscount = original.getPositions().get(0).getDiscountBatch().getDiscounts().get(0);
        DiscountPositionEntity cloneDiscount = clone.getPositions().get(0).getDiscountBatch().getDiscounts().get(0);
        assertNotSame(originalDiscount, cloneDiscount);
        // The copied discount is a different object, but the set keeps one element, so equals and
        // hashCode treat the copy and the original as the same.
        assertEquals(1, new HashSet<DiscountPositionEntity>(Arrays.asList(originalDiscount, cloneDiscount)).size());
        assertTrue(clone.getPositions().get(0).isDiscountable());

        // For manual action 5 the expected clone makes P1 undiscountable, because P1 has no manual
        // entry for that action. P2 keeps only the manual count, 1000. The original P2 still has
        // 2000, so this clone does not write back into the source.
        Purchase manualClone = PurchaseUtils.getClonePurchase(original, action);
        assertFalse(manualClone.getPositions().get(0).isDiscountable());
        assertTrue(manualClone.getPositions().get(1).isDiscountable());
        assertEquals(1000, manualClone.getPositions().get(1).getCount());
        assertEquals(2000, original.getPositions().get(1).getCount());
    }

    @Test
    public void collapsesWithoutDeletedLinesAndLeavesTheOriginal() {
        // The deleted MILK line of 4000 must be left out of the merge. The expected count is 1000
        // + 2000 = 3000, not 7000.
        Position deleted = position(2, "MILK", 5000, 4000);
        deleted.setDeleted(true);
        Position later = position(3, "MILK", 5000, 2000);
        DiscountPositionEntity laterDiscount = calculated(1L, DiscountType.SUM, 100, 2000, 100L);
        later.addPositionDiscount(laterDiscount);
        Purchase purchase = purchase();
        purchase.setPositions(new ArrayList<Position>(Arrays.asList(position(1, "MILK", 5000, 1000), deleted, later)));

        Purchase collapsed = PurchaseUtils.getCloneCollapsedPurchase(purchase);
        assertEquals(3000, collapsed.getPositions().get(0).getCount());
        // The discount of the source line still points at that line's batch, so collapsing worked
        // on copies and did not move the discount.
        assertSame(later.getDiscountBatch(), laterDiscount.getDiscountBatch());
    }

    @Test
    public void collapsesAndCleansPurchases() {
        Purchase purchase = purchase();
        // A second P1 line of 1000 with its own action 1 discount. After the collapse, P1 should
        // hold 3000 + 1000 = 4000 and carry one discount.
        Position again = position(4, "P1", 10000, 1000);
        again.addPositionDiscount(calculated(1L, DiscountType.SUM, 100, 1000, 100L));
        purchase.getPositions().add(again);
        // P3 is made undiscountable before collapsing. With both P1 lines merged, only two
        // positions are expected.
        purchase.getPositions().get(2).setDiscountable(false);

        Purchase collapsed = PurchaseUtils.getCloneCollapsedPurchase(purchase);
        assertEquals(2, collapsed.getPositions().size());
        assertEquals(4000, collapsed.getPositions().get(0).getCount());
        assertEquals(1, collapsed.getPositions().get(0).getDiscountBatch().getDiscounts().size());

        Position position = purchase.getPositions().get(0);
        // P1 gets a 2.00 discount from action 1 and an action 2 discount with a null sum. Only the
        // first survives removeEmptyDiscounts.
        position.addPositionDiscount(calculated(1L, DiscountType.SUM, 200, 3000, 200L));
        position.addPositionDiscount(calculated(2L, DiscountType.SUM, 0, 3000, null));
        // Action 3 gives P2 a zero sum and P3 a 0.50 sum. A zero value counts as empty, and P3's
        // entry goes with the undiscountable cleanup instead.
        purchase.getPositions().get(1).addPositionDiscount(calculated(3L, DiscountType.SUM, 50, 2000, 0L));
        purchase.getPositions().get(2).addPositionDiscount(calculated(3L, DiscountType.SUM, 50, 1000, 50L));
        DiscountPurchaseEntity empty = new DiscountPurchaseEntity();
        empty.setValue(0L);
        purchase.getDiscounts().add(empty);

        // This must run before the totals, or P3's action 3 sum would still be counted.
        PurchaseUtils.removeUndiscountableDiscounts(purchase);
        assertNull(purchase.getPositions().get(2).getDiscountBatch());
        // P2 loses its only discount, so its batch becomes null rather than an empty batch. The
        // purchase-level discount of value 0 is dropped too.
        PurchaseUtils.removeEmptyDiscounts(purchase);
        assertEquals(1, position.getDiscountBatch().getDiscounts().size());
        assertNull(purchase.getPositions().get(1).getDiscountBatch());
        assertTrue(purchase.getDiscounts().isEmpty());
        // Action 1 over the whole purchase: 2.00 on P1 plus 1.00 on the second P1 line gives 300.
        assertEquals(Long.valueOf(300), PurchaseUtils.getDiscountValueByActionGuid(purchase, 1L));
        assertEquals(Long.valueOf(200), PurchaseUtils.getDiscountValueByActionGuid(position, 1L));
        // P1 has the largest sum, 10000 * 3000 / 1000 = 30000 kopecks.
        assertSame(position, PurchaseUtils.getMaxAmountPosition(purchase, currencyHandler));
        assertTrue(PurchaseUtils.toString(purchase, currencyHandler).contains("Goods P1"));

        PurchaseUtils.removeAllDiscounts(purchase);
        assertNull(position.getDiscountBatch());
        // After all discounts are removed, the purchase total reads as 0, not null.
        assertEquals(Long.valueOf(0), purchase.getDiscountValueTotal());
    }

    @Test
    public void mergesDiscountsOfOneAction() {
        // P1 with count 5000, put in place of the first position so the utilities see it inside a
        // purchase.
        Position position = position(1, "P1", 10000, 5000);
        position.addPositionDiscount(calculated(1L, DiscountType.SUM, 100, 1000, 100L));
        position.addPositionDiscount(calculated(1L, DiscountType.SUM, 50, 1000, 50L));
        Purchase purchase = purchase();
        purchase.getPositions().set(0, position);

        // Two SUM results of action 1 fold into one, and their calculated sums add up: 100 + 50 =
        // 150.
        PurchaseUtils.collapseSimilarAdvertisingResults(purchase);
        assertEquals(1, position.getDiscountBatch().getDiscounts().size());
        assertEquals(Long.valueOf(150), position.getDiscountBatch().getDiscounts().get(0).getValueCalculated());

        // Weighted by count: (100 * 2 + 40 * 3) / 5 = 64.
        position.getDiscountBatch().getDiscounts().clear();
        // Two PERCENT results of action 2, over 2000 and 3000. The merged count is 5000, and the
        // calculated sum is 20 + 12 = 32.
        position.addPositionDiscount(calculated(2L, DiscountType.PERCENT, 100, 2000, 20L));
        position.addPositionDiscount(calculated(2L, DiscountType.PERCENT, 40, 3000, 12L));
        // Two PRICE results of action 3, each over 1000. Their mean price is (9000 + 8000) / 2 =
        // 8500, and the calculated sums add up to 1000 + 2000 = 3000.
        position.addPositionDiscount(calculated(3L, DiscountType.PRICE, 9000, 1000, 1000L));
        position.addPositionDiscount(calculated(3L, DiscountType.PRICE, 8000, 1000, 2000L));
        PurchaseUtils.collapseSimilarAdvertisingResultsByType(purchase, currencyHandler);
        assertEquals(2, position.getDiscountBatch().getDiscounts().size());
        for (DiscountPositionEntity merged : position.getDiscountBatch().getDiscounts()) {
            if (merged.getType() == DiscountType.PERCENT) {
                assertEquals(Long.valueOf(64), merged.getValue());
                assertEquals(Long.valueOf(5000), merged.getCount());
                assertEquals(Long.valueOf(32), merged.getValueCalculated());
            } else {
                assertEquals(Long.valueOf(8500), merged.getValue());
                assertEquals(Long.valueOf(3000), merged.getValueCalculated());
            }
        }
    }
}
