/*
 * Maps one purchase document in loy_transaction_purchase: shop, cash, shift and document number,
 * sale time, operation type, final cost and discount, with payments and positions as child sets.
 * The children own the link through their purchase field, so adding to these sets alone does not
 * fill the foreign key; each child's purchase must point at this entity. Every operation cascades
 * from the purchase to its payments and positions.
 */
package ru.vallera.discount.processing.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "loy_transaction_purchase")
public class LoyPurchaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the provider's AUTO strategy when first persisted, and null before that.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
    private Long id;
	
    @Column(name = "shop")
    private Long shop;

    @Column(name = "cash")
    private Long cash;
    
    @Column(name = "shift")
    private Long shift;

    @Column(name = "doc_number")
    private Long number;
    
    @Column(name = "sale_time")
	@Temporal(TemporalType.TIMESTAMP)
	private Date saleTime;
    
    @Column(name = "operation_type")
    private Boolean operationType;
    
    @Column(name = "bottom_line_cost")
    private Long bottomLineCost;
    
    @Column(name = "discount_value")
    private Long discountValue;
    
    /**
     * Owned by the payment side, so each payment's purchase field must reference this entity; save
     * and delete cascade here.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "purchase")
	private Set<LoyPurchasePaymentEntity> payments;
    
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "purchase")
	private Set<LoyPurchasePositionEntity> positions;
    
    public Set<LoyPurchasePositionEntity> getPositions() {
    	// Creates an empty set on first access, so callers can add without a null check. That set
    	// replaces the null field and is the one persisted.
    	if(this.positions == null) {
    		this.positions = new HashSet<LoyPurchasePositionEntity>();
    	}
		return positions;
	}

	/**
	 * Replaces the whole set. Passing null makes the next getPositions() create a fresh empty set.
	 */
	public void setPositions(Set<LoyPurchasePositionEntity> positions) {
		this.positions = positions;
	}

	public Set<LoyPurchasePaymentEntity> getPayments() {
    	// Created on first access the same way as positions.
    	if(this.payments == null) {
    		this.payments = new HashSet<LoyPurchasePaymentEntity>();
    	}
		return payments;
	}

	public void setPayments(Set<LoyPurchasePaymentEntity> payments) {
		this.payments = payments;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getShop() {
		return shop;
	}

	public void setShop(Long shop) {
		this.shop = shop;
	}

	public Long getCash() {
		return cash;
	}

	public void setCash(Long cash) {
		this.cash = cash;
	}

	public Long getShift() {
		return shift;
	}

	public void setShift(Long shift) {
		this.shift = shift;
	}

	public Long getNumber() {
		return number;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public Date getSaleTime() {
		return saleTime;
	}

	public void setSaleTime(Date saleTime) {
		this.saleTime = saleTime;
	}

	public Boolean getOperationType() {
		return operationType;
	}

	public void setOperationType(Boolean operationType) {
		this.operationType = operationType;
	}

	public Long getBottomLineCost() {
		return bottomLineCost;
	}

	public void setBottomLineCost(Long bottomLineCost) {
		this.bottomLineCost = bottomLineCost;
	}

	public Long getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(Long discountValue) {
		this.discountValue = discountValue;
	}
}
