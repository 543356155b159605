/*
 * Builds a LoyDiscountCardEntity from an AMF ASObject that holds a card type, a card number and a
 * nested advAction. validate rejects a null object or one lacking any of those three keys. The
 * getter then copies the two strings and parses advAction through
 * LoyAdvActionInPurchaseEntityDeserializer.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyDiscountCardEntity;

public class LoyDiscountCardEntityDeserializer {

	public static final Logger LOG = LoggerFactory.getLogger(LoyDiscountCardEntityDeserializer.class);
	
	private static String[]  requiredFields = {"cardType", "cardNumber", "advAction"};

	/**
	 * ASObject, для сборки
	 */
	private ASObject asObject = null;
	
	public LoyDiscountCardEntityDeserializer(ASObject asObject) {
		this.asObject = asObject;
	}
	
	/**
	 * Получить LoyDiscountCardEntity
	 * @return LoyDiscountCardEntity
	 */
	
	public LoyDiscountCardEntity getLoyDiscountCardEntity() {
		if(!validate(this.asObject)) {
			return null;
		}
		
		LoyDiscountCardEntity loyDiscountCardEntity = new LoyDiscountCardEntity();

		// The id is cleared; it is not read from the input.
		loyDiscountCardEntity.setId(null);

		// A non-ASObject advAction passes validate but is ignored here. A nested object that fails
		// its own validation gives null. In both cases advAction is left unset.
		if (this.asObject.get("advAction") != null && this.asObject.get("advAction") instanceof ASObject) {
			ASObject advActionObject = (ASObject)this.asObject.get("advAction");
			LoyAdvActionInPurchaseEntityDeserializer deserializer = new LoyAdvActionInPurchaseEntityDeserializer(advActionObject);
			LoyAdvActionInPurchaseEntity advAction = deserializer.getAppliedActionEntity();
			if (advAction != null) {
				loyDiscountCardEntity.setAdvAction(advAction);
			}
		}
		loyDiscountCardEntity.setCardType(AmfUtils.getString(this.asObject, "cardType"));
		loyDiscountCardEntity.setCardNumber(AmfUtils.getString(this.asObject, "cardNumber"));
		
		return loyDiscountCardEntity;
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
		// Keys are checked in the listed order; the first null one is logged and ends the check.
		for(String field : requiredFields) {
			if(asObject.get(field)==null) {
				LOG.warn("Validation fails: null pointer on required field '" + field + "'");
				return false;
			}
		}
		return true;
	}
}
