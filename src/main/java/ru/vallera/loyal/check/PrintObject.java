/*
 * Fixed once built: type and value are set only in the constructor and have no setters, and either
 * may be null.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;

/**
 * A piece of print data: its type and its value.
 */
public class PrintObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private PrintObjectType type;
	private String value;

	public PrintObject(PrintObjectType type, String value) {
		this.type = type;
		this.value = value;
	}

	public PrintObjectType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
