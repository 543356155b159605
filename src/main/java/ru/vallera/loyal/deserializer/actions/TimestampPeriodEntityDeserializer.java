/*
 * Turns an AMF ASObject into a TimestampPeriodEntity. The constructor stores the object, and
 * getTimestampPeriodEntity runs validate on it before copying any fields. Only "start" must be
 * present; "finish" is optional and becomes null when absent, so the result can be an open-ended
 * period.
 */
package ru.vallera.loyal.deserializer.actions;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discounts.TimestampPeriodEntity;

public class TimestampPeriodEntityDeserializer {

	public static final Logger LOG = LoggerFactory.getLogger(TimestampPeriodEntityDeserializer.class);
	
	/**
	 * Validation requires only "start"; "finish" is handled separately in the getter.
	 */
	private static String[]  requiredFields = {"start",};

	/**
	 * ASObject, для сборки
	 */
	private ASObject asObject = null;
	
	public TimestampPeriodEntityDeserializer(ASObject asObject) {
		this.asObject = asObject;
	}
	
	/**
	 * Deserialize AMF to get TimestampPeriodEntity
	 * @return TimestampPeriodEntity
	 */
	public TimestampPeriodEntity getTimestampPeriodEntity() {
		// A null object or a missing "start" returns null rather than a partly filled entity;
		// validate has already logged the reason.
		if(!validate(this.asObject)) {
			return null;
		}
		
		TimestampPeriodEntity timestampPeriodEntity = new TimestampPeriodEntity();

		timestampPeriodEntity.setStart(AmfUtils.getDate(this.asObject, "start"));
		// "finish" is read only when it is present, so an absent key gives an explicit null end.
		if (this.asObject.get("finish") != null){
			timestampPeriodEntity.setFinish(AmfUtils.getDate(this.asObject, "finish"));
		}else{
			timestampPeriodEntity.setFinish(null);
		}
		
		return timestampPeriodEntity;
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
