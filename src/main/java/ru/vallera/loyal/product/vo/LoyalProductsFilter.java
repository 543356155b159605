/*
 * Mutable, serializable set of optional product search criteria: goods, manufacturer, group,
 * department, country, product type and sale group, each held by name and/or code or number. Every
 * field starts as null, and callers set only the criteria they need through the setters. Each
 * getter is marked as a nillable XML element, so a null criterion is written out as an explicit
 * nil element rather than being left out.
 */
package ru.vallera.loyal.product.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

/**
 * Holds no logic beyond field access, so it has no validation: empty strings, duplicates and
 * negative numbers are stored as given.
 */
public class LoyalProductsFilter implements Serializable{

	/**
	 * Fixed serial version, so serialized filters stay compatible while the field set is
	 * unchanged.
	 */
	private static final long	serialVersionUID	= 842494388143679277L;

	/**
	 * Null here and in every field below stands for a criterion that was not given.
	 */
	private String good = null;
	private String manufacturerName = null;
	private String manufacturerCode = null;
	private String groupCode = null;
	private String groupName = null;
	/**
	 * Department and product type use Long rather than long so they can stay null when not given.
	 */
	private Long departNumber = null;
	private String departName = null;
	private String countryCode = null;
	private String countryName = null;
	private Long typeProductId = null;
	private String typeProductName = null;
	private String saleGroupCode = null;
	private String saleGroupName = null;

	/**
	 * No-argument constructor that leaves every criterion null, as JAXB and Java bean tooling
	 * need.
	 */
	public LoyalProductsFilter() {
	}

	/**
	 * nillable = true makes JAXB emit xsi:nil for a null value instead of omitting the element;
	 * the same holds for every getter below.
	 */
	@XmlElement(nillable = true)
	public String getGood()
	{
		return good;
	}

	public void setGood( String good )
	{
		this.good = good;
	}

	@XmlElement(nillable = true)
	public String getManufacturerName()
	{
		return manufacturerName;
	}

	public void setManufacturerName( String manufacturerName )
	{
		this.manufacturerName = manufacturerName;
	}

	@XmlElement(nillable = true)
	public String getManufacturerCode()
	{
		return manufacturerCode;
	}

	public void setManufacturerCode( String manufacturerCode )
	{
		this.manufacturerCode = manufacturerCode;
	}

	@XmlElement(nillable = true)
	public String getGroupCode()
	{
		return groupCode;
	}

	public void setGroupCode( String groupCode )
	{
		this.groupCode = groupCode;
	}

	@XmlElement(nillable = true)
	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName( String groupName )
	{
		this.groupName = groupName;
	}

	@XmlElement(nillable = true)
	public Long getDepartNumber()
	{
		return departNumber;
	}

	public void setDepartNumber( Long departNumber )
	{
		this.departNumber = departNumber;
	}

	@XmlElement(nillable = true)
	public String getDepartName()
	{
		return departName;
	}

	public void setDepartName( String departName )
	{
		this.departName = departName;
	}

	@XmlElement(nillable = true)
	public String getCountryCode()
	{
		return countryCode;
	}

	public void setCountryCode( String countryCode )
	{
		this.countryCode = countryCode;
	}

	@XmlElement(nillable = true)
	public String getCountryName()
	{
		return countryName;
	}

	public void setCountryName( String countryName )
	{
		this.countryName = countryName;
	}

	@XmlElement(nillable = true)
	public Long getTypeProductId()
	{
		return typeProductId;
	}

	public void setTypeProductId( Long typeProductId )
	{
		this.typeProductId = typeProductId;
	}

	@XmlElement(nillable = true)
	public String getTypeProductName()
	{
		return typeProductName;
	}

	public void setTypeProductName( String typeProductName )
	{
		this.typeProductName = typeProductName;
	}

	@XmlElement(nillable = true)
	public String getSaleGroupCode()
	{
		return saleGroupCode;
	}

	public void setSaleGroupCode( String saleGroupCode )
	{
		this.saleGroupCode = saleGroupCode;
	}

	@XmlElement(nillable = true)
	public String getSaleGroupName()
	{
		return saleGroupName;
	}

	public void setSaleGroupName( String saleGroupName )
	{
		this.saleGroupName = saleGroupName;
	}
}
