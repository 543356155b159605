/*
 * Links a loyalty transaction to an external bonus transaction id held as raw bytes, and keeps a
 * Base64 text copy of that id in a second column. Setting the bytes refreshes the text. Reading
 * the text fills it from the bytes when it is still null, for instance after a load that left that
 * column empty. clone makes an unsaved copy tied to the same loyalty transaction.
 */
package ru.vallera.discount.processing.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.codec.binary.Base64;

import ru.vallera.pos.PKGenerated;

@Entity
@Table(name = "loy_bonusdiscount_transactions")
public class LoyBonusDiscountTransactionEntity extends PKGenerated {

    private static final long serialVersionUID = 8300785509431184513L;

    @Column(name = "bonus_transaction_id", nullable = false)
    private byte[] bonusTransactionId;

    /**
     * Derived from bonusTransactionId: for the bytes 01 02 03 it holds "AQID".
     */
    @Column(name = "bonus_transaction_id_as_string", length = 256)
    private String bonusTransactionIdAsString = null;

    @ManyToOne
    @JoinColumn(name = "transaction_id")
    private LoyTransactionEntity transaction;

    public byte[] getBonusTransactionId() {
        return bonusTransactionId;
    }

    public LoyBonusDiscountTransactionEntity() {
        // hibernate
    }

    public LoyBonusDiscountTransactionEntity(byte[] bonusTransactionId, LoyTransactionEntity transaction) {
        setBonusTransactionId(bonusTransactionId);
        setTransaction(transaction);
    }

    /**
     * Also updates the text form. Passing null clears the bytes but leaves any earlier text in
     * place, because the private overload skips null.
     */
    public void setBonusTransactionId(byte[] bonusTransactionId) {
        this.bonusTransactionId = bonusTransactionId;
        setBonusTransactionIdAsString(bonusTransactionId);
    }

    public LoyTransactionEntity getTransaction() {
        return transaction;
    }

    public void setTransaction(LoyTransactionEntity transaction) {
        this.transaction = transaction;
    }

    /**
     * Computes the Base64 text on first read if it is missing, and stays null while the bytes are
     * null.
     */
    public String getBonusTransactionIdAsString() {
        if (bonusTransactionIdAsString == null) {
            setBonusTransactionIdAsString(getBonusTransactionId());
        }
        return bonusTransactionIdAsString;
    }

    private void setBonusTransactionIdAsString(byte[] bonusTransactionId) {
        if (bonusTransactionId != null) {
            setBonusTransactionIdAsString(Base64.encodeBase64String(bonusTransactionId));
        }
    }

    /**
     * Sets only the text and leaves the bytes untouched, so the two can diverge.
     */
    public void setBonusTransactionIdAsString(String bonusTransactionIdAsString) {
        this.bonusTransactionIdAsString = bonusTransactionIdAsString;
    }

    /**
     * Clears the id so the copy is saved as a new row. The copy refers to the same transaction and
     * to the same byte array instance, not to a copy of it.
     */
    @Override
    public LoyBonusDiscountTransactionEntity clone() {
        LoyBonusDiscountTransactionEntity result = new LoyBonusDiscountTransactionEntity();
        result.setId(null);
        result.setTransaction(this.getTransaction());
        result.setBonusTransactionId(this.getBonusTransactionId());
        return result;
    }
}
