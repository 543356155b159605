package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyBonusPlastekTransactionEntity;

/**
 * Abstract and with only static members, so it is used through deserialize without an instance.
 */
public abstract class LoyBonusPlastekTransactionEntityDeserializer {

	private static final Logger log = LoggerFactory.getLogger(LoyBonusPlastekTransactionEntityDeserializer.class);

	private static final Collection<String> MANDATORY_FIELDS = Arrays.asList("cardNumber");

	/**
	 * Processes the passed ASObject and tries to form a valid instance
	 * of {@link LoyBonusPlastekTransactionEntity}. <p/>
	 *
	 * The passed object must have all fields defined by {@link #MANDATORY_FIELDS}.
	 * If at least one required field is missing, this method will return <code>null</code>.
	 *
	 * @param asObject {@link ASObject} to process
	 *
	 * @return the created instance of {@link LoyBonusPlastekTransactionEntity}
	 * or <code>null</code> if the passed object does not contain all required fields
	 */
	public static LoyBonusPlastekTransactionEntity deserialize(final ASObject asObject) {
		LoyBonusPlastekTransactionEntity result = null;
		log.trace("entering deserialize(ASObject). The argument is: {}", asObject);

		// Collected before the null check because a null object reports every mandatory field as
		// absent, and the warning lists them all. Unlike the sibling validators, every missing
		// field is gathered, not just the first.
		final Collection<String> absentFields = getAbsentMandatoryFields(asObject);
		if (asObject != null && absentFields.isEmpty()) {
			result = new LoyBonusPlastekTransactionEntity();

			result.setCardNumber(AmfUtils.getString(asObject, "cardNumber"));
			result.setTransactionId(AmfUtils.getLong(asObject, "transactionId"));
			result.setBnsChange(AmfUtils.getLong(asObject, "bnsChange"));
			// checkNumber and shiftNumber default to 0. transactionId and bnsChange are not
			// mandatory.
			result.setCheckNumber(AmfUtils.getInt(asObject, "checkNumber", 0));
			result.setShiftNumber(AmfUtils.getInt(asObject, "shiftNumber", 0));
		} else {
			log.warn("deserialize: the argument passed [{}] lacks the following MANDATORY fields: {}. NULL will be returned!",
					asObject, absentFields);
		}

		log.trace("leaving deserialize(ASObject). The result is: {}", result);
		return result;
	}

	/**
	 * Never returns null. An empty list means every mandatory field is present.
	 */
	private static final Collection<String> getAbsentMandatoryFields(final ASObject asObject) {
		final Collection<String> result = new LinkedList<String>();

		if (asObject != null) {
			for (final String field : MANDATORY_FIELDS) {
				if (asObject.get(field) == null) {
					result.add(field);
				}
			}
		} else {
			result.addAll(MANDATORY_FIELDS);
		}

		return result;
	}
}
