/*
 * JPA entity for one payment row of a stored purchase: the payment type as text and its amount,
 * linked back to the purchase through the purchase column.
 */
package ru.vallera.discount.processing.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.vallera.pos.PKGenerated;

/**
 * Row of loy_transaction_payment: a payment of a stored purchase.
 */
@Entity
@Table(name = "loy_transaction_payment")
public class LoyPurchasePaymentEntity extends PKGenerated {
    private static final long serialVersionUID = 1L;

    /**
     * Owns the link that LoyPurchaseEntity's payments are mapped by.
     */
    @ManyToOne
    @JoinColumn(name = "purchase")
    private LoyPurchaseEntity purchase;

    /**
     * The field type maps to column payment_type, so JPQL queries use type.
     */
    @Column(name = "payment_type")
    private String type;

    /**
     * A Long wrapper, so a payment with no amount is stored as null rather than 0.
     */
    @Column(name = "amount")
    private Long amount;

    public LoyPurchaseEntity getPurchase() {
        return purchase;
    }

    public void setPurchase(LoyPurchaseEntity purchase) {
        this.purchase = purchase;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }
}
