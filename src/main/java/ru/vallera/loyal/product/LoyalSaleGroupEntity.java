/*
 * JPA entity for a sale group row, keyed by its code and carrying a display name.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Группа продаж товаров; товары связаны с ней по её коду.
 */
@Entity
@Table(name = "loy_products_salegroup")
public class LoyalSaleGroupEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The code is the primary key, so it must be set before the entity is saved; nullable=false
	 * marks the column as required.
	 */
	@Id
	@Column(name = "code", nullable = false)
	private String code;

	@Column(name = "name")
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Builds text such as LoyalSaleGroupEntity:[code=A1;name=null], printing a null name as null.
	 */
	public String toStringDetailed() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName()).append(":[");
		sb.append("code=").append(getCode()).append(';');
		sb.append("name=").append(getName());
		sb.append(']');
		return sb.toString();
	}
}
