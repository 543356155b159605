/*
 * Records a bonus amount granted by an advertising action within a loyalty transaction. Each row
 * also holds the bonus account type, an optional period between start and finish dates, the
 * discount card and a sum amount. The action is required, and merge and persist cascade to it.
 * clone produces an unsaved, unattached copy that keeps the same action.
 */
package ru.vallera.discount.processing.entity;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.vallera.pos.PKGenerated;

@Entity
@Table(name = "loy_bonus_transactions")
public class LoyBonusTransactionEntity extends PKGenerated {
    private static final long serialVersionUID = 1L;

    @Column(name = "bonus_amount", nullable = false)
    private long bonusAmount;

    /**
     * Persisting this row without an action fails. A new action is saved together with it through
     * the cascade.
     */
    @ManyToOne(optional = false, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
    @JoinColumn(name = "advert_act_guid")
    private LoyAdvActionInPurchaseEntity advAction;

    @Column(name = "bonus_account_type", nullable = false)
    private long bonusAccountType;

    /**
     * Both period bounds are nullable, and nothing here checks them against each other.
     */
    @Column(name = "bonus_period_start")
    private Date bonusPeriodStart;

    @Column(name = "bonus_period_finish")
    private Date bonusPeriodFinish;

    @Column(name = "discount_card", length = 256)
    private String discountCard;

    /**
     * Optional link to the loyalty transaction; clone leaves it null on the copy.
     */
    @ManyToOne
    @JoinColumn(name = "transaction_id")
    private LoyTransactionEntity transaction;

    /**
     * Because this is a primitive long, an unset value is saved as 0 rather than NULL.
     */
    @Column(name = "sum_amount")
    private long sumAmount;


    public long getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(long bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public LoyAdvActionInPurchaseEntity getAdvAction() {
        return advAction;
    }

    public void setAdvAction(LoyAdvActionInPurchaseEntity advAction) {
        this.advAction = advAction;
    }

    public long getBonusAccountType() {
        return bonusAccountType;
    }

    public void setBonusAccountType(long bonusAccountType) {
        this.bonusAccountType = bonusAccountType;
    }

    public Date getBonusPeriodStart() {
        return bonusPeriodStart;
    }

    public void setBonusPeriodStart(Date bonusPeriodStart) {
        this.bonusPeriodStart = bonusPeriodStart;
    }

    public Date getBonusPeriodFinish() {
        return bonusPeriodFinish;
    }

    public void setBonusPeriodFinish(Date bonusPeriodFinish) {
        this.bonusPeriodFinish = bonusPeriodFinish;
    }

    public String getDiscountCard() {
        return discountCard;
    }

    public void setDiscountCard(String discountCard) {
        this.discountCard = discountCard;
    }

    public LoyTransactionEntity getTransaction() {
        return transaction;
    }

    public void setTransaction(LoyTransactionEntity transaction) {
        this.transaction = transaction;
    }

    public void setSumAmount(long sumAmount) {
        this.sumAmount = sumAmount;
    }

    public long getSumAmount() {
        return sumAmount;
    }

    /**
     * Copies the amounts, account type, period, card and action. It clears the id and the
     * transaction so the copy becomes a new row that the caller attaches. The period dates and the
     * action are references shared with the original.
     */
    @Override
    public LoyBonusTransactionEntity clone() {

        LoyBonusTransactionEntity result = new LoyBonusTransactionEntity();
        result.setAdvAction(this.getAdvAction());
        result.setBonusAccountType(this.getBonusAccountType());
        result.setBonusAmount(this.getBonusAmount());
        result.setSumAmount(this.getSumAmount());
        result.setBonusPeriodFinish(this.getBonusPeriodFinish());
        result.setBonusPeriodStart(this.getBonusPeriodStart());
        result.setDiscountCard(this.getDiscountCard());
        result.setId(null);
        result.setTransaction(null);
        return result;
    }


}
