/*
 * Tests the deserializers that turn AMF objects into loyalty entities. The tests build ASObject
 * maps, mostly serialized to bytes by the Amf helper, and read them back either through
 * EntityDeserializer.getActionInstanse or through the individual deserializers. getActionInstanse
 * picks an advertising action or loyalty settings by type code, or tries both when the code is
 * null. It returns null when the data does not fit the requested type. A missing required field
 * makes the whole entity decode to null rather than come back partly filled.
 */
package ru.vallera.loyal.deserializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.vallera.loyal.Amf.bytes;
import static ru.vallera.loyal.Amf.list;
import static ru.vallera.loyal.Amf.object;

import flex.messaging.io.amf.ASObject;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import ru.crystalservice.setv6.discounts.common.GeneralInteractionMethod;
import ru.vallera.cards.common.CardTypes;
import ru.vallera.discounts.ActionPluginEntity;
import ru.vallera.discounts.ActionPluginPropertyEntity;
import ru.vallera.discounts.ActionPluginType;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.discounts.ApplyMode;
import ru.vallera.discounts.ResultType;
import ru.vallera.loyal.calculation.LoyTechProcess;
import ru.vallera.loyal.deserializer.actions.AdvertisingActionEntityDeserializer;
import ru.vallera.loyal.deserializer.actions.DisplayColorDeserializer;
import ru.vallera.loyal.deserializer.actions.TopologyAddressDeserializer;
import ru.vallera.loyalty.LoyaltyProperties;
import ru.vallera.setretailx.common.DisplayColor;
import ru.vallera.setretailx.topology.TopologyAddress;
import ru.vallera.transport.DataTypesEnum;

public class EntityDeserializerTest {

    /**
     * Fixed instants, so decoded dates can be compared exactly.
     */
    private static final Date START = new Date(1700000000000L);
    private static final Date FINISH = new Date(1800000000000L);

    /**
     * A complete action map. Numbers arrive as ints or doubles, enums as names. Plugins are passed
     * in as given, and may be null.
     */
    public static ASObject action(long guid, ApplyMode mode, Object plugins) {
        return object("guid", guid, "parentGuid", 7, "name", "Action " + guid, "description", "two plugins",
                "workPeriod", object("start", START, "finish", FINISH), "displayStyleName", "style",
                "mode", mode.name(), "worksAnytime", true, "useRestrictions", false, "active", true,
                "resultTypes", list("MESSAGE", "BONUS"), "priority", 2.5, "lastChanges", START,
                "allNodes", true, "version", 3, "externalCode", "EXT", "discountType", "SUM",
                "masterActionGuids", list(11, 12.9, "x"), "plugins", plugins);
    }

    public static ASObject settings() {
        return object("couponPrefixWithoutReuseControl", "77", "couponPrefixWithReuseControl", "88",
                "generalInteractionMethod", "FIRST_ORDER", "cashGeneratedUniqueCouponPrefix", "55",
                "serverGeneratedUniqueCouponPrefix", "66", "maxCountOfGeneratedCouponsInCheck", 4,
                "fairSets", true, "segregateDiscounts", true, "lossOfProfitNotification", true);
    }

    @Test
    public void decodesAnActionWithItsPlugins() throws Exception {
        // A nested property whose value is a string, even though its class name is java.lang.Long;
        // the test expects "5" back as a string.
        ASObject nested = object("name", "limit", "className", "java.lang.Long", "value", "5");
        byte[] data = bytes(action(1001, ApplyMode.MANUAL, list(
                object("className", "a.First", "type", "APPLY_OBJECT", "properties", list(
                        object("name", "value", "className", "a.Value", "pluginName", "p", "type", "t",
                                "properties", list(nested, object("name", "noClass"))))),
                object("className", "a.Second", "type", "ACTION_RESULT"))));

        // The advertising action type code selects the action deserializer, so the cast holds.
        EntityDeserializer deserializer = EntityDeserializer.getActionInstanse(data, DataTypesEnum.ADVERTISING_ACTION_DATA_TYPE.code);
        AdvertisingActionEntity action = ((AdvertisingActionEntityDeserializer) deserializer).getAdvertisingActionEntity();

        assertEquals(Long.valueOf(1001), action.getGuid());
        assertEquals(Long.valueOf(7), action.getParentGuid());
        assertEquals("Action 1001", action.getName());
        assertEquals("two plugins", action.getDescription());
        assertEquals("style", action.getDisplayStyleName());
        assertEquals(ApplyMode.MANUAL, action.getMode());
        assertTrue(action.getWorksAnytime());
        assertFalse(action.getUseRestrictions());
        assertTrue(action.isActive());
        // A delta of 0 demands the exact double 2.5.
        assertEquals(2.5, action.getPriority(), 0);
        assertEquals(3, action.getVersion());
        assertEquals(START, action.getLastChanges());
        assertTrue(action.isAllNodes());
        assertEquals("EXT", action.getExternalCode());
        assertEquals("SUM", action.getDiscountType());
        assertEquals(START, action.getWorkPeriod().getStart());
        assertEquals(FINISH, action.getWorkPeriod().getFinish());
        // Result type names map to enum values in the order they were sent.
        assertEquals(Arrays.asList(ResultType.MESSAGE, ResultType.BONUS), action.getResultTypes());
        assertEquals(Arrays.asList(11L, 12L), action.getMasterActionGuids());
        // No coverage data was sent, so the area is empty rather than null.
        assertTrue(action.getCoverageArea().isEmpty());

        assertEquals(2, action.getPlugins().size());
        ActionPluginEntity first = action.getPlugins().get(0);
        assertEquals("a.First", first.getClassName());
        assertEquals(ActionPluginType.APPLY_OBJECT, first.getType());
        ActionPluginPropertyEntity value = first.getProperties().get(0);
        assertEquals("value", value.getName());
        assertEquals("a.Value", value.getClassName());
        assertEquals("p", value.getPluginName());
        assertEquals("t", value.getType());
        // Both plugin properties and nested properties point back to the very action instance that
        // was decoded.
        assertTrue(value.getAction() == action);
        // The nested property without a class name fails its check and is dropped.
        assertEquals(1, value.getProperties().size());
        assertEquals("limit", value.getProperties().get(0).getName());
        assertEquals("5", value.getProperties().get(0).getValue());
        assertTrue(value.getProperties().get(0).getAction() == action);
        assertEquals(ActionPluginType.ACTION_RESULT, action.getPlugins().get(1).getType());
    }

    @Test
    public void decodesColourAndAddress() {
        // Green arrives as the double 20.0 and still reads as 20.
        DisplayColor color = new DisplayColorDeserializer(object("red", 10, "green", 20.0, "blue", 30)).getDisplayColor();
        assertEquals(10, color.getRed());
        assertEquals(20, color.getGreen());
        assertEquals(30, color.getBlue());

        TopologyAddress address = new TopologyAddressDeserializer(
                object("country", 1, "region", 2, "store", 3, "workplace", 4)).getTopologyAddress();
        assertEquals(1, address.getCountry());
        assertEquals(2, address.getRegion());
        assertEquals(3, address.getStore());
        assertEquals(4, address.getWorkplace());
    }

    @Test
    public void decodesTheSettings() throws Exception {
        EntityDeserializer deserializer = EntityDeserializer.getActionInstanse(bytes(settings()), DataTypesEnum.LOYALTY_PROPERTIES.code);
        LoyaltyProperties properties = ((LoyPropertiesDeserializer) deserializer).getLoyaltyProperties();

        // The interaction method arrives as a name and maps to the enum.
        assertEquals(GeneralInteractionMethod.FIRST_ORDER, properties.getGeneralInteractionMethod());
        assertEquals("77", properties.getCouponPrefixWithoutReuseControl());
        assertEquals("88", properties.getCouponPrefixWithReuseControl());
        assertEquals("55", properties.getCashGeneratedUniqueCouponPrefix());
        assertEquals("66", properties.getServerGeneratedUniqueCouponPrefix());
        assertEquals(4, properties.getMaxCountOfGeneratedCouponsInCheck());
        assertTrue(properties.isFairSets());
        assertTrue(properties.isSegregateDiscounts());
        assertTrue(properties.isLossOfProfitNotification());
        // No unique coupon length is sent, so a number with the unique-coupon prefix is no coupon.
        assertEquals(CardTypes.CardNotFound, new LoyTechProcess(properties).getCardType("5500000001"));
    }

    @Test
    public void refusesMissingFieldsAndOtherTypes() throws Exception {
        // A null plugin list is enough to test type mismatch. An action read under the settings
        // code, settings read under the action code, and a bare string all give null.
        ASObject action = action(1, ApplyMode.UNCONDITIONAL, null);
        assertNull(EntityDeserializer.getActionInstanse(bytes(action), DataTypesEnum.LOYALTY_PROPERTIES.code));
        assertNull(EntityDeserializer.getActionInstanse(bytes(settings()), DataTypesEnum.ADVERTISING_ACTION_DATA_TYPE.code));
        assertNull(EntityDeserializer.getActionInstanse(bytes("text"), null));
        // Without a type the action is tried first, then the settings.
        assertTrue(EntityDeserializer.getActionInstanse(bytes(settings()), null) instanceof LoyPropertiesDeserializer);

        // Without "version" the action fails as a whole, both through the factory and through its
        // own deserializer.
        action.remove("version");
        assertNull(EntityDeserializer.getActionInstanse(bytes(action), DataTypesEnum.ADVERTISING_ACTION_DATA_TYPE.code));
        assertNull(new AdvertisingActionEntityDeserializer(action).getAdvertisingActionEntity());
        ASObject settings = settings();
        settings.remove("generalInteractionMethod");
        // Settings with no interaction method also decode to null.
        assertNull(new LoyPropertiesDeserializer(settings).getLoyaltyProperties());
        // A colour without blue, or an address with only a country, gives null.
        assertNull(new DisplayColorDeserializer(object("red", 1, "green", 2)).getDisplayColor());
        assertNull(new TopologyAddressDeserializer(object("country", 1)).getTopologyAddress());
    }
}
