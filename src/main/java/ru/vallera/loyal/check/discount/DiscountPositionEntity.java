package ru.vallera.loyal.check.discount;

import java.util.Arrays;

import org.apache.commons.lang.ObjectUtils;

import ru.vallera.discounts.ActionType;

/**
 * Данные по скидке на позиции, приходящие с процессинга и полученные от плагинов
 */
public class DiscountPositionEntity extends DiscountEntity {
	
	private static final long serialVersionUID = -7452729226365673122L;
	
	/** Количество товара, к которому применяется скидка*/
	private Long count;
	/** Тип действия по рекламной акции*/
	private ActionType actionType = ActionType.DEFAULT;
	/**
	 * Back reference to the owning batch. cloneLight copies it as is, so a copy points at the same
	 * batch until setDiscountBatch is called, as cloneWithDisc does.
	 */
	private DiscountBatchEntity discountBatch;
	/** Идентификатор дисконта*/
	private String discountIdentifier;
	
	/**
	 * Вернуть копию
	 * @return {@link DiscountPositionEntity}
	 */
	public DiscountPositionEntity cloneLight() {
		// Shallow Object.clone copy. On failure the trace is printed and null is returned.
		DiscountPositionEntity result = null;
		try {
			result = (DiscountPositionEntity) super.clone();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Вернуть количество позиций
	 * @return {@link Long}
	 */
	public Long getCount() {
		return count;
	}

	/**
	 * Установить количество позиций
	 * @param count {@link Long}
	 */
	public void setCount(Long count) {
		this.count = count;
	}

	/**
	 * Установить
	 * @param discountBatch {@link DiscountBatchEntity}
	 */
	public void setDiscountBatch(DiscountBatchEntity discountBatch) {
		this.discountBatch = discountBatch;
	}

	/**
	 * Вернуть
	 * @return {@link DiscountBatchEntity}
	 */
	public DiscountBatchEntity getDiscountBatch() {
		return discountBatch;
	}

	/**
	 * Вернуть тип дисконтной кампании
	 * @return {@link ActionType}
	 */
	public ActionType getActionType() {
		return actionType;
	}

	/**
     * Задание типа дисконтной кампании
     * @param actionType {@link ActionType}
     */
	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * Проверка на эквивалентность
	 */
	@Override
	public boolean equals(Object o) {
		// Two discounts are equal when type, actionType, value, valueCalculated, pluginNumber,
		// count, cardNumber, action GUID and discountIdentifier all match. description,
		// discountFullId and discountBatch are ignored.
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (!(o instanceof DiscountPositionEntity)) {
			return false;
		}
		DiscountPositionEntity discountObj = (DiscountPositionEntity) o;
		// Enum identity check, so two null types count as equal.
		if (discountObj.getType() != this.getType()) {
			return false;
		}
		if (discountObj.getActionType() != this.getActionType()) {
			return false;
		}
		
		if (!ObjectUtils.equals(getValueCalculated(), discountObj.getValueCalculated())) {
			return false;
		}
		if (!ObjectUtils.equals(getValue(), discountObj.getValue())) {
			return false;
		}
		if (!ObjectUtils.equals(getPluginNumber(), discountObj.getPluginNumber())) {
			return false;
		}
		if (!ObjectUtils.equals(getCount(), discountObj.getCount())) {
			return false;
		}
		if (!ObjectUtils.equals(getCardNumber(), discountObj.getCardNumber())) {
			return false;
		}
		if (!ObjectUtils.equals(getAdvertisingActionGUID(), discountObj.getAdvertisingActionGUID())) {
			return false;
		}
		if (!ObjectUtils.equals(getDiscountIdentifier(), discountObj.getDiscountIdentifier())) {
			return false;
		}
		return true;
	}

	/**
	 * Built from the fields that equals compares, so equal discounts give equal hashes.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] {getType(), getActionType(), getValueCalculated(), getValue(), getPluginNumber(),
				getCount(), getCardNumber(), getAdvertisingActionGUID(), getDiscountIdentifier()});
	}
	
	public String getDiscountIdentifier() {
		return discountIdentifier;
	}

	public void setDiscountIdentifier(String discountIdentifier) {
		this.discountIdentifier = discountIdentifier;
	}

	@Override
	public String toString() {
		return String.format("%s:[actionGuid=%s;discountType=%s;value=%s;valueCalculated=%s;count=%s;cardNumber=%s;actionType=%s]"
				, getClass().getSimpleName()
				, getAdvertisingActionGUID()
				, getType()
				, getValue()
				, getValueCalculated()
				, getCount()
				, getCardNumber()
				, getActionType());
	}
	
	/**
	 * Получение хеша для скидки на позицию по связке {@link DiscountEntity#advertisingActionGUID} и {@link DiscountEntity#type}  
	 * @return {@link Long}
	 */
	public Long getHashByTypeAndGuid() {
		// Sum of the action GUID and the hash of the type's name, with null parts counted as 0.
		// For example, GUID 100 and a name hash of 5 give 105. Different pairs can produce the
		// same sum.
		long guid = getAdvertisingActionGUID() == null ? 0L : getAdvertisingActionGUID();
		long type = getType() == null ? 0L : getType().toString().hashCode();
		return guid + type;
	}
	
	/**
	 * Получение хеша для скидки на позицию по полям {@link DiscountEntity#type} и {@link DiscountEntity#value}
	 * @param currentHash {@link Long}
	 * @return transformed {@link Long}
	 */
	public Long getHashByEmptiness(Long currentHash) {
		// Only a SET_GOODS action with a PERCENT discount of value 0 changes the hash, to (h + 1)
		// * 2, e.g. 105 becomes 212. A null input comes back unchanged. For such a discount a null
		// value throws NullPointerException on unboxing.
		Long result = currentHash;
		if (currentHash != null) {
			if (ActionType.SET_GOODS.equals(getActionType()) && DiscountType.PERCENT.equals(getType()) && getValue() == 0) {
				result = (currentHash + 1)*2;
			}
		}
		return result;
	}
}
