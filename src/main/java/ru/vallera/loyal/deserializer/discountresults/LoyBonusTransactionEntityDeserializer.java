/*
 * Builds a LoyBonusTransactionEntity from an AMF ASObject. validate rejects a null object or one
 * missing advAction, bonusAmount or bonusAccountType. The getter then copies those keys along with
 * the optional bonus period dates and discount card. The nested advAction is parsed by
 * LoyAdvActionInPurchaseEntityDeserializer and is set only when that call returns a non-null
 * entity.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyBonusTransactionEntity;

public class LoyBonusTransactionEntityDeserializer {

	public static final Logger LOG = LoggerFactory.getLogger(LoyBonusTransactionEntityDeserializer.class);
	
	/**
	 * The bonus period dates and discountCard are read but not required, so they may be missing
	 * from the input.
	 */
	private static String[]  requiredFields = {"advAction", "bonusAmount", "bonusAccountType"};

	/**
	 * ASObject, для сборки
	 */
	private ASObject asObject = null;
	
	public LoyBonusTransactionEntityDeserializer(ASObject asObject) {
		this.asObject = asObject;
	}
	
	/**
	 * Получить LoyBonusTransactionEntity
	 * @return LoyBonusTransactionEntity
	 */
	
	public LoyBonusTransactionEntity getLoyBonusTransactionEntity() {
		if(!validate(this.asObject)) {
			return null;
		}
		
		LoyBonusTransactionEntity loyBonusTransactionEntity = new LoyBonusTransactionEntity();

		// The id is cleared; it is never taken from the input.
		loyBonusTransactionEntity.setId(null);

		// Only an ASObject value is parsed. Another non-null type passes validate but leaves
		// advAction unset.
		if (this.asObject.get("advAction") != null && this.asObject.get("advAction") instanceof ASObject) {
			ASObject advActionObject = (ASObject)this.asObject.get("advAction");
			LoyAdvActionInPurchaseEntityDeserializer deserializer = new LoyAdvActionInPurchaseEntityDeserializer(advActionObject);
			LoyAdvActionInPurchaseEntity advAction = deserializer.getAppliedActionEntity();
			if (advAction != null) {
				loyBonusTransactionEntity.setAdvAction(advAction);
			}
		}
		loyBonusTransactionEntity.setBonusAccountType(AmfUtils.getLong(this.asObject,"bonusAccountType"));
		loyBonusTransactionEntity.setBonusAmount(AmfUtils.getLong(this.asObject, "bonusAmount"));
		// Each end of the period is read on its own, so the result depends on how AmfUtils.getDate
		// handles a missing key for each one.
		loyBonusTransactionEntity.setBonusPeriodFinish(AmfUtils.getDate(this.asObject, "bonusPeriodFinish"));
		loyBonusTransactionEntity.setBonusPeriodStart(AmfUtils.getDate(this.asObject, "bonusPeriodStart"));
		loyBonusTransactionEntity.setDiscountCard(AmfUtils.getString(this.asObject, "discountCard"));
		
		return loyBonusTransactionEntity;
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
