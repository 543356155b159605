/*
 * Lazily turns an AMF ASObject into a LoyBonusSberbankTransactionEntity. get calls deserialize,
 * which builds the entity once and caches it in res, so later calls return the same instance. No
 * key is required: text fields default to empty strings, dateTime to the epoch, and mode and
 * transactionType to ONLINE and CHARGE.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import java.util.Date;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyBonusSberbankTransactionEntity;

public class LoyBonusSberbankTransactionEntityDeserializer {

	private final ASObject asObject;
	private LoyBonusSberbankTransactionEntity res;

	public LoyBonusSberbankTransactionEntityDeserializer(final ASObject asObject) {
		this.asObject = asObject;
	}

	public LoyBonusSberbankTransactionEntity get() {
		deserialize();
		return res;
	}

	private void deserialize() {
		// Once built, the cached entity is returned as is, so changes made to asObject after the
		// first get are not seen.
		if (res != null) {
			return;
		}

		res = new LoyBonusSberbankTransactionEntity();

		res.setAmount(AmfUtils.getLong(asObject, "amount"));
		// an absent field gives null
		res.setBnsChange(AmfUtils.getLongAsObject(asObject, "bnsChange"));
		res.setBnsDelayChange(AmfUtils.getLongAsObject(asObject, "bnsDelayChange"));
		res.setClientId(AmfUtils.getString(asObject, "clientId", ""));
		res.setDateTime(AmfUtils.getDate(asObject, "dateTime", new Date(0L)));
		res.setLocation(AmfUtils.getString(asObject, "location", ""));
		// The default is the enum constant's name, so an absent mode maps to ONLINE through
		// valueOf. An unrecognised name throws IllegalArgumentException.
		String s = AmfUtils.getString(asObject, "mode", LoyBonusSberbankTransactionEntity.Mode.ONLINE.name());
		res.setMode(LoyBonusSberbankTransactionEntity.Mode.valueOf(s));
		res.setPan4(AmfUtils.getString(asObject, "pan4", ""));
		res.setPartnerId(AmfUtils.getLong(asObject, "partnerId"));
		res.setTerminal(AmfUtils.getString(asObject, "terminal", ""));
		res.setTransactionId(AmfUtils.getString(asObject, "transactionId", ""));
		s = AmfUtils.getString(asObject, "transactionType", LoyBonusSberbankTransactionEntity.Type.CHARGE.name());
		res.setTransactionType(LoyBonusSberbankTransactionEntity.Type.valueOf(s));
	}
}
