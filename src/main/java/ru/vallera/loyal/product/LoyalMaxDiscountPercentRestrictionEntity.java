/*
 * Maps a restriction that caps the discount percent, stored as a double in its own table, on top
 * of the shared restriction fields that are inherited from the base class.
 */
package ru.vallera.loyal.product;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.vallera.transport.DataTypesEnum;

@Entity
@Table(name = "loy_products_max_discount_restriction")
public class LoyalMaxDiscountPercentRestrictionEntity extends LoyalBaseRestrictionEntity implements AmfTransferable {

	/**
	 * Transient type marker, kept in memory only and never stored in the table.
	 */
	@Transient
	private int dataType = DataTypesEnum.MAX_DISCOUNT_RESTRICTION_DATA_TYPE.code;

	@Override
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	private static final long serialVersionUID = 1L;

	@Column(name = "value")
	private double value = 0;

	public void setValue(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	@Override
	public String toStringDetailed() {
		// Prints code, value, the since and till date-time pairs each joined by '-', and the day
		// mask, all read through inherited getters.
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName()).append(":[");
		sb.append("code=").append(getCode()).append(';');
		sb.append("value=").append(getValue()).append(';');
		sb.append("since=").append(getSinceDate()).append("-").append(getSinceTime()).append(';');
		sb.append("till=").append(getTillDate()).append("-").append(getTillTime()).append(';');
		sb.append("daysmask=").append(getDaysMask());
		sb.append(']');
		return sb.toString();
	}
}
