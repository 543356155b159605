package ru.vallera.loyal.check.discount;

import ru.vallera.loyal.check.Purchase;

/**
 * Данные по скидке на весь чек (тотал), приходящие с процессинга и плагинов
 */
public class DiscountPurchaseEntity extends DiscountEntity {
	
    private static final long serialVersionUID = -5963221311335035828L;
    /** Чек, с которым ассоциирована скидка*/
    private Purchase purchase;
    
    /**
     * Конструктор
     */
    public DiscountPurchaseEntity() {
        // description defaults to the runtime class's simple name, e.g. "DiscountPurchaseEntity".
        setDescription(getClass().getSimpleName());
    }

	/**
	 * Shallow copy that shares the same Purchase. Unlike the position variant, a failure is thrown
	 * to the caller instead of being swallowed.
	 */
	public DiscountPurchaseEntity cloneLight() throws CloneNotSupportedException {
		return (DiscountPurchaseEntity) super.clone();
	}

    /**
     * Задание покупки
     * @param purchase {@link Purchase}
     */
    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
    
    /**
     * Вернуть покупку
     * @return {@link Purchase}
     */
    public Purchase getPurchase() {
        return purchase;
    }
    
    
    @Override
    public String toString() {
        // pluginNumber, description and discountFullId are not printed.
        return String.format("%s:[actionGuid=%s;discountType=%s;value=%s;valueCalculated=%s;cardNumber=%s]"
                , getClass().getSimpleName()
                , getAdvertisingActionGUID()
                , getType()
                , getValue()
                , getValueCalculated()
                , getCardNumber());
    }
}
