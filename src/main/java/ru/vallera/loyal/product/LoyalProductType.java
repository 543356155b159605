package ru.vallera.loyal.product;

import java.io.Serializable;

/**
 * Classifies a product by its plugin class name, plus a flag telling whether discounts apply.
 */
public class LoyalProductType implements Serializable
{
	private static final long serialVersionUID = -1769361417207406518L;

	/*
	 * Enumeration >>>
	 * PIECE - product, sold by code
	 * SPIRITS - spirits restricted product
	 * WEIGHT - product, sold by weight
	 * GIFT_CARD - giftcard product
	 *
	 * <<< Enumeration
	 */

	public enum ProductType
	{
		UNKNOWN,
		PIECE,
		WEIGHT,
		SPIRITS,
		GIFT_CARD
	}

	public LoyalProductType(ProductType type)
	{
		setType(type);
	}

	/*
	 * Object type
	 */
	private ProductType type = ProductType.UNKNOWN;

	public ProductType getType()
	{
		return type;
	}

	public void setType(ProductType type)
	{
		this.type = type;
	}

	/**
	 * Case-insensitive substring match, checked in the order spirits, piece, weight, giftcard; the
	 * first hit wins, so "SpiritsPieceProduct" becomes SPIRITS. A null, empty or unmatched name
	 * leaves the current type unchanged.
	 */
	public void parseProductType(String pluginFullClassName)
	{
		if(pluginFullClassName !=null && ! pluginFullClassName.isEmpty())
		{
			String className = pluginFullClassName.toLowerCase();
			if(className.contains("spirits"))
			{
				type = ProductType.SPIRITS;
			}
			else if(className.contains("piece"))
			{
				type = ProductType.PIECE;
			}
			else if(className.contains("weight"))
			{
				type = ProductType.WEIGHT;
			}
			else if(className.contains("giftcard"))
			{
				type = ProductType.GIFT_CARD;
			}
		}
	}
	
	/**
	 * Flag shows if any discount may be applied to this product
	 */
	private boolean isDiscountApplicable = true;
	
	/*
	 * constructor
	 */
	public LoyalProductType() {}

	/**
	 * Compares the type only and ignores isDiscountApplicable; an object whose type is null never
	 * counts as equal.
	 */
	@Override
	public boolean equals(Object another)
	{
		boolean result = false;
		LoyalProductType alien = null;
		if(another instanceof LoyalProductType)
		{
			if((alien = (LoyalProductType)another).getType() !=null)
			{
				if(alien.getType().equals(this.getType()))
				{
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return this.getType() == null ? 0 : this.getType().hashCode();
	}

	/**
	 * @return the isDiscountApplicable
	 */
	public boolean isDiscountApplicable()
	{
		return isDiscountApplicable;
	}

	/**
	 * @param discountApplicable the isDiscountApplicable to set
	 */
	public void setDiscountApplicable(boolean discountApplicable)
	{
		isDiscountApplicable = discountApplicable;
	}
}
