/*
 * Per-calculation bag of values keyed by string; every new session starts with its own
 * CurrencyHandler, and a missing key reads as null.
 */
package ru.vallera.loyal.calculation;

import java.util.HashMap;
import java.util.Map;

import ru.vallera.pos.currency.CurrencyHandler;

/**
 * Values shared by the steps of one calculation. It holds its currency handler under
 * "currency-handler" from the start.
 */
public class CalculateSession {

	private Map<String, Object> values = new HashMap<String, Object>();

	public CalculateSession() {
		values.put("currency-handler", new CurrencyHandler());
	}

	public Object getValue(String name) {
		return values.get(name);
	}
}
