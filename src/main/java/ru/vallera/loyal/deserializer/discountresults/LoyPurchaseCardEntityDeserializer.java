/*
 * Converts one AMF ASObject describing a card used in a purchase into a LoyPurchaseCardEntity,
 * copying cardType and cardNumber as strings once the static validate check passes; a null or
 * incomplete object yields null instead of an entity.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyPurchaseCardEntity;

public class LoyPurchaseCardEntityDeserializer {
    
    public static final Logger LOG = LoggerFactory.getLogger(LoyPurchaseCardEntityDeserializer.class);
    
    private static String[] requiredFields = new String[]{"cardType", "cardNumber"};
    
    private ASObject asObject = null;
    
    public LoyPurchaseCardEntityDeserializer(ASObject asObject) {
        this.asObject = asObject;
    }

    /**
     * Every call builds a new entity whose id is set to null rather than read from the input, and
     * only the two validated keys are copied.
     */
    public LoyPurchaseCardEntity getLoyPurchaseCardEntity() {
        if (!validate(asObject)) {
            return null;
        }
        LoyPurchaseCardEntity loyDiscountCardEntity = new LoyPurchaseCardEntity();
        loyDiscountCardEntity.setId(null);
        loyDiscountCardEntity.setCardType(AmfUtils.getString(asObject, "cardType"));
        loyDiscountCardEntity.setCardNumber(AmfUtils.getString(asObject, "cardNumber"));
        return loyDiscountCardEntity;
    }
    
    public static boolean validate(ASObject asObject) {
        return validate(asObject, null);
    }
    
    /**
     * type plays no part here. Validation stops at whichever of cardType or cardNumber is found
     * null first and logs that key alone.
     */
    public static boolean validate(ASObject asObject, Integer type) {
        if (asObject == null) {
            LOG.warn("Validation fails: object is null");
            return false;
        }
        for(String field : requiredFields) {
            if (asObject.get(field) == null) {
                LOG.warn("Validation fails: null pointer on required field '" + field + "'");
                return false;
            }
        }
        return true;
    }

}
