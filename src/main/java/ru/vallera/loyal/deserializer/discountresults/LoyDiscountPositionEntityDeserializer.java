/*
 * Turns one AMF ASObject describing a discount on a purchase position into a
 * LoyDiscountPositionEntity. The constructor only stores the object. getLoyDiscountPositionEntity
 * runs the static validate check and returns null if it fails; otherwise it copies the scalar
 * fields through AmfUtils and hands a nested advAction object to
 * LoyAdvActionInPurchaseEntityDeserializer. Because validate is static, callers can check an
 * object without building a deserializer.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyDiscountPositionEntity;

public class LoyDiscountPositionEntityDeserializer {
    
    public static final Logger LOG = LoggerFactory.getLogger(LoyDiscountPositionEntityDeserializer.class);
    
    /**
     * Keys that must be present with a non-null value. positionOrder, discountIdentifier and
     * discountFullId are read but not listed here, so they may be absent.
     */
    private static String[] requiredFields = new String[]{"advAction", "discountAmount", "goodCode", "discountPurchase", "qnty"};
    
    private ASObject asObject = null;
    
    public LoyDiscountPositionEntityDeserializer(ASObject asObject) {
        this.asObject = asObject;
    }

    public LoyDiscountPositionEntity getLoyDiscountPositionEntity() {
        if (!validate(asObject)) {
            return null;
        }
        LoyDiscountPositionEntity loyDiscountPositionEntity = new LoyDiscountPositionEntity();
        loyDiscountPositionEntity.setId(null);
        // validate has already ensured advAction is non-null, but it is attached only when it is
        // itself an ASObject and its own deserializer accepts it. Otherwise the entity is returned
        // without an advAction.
        if (asObject.get("advAction") instanceof ASObject) {
            ASObject advActionObject = (ASObject) asObject.get("advAction");
            LoyAdvActionInPurchaseEntityDeserializer deserializer = new LoyAdvActionInPurchaseEntityDeserializer(advActionObject);
            LoyAdvActionInPurchaseEntity advAction = deserializer.getAppliedActionEntity();
            if (advAction != null) {
                loyDiscountPositionEntity.setAdvAction(advAction );
            }
        }
        loyDiscountPositionEntity.setDiscountAmount(AmfUtils.getLong(asObject, "discountAmount"));
        loyDiscountPositionEntity.setGoodCode(AmfUtils.getString(asObject, "goodCode"));
        loyDiscountPositionEntity.setPositionOrder(AmfUtils.getInt(asObject, "positionOrder"));
        loyDiscountPositionEntity.setDiscountPurchase(AmfUtils.getBool(asObject, "discountPurchase"));
        loyDiscountPositionEntity.setQnty(AmfUtils.getLong(asObject, "qnty"));
        loyDiscountPositionEntity.setDiscountIdentifier(AmfUtils.getString(asObject, "discountIdentifier"));
        loyDiscountPositionEntity.setDiscountFullId(AmfUtils.getString(asObject, "discountFullId"));
        return loyDiscountPositionEntity;
    }
    
    public static boolean validate(ASObject asObject) {
        return validate(asObject, null);
    }
    
    /**
     * type is accepted but not consulted here. Keys are checked in requiredFields order and the
     * first null stops the loop, so an object lacking both goodCode and qnty logs only goodCode.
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
