/*
 * Stores the bonus amount earned on one cheque position, identified by its order and goods code,
 * together with the advertising action that granted it. The action link is required, and merge and
 * persist cascade to it, so saving a position also saves a new action. clone yields an unsaved
 * copy.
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
@Table(name = "loy_bonus_positions")
public class LoyBonusPositionEntity extends PKGenerated {
    private static final long serialVersionUID = 1L;

    @Column(name = "bonus_amount", nullable = false)
    private long bonusAmount;

    /**
     * With optional=false, an action must be set before the row is persisted or flushed.
     */
    @ManyToOne(optional = false, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
    @JoinColumn(name = "advert_act_guid")
    private LoyAdvActionInPurchaseEntity advAction;

    @Column(name = "position_order", nullable = false)
    private int positionOrder;

    @Column(name = "good_code", nullable = false)
    private String goodCode;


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


    /**
     * Copies every field except the id, which is cleared so the copy is inserted as a new row. The
     * action object is shared, so both rows point at the same action.
     */
    @Override
    public LoyBonusPositionEntity clone() {
        LoyBonusPositionEntity result = new LoyBonusPositionEntity();
        result.setAdvAction(this.getAdvAction());
        result.setBonusAmount(this.getBonusAmount());
        result.setGoodCode(this.getGoodCode());
        result.setId(null);
        result.setPositionOrder(this.getPositionOrder());
        return result;
    }


}
