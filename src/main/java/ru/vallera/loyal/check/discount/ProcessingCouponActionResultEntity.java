/*
 * Holds the outcome of an advertising action that processes a coupon. It keeps the coupon's
 * barcode and prefix, a discount type code, the amount and cap, the linked card number, a used
 * flag and a validity period, beside the inherited action GUID and print objects. Every field is a
 * plain get/set property, and nothing checks one field against another. toString joins the values
 * into one bracketed string with semicolons between them.
 */
package ru.vallera.loyal.check.discount;

import java.io.Serializable;
import java.util.Date;

import ru.vallera.loyal.check.PrintObject;

public class ProcessingCouponActionResultEntity extends AdvertisingActionResultEntity implements Serializable{

	private static final long serialVersionUID = 840202803967069715L;

	private String  couponBarcode;
    private String  couponPrefix;
    /**
     * discountType, discountAmount and maxDiscount are boxed, so each stays null until set. This
     * class does not interpret their codes or units.
     */
    private Integer discountType;
    private Long discountAmount;
    private Long maxDiscount;
    private String cardNumber;
    /**
     * The field is named isUsed, but its accessors are isUsed() and setUsed. JavaBeans tools
     * therefore see a boolean property called used.
     */
    private boolean isUsed;
    /**
     * Date is mutable, and the getters and setters pass the same instance through. Changing a Date
     * returned by a getter changes this entity's period.
     */
    private Date couponPeriodStart;
    private Date couponPeriodFinish;

    public String getCouponBarcode() {
        return couponBarcode;
    }

    public void setCouponBarcode(String couponBarcode) {
        this.couponBarcode = couponBarcode;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }
    public Long getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Long discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }

    public Date getCouponPeriodStart() {
        return couponPeriodStart;
    }

    public void setCouponPeriodStart(Date couponPeriodStart) {
        this.couponPeriodStart = couponPeriodStart;
    }

    public Date getCouponPeriodFinish() {
        return couponPeriodFinish;
    }

    public void setCouponPeriodFinish(Date couponPeriodFinish) {
        this.couponPeriodFinish = couponPeriodFinish;
    }

    public Long getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(Long maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public String getCouponPrefix() {
        return couponPrefix;
    }

    public void setCouponPrefix(String couponPrefix) {
        this.couponPrefix = couponPrefix;
    }

    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	sb.append(this.getClass().getSimpleName()).append(":[");
    	sb.append("actionId=").append(getAdvertisingActionGUID()).append(';');    	
    	// couponPrefix is not written into this text. The start date appears under the label
    	// getCouponPeriodStart, so anything that reads this output must match the labels exactly
    	// as written.
    	sb.append("couponBarcode=").append(getCouponBarcode()).append(';');
    	sb.append("discountType=").append(getDiscountType()).append(';');
        sb.append("discountAmount=").append(getDiscountAmount()).append(';');
        sb.append("maxDiscount=").append(getMaxDiscount()).append(';');
        sb.append("cardNumber=").append(getCardNumber()).append(';');
        sb.append("isUsed=").append(isUsed()).append(';');
        sb.append("getCouponPeriodStart=").append(getCouponPeriodStart()).append(';');
        sb.append("couponPeriodFinish=").append(getCouponPeriodFinish()).append(';');
        // Print objects follow on separate lines only when the inherited list is non-empty. A null
        // or empty list adds nothing before the closing bracket.
        if (getPrintObjects() != null && !getPrintObjects().isEmpty()){
        	sb.append("printObjects:").append('\n');
        	for (PrintObject printObject : getPrintObjects()){
        		sb.append(printObject).append('\n');
        	}
        }
    	sb.append(']');
    	return sb.toString();
    }
    
}
