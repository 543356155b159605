/*
 * Parses a processing coupon from its ';'-joined text form into read-only fields. fromString is
 * the only way to fill them, so a fresh instance has null fields and a false isUsed until a parse
 * succeeds.
 */
package ru.vallera.loyalty.exporter.vo;

import java.util.Date;

/**
 * A processing coupon as it is carried in its one-line text form: nine fields joined by ';' in
 * the order couponPrefix, couponBarcode, cardNumber, discountType, discountAmount, maxDiscount,
 * couponPeriodStart, couponPeriodFinish (milliseconds since the epoch), isUsed. An empty number
 * or date is null.
 */
public class LoyProcessingCouponVO {

    private static final String SEPARATOR = ";";
    private static final int FIELDS_COUNT = 9;

    private String couponPrefix;
    private String couponBarcode;
    private String cardNumber;
    private Integer discountType;
    private Long discountAmount;
    private Long maxDiscount;
    private Date couponPeriodStart;
    private Date couponPeriodFinish;
    private boolean isUsed;

    /**
     * Reads the fields from the coupon's text form.
     *
     * @return false, with the fields untouched, when the text is not in that form
     */
    public boolean fromString(String text) {
        if (text == null) {
            return false;
        }
        // The limit -1 keeps trailing empty fields, so a line ending in ';' keeps its empty last
        // field; without it the split would come up short and fail the count check.
        String[] fields = text.split(SEPARATOR, -1);
        if (fields.length != FIELDS_COUNT) {
            return false;
        }
        try {
            // Every number is parsed into locals before any field is assigned. A
            // NumberFormatException from any of them, including one caused by spaces such as " 5",
            // therefore leaves the object exactly as it was.
            Integer type = fields[3].isEmpty() ? null : Integer.valueOf(fields[3]);
            Long amount = toLong(fields[4]);
            Long max = toLong(fields[5]);
            Long start = toLong(fields[6]);
            Long finish = toLong(fields[7]);
            couponPrefix = fields[0];
            couponBarcode = fields[1];
            cardNumber = fields[2];
            discountType = type;
            discountAmount = amount;
            maxDiscount = max;
            // Dates are built from epoch milliseconds; an empty field gives null, not the epoch
            // itself.
            couponPeriodStart = start == null ? null : new Date(start);
            couponPeriodFinish = finish == null ? null : new Date(finish);
            // Boolean.parseBoolean yields true only for "true" in any letter case; "1", "yes" or
            // an empty field give false without failing the parse.
            isUsed = Boolean.parseBoolean(fields[8]);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Long toLong(String field) {
        return field.isEmpty() ? null : Long.valueOf(field);
    }

    public String getCouponPrefix() {
        return couponPrefix;
    }

    public String getCouponBarcode() {
        return couponBarcode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public Long getDiscountAmount() {
        return discountAmount;
    }

    public Long getMaxDiscount() {
        return maxDiscount;
    }

    public Date getCouponPeriodStart() {
        return couponPeriodStart;
    }

    public Date getCouponPeriodFinish() {
        return couponPeriodFinish;
    }

    public boolean isUsed() {
        return isUsed;
    }
}
