/*
 * Builds a LoyChequeCouponEntity from an AMF ASObject. validate applies two rules: every key in
 * requiredFields must be non-null, and at least one group in requiredFieldGroups must be fully
 * present. The getter then reads the barcode and all three discount keys; keys outside the
 * satisfied group are read however AmfUtils treats a missing key. The nested advAction is parsed
 * through LoyAdvActionInPurchaseEntityDeserializer.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyChequeCouponEntity;

public class LoyChequeCouponEntityDeserializer {

	public static final Logger LOG = LoggerFactory.getLogger(LoyChequeCouponEntityDeserializer.class);
	
	private static String[]  requiredFields = {"advAction", "couponBarcode"};
	
	/**
	 * At least one of these groups must be fully present
	 */
	private static String[][] requiredFieldGroups = {
		{"couponTypeGuid"},
		{"discountProcent"},
		{"discountSum"}
	};

	 
	/**
	 * ASObject, для сборки
	 */
	private ASObject asObject = null;
	
	public LoyChequeCouponEntityDeserializer(ASObject asObject) {
		this.asObject = asObject;
	}
	
	/**
	 * Получить LoyChequeCouponEntity
	 * @return LoyChequeCouponEntity
	 */
	
	public LoyChequeCouponEntity getLoyChequeCouponEntity() {
		if(!validate(this.asObject)) {
			return null;
		}
		
		LoyChequeCouponEntity loyChequeCouponEntity = new LoyChequeCouponEntity();

		loyChequeCouponEntity.setId(null);

		if (this.asObject.get("advAction") != null && this.asObject.get("advAction") instanceof ASObject) {
			ASObject advActionObject = (ASObject)this.asObject.get("advAction");
			LoyAdvActionInPurchaseEntityDeserializer deserializer = new LoyAdvActionInPurchaseEntityDeserializer(advActionObject);
			LoyAdvActionInPurchaseEntity advAction = deserializer.getAppliedActionEntity();
			if (advAction != null) {
				loyChequeCouponEntity.setAdvAction(advAction);
			}
		}
		
		loyChequeCouponEntity.setCouponBarcode(AmfUtils.getString(this.asObject, "couponBarcode"));
		loyChequeCouponEntity.setDiscountProcent(AmfUtils.getInt(this.asObject, "discountProcent"));
		loyChequeCouponEntity.setDiscountSum(AmfUtils.getLong(this.asObject, "discountSum"));
		// couponTypeGuid goes through getLongAsObject, the object-returning reader, while
		// discountSum and discountProcent use the primitive readers.
		loyChequeCouponEntity.setCouponTypeGuid(AmfUtils.getLongAsObject(this.asObject, "couponTypeGuid"));
		
		return loyChequeCouponEntity;
	}

	/**
	 * Validate incoming AMF object on its logic 
	 * @param asObject
	 * @return
	 */
	public static boolean validate(ASObject asObject) {
		return validate(asObject, null);
	}
	
	/**
	 * Validate incoming AMF object on its logic
	 * @param asObject
	 * @param type
	 * @return
	 */
	public static boolean validate(ASObject asObject, Integer type) {
		if(asObject==null) {
			LOG.warn("Validation fails: object is null");
			return false;
		}
		for(String field : requiredFields) {
			if(asObject.get(field)==null) {
				LOG.warn("Validation fails: null pointer on required field '" + field + "'");
				return false;
			}
		}
		
		// Groups are checked in order, and the first complete group ends the search. For example,
		// an object with only discountSum fails the first two groups and passes on the third.
		boolean validGroupDetected = false;
		for(String[] requiredGroup : requiredFieldGroups) {
			boolean groupSatisfied = true;
			// A group counts only if each of its keys is non-null. Each group here holds one key,
			// so the rule amounts to an any-of check.
			for(String field : requiredGroup) {
				if(asObject.get(field)==null) {
					groupSatisfied = false;
				}
			}
			if(groupSatisfied) {
				validGroupDetected = true;
				break;
			}
		}
		
		// Failing this rule returns false without writing a log entry, unlike the required-field
		// check above.
		if (!validGroupDetected){
			return false;
		}
		
		return true;
	}
}
