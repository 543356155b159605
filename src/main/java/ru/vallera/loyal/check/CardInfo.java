/*
 * Describes a loyalty card by its number, an optional card type entity with the card type enum
 * taken from it, and an optional collection of wholesale restrictions. Assigning the entity
 * through the constructor or setCardType keeps the enum in step, falling back to CardNotFound when
 * the entity is null, while setCardTypeEnum changes the enum alone. Equality looks only at number
 * and enum, copies share the entity and the restriction collection, and the two text forms differ
 * only in whether each card's detailed text is included.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;
import java.util.Collection;

import ru.vallera.cards.CardEntity;
import ru.vallera.cards.CardTypeEntity;
import ru.vallera.cards.common.CardTypes;
import ru.vallera.cards.common.WholesaleRestriction;

public class CardInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = -3204215857426546960L;

    private String cardNumber = "";
    private CardTypeEntity cardType = null;
    private Collection<WholesaleRestriction> wholesaleRestrictions = null;
    /**
     * Stays CardNotFound until a non-null type entity or an explicit enum is given.
     */
    private CardTypes cardTypeEnum = CardTypes.CardNotFound;

    public CardInfo() {
    }

    public CardInfo(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public CardInfo(String cardNumber, CardTypes cardTypeEnum) {
        this.cardNumber = cardNumber;
        this.cardTypeEnum = cardTypeEnum;
    }

    public CardInfo(String cardNumber, CardTypeEntity cardType) {
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        // A null entity leaves the enum at its CardNotFound default rather than failing.
        if (cardType != null) {
            this.cardTypeEnum = cardType.getCardTypeEnumValue();
        }
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public CardTypeEntity getCardType() {
        return cardType;
    }

    public void setCardType(CardTypeEntity cardType) {
        this.cardType = cardType;
        // Passing null resets the enum to CardNotFound, so clearing the entity never leaves the
        // enum from the previous entity behind.
        setCardTypeEnum(cardType != null ? cardType.getCardTypeEnumValue() : CardTypes.CardNotFound);
    }

    public CardTypes getCardTypeEnum() {
        return cardTypeEnum;
    }

    public void setCardTypeEnum(CardTypes cardTypeEnum) {
        this.cardTypeEnum = cardTypeEnum;
    }

    public Collection<WholesaleRestriction> getWholesaleRestrictions() {
        return wholesaleRestrictions;
    }

    public void setWholesaleRestrictions(Collection<WholesaleRestriction> wholesaleRestriction) {
        this.wholesaleRestrictions = wholesaleRestriction;
    }

    public boolean hasCardType() {
        return this.getCardType() != null;
    }

    public boolean isInternal() {
        return this.getCardTypeEnum() == CardTypes.InternalCard;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null && object instanceof CardInfo) {
            CardInfo cardObj = (CardInfo) object;
            // A null number matches only another null number; a non-null number is compared with
            // equals.
            if (this.getCardNumber() != null) {
                if (this.getCardNumber().equals(cardObj.getCardNumber())) {
                    result = true;
                }
            } else if (this.getCardNumber() == null && cardObj.getCardNumber() == null) {
                result = true;
            }

            // The type entity and wholesale restrictions play no part, so two cards with the same
            // number and enum are equal even if their entities differ.
            if (result && this.getCardTypeEnum() != cardObj.getCardTypeEnum()) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public CardInfo clone() {
        CardInfo result = new CardInfo();
        result.setCardNumber(this.getCardNumber());
        // setCardType overwrites the enum from the entity, so the next line must come after it to
        // keep an enum that was set apart from the entity.
        result.setCardType(this.getCardType());
        result.setCardTypeEnum(this.getCardTypeEnum());
        // The restriction collection, like the type entity, is the same object as in the original,
        // not a copy.
        result.setWholesaleRestrictions(this.getWholesaleRestrictions());
        return result;
    }


    public String toStringDetailed() {
        return toStringDetailed(true);
    }

    public String toStringDetailedWithoutCardsInfo() {
        return toStringDetailed(false);
    }

    private String toStringDetailed(boolean detailedCardsInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName()).append(":[");

        sb.append("number=").append(this.getCardNumber()).append(';');
        sb.append("cardTypeEnum=").append(this.getCardTypeEnum()).append(';');
        if (this.getCardType() != null) {
            sb.append("cardTypeGuid=").append(this.getCardType().getGuid()).append(';');
            if (this.getCardType().getCards() != null) {
                for (CardEntity card : this.getCardType().getCards()) {
                    // Bonus balances below are written whether or not the per-card detail is.
                    if (detailedCardsInfo) {
                        sb.append(card.toStringDetailed());
                    }
                    if (card.getCardBonusBalance() != null) {
                        sb.append(card.getCardBonusBalance().toString()).append(';');
                    }
                }
            }
        } else {
            sb.append("cardType=null");
        }

        sb.append(']');

        return sb.toString();
    }

}
