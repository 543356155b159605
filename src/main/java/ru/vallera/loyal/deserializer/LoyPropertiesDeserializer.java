/*
 * Builds a LoyaltyProperties object from a decoded AMF object. The static validate decides from
 * the optional data-type code and three required keys whether an object qualifies.
 * getLoyaltyProperties repeats that check before copying fields, so a deserializer that holds an
 * unsuitable object returns null rather than a half-filled result.
 */
package ru.vallera.loyal.deserializer;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.loyalty.LoyaltyProperties;
import ru.vallera.transport.DataTypesEnum;
import ru.crystalservice.setv6.discounts.common.GeneralInteractionMethod;

public class LoyPropertiesDeserializer extends EntityDeserializer {

    private static final Logger LOG = LoggerFactory.getLogger(LoyPropertiesDeserializer.class);
    private static String[] requiredFields = {
        "couponPrefixWithoutReuseControl",
        "couponPrefixWithReuseControl",
        "generalInteractionMethod",
    };
    /**
     * This field is not final. setAsObject can replace it, and each call to getLoyaltyProperties
     * reads whichever object is current at that moment.
     */
    private ASObject asObject = null;

    /**
     *
     * @param asObject - десериализованный AMF иобъект
     */
    public LoyPropertiesDeserializer(ASObject asObject) {
        this.asObject = asObject;
    }

    public void setAsObject(ASObject asObject) {
        this.asObject = asObject;
    }

    public LoyaltyProperties getLoyaltyProperties() {
        if (!validate(asObject, null)) {
            return null;
        }

        LoyaltyProperties result = new LoyaltyProperties();
        // valueOf throws IllegalArgumentException when the text read matches no
        // GeneralInteractionMethod constant. Validation proves only that the key is present, not
        // that its value is a valid name.
        result.setGeneralInteractionMethod(GeneralInteractionMethod.valueOf(AmfUtils.getString(asObject, "generalInteractionMethod")));
        result.setCouponPrefixWithoutReuseControl(AmfUtils.getString(asObject, "couponPrefixWithoutReuseControl"));
        result.setCouponPrefixWithReuseControl(AmfUtils.getString(asObject, "couponPrefixWithReuseControl"));
        // These keys are not required and may be missing, in which case the AmfUtils getters
        // decide the result. The three boolean flags below fall back to false.
        result.setCashGeneratedUniqueCouponPrefix(AmfUtils.getString(asObject, "cashGeneratedUniqueCouponPrefix"));
        result.setServerGeneratedUniqueCouponPrefix(AmfUtils.getString(asObject, "serverGeneratedUniqueCouponPrefix"));
        result.setMaxCountOfGeneratedCouponsInCheck(AmfUtils.getInt(asObject, "maxCountOfGeneratedCouponsInCheck"));
        result.setFairSets(AmfUtils.getBool(asObject, "fairSets", false));
        result.setSegregateDiscounts(AmfUtils.getBool(asObject, "segregateDiscounts", false));
        result.setLossOfProfitNotification(AmfUtils.getBool(asObject, "lossOfProfitNotification", false));
        return result;
    }
    
    public static boolean validate(ASObject asObject, Integer type) {
        // A null type skips this check, as getLoyaltyProperties does. A non-null type must equal
        // the LOYALTY_PROPERTIES code, or the object is rejected without logging.
        if (type != null && type.intValue() != DataTypesEnum.LOYALTY_PROPERTIES.code) {
            return false;
        }
        if (asObject == null) {
            LOG.warn("Validation fails: object is null");
            return false;
        }
        for (String field : requiredFields) {
            if (asObject.get(field) == null) {
                LOG.warn("Validation fails: null pointer on required field '" + field + "'");
                return false;
            }
        }
        return true;
    }
}
