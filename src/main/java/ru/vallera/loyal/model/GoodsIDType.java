/*
 * Kinds of goods identifiers, each with a fixed numeric code from 1 to 7.
 */
package ru.vallera.loyal.model;

public enum GoodsIDType {

	ITEM(1), MANUFACTURER(2), GROUP(3), DEPART(4), COUNTRY(5), SALE_GROUP(6), TYPE_PRODUCT(7);

	public final int code;

	private GoodsIDType(int code) {
		this.code = code;
	}
}
