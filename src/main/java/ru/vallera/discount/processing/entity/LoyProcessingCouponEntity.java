/*
 * Maps a coupon row in loy_processing_coupons: its barcode and prefix, the owning card number, the
 * discount type, amount and cap, the validity period and whether it is used. Each coupon is linked
 * to a required LoyAdvActionInPurchaseEntity. fromVO fills the fields from a LoyProcessingCouponVO
 * and reports failure by returning false instead of throwing. clone makes an unsaved copy meant
 * for a new row.
 */
package ru.vallera.discount.processing.entity;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.vallera.loyalty.exporter.vo.LoyProcessingCouponVO;
import ru.vallera.pos.PKGenerated;

@Entity
@Table(name = "loy_processing_coupons")
public class LoyProcessingCouponEntity extends PKGenerated {
	
	private static final long serialVersionUID = 1925182616475377914L;

	@Column(name = "coupon_barcode", length = 256, nullable = false)
	private String couponBarcode;
	
	@Column(name = "coupon_prefix", length = 32, nullable = false)
	private String couponPrefix;

	/**
	 * The action is required before flushing. Merge and persist cascade to it, so a new action is
	 * saved along with the coupon.
	 */
	@ManyToOne(optional = false, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumn(name = "advert_act_guid")
	private LoyAdvActionInPurchaseEntity advAction;

	@Column(name = "discount_type")
	private Integer discountType;

	@Column(name = "discount_amount")
	private Long discountAmount;

	@Column(name = "max_discount")
	private Long maxDiscount;

	@Column(name = "card_number", nullable = false, length = 256)
	private String cardNumber;

	/**
	 * Primitive, so it defaults to false and is never null in the row.
	 */
	@Column(name = "is_used", nullable = false)
	private boolean isUsed;

	@Column(name = "date_start")
	private Date couponPeriodStart;

	@Column(name = "date_finish")
	private Date couponPeriodFinish;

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
	public LoyProcessingCouponEntity clone() {
		// Copies the mapped fields except isUsed, which stays false on the copy. The id is null so
		// the copy is inserted as a new row, and the action reference is shared.
		LoyProcessingCouponEntity result = new LoyProcessingCouponEntity();
		result.setAdvAction(this.getAdvAction());
		result.setCouponBarcode(this.getCouponBarcode());
		result.setDiscountAmount(this.getDiscountAmount());
		result.setCardNumber(this.getCardNumber());
		result.setCouponPeriodFinish(this.getCouponPeriodFinish());
		result.setCouponPeriodStart(this.getCouponPeriodStart());
		result.setDiscountType(this.getDiscountType());
		result.setCouponPrefix(this.getCouponPrefix());
		result.setMaxDiscount(this.getMaxDiscount());
		result.setId(null);
		return result;
	}
	

	/**
	 * Does not touch advAction, which must be set separately before saving. Returns true only when
	 * every step ran. Any exception, including NullPointerException from a null argument, is
	 * caught and gives false, and fields set before the failure stay on this object.
	 */
	public boolean fromVO(LoyProcessingCouponVO processingCouponVO) {
		boolean result = false;
		try {
			this.setCouponPrefix(processingCouponVO.getCouponPrefix());
			this.setCouponBarcode(processingCouponVO.getCouponBarcode());
			// The literal text "null" in any letter case is treated like a missing card number. In
			// both cases the existing card number is kept.
			if(processingCouponVO.getCardNumber() != null && !processingCouponVO.getCardNumber().equalsIgnoreCase("null")){
				this.setCardNumber(processingCouponVO.getCardNumber());
			}
			// A null date keeps whatever period value the entity already has rather than clearing
			// it.
			if(processingCouponVO.getCouponPeriodStart() != null){
				this.setCouponPeriodStart(processingCouponVO.getCouponPeriodStart());
			}
			if(processingCouponVO.getCouponPeriodFinish() != null){
				this.setCouponPeriodFinish(processingCouponVO.getCouponPeriodFinish());
			}
			// Amount, cap and type are copied as they are, nulls included, so these can clear
			// earlier values.
			this.setDiscountAmount(processingCouponVO.getDiscountAmount());
			this.setMaxDiscount(processingCouponVO.getMaxDiscount());
			this.setDiscountType(processingCouponVO.getDiscountType());
			this.setUsed(processingCouponVO.isUsed());
			result = true;
		} catch (Exception ex) {
			result = false;
		}
		return result;		
	}
	
}
