/*
 * Describes the result of one advertising action on a purchase: the action id, a short
 * description, the linked purchase and the print objects it produced. Bonus and coupon subclasses
 * add their own fields. They rebuild toString in the same "Name:[key=value;...]" pattern with the
 * print objects listed last.
 */
package ru.vallera.loyal.check.discount;

import java.io.Serializable;
import java.util.List;

import ru.vallera.loyal.check.PrintObject;
import ru.vallera.loyal.check.Purchase;

/**
 * Данные по рекламной акции
 */
public class AdvertisingActionResultEntity implements Serializable {
    
    private static final long serialVersionUID = -5575375931896041061L;
    /**
     * Stored object id, kept apart from advertisingActionGUID. toString does not print it.
     */
    private Long id;
    /** Идентификатор рекламной акции*/
    private Long advertisingActionGUID;
    /** Короткое описание рекламной акции*/
    private String description;
    /**
     * Back link to the purchase. toString leaves it out, so logging never walks into the purchase.
     */
    private Purchase purchase;
    /** Печатный объект*/
    private List<PrintObject> printObjects;
    
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }
    
    public Purchase getPurchase() {
        return purchase;
    }

    public void setAdvertisingActionGUID(Long advertisingActionGUID) {
        this.advertisingActionGUID = advertisingActionGUID;
    }

    public Long getAdvertisingActionGUID() {
        return advertisingActionGUID;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPrintObjects(List<PrintObject> printObjects) {
        this.printObjects = printObjects;
    }

    public List<PrintObject> getPrintObjects() {
        return printObjects;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only the action id and the print objects are printed. With guid 7 and no print objects
        // the result is "AdvertisingActionResultEntity:[actionId=7;]".
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName()).append(":[");
        sb.append("actionId=").append(getAdvertisingActionGUID()).append(';');
        // A null list and an empty list both skip the header. Otherwise each object prints on its
        // own line through its own toString.
        if (getPrintObjects() != null && !getPrintObjects().isEmpty()) {
            sb.append("printObjects:").append('\n');
            for (PrintObject printObject : getPrintObjects()) {
                sb.append(printObject).append('\n');
            }
        }
        sb.append(']');
        return sb.toString();
    }

}
