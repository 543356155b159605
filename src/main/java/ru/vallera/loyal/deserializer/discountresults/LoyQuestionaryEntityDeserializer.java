/*
 * Builds a LoyQuestionaryEntity from one AMF ASObject holding a questionnaire answer.
 * getLoyQuestionaryEntity checks that advAction and questionNumber are present, delegates a nested
 * advAction to LoyAdvActionInPurchaseEntityDeserializer, and copies the question number and both
 * answer fields through AmfUtils. Invalid input yields null rather than an exception.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyQuestionaryEntity;

public class LoyQuestionaryEntityDeserializer {
    
    public static final Logger LOG = LoggerFactory.getLogger(LoyQuestionaryEntityDeserializer.class);
    
    /**
     * Only these two keys are mandatory. answerBoolean and answerNumber may be missing, and what
     * they then become is left to AmfUtils.
     */
    private static String[] requiredFields = new String[]{"advAction", "questionNumber"};
    
    private ASObject asObject = null;
    
    public LoyQuestionaryEntityDeserializer(ASObject asObject) {
        this.asObject = asObject;
    }

    public LoyQuestionaryEntity getLoyQuestionaryEntity() {
        if (!validate(asObject)) {
            return null;
        }
        LoyQuestionaryEntity loyQuestionaryEntity = new LoyQuestionaryEntity();
        loyQuestionaryEntity.setId(null);
        // A non-null advAction that is not an ASObject, or one its deserializer rejects, leaves
        // the entity without an advAction even though validation required the key.
        if ((asObject.get("advAction") != null) && (asObject.get("advAction") instanceof ASObject)) {
            ASObject advActionObject = (ASObject) asObject.get("advAction");
            LoyAdvActionInPurchaseEntityDeserializer deserializer = new LoyAdvActionInPurchaseEntityDeserializer(advActionObject);
            LoyAdvActionInPurchaseEntity advAction = deserializer.getAppliedActionEntity();
            if (advAction != null) {
                loyQuestionaryEntity.setAdvAction(advAction );
            }
        }
        loyQuestionaryEntity.setAnswerBoolean(AmfUtils.getBool(asObject, "answerBoolean"));
        loyQuestionaryEntity.setAnswerNumber(AmfUtils.getInt(asObject, "answerNumber"));
        loyQuestionaryEntity.setQuestionNumber(AmfUtils.getInt(asObject, "questionNumber"));
        return loyQuestionaryEntity;
    }
    
    public static boolean validate(ASObject asObject) {
        return validate(asObject, null);
    }
    
    /**
     * The type argument plays no part. A null object, or the first required key found null, makes
     * the result false with a warning naming that key.
     */
    public static boolean validate(ASObject asObject, Integer type) {
        if (asObject == null) {
            LOG.warn("Validation fails: object is null");
            return false;
        }
        for(String field : requiredFields) {
            if (asObject.get(field) == null) {
                LOG.warn("Validation fails: null pointer on required field '" + field + "'");
                return false;
            }
        }
        return true;
    }

}
