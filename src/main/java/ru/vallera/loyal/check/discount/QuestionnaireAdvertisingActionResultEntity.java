/*
 * Result of an advertising action that poses questions. It holds the list of question entities
 * exactly as the caller passes it, and it does not link each question back to this result.
 */
package ru.vallera.loyal.check.discount;

import java.io.Serializable;
import java.util.List;

public class QuestionnaireAdvertisingActionResultEntity extends AdvertisingActionResultEntity implements Serializable{

	private static final long serialVersionUID = 5427029924974116769L;

	private List<QuestionnaireQuestionEntity> questions;

	public void setQuestions(List<QuestionnaireQuestionEntity> questions) {
		this.questions = questions;
	}

	public List<QuestionnaireQuestionEntity> getQuestions() {
		return questions;
	}
}
