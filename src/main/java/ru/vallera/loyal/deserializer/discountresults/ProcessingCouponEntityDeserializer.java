/*
 * Converts one AMF ASObject describing a coupon into a LoyProcessingCouponEntity. Once the static
 * validate check passes, an optional nested advAction is delegated to
 * LoyAdvActionInPurchaseEntityDeserializer. The coupon's card, barcode, prefix, validity dates,
 * discount figures and used flag are copied through AmfUtils. Failed validation yields null.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyProcessingCouponEntity;

public class ProcessingCouponEntityDeserializer {
    
    public static final Logger LOG = LoggerFactory.getLogger(ProcessingCouponEntityDeserializer.class);
    
    /**
     * Keys required to be non-null. cardNumber, couponPeriodFinish, maxDiscount and advAction may
     * be absent, so a coupon with only a start date still passes.
     */
    private static String[] requiredFields = new String[]{"used", "discountType", "discountAmount", 
        "couponPeriodStart", "couponBarcode", "couponPrefix"};
    
    private ASObject asObject = null;
    
    public ProcessingCouponEntityDeserializer(ASObject asObject) {
        this.asObject = asObject;
    }

    /**
     * Every call returns a new entity whose id is set to null rather than taken from the input.
     */
    public LoyProcessingCouponEntity getLoyProcessingCouponEntity() {
        if (!validate(asObject)) {
            return null;
        }
        LoyProcessingCouponEntity loyProcessingCouponEntity = new LoyProcessingCouponEntity();
        loyProcessingCouponEntity.setId(null);
        // advAction is not required here, so its absence, a non-ASObject value or a nested action
        // its deserializer rejects all leave it unset without failing the coupon.
        if ((asObject.get("advAction") != null) && (asObject.get("advAction") instanceof ASObject)) {
            ASObject advActionObject = (ASObject) asObject.get("advAction");
            LoyAdvActionInPurchaseEntityDeserializer deserializer = new LoyAdvActionInPurchaseEntityDeserializer(advActionObject);
            LoyAdvActionInPurchaseEntity advAction = deserializer.getAppliedActionEntity();
            if (advAction != null) {
                loyProcessingCouponEntity.setAdvAction(advAction);
            }
        }
        loyProcessingCouponEntity.setCardNumber(AmfUtils.getString(asObject, "cardNumber"));
        loyProcessingCouponEntity.setCouponBarcode(AmfUtils.getString(asObject, "couponBarcode"));
        loyProcessingCouponEntity.setCouponPrefix(AmfUtils.getString(asObject, "couponPrefix"));
        loyProcessingCouponEntity.setCouponPeriodFinish(AmfUtils.getDate(asObject, "couponPeriodFinish"));
        loyProcessingCouponEntity.setCouponPeriodStart(AmfUtils.getDate(asObject, "couponPeriodStart"));
        loyProcessingCouponEntity.setDiscountAmount(AmfUtils.getLong(asObject, "discountAmount"));
        loyProcessingCouponEntity.setDiscountType(AmfUtils.getInt(asObject, "discountType"));
        loyProcessingCouponEntity.setMaxDiscount(AmfUtils.getLong(asObject, "maxDiscount"));
        loyProcessingCouponEntity.setUsed(AmfUtils.getBool(asObject, "used"));
        return loyProcessingCouponEntity;
    }
    
    public static boolean validate(ASObject asObject) {
        return validate(asObject, null);
    }
    
    /**
     * type is ignored. Checks stop at the first null key in declared order, so a coupon missing
     * both used and couponBarcode is reported only as missing used.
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
