package ru.vallera.loyal.check.discount;

import java.io.Serializable;

/**
 * Абстрактный класс, реализующий данные о скидке (позиция/чек)
 * 
 */
public abstract class DiscountEntity implements Serializable, Cloneable {
	
	/**
	 * Base class for position and cheque discounts. value is read according to type, and
	 * valueCalculated holds the computed amount. Nothing here overrides clone, so the subclasses'
	 * Object.clone copies are shallow and share the String and boxed values.
	 */
	private static final long serialVersionUID = -8017242574584863458L;
	/** Номер карты участника*/
	private String cardNumber;
	/** Идентификатор акции, по результатам которых вычислена данная скидка */
	private Long advertisingActionGUID;
	/** Тип скидки (абсолютное значение/в процентах) */
	private DiscountType type;
	/** Значение скидки в зависимости от типа скидки */
	private Long value;
	/** Рассчитанное значение скидки */
	private Long valueCalculated;
	/** Номер плагина */
	private Long pluginNumber;
	/** Полный идентификатор скидки */	
	private String discountFullId;
	/**описание*/
	private String description;
	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public Long getAdvertisingActionGUID() {
		return advertisingActionGUID;
	}

	public void setAdvertisingActionGUID(Long advertisingActionGUID) {
		this.advertisingActionGUID = advertisingActionGUID;
	}

	public DiscountType getType() {
		return type;
	}

	public void setType(DiscountType type) {
		this.type = type;
	}

	public Long getValue() {
		return value;
	}

	public void setValue(Long value) {
		this.value = value;
	}

	public Long getValueCalculated() {
		return valueCalculated;
	}

	public void setValueCalculated(Long valueCalculated) {
		this.valueCalculated = valueCalculated;
	}

	public Long getPluginNumber() {
		return pluginNumber;
	}

	public void setPluginNumber(Long pluginNumber) {
		this.pluginNumber = pluginNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiscountFullId() {
		return discountFullId;
	}

	public void setDiscountFullId(String discountFullId) {
		this.discountFullId = discountFullId;
	}
	
}
