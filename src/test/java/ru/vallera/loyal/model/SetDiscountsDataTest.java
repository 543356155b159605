/*
 * Checks two behaviours of SetDiscountsData: the order its comparator gives for the interaction
 * method set in a LoyTechProcess, and how sets that share an advertising action are merged. The
 * comparator reads the action priorities the tech process holds, so the actions must be registered
 * before it is built.
 */
package ru.vallera.loyal.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

import ru.crystalservice.setv6.discounts.common.GeneralInteractionMethod;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.loyal.calculation.LoyTechProcess;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyalty.LoyaltyProperties;

public class SetDiscountsDataTest {

    /**
     * Builds a set for the given action GUID with the given total discount, always passing 1L as
     * the second constructor argument.
     */
    private static SetDiscountsData set(long guid, long discount) {
        SetDiscountsData result = new SetDiscountsData(guid, 1L);
        result.setSetDiscount(discount);
        return result;
    }

    /**
     * Builds an action that carries only a GUID and a priority, which is all the comparator is
     * expected to read.
     */
    private static AdvertisingActionEntity action(long guid, double priority) {
        AdvertisingActionEntity result = new AdvertisingActionEntity();
        result.setGuid(guid);
        result.setPriority(priority);
        return result;
    }

    @Test
    public void ordersByTheInteractionMethod() {
        LoyaltyProperties properties = new LoyaltyProperties();
        properties.setGeneralInteractionMethod(GeneralInteractionMethod.FIRST_ORDER);
        LoyTechProcess techProcess = new LoyTechProcess(properties);
        // Action 1 has priority 2, and actions 2 and 3 share priority 1, so two sets tie on
        // priority and only the discount can separate them.
        techProcess.setAdvertisingActions(new AdvertisingActionEntity[] {action(1, 2), action(2, 1), action(3, 1)});
        SetDiscountsData small = set(1, 100);
        SetDiscountsData priority = set(2, 50);
        SetDiscountsData large = set(3, 300);

        List<SetDiscountsData> sets = new ArrayList<SetDiscountsData>(Arrays.asList(small, priority, large));
        sets.sort(SetDiscountsData.getComparator(techProcess));
        // Under FIRST_ORDER the set of action 1, with the higher priority value 2, is expected
        // last. Of the two priority-1 sets, the one with discount 300 comes before the one with
        // 50.
        assertEquals(Arrays.asList(large, priority, small), sets);

        // The same properties object is changed, and a new comparator is taken below so that it
        // sees MAXIMUM_DISCOUNT.
        properties.setGeneralInteractionMethod(GeneralInteractionMethod.MAXIMUM_DISCOUNT);
        SetDiscountsData tie = set(1, 50);
        sets = new ArrayList<SetDiscountsData>(Arrays.asList(small, tie, priority, large));
        sets.sort(SetDiscountsData.getComparator(techProcess));
        // Sets are ordered by discount, largest first: 300, then 100, then 50. The two 50s tie and
        // are split by priority, so action 2 (priority 1) comes before action 1 (priority 2).
        assertEquals(Arrays.asList(large, small, priority, tie), sets);
    }

    @Test
    public void collapsesByAction() {
        SetDiscountsData first = set(1, 200);
        DiscountPositionEntity firstDiscount = new DiscountPositionEntity();
        first.putPositionDiscount(1L, firstDiscount);
        SetDiscountsData second = set(1, 150);
        DiscountPositionEntity secondDiscount = new DiscountPositionEntity();
        second.putPositionDiscount(2L, secondDiscount);

        // Two sets for action 1 (200 and 150) and one for action 2 (70) should give two results.
        // Action 1 keeps a total of 350 and holds both position discounts as the same instances.
        Collection<SetDiscountsData> collapsed = SetDiscountsData.collapseByAdvertisingAction(Arrays.asList(first, set(2, 70), second));
        assertEquals(2, collapsed.size());
        for (SetDiscountsData set : collapsed) {
            if (set.getAdvertisingActionGUID() == 1L) {
                assertEquals(Long.valueOf(350), set.getSetDiscount());
                assertSame(firstDiscount, set.getPositionDiscount(1L));
                assertSame(secondDiscount, set.getPositionDiscount(2L));
            } else {
                assertEquals(Long.valueOf(70), set.getSetDiscount());
            }
        }
        // The merged total is not written back into the first input set, which still reports 200.
        assertEquals(Long.valueOf(200), first.getSetDiscount());
    }
}
