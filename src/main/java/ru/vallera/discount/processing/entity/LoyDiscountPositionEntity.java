/*
 * Maps one row of loy_discount_positions: a discount amount applied at a given position order to a
 * good code, tied to a LoyAdvActionInPurchaseEntity through a required many-to-one link. The id
 * comes from PKGenerated. The transaction id is held only in memory. clone() builds an unsaved
 * copy that shares the same action, and getHash() folds the action guid, the good code's hash and
 * the position order into one number.
 */
package ru.vallera.discount.processing.entity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import ru.vallera.pos.PKGenerated;

@Entity
@Table(name = "loy_discount_positions")
public class LoyDiscountPositionEntity extends PKGenerated {
	
	private static final long serialVersionUID = -449932094667828341L;

	/**
	 * Transient, so it is never written to or read from the table, and clone() does not carry it
	 * over.
	 */
	@Transient
	private Long transactionId;

	@Column(name = "position_order", nullable = false)
	private int positionOrder;

	@Column(name = "good_code", nullable = false, length = 256)
	private String goodCode;

	@Column(name = "qnty")
	private Long qnty;

	/**
	 * Because optional is false, a position needs an action before it is flushed. Merge and
	 * persist cascade, so saving a position with a new action also saves that action.
	 */
	@ManyToOne(optional = false, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumn(name = "advert_act_guid")
	private LoyAdvActionInPurchaseEntity advAction;

	@Column(name = "discount_amount", nullable = false)
	private long discountAmount;
	
	@Column(name = "is_discount_purchase", nullable = false)
	private boolean isDiscountPurchase;
	
	@Column(name = "discount_identifier", nullable=true, length = 32)
	private String discountIdentifier;

	@Column(name = "discount_full_id", nullable=true, length = 255)
	private String discountFullId;

	public Long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(Long transactionId) {
		this.transactionId = transactionId;
	}

	public int getPositionOrder() {
		return positionOrder;
	}

	public void setPositionOrder(int positionOrder) {
		this.positionOrder = positionOrder;
	}

	public String getGoodCode() {
		return goodCode;
	}

	public void setGoodCode(String goodCode) {
		this.goodCode = goodCode;
	}

	public LoyAdvActionInPurchaseEntity getAdvAction() {
		return advAction;
	}

	public void setAdvAction(LoyAdvActionInPurchaseEntity advAction) {
		this.advAction = advAction;
	}

	public long getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(long discountAmount) {
		this.discountAmount = discountAmount;
	}

	public boolean isDiscountPurchase() {
		return isDiscountPurchase;
	}

	public void setDiscountPurchase(boolean isDiscountPurchase) {
		this.isDiscountPurchase = isDiscountPurchase;
	}

	public Long getQnty() {
		return qnty;
	}

	public void setQnty(Long qnty) {
		this.qnty = qnty;
	}

	public String getDiscountIdentifier() {
		return discountIdentifier;
	}

	public void setDiscountIdentifier(String discountIdentifier) {
		this.discountIdentifier = discountIdentifier;
	}

	public String getDiscountFullId() {
		return discountFullId;
	}

	public void setDiscountFullId(String discountFullId) {
		this.discountFullId = discountFullId;
	}

	@Override
	public LoyDiscountPositionEntity clone() {
		// Every mapped field is copied, but the id is left null so the copy is stored as a new
		// row. The advAction reference is shared, not duplicated, and transactionId is not copied.
		LoyDiscountPositionEntity result = new LoyDiscountPositionEntity();
		result.setAdvAction(this.getAdvAction());
		result.setDiscountAmount(this.getDiscountAmount());
		result.setDiscountPurchase(this.isDiscountPurchase());
		result.setGoodCode(this.getGoodCode());
		result.setPositionOrder(this.getPositionOrder());
		result.setQnty(this.getQnty());
		result.setDiscountIdentifier(this.getDiscountIdentifier());
		result.setDiscountFullId(this.getDiscountFullId());
		result.setId(null);
		return result;
	}
	
	public Long getHash() {
		// A missing action or guid counts as 0. For example, guid 100, a good code whose hashCode
		// is 5 and order 2 give 107. The sum is not unique: guid 101 with the same code and order
		// 1 also gives 107.
		long guid = (this.getAdvAction() != null && this.getAdvAction().getGuid() != null) ? this.getAdvAction().getGuid() : 0;
		long goodsHash = (this.getGoodCode() != null) ? this.getGoodCode().hashCode() : 0;
		return guid + goodsHash + this.getPositionOrder();
	}

	@Override
	public String toString() {
		// Only the order, the amount and the action's own toString appear here.
		return String.format("discount-position [position-order: %s, discount-amount: %s, adv-action: %s]", 
				this.getPositionOrder(), this.getDiscountAmount(), this.getAdvAction());
	}	
}
