/*
 * Builds a LoyBonusPositionEntity from an AMF ASObject. validate requires advAction, bonusAmount
 * and goodCode; the getter then reads the amount, good code and position order. The nested
 * advAction is passed to LoyAdvActionInPurchaseEntityDeserializer. A position can therefore pass
 * its own validation and still carry no action if the nested object fails.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyBonusPositionEntity;

public class LoyBonusPositionEntityDeserializer {

	public static final Logger LOG = LoggerFactory.getLogger(LoyBonusPositionEntityDeserializer.class);
	
	private static String[]  requiredFields = {"advAction", "bonusAmount", "goodCode"};

	/**
	 * ASObject, для сборки
	 */
	private ASObject asObject = null;
	
	public LoyBonusPositionEntityDeserializer(ASObject asObject) {
		this.asObject = asObject;
	}
	
	/**
	 * Получить LoyBonusPositionEntity
	 * @return LoyBonusPositionEntity
	 */
	
	public LoyBonusPositionEntity getLoyBonusPositionEntity() {
		if(!validate(this.asObject)) {
			return null;
		}
		
		LoyBonusPositionEntity loyBonusPositionEntity = new LoyBonusPositionEntity();

		// The id is cleared; it is not read from the input.
		loyBonusPositionEntity.setId(null);

		// advAction is parsed only when it is an ASObject. Any other non-null value passes
		// validate but is ignored here.
		if (this.asObject.get("advAction") != null && this.asObject.get("advAction") instanceof ASObject) {
			ASObject advActionObject = (ASObject)this.asObject.get("advAction");
			LoyAdvActionInPurchaseEntityDeserializer deserializer = new LoyAdvActionInPurchaseEntityDeserializer(advActionObject);
			LoyAdvActionInPurchaseEntity advAction = deserializer.getAppliedActionEntity();
			// A nested object that fails its own validation gives null, and advAction then keeps
			// whatever the new entity holds by default.
			if (advAction != null) {
				loyBonusPositionEntity.setAdvAction(advAction);
			}
		}
		loyBonusPositionEntity.setBonusAmount(AmfUtils.getLong(this.asObject, "bonusAmount"));
		loyBonusPositionEntity.setGoodCode(AmfUtils.getString(this.asObject, "goodCode"));
		// positionOrder is not in requiredFields, so a missing key is handled however
		// AmfUtils.getInt treats it.
		loyBonusPositionEntity.setPositionOrder(AmfUtils.getInt(this.asObject, "positionOrder"));
		
		return loyBonusPositionEntity;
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
