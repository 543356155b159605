/*
 * JPA entity for one line of a stored purchase, linked to its purchase through the purchase
 * column. It keeps the line's order, department, goods and bar codes, measure, quantity, cost
 * before and after discount, amount, discount value, nds and nds_sum. Every column is a wrapper
 * type, so any of them may be null both in the table and on the object, and callers must check
 * before unboxing.
 */
package ru.vallera.discount.processing.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.vallera.pos.PKGenerated;

/**
 * Row of loy_transaction_position: a position of a stored purchase.
 */
@Entity
@Table(name = "loy_transaction_position")
public class LoyPurchasePositionEntity extends PKGenerated {
    private static final long serialVersionUID = 1L;

    /**
     * Owns the link that LoyPurchaseEntity's positions are mapped by.
     */
    @ManyToOne
    @JoinColumn(name = "purchase")
    private LoyPurchaseEntity purchase;

    /**
     * positionOrder is stored as given; nothing here makes it unique within a purchase or keeps it
     * in sequence.
     */
    @Column(name = "position_order")
    private Long positionOrder;

    @Column(name = "depart_number")
    private Long departNumber;

    @Column(name = "good_code")
    private String goodCode;

    @Column(name = "bar_code")
    private String barCode;

    @Column(name = "measure_code")
    private String measureCode;

    /**
     * The field count maps to column qnty, so JPQL queries name it count while SQL names it qnty.
     */
    @Column(name = "qnty")
    private Long count;

    @Column(name = "cost")
    private Long cost;

    /**
     * cost_with_discount, amount and discount_value are independent columns that the entity never
     * computes from one another, so whoever fills it must set them so they agree.
     */
    @Column(name = "cost_with_discount")
    private Long costWithDiscount;

    @Column(name = "amount")
    private Long amount;

    @Column(name = "discount_value")
    private Long discountValue;

    /**
     * nds is the only Double here; every other number is a Long.
     */
    @Column(name = "nds")
    private Double nds;

    @Column(name = "nds_sum")
    private Long ndsSum;

    public LoyPurchaseEntity getPurchase() {
        return purchase;
    }

    public void setPurchase(LoyPurchaseEntity purchase) {
        this.purchase = purchase;
    }

    public Long getPositionOrder() {
        return positionOrder;
    }

    public void setPositionOrder(Long positionOrder) {
        this.positionOrder = positionOrder;
    }

    public Long getDepartNumber() {
        return departNumber;
    }

    public void setDepartNumber(Long departNumber) {
        this.departNumber = departNumber;
    }

    public String getGoodCode() {
        return goodCode;
    }

    public void setGoodCode(String goodCode) {
        this.goodCode = goodCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getMeasureCode() {
        return measureCode;
    }

    public void setMeasureCode(String measureCode) {
        this.measureCode = measureCode;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getCost() {
        return cost;
    }

    public void setCost(Long cost) {
        this.cost = cost;
    }

    public Long getCostWithDiscount() {
        return costWithDiscount;
    }

    public void setCostWithDiscount(Long costWithDiscount) {
        this.costWithDiscount = costWithDiscount;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(Long discountValue) {
        this.discountValue = discountValue;
    }

    public Double getNds() {
        return nds;
    }

    public void setNds(Double nds) {
        this.nds = nds;
    }

    public Long getNdsSum() {
        return ndsSum;
    }

    public void setNdsSum(Long ndsSum) {
        this.ndsSum = ndsSum;
    }
}
