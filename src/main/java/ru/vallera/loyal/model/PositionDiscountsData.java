/*
 * Wraps a position discount so that wrappers sort by its value in ascending order.
 */
package ru.vallera.loyal.model;

import ru.vallera.loyal.check.discount.DiscountPositionEntity;

public class PositionDiscountsData implements Comparable<PositionDiscountsData> {
	private DiscountPositionEntity discount = null;

	public PositionDiscountsData(DiscountPositionEntity discount) {
		super();
		this.discount = discount;
	}
	
	public DiscountPositionEntity getDiscount() {
		return discount;
	}

	public void setDiscount(DiscountPositionEntity discount) {
		this.discount = discount;
	}

	/**
	 * Smaller value sorts first: values 100 and 250 give -1. A null discount on either side
	 * throws.
	 */
	@Override
	public int compareTo(PositionDiscountsData that) {
		if (discount.getValue() < that.discount.getValue()) {
			return -1;
		} else if (discount.getValue() > that.discount.getValue()) {
			return 1;
		} else {
			return 0;
		}
	}

}
