/*
 * Holds a discount on the whole receipt: the remaining amount to apply and the list of position
 * discounts that make it up. There are two copy methods. cloneLight shares the list with the
 * original, while cloneWithDisc builds a new list of copied discounts, each pointing back to the
 * new batch. isEmpty treats a missing or zero value and a missing or empty list as nothing to
 * apply.
 */
package ru.vallera.loyal.check.discount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Информация о скидке на чек (тотал)
 */
public class DiscountBatchEntity implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 8424285326129767337L;
	/** Остаток скидки для применения к чеку (тоталу)*/
	private Long discountValue;
	/** Список скидок, применяемых к чеку (тоталу)*/
	private List<DiscountPositionEntity> discounts;
	
	/**
	 * Shallow copy: the clone and the original share one discounts list, so adding to one adds to
	 * both. It returns null if the copy fails.
	 */
	public DiscountBatchEntity cloneLight() {
		DiscountBatchEntity clone = null;
		try {
			clone = (DiscountBatchEntity)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}
	
	public DiscountBatchEntity cloneWithDisc() {
		DiscountBatchEntity clone = null;
		try {
			clone = (DiscountBatchEntity)super.clone();
			// New list for the clone, so its entries are separate from the original's. When
			// discounts is null the clone gets an empty list rather than null.
			List<DiscountPositionEntity> discs = new ArrayList<DiscountPositionEntity>();
			if (discounts != null) {
				for (DiscountPositionEntity discount : discounts) {
					// Null entries are dropped, so the clone's list can be shorter than the
					// original's.
					if (discount != null) {
						DiscountPositionEntity disc = discount.cloneLight();
						// Each copied discount is pointed at the new batch. Without this step the
						// copy would still refer to the original batch.
						disc.setDiscountBatch(clone);
						discs.add(disc);
					}
				}
			}
			clone.setDiscounts(discs);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}

	public void setDiscounts(List<DiscountPositionEntity> discounts) {
		this.discounts = discounts;
	}

	public List<DiscountPositionEntity> getDiscounts() {
		if (discounts == null) {
			discounts = new ArrayList<DiscountPositionEntity>();
		}
		return discounts;
	}

	/**
	 * Takes a primitive long, so the value cannot be reset to null through this setter.
	 */
	public void setDiscountValue(long discountValue) {
		this.discountValue = discountValue;
	}

	public Long getDiscountValue() {
		return discountValue;
	}
	
	public boolean isEmpty() {
		boolean result = true;
		// getDiscounts creates the list lazily, so the null test never succeeds here and only
		// emptiness counts.
		result = result && (getDiscounts() == null || getDiscounts().isEmpty());
		// The null test runs first so the comparison with 0L never unboxes null. A value of 0 with
		// one discount still gives false because of the list check.
		result = result && (getDiscountValue() == null || getDiscountValue() == 0L);
		return result;
	}
	
}
