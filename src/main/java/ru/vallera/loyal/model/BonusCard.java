/*
 * Pairs a card's info with its bonus balance, and the constructor routes both through the setters.
 * isReadyToChargeOff checks the balance for a positive charge-off amount. toStringDetailed formats
 * both parts, printing empty text for a null part.
 */
package ru.vallera.loyal.model;

import ru.vallera.cards.CardBonusBalance;
import ru.vallera.loyal.check.CardInfo;

public class BonusCard {

	private CardInfo cardInfo = null;
	private CardBonusBalance cardBonusBalance = null;

	public BonusCard(CardInfo cardInfo, CardBonusBalance cardBonusBalance) {
		super();
		setCardInfo(cardInfo);
		setCardBonusBalance(cardBonusBalance);
	}

	public CardInfo getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	public CardBonusBalance getCardBonusBalance() {
		return cardBonusBalance;
	}

	public void setCardBonusBalance(CardBonusBalance cardBonusBalance) {
		this.cardBonusBalance = cardBonusBalance;
	}

	/**
	 * The balance must be non-null. A null or 0 amount gives false, and 150 gives true.
	 */
	public boolean isReadyToChargeOff() {
		return ((getCardBonusBalance().getChargeOffAmount() != null) && (getCardBonusBalance().getChargeOffAmount() > 0));
	}

	public String toStringDetailed() {
		return String.format("%s:[cardNumber=%s;%s]", getClass().getSimpleName(), (cardInfo != null) ? cardInfo.getCardNumber() : "", (cardBonusBalance != null) ? cardBonusBalance.toString() : "");
	}

}
