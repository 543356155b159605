/*
 * Builds a LoyBonusDiscountTransactionEntity from an AMF ASObject, copying only the raw
 * bonusTransactionId bytes. validate requires that key to be non-null, and the getter then copies
 * the value only when it is a byte array.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.discount.processing.entity.LoyBonusDiscountTransactionEntity;

public class LoyBonusDiscountTransactionEntityDeserializer {

	public static final Logger LOG = LoggerFactory.getLogger(LoyBonusDiscountTransactionEntityDeserializer.class);
	
	private static String[]  requiredFields = {"bonusTransactionId"};

	/**
	 * ASObject, для сборки
	 */
	private ASObject asObject = null;
	
	public LoyBonusDiscountTransactionEntityDeserializer(ASObject asObject) {
		this.asObject = asObject;
	}
	
	/**
	 * Получить LoyBonusDiscountTransactionEntity
	 * @return LoyBonusDiscountTransactionEntity
	 */
	
	public LoyBonusDiscountTransactionEntity getLoyBonusTransactionEntity() {
		if(!validate(this.asObject)) {
			return null;
		}
		
		LoyBonusDiscountTransactionEntity loyBonusDiscountTransactionEntity = new LoyBonusDiscountTransactionEntity();
		
		// The id is explicitly cleared; the only value taken from the input is the transaction id.
		loyBonusDiscountTransactionEntity.setId(null);

		// A non-null value of any other type passes validate but is skipped here, so the entity
		// comes back with no bonusTransactionId.
		if(this.asObject.get("bonusTransactionId") instanceof byte[]) {
			loyBonusDiscountTransactionEntity.setBonusTransactionId((byte[]) this.asObject.get("bonusTransactionId"));
		}
		
		return loyBonusDiscountTransactionEntity;
	}

	/**
	 * Validate incoming AMF object on its logic 
	 * @param asObject
	 * @return
	 */
	public static boolean validate(ASObject asObject) {
		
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
