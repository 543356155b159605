/*
 * Serializable class with no fields or methods of its own.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;

/**
 * A user of the cash register, such as a seller.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
}
