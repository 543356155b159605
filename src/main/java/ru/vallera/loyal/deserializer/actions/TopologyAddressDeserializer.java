/*
 * Builds a TopologyAddress from an AMF ASObject by reading four integer keys: country, region,
 * store and workplace. getTopologyAddress first calls validate, which rejects a null object or a
 * null value in any of those keys. The AmfUtils reads therefore run only after all four keys are
 * known to be present.
 */
package ru.vallera.loyal.deserializer.actions;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.setretailx.topology.TopologyAddress;

@Deprecated
public class TopologyAddressDeserializer {

	public static final Logger LOG = LoggerFactory.getLogger(TopologyAddressDeserializer.class);
	
	/**
	 * Every key that getTopologyAddress reads is listed here, so no part of the address is left
	 * unchecked before it is read.
	 */
	private static String[] requiredFields = {"country", "region", "store", "workplace"};

	/**
	 * ASObject для сборки
	 */
	private ASObject asObject = null;

	public TopologyAddressDeserializer(ASObject asObject) {
		this.asObject = asObject;
	}
	
	public TopologyAddress getTopologyAddress() {
		if(!validate(this.asObject)) {
			return null;
		}

		TopologyAddress topologyAddress = new TopologyAddress();
		topologyAddress.setCountry(AmfUtils.getInt(this.asObject, "country"));
		topologyAddress.setRegion(AmfUtils.getInt(this.asObject, "region"));
		topologyAddress.setStore(AmfUtils.getInt(this.asObject, "store"));
		topologyAddress.setWorkplace(AmfUtils.getInt(this.asObject, "workplace"));
		
		return topologyAddress;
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
		// The check stops at the first missing key, so only that key is logged even when several
		// are absent.
		for(String field : requiredFields) {
			if(asObject.get(field)==null) {
				LOG.warn("Validation fails: null pointer on required field '" + field + "'");
				return false;
			}
		}
		return true;
	}
}
