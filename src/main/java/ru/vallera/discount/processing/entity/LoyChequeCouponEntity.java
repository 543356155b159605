/*
 * Stores a coupon for a cheque, identified by its barcode, together with the advertising action
 * behind it. It also holds an optional percent discount, an optional sum discount and an optional
 * coupon type guid. The action is required, and merge and persist cascade to it. clone yields an
 * unsaved copy, and toString formats every field, the action included.
 */
package ru.vallera.discount.processing.entity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.vallera.pos.PKGenerated;

@Entity
@Table(name = "loy_cheque_coupons")
public class LoyChequeCouponEntity extends PKGenerated {
    private static final long serialVersionUID = 1L;

    @Column(name = "coupon_barcode", length = 256, nullable = false)
    private String couponBarcode;

    /**
     * With optional=false, an action must be set before saving. A new action is saved with the
     * coupon through the cascade.
     */
    @ManyToOne(optional = false, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
    @JoinColumn(name = "advert_act_guid")
    private LoyAdvActionInPurchaseEntity advAction;
    // skidka1 (%)
    @Column(name = "discount_procent")
    private Integer discountProcent;
    // skidka2 (summa)
    @Column(name = "discount_sum")
    private Long discountSum;
    /**
     * Nullable, like the two discount fields above it; none of the three is required.
     */
    @Column(name = "coupon_type_guid")
    private Long couponTypeGuid;


    public String getCouponBarcode() {
        return couponBarcode;
    }

    public void setCouponBarcode(String couponBarcode) {
        this.couponBarcode = couponBarcode;
    }

    public LoyAdvActionInPurchaseEntity getAdvAction() {
        return advAction;
    }

    public void setAdvAction(LoyAdvActionInPurchaseEntity advAction) {
        this.advAction = advAction;
    }

    public Integer getDiscountProcent() {
        return discountProcent;
    }

    public void setDiscountProcent(Integer discountProcent) {
        this.discountProcent = discountProcent;
    }

    public Long getDiscountSum() {
        return discountSum;
    }

    public void setDiscountSum(Long discountSum) {
        this.discountSum = discountSum;
    }

    public Long getCouponTypeGuid() {
        return couponTypeGuid;
    }

    public void setCouponTypeGuid(Long couponTypeGuid) {
        this.couponTypeGuid = couponTypeGuid;
    }

    /**
     * Copies every field except the id, which is cleared so that saving inserts a new row. The
     * action object is shared rather than copied.
     */
    @Override
    public LoyChequeCouponEntity clone() {
        LoyChequeCouponEntity result = new LoyChequeCouponEntity();
        result.setAdvAction(this.getAdvAction());
        result.setCouponBarcode(this.getCouponBarcode());
        result.setDiscountProcent(this.getDiscountProcent());
        result.setDiscountSum(this.getDiscountSum());
        result.setCouponTypeGuid(this.getCouponTypeGuid());
        result.setId(null);
        return result;
    }

    /**
     * Null fields print as "null" through String.format. The action part comes from that entity's
     * own toString, which throws when the action's type or mode is unset.
     */
    @Override
    public String toString() {
        return String.format("loy-cheque-coupon [bar-code: \"%s\", discount-sum: %s, discount-percent: %s, coupon-type-guid: %s; action: %s]", this
            .getCouponBarcode(), this.getDiscountSum(), this.getDiscountProcent(), this.getCouponTypeGuid(), this.getAdvAction());
    }

}
