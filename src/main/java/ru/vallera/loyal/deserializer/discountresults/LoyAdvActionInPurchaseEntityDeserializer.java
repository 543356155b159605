/*
 * Converts an AMF ASObject into a LoyAdvActionInPurchaseEntity that describes an applied action.
 * The static validate rejects a null object or one lacking guid, actionName, applyMode or
 * actionType. getAppliedActionEntity then reads those keys plus the optional externalCode and
 * discountType. Several deserializers in this package use it for their nested "advAction" object.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discounts.ActionType;
import ru.vallera.discounts.ApplyMode;

public class LoyAdvActionInPurchaseEntityDeserializer {

	public static final Logger LOG = LoggerFactory.getLogger(LoyTransactionEntityDeserializer.class);
	
	private static String[]  requiredFields = {"guid", "actionName", "applyMode", "actionType"	};

	/**
	 * ASObject, для сборки
	 */
	private ASObject asObject = null;
	
	/**
	 * Конструктор
	 * @param asObject ASObject
	 */
	public LoyAdvActionInPurchaseEntityDeserializer(ASObject asObject) {
		this.asObject = asObject;
	}
	
	/**
	 * Deserialize AMF to get LoyAdvActionInPurchaseEntity
	 * @return LoyAdvActionInPurchaseEntity
	 */
	
	public LoyAdvActionInPurchaseEntity getAppliedActionEntity() {
		// A failed validation returns null. Callers such as the bonus position deserializer treat
		// null as having no action and leave advAction unset.
		if(!validate(this.asObject)) {
			return null;
		}
		
		LoyAdvActionInPurchaseEntity appliedActionEntity = new LoyAdvActionInPurchaseEntity();

		appliedActionEntity.setGuid(AmfUtils.getLong(this.asObject, "guid"));
		
		appliedActionEntity.setActionName(AmfUtils.getString(this.asObject, "actionName"));
		// The enum constants are looked up directly from the strings. A value that names no
		// ApplyMode or ActionType constant makes valueOf throw IllegalArgumentException, because
		// validation only checks that the keys are non-null.
		appliedActionEntity.setApplyMode(ApplyMode.valueOf(AmfUtils.getString(this.asObject, "applyMode")));
		appliedActionEntity.setActionType(ActionType.valueOf(AmfUtils.getString(this.asObject, "actionType")));
		// externalCode and discountType are not in requiredFields, so they may be absent from the
		// input.
		appliedActionEntity.setExternalCode(AmfUtils.getString(this.asObject,"externalCode"));
		appliedActionEntity.setDiscountType(AmfUtils.getString(this.asObject, "discountType"));
		
		return appliedActionEntity;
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
		return true;
	}
}
