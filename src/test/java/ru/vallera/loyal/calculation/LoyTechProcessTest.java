/*
 * Tests LoyTechProcess on entities built by the helpers here. The cases cover plugin objects made
 * from action settings, coupon kinds told apart by LoyaltyProperties, prices and restrictions
 * judged at their dates, and the price and restriction search over a product and its groups. Dates
 * are taken relative to now, with weekday bits worked out from the clock, so the outcomes hold on
 * any day the test runs.
 */
package ru.vallera.loyal.calculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import ru.vallera.cards.common.CardTypes;
import ru.vallera.discounts.ActionPluginEntity;
import ru.vallera.discounts.ActionPluginPropertyEntity;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.loyal.check.bonus.BonusDiscountType;
import ru.vallera.loyal.interfaces.IExternalConditionPlugin;
import ru.vallera.loyal.model.ActionSelectCondition;
import ru.vallera.loyal.product.LoyalBaseRestrictionEntity;
import ru.vallera.loyal.product.LoyalGroupEntity;
import ru.vallera.loyal.product.LoyalMaxDiscountPercentRestrictionEntity;
import ru.vallera.loyal.product.LoyalMinPriceRestrictionEntity;
import ru.vallera.loyal.product.LoyalPriceEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyal.product.LoyalSaleDeniedRestrictionEntity;
import ru.vallera.loyalty.LoyaltyProperties;

public class LoyTechProcessTest {

    /**
     * Milliseconds in 24 hours, used for offsets of whole days from now.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Builds a plugin setting with its value as text and its type as a class name; nested settings
     * describe an object-typed value, which then has no text of its own.
     */
    public static ActionPluginPropertyEntity property(String name, Class<?> type, String value, ActionPluginPropertyEntity... nested) {
        ActionPluginPropertyEntity result = new ActionPluginPropertyEntity();
        result.setName(name);
        result.setClassName(type.getName());
        result.setValue(value);
        result.getProperties().addAll(Arrays.asList(nested));
        return result;
    }

    public static ActionPluginEntity plugin(String className, ActionPluginPropertyEntity... properties) {
        ActionPluginEntity result = new ActionPluginEntity();
        result.setClassName(className);
        result.getProperties().addAll(Arrays.asList(properties));
        return result;
    }

    /**
     * Builds an action from its guid and plugins; the guid may be null, as one action below uses.
     */
    public static AdvertisingActionEntity action(Long guid, ActionPluginEntity... plugins) {
        AdvertisingActionEntity result = new AdvertisingActionEntity();
        result.setGuid(guid);
        result.getPlugins().addAll(Arrays.asList(plugins));
        return result;
    }

    @Test
    public void handsOutTheLivePluginsOfEachKind() {
        // Action 1 carries a condition plugin with int, enum and nested-object settings, an apply
        // plugin, a result plugin and a class that cannot be loaded.
        AdvertisingActionEntity first = action(1L,
                plugin(TestPlugins.Condition.class.getName(),
                        property("count", int.class, "3"),
                        property("kind", TestPlugins.Kind.class, "TWO"),
                        property("limit", TestPlugins.Limit.class, null,
                                property("value", Long.class, "5"), property("kind", TestPlugins.Kind.class, "ONE"))),
                plugin(TestPlugins.Apply.class.getName(), property("text", String.class, "apply")),
                plugin(TestPlugins.Result.class.getName()),
                plugin("no.such.Plugin"));
        AdvertisingActionEntity second = action(2L, plugin(TestPlugins.Bonus.class.getName()));
        second.setWorksAnytime(true);
        second.getMasterActionGuids().add(1L);

        LoyTechProcess techProcess = new LoyTechProcess();
        // The null entry and the action without a guid are expected to be passed over without
        // error.
        techProcess.setAdvertisingActions(new AdvertisingActionEntity[] {first, null, action(null), second});

        assertSame(first, techProcess.getAdvertisingAction(1L));
        IExternalConditionPlugin condition = techProcess.getExternalConditionPlugins(1L).get(0);
        // Setting text is turned into field types: "3" into an int, "TWO" into the enum, and the
        // nested settings into a limit of 5 and ONE.
        TestPlugins.Condition plugin = (TestPlugins.Condition) condition;
        assertEquals(3, plugin.count);
        assertEquals(TestPlugins.Kind.TWO, plugin.kind);
        assertEquals(5L, plugin.limit.value);
        assertEquals(TestPlugins.Kind.ONE, plugin.limit.kind);
        // Exactly one plugin of each kind comes back, so the unloadable class adds nothing to any
        // list.
        assertEquals(1, techProcess.getExternalConditionPlugins(1L).size());
        assertEquals("apply", ((TestPlugins.Apply) techProcess.getApplyObjectPlugins(1L).get(0)).text);
        assertEquals(1, techProcess.getApplyObjectPlugins(1L).size());
        assertTrue(techProcess.getActionResultPlugins(1L).get(0) instanceof TestPlugins.Result);
        assertEquals(1, techProcess.getActionResultPlugins(1L).size());
        // Action 2's only plugin, a bonus plugin, is handed out among the apply-object plugins.
        assertTrue(techProcess.getApplyObjectPlugins(2L).get(0) instanceof TestPlugins.Bonus);

        // Only second works anytime. Second names 1 among its masters, so only first counts as a
        // master. The bonus plugin makes second a bonus action of type BONUS but not PLASTEK.
        assertTrue(ActionSelectCondition.makeWorksAnyTime().executed(second));
        assertFalse(ActionSelectCondition.makeWorksAnyTime().executed(first));
        assertTrue(ActionSelectCondition.makeNonWorksAnyTime().executed(first));
        assertTrue(ActionSelectCondition.makeMasterActionsOnly().executed(first));
        assertFalse(ActionSelectCondition.makeMasterActionsOnly().executed(second));
        assertTrue(ActionSelectCondition.makeNonBonusDiscountActions().executed(first));
        assertFalse(ActionSelectCondition.makeNonBonusDiscountActions().executed(second));
        assertTrue(ActionSelectCondition.makeBonusDiscountActions(BonusDiscountType.BONUS).executed(second));
        assertFalse(ActionSelectCondition.makeBonusDiscountActions(BonusDiscountType.PLASTEK).executed(second));

        // New actions replace the old ones entirely: action 1 now has no plugins and action 2 is
        // gone.
        techProcess.setAdvertisingActions(new AdvertisingActionEntity[] {action(1L)});
        assertTrue(techProcess.getExternalConditionPlugins(1L).isEmpty());
        assertNull(techProcess.getAdvertisingAction(2L));
    }

    @Test
    public void tellsTheKindOfACardNumber() {
        LoyaltyProperties properties = new LoyaltyProperties();
        properties.setCouponPrefixWithoutReuseControl("77");
        properties.setCouponPrefixWithReuseControl("88");
        properties.setAdditionalProcessingCouponPrefixes(Collections.singleton("99"));
        properties.setAdditionalProcessingCouponLength(6);
        properties.setCashGeneratedUniqueCouponPrefix("55");
        properties.setServerGeneratedUniqueCouponPrefix("56");
        properties.setUniqueCouponLength(8);
        LoyTechProcess techProcess = new LoyTechProcess(properties);

        // Here the prefix alone decides the kind; five characters are enough for these three.
        assertEquals(CardTypes.ChequeCoupon, techProcess.getCardType("77001"));
        assertEquals(CardTypes.ProcessingCoupon, techProcess.getCardType("88001"));
        assertEquals(CardTypes.ProcessingCoupon, techProcess.getCardType("99001"));
        // The text form carries the prefix "99" and a six-character barcode matching the extra
        // length, and is taken as a processing coupon too.
        assertEquals(CardTypes.ProcessingCoupon, techProcess.getCardType("99;990001;card;1;100;;;;false"));
        assertEquals(CardTypes.UniqueCoupon, techProcess.getCardType("56000001"));
        // A unique coupon needs exactly the unique length, so eight characters pass and seven do
        // not; "12345" matches no prefix, and the empty string is no card either.
        assertEquals(CardTypes.CardNotFound, techProcess.getCardType("5600001"));
        assertEquals(CardTypes.CardNotFound, techProcess.getCardType("12345"));
        assertEquals(CardTypes.CardNotFound, techProcess.getCardType(""));
    }

    @Test
    public void refusesAParsedCouponOfAnotherLength() {
        LoyaltyProperties properties = new LoyaltyProperties();
        properties.setCouponPrefixWithReuseControl("88");
        properties.setAdditionalProcessingCouponPrefixes(Collections.singleton("99"));
        properties.setAdditionalProcessingCouponLength(6);

        // Same form with a seven-character barcode; against a length of 6 it is no card at all,
        // not a coupon of another kind.
        assertEquals(CardTypes.CardNotFound, new LoyTechProcess(properties).getCardType("99;9900011;card;1;100;;;;false"));
    }

    /**
     * Price entry with a price number, a value and a start; a null start is used below for a price
     * with no beginning.
     */
    private static LoyalPriceEntity price(long number, long value, Date begin) {
        LoyalPriceEntity result = new LoyalPriceEntity();
        result.setNumber(number);
        result.setPrice(value);
        result.setBeginDate(begin);
        return result;
    }

    /**
     * Sets the code and returns the same object, typed as given, so restriction builders can
     * chain.
     */
    private static <T extends LoyalBaseRestrictionEntity> T restriction(T restriction, String code) {
        restriction.setCode(code);
        return restriction;
    }

    private static LoyalMinPriceRestrictionEntity minPrice(String code, long value) {
        LoyalMinPriceRestrictionEntity result = restriction(new LoyalMinPriceRestrictionEntity(), code);
        result.setValue(value);
        return result;
    }

    private static LoyalMaxDiscountPercentRestrictionEntity maxPercent(String code, double value) {
        LoyalMaxDiscountPercentRestrictionEntity result = restriction(new LoyalMaxDiscountPercentRestrictionEntity(), code);
        result.setValue(value);
        return result;
    }

    @Test
    public void judgesPricesAndRestrictionsAtTheirDates() {
        LoyalPriceEntity ended = price(1, 1000, null);
        // An end date a day back makes the price inactive.
        ended.setEndDate(new Date(System.currentTimeMillis() - DAY));
        assertFalse(ended.isActive(0L));

        // From 22:00 till 06:00 on tomorrow's weekday only, checked at 02:00 tomorrow.
        Calendar check = Calendar.getInstance();
        check.add(Calendar.DAY_OF_MONTH, 1);
        LoyalMinPriceRestrictionEntity night = minPrice("night", 100);
        // Bit 0 is Sunday and bit 6 Saturday, so only tomorrow's weekday bit is set.
        night.setDaysMask((short) (1 << (check.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY)));
        // The window runs from 22:00 to 06:00 across midnight; only the hour changes, so minutes
        // and seconds stay those of now.
        check.set(Calendar.HOUR_OF_DAY, 22);
        night.setSinceTime(check.getTime());
        check.set(Calendar.HOUR_OF_DAY, 6);
        night.setTillTime(check.getTime());
        check.set(Calendar.HOUR_OF_DAY, 2);
        // 02:00 is expected inside although the window opened the evening before, on a day the
        // mask leaves out, so the mask is matched against the day of the check.
        assertTrue(night.isActive(check.getTime()));
        check.set(Calendar.HOUR_OF_DAY, 12);
        // Noon on the same day lies outside the window although the weekday matches.
        assertFalse(night.isActive(check.getTime()));
    }

    @Test
    public void findsThePriceAndTheRestrictions() {
        Date now = new Date();
        LoyalProductEntity product = new LoyalProductEntity();
        // Number 1 has prices begun ten days ago and yesterday and one starting tomorrow, and the
        // latest one already begun, 900, is expected; number 2 has one price with no start.
        product.getPrices().addAll(Arrays.asList(price(1, 1000, new Date(now.getTime() - 10 * DAY)),
                price(1, 900, new Date(now.getTime() - DAY)), price(1, 800, new Date(now.getTime() + DAY)),
                price(2, 1200, null)));

        LoyalGroupEntity group = new LoyalGroupEntity();
        LoyalGroupEntity superGroup = new LoyalGroupEntity();
        group.setSuperGroup(superGroup);
        // A cycle of groups: the walk stops after visiting each group once.
        superGroup.setSuperGroup(group);
        product.setGroup(group);

        LoyalSaleDeniedRestrictionEntity denied = restriction(new LoyalSaleDeniedRestrictionEntity(), "denied");
        denied.setSaleDenied(true);
        LoyalMinPriceRestrictionEntity deleted = minPrice("deleted", 990);
        deleted.setDeleted(true);
        LoyalMinPriceRestrictionEntity expired = minPrice("expired", 980);
        expired.setTillDate(new Date(now.getTime() - DAY));
        LoyalMinPriceRestrictionEntity notToday = minPrice("notToday", 970);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // 127 sets all seven day bits; clearing today's leaves a restriction active on every day
        // but this one.
        notToday.setDaysMask((short) (127 & ~(1 << today)));
        LoyalMinPriceRestrictionEntity everyDay = minPrice("everyDay", 150);
        everyDay.setAllDaysMask();
        LoyalMaxDiscountPercentRestrictionEntity lowest = maxPercent("lowest", 20);

        product.getSaleRestrictions().addAll(Arrays.asList(minPrice("own", 100), maxPercent("own30", 30), deleted, expired, notToday));
        group.getSaleRestrictions().addAll(Arrays.asList(everyDay, denied));
        superGroup.getSaleRestrictions().add(lowest);

        LoyTechProcess techProcess = new LoyTechProcess();
        assertEquals(900, techProcess.getPriceGoods(product, 1).getPrice());
        assertEquals(1200, techProcess.getPriceGoods(product, 2).getPrice());
        assertNull(techProcess.getPriceGoods(product, 3));

        // Of the live restrictions on the product and its groups, only the floor of 150 over 100
        // and the cap of 20 over 30 are kept, together with the sale ban. The deleted, expired and
        // not-today ones are dropped, and the group cycle ends without repeating.
        Set<LoyalBaseRestrictionEntity> restrictions = techProcess.getRestrictions(product, now);
        assertEquals(new HashSet<LoyalBaseRestrictionEntity>(Arrays.asList(denied, everyDay, lowest)), restrictions);
        // A null product yields an empty set, not null.
        assertTrue(techProcess.getRestrictions(null, now).isEmpty());
    }
}
