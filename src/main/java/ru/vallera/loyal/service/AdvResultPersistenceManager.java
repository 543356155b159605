/*
 * Converts a processed receipt and its discount results into a LoyTransactionEntity and hands it
 * to a subclass to store. saveProcessedPurchase calls createLoyTx, which first checks
 * isDiscountResultsEmpty and checkTransaction. It then maps position discounts, card bindings,
 * bonus positions, bonus transactions, cheque and processing coupons, questionnaire answers and
 * receipt cards into the transaction, and can optionally attach a LoyPurchaseEntity copy of the
 * receipt built by the static extract helpers. Subclasses supply storage, the pre-check and
 * advertising-action lookup. The static ACTIONS_CACHE is shared by every instance, so one
 * LoyAdvActionInPurchaseEntity per action GUID is reused across all converted receipts.
 */
package ru.vallera.loyal.service;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.cards.common.CardTypes;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyBonusPositionEntity;
import ru.vallera.discount.processing.entity.LoyBonusTransactionEntity;
import ru.vallera.discount.processing.entity.LoyChequeCouponEntity;
import ru.vallera.discount.processing.entity.LoyDiscountCardEntity;
import ru.vallera.discount.processing.entity.LoyDiscountPositionEntity;
import ru.vallera.discount.processing.entity.LoyProcessingCouponEntity;
import ru.vallera.discount.processing.entity.LoyPurchaseCardEntity;
import ru.vallera.discount.processing.entity.LoyPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyPurchasePaymentEntity;
import ru.vallera.discount.processing.entity.LoyPurchasePositionEntity;
import ru.vallera.discount.processing.entity.LoyQuestionaryEntity;
import ru.vallera.discount.processing.entity.LoyTransactionEntity;
import ru.vallera.loyal.check.CardInfo;
import ru.vallera.loyal.check.Payment;
import ru.vallera.loyal.check.Position;
import ru.vallera.loyal.check.Purchase;
import ru.vallera.loyal.check.bonus.BonusPosition;
import ru.vallera.loyal.check.discount.AdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.AnswerType;
import ru.vallera.loyal.check.discount.AppliedActionInfo;
import ru.vallera.loyal.check.discount.BonusAdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.ChequeCouponAdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.DiscountBatchEntity;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountPurchaseEntity;
import ru.vallera.loyal.check.discount.MessageAdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.ProcessingCouponActionResultEntity;
import ru.vallera.loyal.check.discount.QuestionnaireAdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.QuestionnaireQuestionEntity;
import ru.vallera.loyal.product.LoyalBarcodeEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyalty.exporter.vo.LoyProcessingCouponVO;
import ru.vallera.pos.currency.CurrencyHandler;

/**
 * Функционал класса: Конвертация результата скидки в сущности лояльности для сохранения.
 */
public abstract class AdvResultPersistenceManager {
    /**
     * Логгер.
     */
    private Logger log = LoggerFactory.getLogger(AdvResultPersistenceManager.class);

    /**
     * Реализация метода сохранения/обновления транзакции.
     * @param loyTx - транзакция
     * @return loyTx - транзакция
     */
    protected abstract LoyTransactionEntity saveOrUpdate(LoyTransactionEntity loyTx);

    /**
     * Called by createLoyTx only after isDiscountResultsEmpty has returned false; a false result
     * makes createLoyTx skip building and return null, which saveProcessedPurchase still passes on
     * to saveOrUpdate.
     */
    protected abstract boolean checkTransaction(Purchase purchase);
    /**
     * Реализация метода поиска или создания рекламной акции
     * @param actionId - идентификатор рекламной акции
     */
    protected abstract LoyAdvActionInPurchaseEntity findOrCreateAdvActionByGuid(final Long actionId);

    /**
     * Кеш примененных рекламных акций по GUID.
     */
    protected static Map<Long, LoyAdvActionInPurchaseEntity> ACTIONS_CACHE = new ConcurrentHashMap<>();

    /**
     * Lazily fills the shared static cache: the subclass lookup runs only on a miss, and later
     * calls get the very same entity object. Changes made to it, such as setGuid in createLoyTx,
     * therefore persist in the cache. ConcurrentHashMap rejects null keys and values, so
     * actionGUID and the lookup result must both be non-null or get/put throw
     * NullPointerException.
     */
    protected synchronized LoyAdvActionInPurchaseEntity getAppliedActionFromCache(final Long actionGUID){
        LoyAdvActionInPurchaseEntity result =  ACTIONS_CACHE.get(actionGUID);
        if(result == null){
            result = findOrCreateAdvActionByGuid(actionGUID);
            ACTIONS_CACHE.put(actionGUID, result);
        }
        return result;
    }

    /**
     * Returns false as soon as it finds any card info, any advertising action result, any
     * purchase-level discount, or any position whose discount batch holds at least one discount.
     * Otherwise it returns true. A null purchase counts as empty. getDiscounts() is dereferenced
     * without a null check, so it must return a collection.
     */
    public boolean isDiscountResultsEmpty(final Purchase purchase) {
        if (purchase == null) {
            return true;
        }
        // Because && binds tighter than ||, each null check is paired with its own size test
        // before the alternatives are combined.
        if (purchase.getCardsInfo() != null && purchase.getCardsInfo().size() > 0 ||
                purchase.getAdvertisingActionResults() != null && purchase.getAdvertisingActionResults().size() > 0 ||
                !purchase.getDiscounts().isEmpty()) {
            return false;
        }
        // Positions are only scanned when the receipt-level checks found nothing. A position with
        // a null batch or a null discount list is simply skipped.
        if (purchase.getPositions() != null) {
            for (Position position : purchase.getPositions()) {
                if (position.getDiscountBatch() != null && position.getDiscountBatch().getDiscounts() != null && position.getDiscountBatch().getDiscounts().size() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when there is nothing to store or checkTransaction refuses. Otherwise it
     * returns a new, unsaved transaction whose child lists are filled in the order of the sections
     * below.
     */
    private LoyTransactionEntity createLoyTx(final Purchase purchase, final boolean savePuchaseAsWell, final CurrencyHandler currencyHandler){
        LoyTransactionEntity result = null;

        log.trace("entering createLoyTx(Purchase, boolean, CurrencyHandler). The arguments are: purchase [{}], savePuchaseAsWell [{}]", purchase, savePuchaseAsWell);

        // Short-circuit order matters: a null or empty purchase never reaches checkTransaction, so
        // subclasses never see it there.
        if (!isDiscountResultsEmpty(purchase) && checkTransaction(purchase)){
            result = new LoyTransactionEntity();
            if(savePuchaseAsWell){
                result.setPurchase(extractAndGetLoyPurchase(purchase, currencyHandler));
            }else{
                result.setPurchase(null);
            }

            LoyStructUtils.map(purchase, result);

            if(purchase.getPositions() != null){
                // A discount is flagged as purchase-level when its description text equals this
                // simple class name exactly. Any other description, including null, gives false.
                String discountPurchaseEntityClassName = DiscountPurchaseEntity.class.getSimpleName();
                // Меппинг позиционной скидки и акции
                for (Position position : purchase.getPositions()){
                    if(position.getDiscountBatch() == null){
                        continue;
                    }
                    DiscountBatchEntity discountBatchEntity = position.getDiscountBatch();
                    if(discountBatchEntity.getDiscounts() != null){
                        // Fallbacks for every discount of this position: an empty goods code when
                        // there is no product, and order -1 when the position number is null.
                        String productCode = position.getGoods() == null ? "" : position.getGoods().getMarkingOfTheGood();
                        int positionOrder = position.getNumber() == null ? -1 : position.getNumber().intValue();
                        for (DiscountPositionEntity discountPositionEntity : discountBatchEntity.getDiscounts()){
                            LoyDiscountPositionEntity discount = new LoyDiscountPositionEntity();
                            // Each discount resolves its action through the cache, so many
                            // discounts of the same action share one entity.
                            LoyAdvActionInPurchaseEntity appliedAction = getAppliedActionFromCache(discountPositionEntity.getAdvertisingActionGUID());
                            discount.setAdvAction(appliedAction);
                            discount.setDiscountAmount(discountPositionEntity.getValueCalculated());
                            discount.setDiscountPurchase(discountPurchaseEntityClassName.equals(discountPositionEntity.getDescription()));
                            discount.setGoodCode(productCode);
                            // The discount's own count is preferred. Only when it is null does the
                            // whole position count apply.
                            discount.setQnty(discountPositionEntity.getCount() != null ? discountPositionEntity.getCount().longValue() : position.getCount());
                            discount.setPositionOrder(positionOrder);
                            discount.setDiscountIdentifier(discountPositionEntity.getDiscountIdentifier());
                            discount.setDiscountFullId(discountPositionEntity.getDiscountFullId());
                            result.getDiscountPositions().add(discount);
                        }
                    }
                }

                // Card bindings per applied action are only mapped inside the non-null-positions
                // branch. getAppliedActionsInfo() and getAppliedCards() are iterated without null
                // checks.
                for (AppliedActionInfo actionInfo : purchase.getAppliedActionsInfo()) {
                    LoyAdvActionInPurchaseEntity appliedAction = getAppliedActionFromCache(actionInfo.getActionGuid());
                    // Writes the GUID onto the shared cached entity itself, so every other
                    // reference to that action sees the value.
                    appliedAction.setGuid(actionInfo.getActionGuid());
                    for (CardInfo cardInfo : actionInfo.getAppliedCards()) {
                        LoyDiscountCardEntity discountCard = new LoyDiscountCardEntity(cardInfo);
                        discountCard.setAdvAction(appliedAction);
                        result.getDiscountCards().add(discountCard);
                    }
                }
            }
            // Bonus positions and all advertising action results are mapped only when
            // getOperationType() is true. When it is false, only discounts, card bindings and
            // receipt cards are stored.
            if(purchase.getOperationType()){
                if(purchase.getBonusPositions() != null && purchase.getBonusPositions().size() > 0){
                    for (BonusPosition src : purchase.getBonusPositions()){
                        LoyBonusPositionEntity dest = new LoyBonusPositionEntity();
                        LoyAdvActionInPurchaseEntity advAction = getAppliedActionFromCache(src.getAdvertActGuid());
                        dest.setAdvAction(advAction);
                        dest.setBonusAmount(src.getBonusAmount());
                        dest.setGoodCode(src.getGoodsCode());
                        // The position order is narrowed to int by an explicit cast.
                        dest.setPositionOrder((int)src.getPositionOrder());

                        result.getBonusPositions().add(dest);
                    }
                }
                if(purchase.getAdvertisingActionResults() != null){
                    for (AdvertisingActionResultEntity actionResult : purchase.getAdvertisingActionResults()){
                        // The action is resolved before the type is checked, so even message
                        // results, which store nothing, trigger a cache lookup and possibly
                        // findOrCreateAdvActionByGuid.
                        LoyAdvActionInPurchaseEntity appliedAction = getAppliedActionFromCache(actionResult.getAdvertisingActionGUID());
                        if(actionResult instanceof BonusAdvertisingActionResultEntity){
                            BonusAdvertisingActionResultEntity src = (BonusAdvertisingActionResultEntity) actionResult;
                            // A bonus transaction is created only when a bonus value exists.
                            // Results without one are dropped entirely.
                            if (src.getValueBonus() != null) {
                                LoyBonusTransactionEntity dest = new LoyBonusTransactionEntity();

                                dest.setAdvAction(appliedAction);
                                // A missing account type is stored as -1.
                                dest.setBonusAccountType(src.getAccountTypeId() == null ? -1L : src.getAccountTypeId().longValue());
                                dest.setBonusAmount(src.getValueBonus() == null ? 0L : src.getValueBonus().longValue());
                                dest.setSumAmount(src.getSumValue() == null ? 0L : src.getSumValue().longValue());
                                // Missing period bounds are replaced by the fixed fallbacks from
                                // checkStartDate and checkFinishDate rather than stored as null.
                                dest.setBonusPeriodStart(checkStartDate(src.getDateStart()));
                                dest.setBonusPeriodFinish(checkFinishDate(src.getDateFinish()));
                                // Card numbers are joined with commas and no spaces, e.g.
                                // ["111","222"] gives "111,222". A null list gives an empty
                                // string, and an empty list also gives an empty string.
                                if(src.getCardNumbers() != null){
                                    StringBuilder cards = new StringBuilder();
                                    for(String card : src.getCardNumbers()){
                                        if(cards.length() > 0){
                                            cards.append(',');
                                        }
                                        cards.append(card);
                                    }
                                    dest.setDiscountCard(cards.toString());
                                }else{
                                    dest.setDiscountCard("");
                                }
                                result.getBonusTransactions().add(dest);
                            }
                        }else if (actionResult instanceof ChequeCouponAdvertisingActionResultEntity ){
                            ChequeCouponAdvertisingActionResultEntity src = (ChequeCouponAdvertisingActionResultEntity) actionResult;
                            LoyChequeCouponEntity dest = new LoyChequeCouponEntity();

                            dest.setAdvAction(appliedAction);
                            dest.setCouponBarcode(src.getCouponBarcode());
                            dest.setDiscountSum(src.getSumValue());
                            dest.setDiscountProcent(src.getPercentValue());
                            dest.setDiscountSum(src.getSumValue() == null ? null : src.getSumValue());
                            dest.setCouponTypeGuid(src.getCouponTypeGuid());
                            result.getChequeCoupons().add(dest);
                        }else if (actionResult instanceof ProcessingCouponActionResultEntity ){
                            // All coupon fields are copied one to one. The used flag comes from
                            // src.isUsed().
                            ProcessingCouponActionResultEntity src = (ProcessingCouponActionResultEntity) actionResult;
                            LoyProcessingCouponEntity dest = new LoyProcessingCouponEntity();
                            dest.setAdvAction(appliedAction);
                            dest.setCouponBarcode(src.getCouponBarcode());
                            dest.setCouponPrefix(src.getCouponPrefix());
                            dest.setDiscountAmount(src.getDiscountAmount());
                            dest.setCardNumber(src.getCardNumber());
                            dest.setMaxDiscount(src.getMaxDiscount());
                            dest.setCouponPeriodFinish(src.getCouponPeriodFinish());
                            dest.setCouponPeriodStart(src.getCouponPeriodStart());
                            dest.setDiscountType(src.getDiscountType());
                            dest.setUsed(src.isUsed());
                            result.getProcessingCoupons().add(dest);
                        }else if (actionResult instanceof MessageAdvertisingActionResultEntity){
                            // В БД информации о сообщении не сохраняется.
                        }else if (actionResult instanceof QuestionnaireAdvertisingActionResultEntity){
                            QuestionnaireAdvertisingActionResultEntity src = (QuestionnaireAdvertisingActionResultEntity) actionResult;
                            // getQuestions() is iterated without a null check. Each answered
                            // question becomes at most one LoyQuestionaryEntity tied to the same
                            // action.
                            for (QuestionnaireQuestionEntity quest : src.getQuestions()){
                                //Тип ответа не заполнен, значит ответ на вопрос отсутствует и сохранять в БД ответ не нужно.
                                if(quest.getAnswerType() == null){
                                    continue;
                                }
                                LoyQuestionaryEntity dest = new LoyQuestionaryEntity();
                                dest.setAdvAction(appliedAction);
                                if(quest.getAnswerType() == AnswerType.INTEGER_VALUE){
                                    if(quest.getAnswer() != null){
                                        // Integer.parseInt throws NumberFormatException on
                                        // non-numeric text, which aborts the whole conversion. A
                                        // null answer leaves the number unset but the row is still
                                        // saved.
                                        dest.setAnswerNumber(Integer.parseInt(quest.getAnswer()));
                                    }
                                }else if(quest.getAnswerType() == AnswerType.YES_OR_NO){
                                    if(quest.getAnswer() != null){
                                        // Boolean.parseBoolean gives true only for "true" in any
                                        // letter case. Any other text, e.g. "yes", is stored as
                                        // false.
                                        dest.setAnswerBoolean(Boolean.parseBoolean(quest.getAnswer()));
                                    }
                                }else{
                                    // Ответ другого типа не сохраняется.
                                    continue;
                                }
                                // Every stored answer gets question number -1; the question's
                                // position is not carried over.
                                dest.setQuestionNumber(-1);
                                result.getQuestionaries().add(dest);
                            }
                        }
                    }
                }
            }

            // Для процессинговых купонов номер карты заменяется штрихкодом купона, если купон удалось распарсить
            for (CardInfo cardInfo : purchase.getCardsInfo()) {
                // Runs for every receipt card regardless of operation type, and getCardsInfo() is
                // iterated without a null check. Processing coupon cards have their number
                // rewritten on the caller's own CardInfo object, so the purchase itself is
                // changed.
                if (cardInfo.getCardTypeEnum() == CardTypes.ProcessingCoupon) {
                    LoyProcessingCouponVO processingCouponVO = new LoyProcessingCouponVO();
                    // When fromString returns false, the original card number is kept and still
                    // stored.
                    if (processingCouponVO.fromString(cardInfo.getCardNumber())) {
                        cardInfo.setCardNumber(processingCouponVO.getCouponBarcode());
                    }
                }
                result.getPurchaseCards().add(new LoyPurchaseCardEntity(cardInfo));
            }

            // Every newly built transaction starts with status 0 before it goes to saveOrUpdate.
            result.setStatus(0);
        }else{
            log.info("createLoyTx: either the receipt [{}] does not have discounts, or has corresponding loy-tx in the DB already", purchase);
        }

        log.trace("leaving createLoyTx(Purchase, boolean, CurrencyHandler). The result is: {}", result);
        return result;
    }

    /**
     * Timing covers both conversion and the subclass save. The trace log reports the elapsed
     * milliseconds.
     */
    public LoyTransactionEntity saveProcessedPurchase(final Purchase purchase, final boolean savePuchaseAsWell, final CurrencyHandler currencyHandler) {
        LoyTransactionEntity result = null;

        long stopWatch = System.currentTimeMillis();

        log.trace("entering saveProcessedPurchase(Purchase, boolean, CurrencyHandler). The arguments are: purchase [{}], savePuchaseAsWell [{}]", purchase, savePuchaseAsWell);

        // When createLoyTx returns null, saveOrUpdate receives null, so its implementation decides
        // what a skipped receipt yields.
        result = createLoyTx(purchase, savePuchaseAsWell, currencyHandler);
        result = saveOrUpdate(result);

        log.trace("leaving saveProcessedPurchase(Purchase, boolean, CurrencyHandler). The result is: {}; it took {} [ms]", result, System.currentTimeMillis() - stopWatch);
        return result;
    }

    /**
     * Shortcut that never attaches the LoyPurchaseEntity copy of the receipt.
     */
    public LoyTransactionEntity saveProcessedPurchase(final Purchase purchase, final CurrencyHandler currencyHandler) {
        return saveProcessedPurchase(purchase, false, currencyHandler);
    }

    /**
     * Заполнение чека
     * @param purchase
     */
    private static LoyPurchaseEntity extractAndGetLoyPurchase(final Purchase purchase, final CurrencyHandler currencyHandler){
        // Builds a detached receipt copy with positions and payments, each back-linked to it.
        // Returns null for a null purchase.
        LoyPurchaseEntity result = null;
        if(purchase != null){
            result = new LoyPurchaseEntity();
            // Shop, cash and shift numbers stay unset when the receipt has no shift.
            if (purchase.getShift() != null) {
                result.setShop(purchase.getShift().getShopIndex());
                result.setCash(purchase.getShift().getCashNum());
                result.setShift(purchase.getShift().getNumShift());
            }
            result.setNumber(purchase.getNumber());

            result.setSaleTime(purchase.getDateCommit());
            result.setOperationType(purchase.getOperationType());
            // getPositions() is iterated without a null check here, unlike in createLoyTx.
            for (Position pos : purchase.getPositions()){
                LoyPurchasePositionEntity p = extractAndGetLoyPosition(pos, currencyHandler);
                if(p != null){
                    p.setPurchase(result);
                    result.getPositions().add(p);
                }
            }
            if (purchase.getPayments() != null) {
                for (Payment payment : purchase.getPayments()) {
                    LoyPurchasePaymentEntity p = extractAndGetLoyPayment(payment);
                    if (p != null) {
                        p.setPurchase(result);
                        result.getPayments().add(p);
                    }
                }
            }
            // Сумма скидок по позициям
            result.setDiscountValue(0L);
            // Total discount is the sum of the non-null position discounts, e.g. 150 + 50 = 200.
            for (LoyPurchasePositionEntity p : result.getPositions()){
                if(p != null && p.getDiscountValue() != null){
                    result.setDiscountValue(result.getDiscountValue() + p.getDiscountValue());
                }
            }
            if(purchase.getCheckSum() != null){
                result.setBottomLineCost(purchase.getCheckSum());
            }else{
                result.setBottomLineCost(Long.valueOf(0L));
            }
            // The net total is the check sum, or 0 when absent, minus the summed discounts. For
            // example, 1000 - 200 = 800.
            result.setBottomLineCost(result.getBottomLineCost() - result.getDiscountValue());

        }
        return result;
    }

    private static LoyPurchasePositionEntity extractAndGetLoyPosition(final Position position, final CurrencyHandler currencyHandler){
        // Maps one receipt position, including a per-unit price after discount, VAT amount, first
        // barcode and measure code. Returns null for a null position.
        LoyPurchasePositionEntity result = null;
        if(position != null){
            result = new LoyPurchasePositionEntity();
            result.setPositionOrder(position.getNumber());
            result.setDepartNumber(position.getDepartNumber());
            result.setCount(position.getCount());
            result.setCost(position.getCost());
            result.setAmount(position.getSum());
            // A present batch must report a non-null discount value, since it is unboxed directly.
            // An absent batch gives 0.
            result.setDiscountValue(position.getDiscountBatch() != null ? position.getDiscountBatch().getDiscountValue().longValue() : 0L);
            double count = 1;
            long totalPriceWithoutDiscount = 0;
            if(result.getAmount() != null){
                totalPriceWithoutDiscount +=  result.getAmount();
            }
            if(result.getDiscountValue() != null){
                totalPriceWithoutDiscount +=  result.getDiscountValue();
            }
            // Recovers a quantity from sums as (amount + discount) / cost, using double division,
            // with 1.0 as divisor when cost is zero or negative. For example, amount 900, discount
            // 100 and cost 500 give count 2.0.
            count = totalPriceWithoutDiscount / (position.getCost() <= 0 ? 1.0 : position.getCost());

            // The result of the currency handler's position sum, minus the position's discount, is
            // divided by the recovered count and truncated toward zero. With a sum of 1000, a
            // discount of 100 and count 2.0, this gives 450.
            result.setCostWithDiscount((long)((currencyHandler.getPositionSum(position.getCost(), position.getCount()) - position.getDiscountValue()) / count));

            LoyalProductEntity product = position.getGoods();
            if(product != null){
                result.setGoodCode(product.getMarkingOfTheGood());
                // A product without VAT gets rate 0, which makes the VAT sum below 0.
                result.setNds(product.getVat() == null ? 0D : product.getVat().doubleValue());
                // VAT is treated as included in the amount: amount * rate / (100 + rate), rounded
                // to the nearest unit. For example, 1180 at rate 18 gives 180.
                if(result.getNds() != null && result.getAmount() != null){
                    // Расчет суммы НДС
                    result.setNdsSum(Math.round(((result.getAmount().longValue() * result.getNds().doubleValue()) / (100 + result.getNds().doubleValue()))));
                }
                // Проставляем значение штрих кода
                for (LoyalBarcodeEntity bc : product.getBarcodes()){
                    // The first barcode with a non-null code wins, and the rest are ignored.
                    // getBarcodes() is iterated without a null check.
                    if(bc != null && bc.getCode() != null){
                        result.setBarCode(bc.getCode());
                        break;
                    }
                }

                // The measure code is left unset unless both the measure and its code are present.
                if(product.getMeasure() != null && product.getMeasure().getCode() != null){
                    result.setMeasureCode(product.getMeasure().getCode());
                }
            }
        }
        return result;
    }

    private static LoyPurchasePaymentEntity extractAndGetLoyPayment(final Payment payment){
        // Copies only the payment type and paid sum. Returns null for a null payment.
        LoyPurchasePaymentEntity result = null;
        if(payment != null){
            result = new LoyPurchasePaymentEntity();
            result.setType(payment.getPaymentType());
            result.setAmount(payment.getSumPay());
        }
        return result;
    }

    /**
     * Начальная дата срока действия бонусной операции.
     */
    public static Date checkStartDate(final Date date){
        // A non-null date is returned as the same object. The fallback depends on the default time
        // zone: west of UTC, the epoch instant falls on the local day before it, so the midnight
        // is earlier still.
        Date result = date;
        if(date == null){
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(0);
            // Local midnight of the day the epoch falls on.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            result = calendar.getTime();
        }
        return result;
    }
    /**
     * Конечная дата срока действия бонусной операции.
     */
    public static Date checkFinishDate(final Date date){
        // A non-null date is returned unchanged. For null, a calendar set to the current time has
        // every field from year down to millisecond overwritten, so the result does not depend on
        // when it runs. Month 11 is December because Calendar months are zero-based, and the time
        // zone is the default one.
        Date result = date;
        if(date == null){
            Calendar calendar = new GregorianCalendar();
            calendar.set(Calendar.YEAR, 2160);
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DAY_OF_MONTH, 31);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            result = calendar.getTime();
        }

        return result;
    }

}
