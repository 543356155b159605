/*
 * Rebuilds a loyalty calculation result, a LoyTransactionEntity with its child collections, from
 * AMF data given either as raw bytes or as an already decoded ASObject. A constructor or setter
 * fills the single source field. getLoyTransactionEntity then validates it, copies the scalar
 * purchase fields, and walks eleven optional lists, handing each element to the matching per-type
 * deserializer and keeping only the entities those return. Children in the four bonus transaction
 * lists get a reference back to the parent, so both sides of the link are set. Bad content throws
 * nothing: it produces null or skipped elements, with warnings logged by the validators.
 */
package ru.vallera.loyal.deserializer.discountresults;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.amf.ASObject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.commons.amf.io.Utils;
import ru.vallera.discount.processing.entity.LoyBonusDiscountTransactionEntity;
import ru.vallera.discount.processing.entity.LoyBonusPlastekTransactionEntity;
import ru.vallera.discount.processing.entity.LoyBonusPositionEntity;
import ru.vallera.discount.processing.entity.LoyBonusSberbankTransactionEntity;
import ru.vallera.discount.processing.entity.LoyBonusTransactionEntity;
import ru.vallera.discount.processing.entity.LoyChequeCouponEntity;
import ru.vallera.discount.processing.entity.LoyDiscountCardEntity;
import ru.vallera.discount.processing.entity.LoyDiscountPositionEntity;
import ru.vallera.discount.processing.entity.LoyProcessingCouponEntity;
import ru.vallera.discount.processing.entity.LoyPurchaseCardEntity;
import ru.vallera.discount.processing.entity.LoyQuestionaryEntity;
import ru.vallera.discount.processing.entity.LoyTransactionEntity;
import ru.vallera.pos.check.SentToServerStatus;
import ru.vallera.transport.DataTypesEnum;

public class LoyTransactionEntityDeserializer {
    
    public static final Logger LOG = LoggerFactory.getLogger(LoyTransactionEntityDeserializer.class);
    
    /**
     * Each key here must be non-null for the transaction to be built at all. shiftNumber and
     * filename are read but optional, as are all the child lists.
     */
    private static String[] requiredFields = new String[]{"discountValueTotal", "saleTime", "shopNumber", 
        "purchaseNumber", "cashNumber", "status", "transactionTime", "operationType", "sentToServerStatus", "purchaseAmount"};

    /**
     * Source object shared by all methods. It stays null until a constructor or setter supplies
     * one, and getLoyTransactionEntity returns null while it is null.
     */
    private ASObject asObject = null;
    
    /**
     * Leaves the source unset, so setAmfRawData or setAsObject must be called before
     * getLoyTransactionEntity can produce anything.
     */
    public LoyTransactionEntityDeserializer() {
        this.asObject = null;
    }
    
    /**
     * Decodes the bytes immediately; decoding errors from Utils.deserialize propagate out of the
     * constructor as ClassNotFoundException or IOException.
     */
    public LoyTransactionEntityDeserializer(byte[] amfRawData) throws ClassNotFoundException, IOException {
        setAmfRawData(amfRawData);
    }
    
    public LoyTransactionEntityDeserializer(ASObject asObject) {
        this.asObject = asObject;
    }
    
    /**
     * Replaces any previously held object with the decoded one, so one instance can be reused for
     * several payloads in turn.
     */
    public void setAmfRawData(byte[] amfRawData) throws ClassNotFoundException, IOException {
        asObject = Utils.deserialize(amfRawData);
    }
    
    public void setAsObject(ASObject asObject){
        this.asObject = asObject;
    }

    /**
     * Each call builds a new entity from the current source, so repeated calls return separate
     * objects rather than a shared one.
     */
    @SuppressWarnings("unchecked")
    public LoyTransactionEntity getLoyTransactionEntity(){
        if (!validate(asObject)) {
            return null;
        }
        LoyTransactionEntity loyTransactionEntity = new LoyTransactionEntity();
        loyTransactionEntity.setId(null);
        loyTransactionEntity.setDiscountValueTotal(AmfUtils.getLong(asObject, "discountValueTotal"));
        loyTransactionEntity.setSaleTime(AmfUtils.getDate(asObject, "saleTime"));
        loyTransactionEntity.setShiftNumber(AmfUtils.getLong(asObject, "shiftNumber"));
        loyTransactionEntity.setShopNumber(AmfUtils.getLong(asObject, "shopNumber"));
        loyTransactionEntity.setPurchaseNumber(AmfUtils.getLong(asObject, "purchaseNumber"));
        loyTransactionEntity.setCashNumber(AmfUtils.getLong(asObject, "cashNumber"));
        loyTransactionEntity.setStatus(AmfUtils.getInt(asObject, "status"));
        loyTransactionEntity.setTransactionTime(AmfUtils.getDate(asObject, "transactionTime"));
        loyTransactionEntity.setOperationType(AmfUtils.getBool(asObject, "operationType"));
        // validate requires sentToServerStatus to be present, but its value is not copied: every
        // rebuilt transaction starts as REQUESTED.
        loyTransactionEntity.setSentToServerStatus(SentToServerStatus.REQUESTED);
        loyTransactionEntity.setPurchaseAmount(AmfUtils.getLong(asObject, "purchaseAmount"));
        loyTransactionEntity.setFilename(AmfUtils.getString(asObject, "filename"));
        
        // A child list is processed only when its key holds an ArrayCollection; a missing key or
        // any other type leaves that list as the new entity created it. Within a list, elements
        // that are not ASObject are skipped, and elements the child deserializer rejects by
        // returning null are dropped. For example, a three-item list holding one acceptable card,
        // a string and a card its deserializer rejects yields one entity.
        if (asObject.get("discountCards") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection) asObject.get("discountCards");

            // Clearing before filling means the result holds only what this payload supplied,
            // whatever the entity started with.
            loyTransactionEntity.getDiscountCards().clear();

            for (Object object : resultTypes) {
                if (object instanceof ASObject) {
                    LoyDiscountCardEntityDeserializer deserializer = new LoyDiscountCardEntityDeserializer((ASObject)object);
                    LoyDiscountCardEntity entity = deserializer.getLoyDiscountCardEntity();
                    if (entity != null) {
                        loyTransactionEntity.getDiscountCards().add(entity);
                    }
                }
            }
        }
        
        // Purchase cards go through LoyPurchaseCardEntityDeserializer, which requires cardType and
        // cardNumber on each element.
        if (asObject.get("purchaseCards") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection) asObject.get("purchaseCards");

            loyTransactionEntity.getPurchaseCards().clear();

            for (Object object : resultTypes) {
                if (object instanceof ASObject) {
                    LoyPurchaseCardEntityDeserializer deserializer = new LoyPurchaseCardEntityDeserializer((ASObject)object);
                    LoyPurchaseCardEntity entity = deserializer.getLoyPurchaseCardEntity();
                    if (entity != null) {
                        loyTransactionEntity.getPurchaseCards().add(entity);
                    }
                }
            }
        }
        
        // Cheque coupons that LoyChequeCouponEntityDeserializer accepts are added as they are,
        // without a link to the parent.
        if (asObject.get("chequeCoupons") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection) asObject.get("chequeCoupons");

            loyTransactionEntity.getChequeCoupons().clear();

            for (Object object : resultTypes) {
                if (object instanceof ASObject) {
                    LoyChequeCouponEntityDeserializer deserializer = new LoyChequeCouponEntityDeserializer((ASObject)object);
                    LoyChequeCouponEntity entity = deserializer.getLoyChequeCouponEntity();
                    if (entity != null) {
                        loyTransactionEntity.getChequeCoupons().add(entity);
                    }
                }
            }
        }
        
        // A coupon here must carry every key in ProcessingCouponEntityDeserializer's required set,
        // or it is dropped.
        if (asObject.get("processingCoupons") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection) asObject.get("processingCoupons");

            loyTransactionEntity.getProcessingCoupons().clear();

            for (Object object : resultTypes) {
                if (object instanceof ASObject) {
                    ProcessingCouponEntityDeserializer deserializer = new ProcessingCouponEntityDeserializer((ASObject)object);
                    LoyProcessingCouponEntity entity = deserializer.getLoyProcessingCouponEntity();
                    if (entity != null) {
                        loyTransactionEntity.getProcessingCoupons().add(entity);
                    }
                }
            }
        }
        
        if (asObject.get("bonusPositions") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection) asObject.get("bonusPositions");

            loyTransactionEntity.getBonusPositions().clear();

            for (Object object : resultTypes) {
                if (object instanceof ASObject) {
                    LoyBonusPositionEntityDeserializer deserializer = new LoyBonusPositionEntityDeserializer((ASObject)object);
                    LoyBonusPositionEntity entity = deserializer.getLoyBonusPositionEntity();
                    if (entity != null) {
                        loyTransactionEntity.getBonusPositions().add(entity);
                    }
                }
            }
        }
        
        // Unlike the card, coupon, position and questionnaire lists, bonus transactions are linked
        // back to the parent with setTransaction before being added, so each child refers to the
        // entity being returned.
        if (asObject.get("bonusTransactions") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection) asObject.get("bonusTransactions");

            loyTransactionEntity.getBonusTransactions().clear();

            for (Object object : resultTypes) {
                if (object instanceof ASObject) {
                    LoyBonusTransactionEntityDeserializer deserializer = new LoyBonusTransactionEntityDeserializer((ASObject)object);
                    LoyBonusTransactionEntity entity = deserializer.getLoyBonusTransactionEntity();
                    if (entity != null) {
                        entity.setTransaction(loyTransactionEntity);
                        loyTransactionEntity.getBonusTransactions().add(entity);
                    }
                }
            }
        }
        
        if (asObject.get("questionaries") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection) asObject.get("questionaries");

            loyTransactionEntity.getQuestionaries().clear();

            for (Object object : resultTypes) {
                if (object instanceof ASObject) {
                    LoyQuestionaryEntityDeserializer deserializer = new LoyQuestionaryEntityDeserializer((ASObject)object);
                    LoyQuestionaryEntity entity = deserializer.getLoyQuestionaryEntity();
                    if (entity != null) {
                        loyTransactionEntity.getQuestionaries().add(entity);
                    }
                }
            }
        }
        
        // Each discount position is validated by LoyDiscountPositionEntityDeserializer; an element
        // missing, say, qnty is dropped while the rest of the list is kept.
        if (asObject.get("discountPositions") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection) asObject.get("discountPositions");

            loyTransactionEntity.getDiscountPositions().clear();

            for (Object object : resultTypes) {
                if (object instanceof ASObject) {
                    LoyDiscountPositionEntityDeserializer deserializer = new LoyDiscountPositionEntityDeserializer((ASObject)object);
                    LoyDiscountPositionEntity entity = deserializer.getLoyDiscountPositionEntity();
                    if (entity != null) {
                        loyTransactionEntity.getDiscountPositions().add(entity);
                    }
                }
            }
        }

        // Bonus discount transactions also receive the back-reference to the parent before being
        // added.
        if (asObject.get("bonusDiscountTransactions") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection) asObject.get("bonusDiscountTransactions");

            loyTransactionEntity.getBonusDiscountTransactions().clear();

            for (Object object : resultTypes) {
                if (object instanceof ASObject) {
                    LoyBonusDiscountTransactionEntityDeserializer deserializer = new LoyBonusDiscountTransactionEntityDeserializer((ASObject)object);
                    LoyBonusDiscountTransactionEntity entity = deserializer.getLoyBonusTransactionEntity();
                    if (entity != null) {
                        entity.setTransaction(loyTransactionEntity);
                        loyTransactionEntity.getBonusDiscountTransactions().add(entity);
                    }
                }
            }
        }

        // This list and the next also link each accepted child to the parent. They differ only in
        // how the child deserializer is called: an instance get() here and a static deserialize
        // call below.
        if (asObject.get("bonusSberbankTransactions") instanceof ArrayCollection){
            ArrayCollection spasibki = (ArrayCollection) asObject.get("bonusSberbankTransactions");

            loyTransactionEntity.getBonusSberbankTransactions().clear();

            for (Object object : spasibki) {
                if (object instanceof ASObject) {
                    LoyBonusSberbankTransactionEntityDeserializer des = new LoyBonusSberbankTransactionEntityDeserializer((ASObject)object);
                    LoyBonusSberbankTransactionEntity tx = des.get();
                    
                    if (tx != null) {
                        tx.setTransaction(loyTransactionEntity);
                        loyTransactionEntity.getBonusSberbankTransactions().add(tx);
                    }
                }
            }
        }
        if (asObject.get("bonusPlastekTransactions") instanceof ArrayCollection) {
            ArrayCollection ptBonuses = (ArrayCollection) asObject.get("bonusPlastekTransactions");

            loyTransactionEntity.getBonusPlastekTransactions().clear();

            for (Object object : ptBonuses) {
                if (object instanceof ASObject) {
                    LoyBonusPlastekTransactionEntity loyPt = LoyBonusPlastekTransactionEntityDeserializer.deserialize((ASObject) object);

                    if (loyPt != null) {
                        loyPt.setTransaction(loyTransactionEntity);
                        loyTransactionEntity.getBonusPlastekTransactions().add(loyPt);
                    }
                }
            }
        }
        return loyTransactionEntity;
    }
    
    public static boolean validate(ASObject asObject) {
        return validate(asObject, null);
    }
    
    /**
     * The type check runs before the null check, so a mismatched type is reported as an error even
     * for a null object. A null type skips the check, which the one-argument overload and
     * getLoyTransactionEntity rely on. After that, the rule matches the child validators: the
     * first required key found null, in declared order, fails with a warning.
     */
    public static boolean validate(ASObject asObject, Integer type) {
        if (type != null && type!=DataTypesEnum.LOYAL_CALCULATION_RESULT_TRANSACTION.code) {
            LOG.error("Validation fails: object's type unknown: " + type);
            return false;
        }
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
