/*
 * Mutable description of a card type: a guid, a kind from CardTypes, an optional extra mark, and
 * the list of its cards.
 */
package ru.vallera.cards;

import java.util.ArrayList;
import java.util.List;

import ru.vallera.cards.common.AdditionalCardInformation;
import ru.vallera.cards.common.CardTypes;

/**
 * A type of cards: its cards, extra marks and kind.
 */
public class CardTypeEntity {

    private Long guid;
    /**
     * Created with the object and never reassigned, since there is no setter, so it is never null
     * and callers add or remove cards through the list getCards returns.
     */
    private List<CardEntity> cards = new ArrayList<CardEntity>();
    private AdditionalCardInformation additionalInformation;
    private CardTypes cardTypeEnumValue;

    public Long getGuid() {
        return guid;
    }

    public void setGuid(Long guid) {
        this.guid = guid;
    }

    public List<CardEntity> getCards() {
        return cards;
    }

    public AdditionalCardInformation getAdditionalInformation() {
        return additionalInformation;
    }

    public void setAdditionalInformation(AdditionalCardInformation additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public CardTypes getCardTypeEnumValue() {
        return cardTypeEnumValue;
    }

    public void setCardTypeEnumValue(CardTypes cardTypeEnumValue) {
        this.cardTypeEnumValue = cardTypeEnumValue;
    }
}
