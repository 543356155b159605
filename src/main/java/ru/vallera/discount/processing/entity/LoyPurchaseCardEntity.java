/*
 * Maps a card presented with a purchase to a row of loy_purchase_cards, holding its number and its
 * type as text, with the id from PKGenerated.
 */
package ru.vallera.discount.processing.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import ru.vallera.loyal.check.CardInfo;
import ru.vallera.pos.PKGenerated;

@Entity
@Table(name = "loy_purchase_cards")
public class LoyPurchaseCardEntity extends PKGenerated {

	private static final long serialVersionUID = 6559271141056974880L;

	public LoyPurchaseCardEntity() {

	}

	/**
	 * The type is stored as the enum's toString text. A null cardInfo or a null type enum throws
	 * NullPointerException.
	 */
	public LoyPurchaseCardEntity(CardInfo cardInfo) {
		this.cardNumber = cardInfo.getCardNumber();
		this.cardType = cardInfo.getCardTypeEnum().toString();
	}

	@Column(name = "card_number", nullable = false, length = 256)
	private String cardNumber;

	@Column(name = "card_type", nullable = false, length = 100)
	private String cardType;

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

	@Override
	public LoyPurchaseCardEntity clone() {
		// Copies the number and type with a null id, so saving the copy inserts a new row.
		LoyPurchaseCardEntity result = new LoyPurchaseCardEntity();
		result.setCardNumber(this.getCardNumber());
		result.setCardType(this.getCardType());
		result.setId(null);
		return result;
	}
}
