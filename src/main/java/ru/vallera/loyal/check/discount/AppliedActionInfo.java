/*
 * Records how one discount action was applied. It holds the action's id, name, type, apply mode
 * and the cards that took part. Name, type and mode start with non-null defaults. The card list is
 * created lazily, and clone returns a copy that has its own list of copied cards.
 */
package ru.vallera.loyal.check.discount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.vallera.discounts.ActionType;
import ru.vallera.discounts.ApplyMode;
import ru.vallera.loyal.check.CardInfo;

/**
 * Описание акции, как она применена
 * 
 */
public class AppliedActionInfo implements Serializable {
	
	/** serialVersionUID */
	private static final long serialVersionUID = 1950056021590280381L;
	
	/** идентификатор акции */
	private Long actionGuid = null;
	/** название акции */
	private String actionName = "";
	/** тип акции */
	private ActionType actionType = ActionType.DEFAULT;
	/** режим применения */
	private ApplyMode applyMode = ApplyMode.UNCONDITIONAL;
	/** список карт участников */
	private List<CardInfo> appliedCards = null;

	public AppliedActionInfo() {
	}

	/**
	 * Goes through getAppliedCards, so the card is added to a newly created list. A null cardInfo
	 * is stored as a null entry.
	 */
	public AppliedActionInfo(Long actionGuid, CardInfo cardInfo) {
		setActionGuid(actionGuid);
		getAppliedCards().add(cardInfo);
	}

	public Long getActionGuid() {
		return actionGuid;
	}

	public void setActionGuid(Long actionGuid) {
		this.actionGuid = actionGuid;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public ApplyMode getApplyMode() {
		return applyMode;
	}

	public void setApplyMode(ApplyMode applyMode) {
		this.applyMode = applyMode;
	}

	/**
	 * Creates the list on first call, so the getter never returns null. Callers that add to the
	 * returned list change this object directly.
	 */
	public List<CardInfo> getAppliedCards() {
		if (appliedCards == null) {
			appliedCards = new ArrayList<CardInfo>();
		}
		return appliedCards;
	}

	/**
	 * Null is accepted, and the next getAppliedCards call replaces it with a new empty list.
	 */
	public void setAppliedCards(List<CardInfo> appliedCards) {
		this.appliedCards = appliedCards;
	}
	
	/**
	 * Apply mode and cards are not printed.
	 */
	public String toString() {
		return String.format("%s: [actionGuid: %s; actionName: %s; actionType: %s]"
				, getClass().getSimpleName()
				, getActionGuid()
				, getActionName()
				, getActionType());
	}
	
	/**
	 * Копия информации об акции (карты копируются тоже)
	 * 
	 * @return копия {@link AppliedActionInfo}
	 */
	public AppliedActionInfo clone() {
		// The fields are copied through their setters. Name, type and mode are immutable or enum
		// values, so they are shared.
		AppliedActionInfo clone = new AppliedActionInfo();
		clone.setActionGuid(getActionGuid());
		clone.setActionName(getActionName());
		clone.setActionType(getActionType());
		clone.setApplyMode(getApplyMode());
		// Reads the field, not the getter, so a list that was never created stays null in the copy
		// instead of becoming empty.
		if (appliedCards != null) {
			List<CardInfo> cards = new ArrayList<CardInfo>();
			for (CardInfo originalCard : appliedCards) {
				// Each card is copied through CardInfo.clone, so changes to a card in the copy
				// leave the original untouched. Every entry must be non-null for this call.
				cards.add(originalCard.clone());
			}
			clone.setAppliedCards(cards);
		}
		return clone;
	}

}
