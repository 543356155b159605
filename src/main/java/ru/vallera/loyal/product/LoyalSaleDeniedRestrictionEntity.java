/*
 * Persists a restriction row that adds a saleDenied flag to the inherited restriction data and
 * carries its own transient wire type code.
 */
package ru.vallera.loyal.product;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.vallera.transport.DataTypesEnum;

@Entity
@Table(name="loy_products_sale_denied_restriction")
public class LoyalSaleDeniedRestrictionEntity extends LoyalBaseRestrictionEntity implements AmfTransferable
{
	@Transient
	private int dataType = DataTypesEnum.SALE_DENIED_RESTRICTION_DATA_TYPE.code;

	@Override
	public int getDataType()
	{
		return dataType;
	}

	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false, so a new restriction is stored with saleDenied false unless the setter
	 * changes it.
	 */
	@Column(name="saledenied")
	private boolean saleDenied = false;

	public void setSaleDenied(boolean saleDenied)
	{
		this.saleDenied = saleDenied;
	}

	public boolean isSaleDenied()
	{
		return saleDenied;
	}

	/**
	 * Joins the since and till dates to their times with a dash, and ends with the raw days mask
	 * from the base class.
	 */
	@Override
	public String toStringDetailed()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName()).append(":[");
		sb.append("code=").append(getCode()).append(';');
		sb.append("saleDenied=").append(isSaleDenied()).append(';');
		sb.append("since=").append(getSinceDate()).append("-").append(getSinceTime()).append(';');
		sb.append("till=").append(getTillDate()).append("-").append(getTillTime()).append(';');
		sb.append("daysmask=").append(getDaysMask());
		sb.append(']');
		return sb.toString();
	}
}
