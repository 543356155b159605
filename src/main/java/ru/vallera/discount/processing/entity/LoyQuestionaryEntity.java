/*
 * Stores one questionnaire answer in loy_questionary: the question number and an answer held
 * either as a number or as a boolean, linked to a required LoyAdvActionInPurchaseEntity. Both
 * answer columns are nullable, so either or both may be empty.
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
@Table(name = "loy_questionary")
public class LoyQuestionaryEntity extends PKGenerated {

	private static final long serialVersionUID = 1L;

	@Column(name = "question_number", nullable = false)
	private int questionNumber;

	/**
	 * Because optional is false, an action is needed before flushing. Merge and persist cascade,
	 * so a new action is saved with the answer.
	 */
	@ManyToOne(optional = false, cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumn(name = "advert_act_guid")
	private LoyAdvActionInPurchaseEntity advAction;

	@Column(name = "answer_number_type")
	private Integer answerNumber;

	@Column(name = "answer_boolean_type")
	private Boolean answerBoolean;

	public int getQuestionNumber() {
		return questionNumber;
	}

	public void setQuestionNumber(int questionNumber) {
		this.questionNumber = questionNumber;
	}

	public LoyAdvActionInPurchaseEntity getAdvAction() {
		return advAction;
	}

	public void setAdvAction(LoyAdvActionInPurchaseEntity advAction) {
		this.advAction = advAction;
	}

	public Integer getAnswerNumber() {
		return answerNumber;
	}

	public void setAnswerNumber(Integer answerNumber) {
		this.answerNumber = answerNumber;
	}

	public Boolean getAnswerBoolean() {
		return answerBoolean;
	}

	public void setAnswerBoolean(Boolean answerBoolean) {
		this.answerBoolean = answerBoolean;
	}

	@Override
	public LoyQuestionaryEntity clone() {
		// Copies the question number, both answers and the shared action reference. The id is
		// null, so the copy is inserted as a new row.
		LoyQuestionaryEntity result = new LoyQuestionaryEntity();
		result.setAdvAction(this.getAdvAction());
		result.setAnswerBoolean(this.getAnswerBoolean());
		result.setAnswerNumber(this.getAnswerNumber());
		result.setId(null);
		result.setQuestionNumber(this.getQuestionNumber());
		return result;
	}

}
