/*
 * Stores a discount card number and card type name, linked to an advertising action. The CardInfo
 * constructor fills in the number and the type. The action must be set separately before saving
 * because the link is required. clone yields an unsaved copy.
 */
package ru.vallera.discount.processing.entity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.vallera.loyal.check.CardInfo;
import ru.vallera.pos.PKGenerated;

@Entity
@Table(name = "loy_discount_cards")
public class LoyDiscountCardEntity extends PKGenerated {

    private static final long serialVersionUID = 4298966358929641014L;

    @Column(name = "card_number", nullable = false, length = 256)
    private String cardNumber;

    /**
     * Holds the toString text of the card type enum, not the enum itself, so it is read back as a
     * plain string.
     */
    @Column(name = "card_type", nullable = false, length = 100)
    private String cardType;

    /**
     * A required link; merge and persist cascade to the action.
     */
    @ManyToOne(optional = false, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
    @JoinColumn(name = "advert_act_guid")
    private LoyAdvActionInPurchaseEntity advAction;

    public LoyDiscountCardEntity() {
    }

    /**
     * Dereferences the argument and its card type, so a null CardInfo or a null type throws a
     * NullPointerException. The action is left unset.
     */
    public LoyDiscountCardEntity(CardInfo cardInfo) {
        this.cardNumber = cardInfo.getCardNumber();
        this.cardType = cardInfo.getCardTypeEnum().toString();
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public LoyAdvActionInPurchaseEntity getAdvAction() {
        return advAction;
    }

    public void setAdvAction(LoyAdvActionInPurchaseEntity advAction) {
        this.advAction = advAction;
    }

    /**
     * Copies the number, the type and the shared action reference, and clears the id so the copy
     * is saved as a new row.
     */
    @Override
    public LoyDiscountCardEntity clone() {
        LoyDiscountCardEntity result = new LoyDiscountCardEntity();
        result.setAdvAction(this.getAdvAction());
        result.setCardNumber(this.getCardNumber());
        result.setCardType(this.getCardType());
        result.setId(null);
        return result;
    }





}
