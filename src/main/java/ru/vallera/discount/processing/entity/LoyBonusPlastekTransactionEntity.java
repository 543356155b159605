/*
 * JPA entity mapping one bonus change on a card, tied to its loyalty transaction through
 * loy_transaction_id. It records the card number, the Plastek transaction id, the bonus change,
 * and the check and shift numbers. Its identifier comes from PKGenerated. Setters write straight
 * through with no checks.
 */
package ru.vallera.discount.processing.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.vallera.pos.PKGenerated;

/**
 * Row of loy_bonus_plastek_transactions: a bonus operation on a Plastek card.
 */
@Entity
@Table(name = "loy_bonus_plastek_transactions")
public class LoyBonusPlastekTransactionEntity extends PKGenerated {
    private static final long serialVersionUID = 1L;

    /**
     * Owns the link that LoyTransactionEntity's bonusPlastekTransactions are mapped by.
     */
    @ManyToOne
    @JoinColumn(name = "loy_transaction_id")
    private LoyTransactionEntity transaction;

    @Column(name = "card_number")
    private String cardNumber;

    /**
     * The field name differs from the column plastek_transaction_id, so JPQL queries name it
     * transactionId while SQL names the column.
     */
    @Column(name = "plastek_transaction_id")
    private long transactionId;

    /**
     * A primitive long, so an unset change is stored as 0, not null.
     */
    @Column(name = "bns_change")
    private long bnsChange;

    /**
     * Check and shift numbers are primitive ints as well; 0 is written when neither was set.
     */
    @Column(name = "check_number")
    private int checkNumber;

    @Column(name = "shift_number")
    private int shiftNumber;

    public LoyTransactionEntity getTransaction() {
        return transaction;
    }

    public void setTransaction(LoyTransactionEntity transaction) {
        this.transaction = transaction;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public long getBnsChange() {
        return bnsChange;
    }

    public void setBnsChange(long bnsChange) {
        this.bnsChange = bnsChange;
    }

    public int getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(int checkNumber) {
        this.checkNumber = checkNumber;
    }

    public int getShiftNumber() {
        return shiftNumber;
    }

    public void setShiftNumber(int shiftNumber) {
        this.shiftNumber = shiftNumber;
    }
}
