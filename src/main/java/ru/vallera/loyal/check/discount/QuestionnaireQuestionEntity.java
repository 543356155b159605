/*
 * One question of a questionnaire result, holding an id, a question GUID, the question text, its
 * answer type and the given answer, plus a reference back to the owning result. All members are
 * plain properties with no checks. The back-reference is set apart from the owner's question list,
 * so the code that fills them keeps both sides in agreement itself.
 */
package ru.vallera.loyal.check.discount;

import java.io.Serializable;

public class QuestionnaireQuestionEntity implements Serializable{

	private static final long serialVersionUID = 490909669636651137L;
	private Long id;
    private Long questionGUID;
    private String question;
    private AnswerType answerType;
    private String answer;
    /**
     * When both sides are set, owner and question refer to each other. Standard Java serialization
     * handles such a cycle by writing each object once.
     */
    private QuestionnaireAdvertisingActionResultEntity questionnaireAdvertisingActionResult;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setQuestionnaireAdvertisingActionResult(
            QuestionnaireAdvertisingActionResultEntity questionnaireAdvertisingActionResult) {
        this.questionnaireAdvertisingActionResult = questionnaireAdvertisingActionResult;
    }

    public QuestionnaireAdvertisingActionResultEntity getQuestionnaireAdvertisingActionResult() {
        return questionnaireAdvertisingActionResult;
    }

    public void setQuestionGUID(Long questionGUID) {
        this.questionGUID = questionGUID;
    }

    public Long getQuestionGUID() {
        return questionGUID;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }
    
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswerType(AnswerType answerType) {
        this.answerType = answerType;
    }

    public AnswerType getAnswerType() {
        return answerType;
    }
}
