/*
 * Holds a catalog's product list and its sale-restriction list as one serializable object. Each
 * getter creates an empty list on first use when none is set. Callers can therefore add to the
 * result without a null check.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErpLoyalCatalog implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<LoyalProductEntity> products;
	private List<LoyalBaseRestrictionEntity> saleRestrictions;

	/**
	 * Calling a setter with null does not stick: the next get replaces it with a new empty list.
	 */
	public List<LoyalProductEntity> getProducts() {
		if (products == null) {
			products = new ArrayList<LoyalProductEntity>();
		}
		return products;
	}

	public void setProducts(List<LoyalProductEntity> products) {
		this.products = products;
	}

	public List<LoyalBaseRestrictionEntity> getSaleRestrictions() {
		if (saleRestrictions == null) {
			saleRestrictions = new ArrayList<LoyalBaseRestrictionEntity>();
		}
		return saleRestrictions;
	}

	public void setSaleRestrictions(List<LoyalBaseRestrictionEntity> saleRestrictions) {
		this.saleRestrictions = saleRestrictions;
	}

}
