/*
 * Serializable record of the bonuses credited to one purchase position. It holds the amount, the
 * id of the action that credited them, the position's order number and its goods code. Each
 * numeric field is a primitive long, so unset values read as 0 rather than null. Only goodsCode
 * can be null.
 */
package ru.vallera.loyal.check.bonus;

import java.io.Serializable;

public class BonusPosition implements Serializable, Cloneable{
	private static final long serialVersionUID = 1L;

	/**
	 * Количество добавленных бонусов.
	 * */
	private long bonusAmount;
	
	/**
	 * Идентификатор акции, по которой были записаны бонусы.
	 * */
	private long advertActGuid;
	
	/**
	 * Порядковый номер позиции.
	 * */
	private long positionOrder;
	
	/**
	 * Код товара позиции
	 * */
	private String goodsCode;
	
	public long getBonusAmount() {
		return bonusAmount;
	}
	public void setBonusAmount(long bonusAmount) {
		this.bonusAmount = bonusAmount;
	}
	public long getAdvertActGuid() {
		return advertActGuid;
	}
	public void setAdvertActGuid(long advertActGuid) {
		this.advertActGuid = advertActGuid;
	}
	public long getPositionOrder() {
		return positionOrder;
	}
	public void setPositionOrder(long positionOrder) {
		this.positionOrder = positionOrder;
	}
	public String getGoodsCode() {
		return goodsCode;
	}
	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}
}
