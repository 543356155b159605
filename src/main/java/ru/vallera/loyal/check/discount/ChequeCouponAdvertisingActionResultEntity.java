/*
 * Result of a coupon advertising action, passed to the print-form plugin. It adds the coupon
 * barcode, a percent and a sum value, and the coupon type id. toString prints all four after the
 * action id, then any print objects, one per line.
 */
package ru.vallera.loyal.check.discount;

import java.io.Serializable;

import ru.vallera.loyal.check.PrintObject;

/**
 * Информация для рекламной купонной акции, которая передается в плагин печатной формы
 * 
 */
public class ChequeCouponAdvertisingActionResultEntity extends AdvertisingActionResultEntity implements Serializable {
    
    private static final long serialVersionUID = -1067457477257879415L;
    /** Данные по купону*/
    private String couponBarcode;
    /** Скидка на следующую покупку в % */
    private Integer percentValue;
    
    /** на сумму*/
    private Long sumValue;
    // тип купона
    private Long couponTypeGuid = null;

    /**
     * Only calls the parent's default constructor, so every coupon field starts null.
     */
    public ChequeCouponAdvertisingActionResultEntity() {
        super();
    }
    
    public Long getCouponTypeGuid() {
        return couponTypeGuid;
    }

    public void setCouponTypeGuid(Long couponTypeGuid) {
        this.couponTypeGuid = couponTypeGuid;
    }

    public String getCouponBarcode() {
        return couponBarcode;
    }
    
    public void setCouponBarcode(String couponBarcode) {
        this.couponBarcode = couponBarcode;
    }
    
    public Long getSumValue() {
        return sumValue;
    }
    
    public void setSumValue(Long sumValue) {
        this.sumValue = sumValue;
    }
    
    public Integer getPercentValue() {
        return percentValue;
    }
    
    public void setPercentValue(Integer percentValue) {
        this.percentValue = percentValue;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Null fields print as "null". For example, barcode "X1" with nothing else set gives
        // "...couponBarcode=X1;sumValue=null;percentValue=null;couponTypeGuid=null;]".
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName()).append(":[");
        sb.append("actionId=").append(getAdvertisingActionGUID()).append(';');
        sb.append("couponBarcode=").append(getCouponBarcode()).append(';');
        sb.append("sumValue=").append(getSumValue()).append(';');
        sb.append("percentValue=").append(getPercentValue()).append(';');
        sb.append("couponTypeGuid=").append(getCouponTypeGuid()).append(';');
        if (getPrintObjects() != null && !getPrintObjects().isEmpty()) {
            sb.append("printObjects:").append('\n');
            for (PrintObject printObject : getPrintObjects()) {
                sb.append(printObject).append('\n');
            }
        }
        sb.append("]");
        return sb.toString();
    }
    
    
    
    
    

}
