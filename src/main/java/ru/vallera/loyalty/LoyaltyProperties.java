/*
 * Holds the loyalty module's settings as plain mutable fields with no checks. LoyTechProcessTest
 * shows LoyTechProcess.getCardType reading the coupon prefixes, the extra prefixes and the two
 * lengths to tell coupon kinds apart. A fresh instance has null strings, a null interaction
 * method, a null extra length and prefix collection, zero counts and false flags, so every prefix
 * a caller relies on must be set first.
 */
package ru.vallera.loyalty;

import java.util.Collection;

import ru.crystalservice.setv6.discounts.common.GeneralInteractionMethod;

/**
 * Settings of the loyalty module: how actions interact and the prefixes of coupon numbers.
 */
public class LoyaltyProperties {

    private GeneralInteractionMethod generalInteractionMethod;
    /**
     * A number starting with this prefix is expected to be a cheque coupon, e.g. "77001" under
     * "77".
     */
    private String couponPrefixWithoutReuseControl;
    /**
     * A number starting with this prefix is expected to be a processing coupon, e.g. "88001" under
     * "88".
     */
    private String couponPrefixWithReuseControl;
    /**
     * Works with the server prefix below to mark unique coupons. With "55" and "56" set and a
     * unique length of 8, "56000001" is expected to be one, while the seven-character "5600001" is
     * not.
     */
    private String cashGeneratedUniqueCouponPrefix;
    private String serverGeneratedUniqueCouponPrefix;
    private int maxCountOfGeneratedCouponsInCheck;
    private boolean fairSets;
    private boolean segregateDiscounts;
    private boolean lossOfProfitNotification;
    /**
     * Length of a processing coupon's barcode when it is recognized by an extra prefix.
     */
    private Integer additionalProcessingCouponLength;
    /**
     * Extra prefixes of processing coupons.
     */
    private Collection<String> additionalProcessingCouponPrefixes;
    /**
     * Length of a unique coupon's number. While it is 0, no number is a unique coupon.
     */
    private int uniqueCouponLength;

    public GeneralInteractionMethod getGeneralInteractionMethod() {
        return generalInteractionMethod;
    }

    public void setGeneralInteractionMethod(GeneralInteractionMethod generalInteractionMethod) {
        this.generalInteractionMethod = generalInteractionMethod;
    }

    public String getCouponPrefixWithoutReuseControl() {
        return couponPrefixWithoutReuseControl;
    }

    public void setCouponPrefixWithoutReuseControl(String couponPrefixWithoutReuseControl) {
        this.couponPrefixWithoutReuseControl = couponPrefixWithoutReuseControl;
    }

    public String getCouponPrefixWithReuseControl() {
        return couponPrefixWithReuseControl;
    }

    public void setCouponPrefixWithReuseControl(String couponPrefixWithReuseControl) {
        this.couponPrefixWithReuseControl = couponPrefixWithReuseControl;
    }

    public String getCashGeneratedUniqueCouponPrefix() {
        return cashGeneratedUniqueCouponPrefix;
    }

    public void setCashGeneratedUniqueCouponPrefix(String cashGeneratedUniqueCouponPrefix) {
        this.cashGeneratedUniqueCouponPrefix = cashGeneratedUniqueCouponPrefix;
    }

    public String getServerGeneratedUniqueCouponPrefix() {
        return serverGeneratedUniqueCouponPrefix;
    }

    public void setServerGeneratedUniqueCouponPrefix(String serverGeneratedUniqueCouponPrefix) {
        this.serverGeneratedUniqueCouponPrefix = serverGeneratedUniqueCouponPrefix;
    }

    public int getMaxCountOfGeneratedCouponsInCheck() {
        return maxCountOfGeneratedCouponsInCheck;
    }

    public void setMaxCountOfGeneratedCouponsInCheck(int maxCountOfGeneratedCouponsInCheck) {
        this.maxCountOfGeneratedCouponsInCheck = maxCountOfGeneratedCouponsInCheck;
    }

    public boolean isFairSets() {
        return fairSets;
    }

    public void setFairSets(boolean fairSets) {
        this.fairSets = fairSets;
    }

    public boolean isSegregateDiscounts() {
        return segregateDiscounts;
    }

    public void setSegregateDiscounts(boolean segregateDiscounts) {
        this.segregateDiscounts = segregateDiscounts;
    }

    public boolean isLossOfProfitNotification() {
        return lossOfProfitNotification;
    }

    public void setLossOfProfitNotification(boolean lossOfProfitNotification) {
        this.lossOfProfitNotification = lossOfProfitNotification;
    }

    public Integer getAdditionalProcessingCouponLength() {
        return additionalProcessingCouponLength;
    }

    public void setAdditionalProcessingCouponLength(Integer additionalProcessingCouponLength) {
        this.additionalProcessingCouponLength = additionalProcessingCouponLength;
    }

    public Collection<String> getAdditionalProcessingCouponPrefixes() {
        return additionalProcessingCouponPrefixes;
    }

    public void setAdditionalProcessingCouponPrefixes(Collection<String> additionalProcessingCouponPrefixes) {
        this.additionalProcessingCouponPrefixes = additionalProcessingCouponPrefixes;
    }

    public int getUniqueCouponLength() {
        return uniqueCouponLength;
    }

    public void setUniqueCouponLength(int uniqueCouponLength) {
        this.uniqueCouponLength = uniqueCouponLength;
    }
}
