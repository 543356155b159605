/*
 * Mutable holder linking a card to its client and bonus balance; both links start null and are set
 * independently.
 */
package ru.vallera.cards;

/**
 * A card of a card type, with its client and bonus balance.
 */
public class CardEntity {

    private ClientEntity client;
    private CardBonusBalance cardBonusBalance;

    public ClientEntity getClient() {
        return client;
    }

    public void setClient(ClientEntity client) {
        this.client = client;
    }

    public CardBonusBalance getCardBonusBalance() {
        return cardBonusBalance;
    }

    public void setCardBonusBalance(CardBonusBalance cardBonusBalance) {
        this.cardBonusBalance = cardBonusBalance;
    }

    public String toStringDetailed() {
        // Only the client goes into the text and the balance is left out; a null client prints as
        // client=null.
        return getClass().getSimpleName() + ":[client=" + client + "]";
    }
}
