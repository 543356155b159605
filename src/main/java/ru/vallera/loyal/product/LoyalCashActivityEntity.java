/*
 * Stores one row of cash_activity for each cashNumber. The row records the date and count of the
 * last product load, a further load count, a count of products not loaded and a template name. All
 * fields are plain values with getters and setters and no logic between them.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "cash_activity")
public class LoyalCashActivityEntity implements Serializable {

	private static final long serialVersionUID = -8852030918311213942L;

	/**
	 * The cashNumber is the primary key and also declared unique; it must be set before the entity
	 * is persisted.
	 */
	@Id
	@Column(name = "cashNumber", unique = true)
	private Integer cashNumber;

	@Column(name = "lastProductsLoadDate")
	private Date lastProductsLoadDate;

	@Column(name = "lastProductsLoadCount")
	private Integer lastProductsLoadCount;

	@Column(name = "secondLastProductsLoadCount")
	private Integer secondLastProductsLoadCount;

	/**
	 * Only this counter starts at 0 on a new instance; the other fields stay null until set.
	 */
	@Column(name = "notLoadedProductsCount")
	private Long notLoadedProductsCount = 0L;

	@Column(name = "cashTemplateName")
	private String cashTemplateName;

	public Integer getCashNumber() {
		return cashNumber;
	}

	public void setCashNumber(Integer cashNumber) {
		this.cashNumber = cashNumber;
	}

	public Date getLastProductsLoadDate() {
		return lastProductsLoadDate;
	}

	public void setLastProductsLoadDate(Date lastProductsLoadDate) {
		this.lastProductsLoadDate = lastProductsLoadDate;
	}

	public Integer getLastProductsLoadCount() {
		return lastProductsLoadCount;
	}

	public void setLastProductsLoadCount(Integer lastProductsLoadCount) {
		this.lastProductsLoadCount = lastProductsLoadCount;
	}

	public Integer getSecondLastProductsLoadCount() {
		return secondLastProductsLoadCount;
	}

	public void setSecondLastProductsLoadCount(Integer secondLastProductsLoadCount) {
		this.secondLastProductsLoadCount = secondLastProductsLoadCount;
	}

	public Long getNotLoadedProductsCount() {
		return notLoadedProductsCount;
	}

	public void setNotLoadedProductsCount(Long notLoadedProductsCount) {
		this.notLoadedProductsCount = notLoadedProductsCount;
	}

	public String getCashTemplateName() {
		return cashTemplateName;
	}

	public void setCashTemplateName(String cashTemplateName) {
		this.cashTemplateName = cashTemplateName;
	}

	/**
	 * The template name is left out of this text. A null load date prints as "null".
	 */
	@Override
	public String toString() {
		return "[LoyalCashActivityEntity: cashNumber: " + cashNumber + "  lastProductsLoadDate: " + ((null == lastProductsLoadDate) ? "null" : lastProductsLoadDate.toString()) +
		"  lastProductsLoadCount: " + lastProductsLoadCount + "  secondLastProductsLoadCount: " + secondLastProductsLoadCount +
		"  notLoadedProductsCount: " + notLoadedProductsCount + "]";
	}
}
