/*
 * Serializable holder of an action condition: a composite object name and two lists of string
 * identifiers, set and read through plain accessors with no checks.
 */
package ru.vallera.loyal.model;

import java.io.Serializable;
import java.util.List;

/**
 * Сущность условия акции
 */
public class ActionConditionLight implements Serializable {

	private static final long serialVersionUID = 8654123548655469875L;

	private String compositeObjName;

	private List<String> goodsItems;

	private List<String> saleGroupId;

	public String getCompositeObjName() {
		return compositeObjName;
	}

	public void setCompositeObjName(String compositeObjName) {
		this.compositeObjName = compositeObjName;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show up here; it is null until set.
	 */
	public List<String> getGoodsItems() {
		return goodsItems;
	}

	public void setGoodsItems(List<String> goodsItems) {
		this.goodsItems = goodsItems;
	}

	public List<String> getSaleGroupId() {
		return saleGroupId;
	}

	public void setSaleGroupId(List<String> saleGroupId) {
		this.saleGroupId = saleGroupId;
	}
}
