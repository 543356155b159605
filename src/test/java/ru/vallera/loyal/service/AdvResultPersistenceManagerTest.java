/*
 * Checks that AdvResultPersistenceManager turns a processed purchase into a LoyTransactionEntity.
 * This covers the shift numbers, totals, payments, discount positions, cards, bonuses, coupons and
 * questionnaire answers, as well as the per-position sums and the bonus period. The Manager
 * subclass stands in for storage: it returns the transaction untouched, accepts every purchase and
 * makes each action entity new, so the test inspects exactly what the manager built.
 * processedPurchase puts the fixture purchase into the state the tests expect after discounts and
 * actions have been applied.
 */
package ru.vallera.loyal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import ru.vallera.cards.common.CardTypes;
import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyBonusTransactionEntity;
import ru.vallera.discount.processing.entity.LoyDiscountPositionEntity;
import ru.vallera.discount.processing.entity.LoyPurchasePositionEntity;
import ru.vallera.discount.processing.entity.LoyQuestionaryEntity;
import ru.vallera.discount.processing.entity.LoyTransactionEntity;
import ru.vallera.loyal.calculation.LoyTechProcess;
import ru.vallera.loyal.check.CardInfo;
import ru.vallera.loyal.check.Payment;
import ru.vallera.loyal.check.Position;
import ru.vallera.loyal.check.Purchase;
import ru.vallera.loyal.check.Purchases;
import ru.vallera.loyal.check.Shift;
import ru.vallera.loyal.check.bonus.BonusPosition;
import ru.vallera.loyal.check.discount.AnswerType;
import ru.vallera.loyal.check.discount.AppliedActionInfo;
import ru.vallera.loyal.check.discount.BonusAdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.ChequeCouponAdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountPurchaseEntity;
import ru.vallera.loyal.check.discount.DiscountType;
import ru.vallera.loyal.check.discount.MessageAdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.ProcessingCouponActionResultEntity;
import ru.vallera.loyal.check.discount.QuestionnaireAdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.QuestionnaireQuestionEntity;
import ru.vallera.pos.currency.CurrencyHandler;

public class AdvResultPersistenceManagerTest {

    /**
     * The host's part: the transaction is given back as it is, and each action is made anew.
     */
    static class Manager extends AdvResultPersistenceManager {
        @Override
        protected LoyTransactionEntity saveOrUpdate(LoyTransactionEntity loyTx) {
            return loyTx;
        }

        @Override
        protected boolean checkTransaction(Purchase purchase) {
            return true;
        }

        @Override
        protected LoyAdvActionInPurchaseEntity findOrCreateAdvActionByGuid(Long actionId) {
            LoyAdvActionInPurchaseEntity result = new LoyAdvActionInPurchaseEntity();
            result.setGuid(actionId);
            return result;
        }
    }

    /**
     * The currency handler is read under the key "currency-handler" from the processing session of
     * a freshly built LoyTechProcess.
     */
    private final CurrencyHandler currencyHandler = (CurrencyHandler) new LoyTechProcess().getProcessingSession().getValue("currency-handler");

    private static QuestionnaireQuestionEntity question(AnswerType type, String answer) {
        QuestionnaireQuestionEntity result = new QuestionnaireQuestionEntity();
        result.setAnswerType(type);
        result.setAnswer(answer);
        return result;
    }

    /**
     * Gives the fixture purchase shop 3, cash 6 and shift 12, and VAT 20 on its first position's
     * goods. The first two positions each get a sum discount of 1000 for actions 1 and 2, and
     * their sums are lowered by the same 1000.
     */
    public static Purchase processedPurchase() {
        Purchase purchase = Purchases.purchase();
        Shift shift = new Shift();
        shift.setShopIndex(3L);
        shift.setCashNum(6L);
        shift.setNumShift(12L);
        purchase.setShift(shift);
        purchase.getPositions().get(0).getGoods().setVat(new BigDecimal("20"));
        for (int i = 0; i < 2; i++) {
            Position position = purchase.getPositions().get(i);
            DiscountPositionEntity discount = Purchases.discount(1L + i, DiscountType.SUM, 1000, position.getCount());
            discount.setValueCalculated(1000L);
            discount.setDiscountIdentifier("D" + i);
            position.addPositionDiscount(discount);
            position.setDiscountValue(1000);
            position.setSum(position.getSum() - 1000);
        }
        // The second position's discount is described with the DiscountPurchaseEntity class name
        // and loses its count. The test expects it to be stored as a purchase discount with a
        // quantity of 2000.
        purchase.getPositions().get(1).getDiscountBatch().getDiscounts().get(0).setDescription(DiscountPurchaseEntity.class.getSimpleName());
        purchase.getPositions().get(1).getDiscountBatch().getDiscounts().get(0).setCount(null);
        // A check sum of 40000 less a total discount of 2000 gives the expected bottom line of
        // 38000.
        purchase.setCheckSum(40000L);
        purchase.setDiscountValueTotal(2000L);
        Payment payment = new Payment();
        payment.setPaymentType("CASH");
        payment.setSumPay(40000L);
        purchase.setPayments(Arrays.asList(payment));

        // Both cards are expected as purchase cards, and the coupon's card number is expected to
        // read 880001. Only the internal card, which is linked to applied action 1, should become
        // a discount card.
        purchase.getCardsInfo().add(new CardInfo("88;880001;777;1;300;;;;false", CardTypes.ProcessingCoupon));
        purchase.getCardsInfo().add(new CardInfo("1234567", CardTypes.InternalCard));
        purchase.getAppliedActionsInfo().add(new AppliedActionInfo(1L, new CardInfo("1234567", CardTypes.InternalCard)));

        BonusPosition bonusPosition = new BonusPosition();
        bonusPosition.setAdvertActGuid(3L);
        bonusPosition.setBonusAmount(15);
        bonusPosition.setGoodsCode("P1");
        bonusPosition.setPositionOrder(1);
        purchase.setBonusPositions(new ArrayList<BonusPosition>(Arrays.asList(bonusPosition)));

        // Bonus 25 on a sum of 400, whose two card numbers are expected to be joined as "111,222".
        BonusAdvertisingActionResultEntity bonus = new BonusAdvertisingActionResultEntity();
        bonus.setAdvertisingActionGUID(3L);
        bonus.setValueBonus(25L);
        bonus.setSumValue(400L);
        bonus.setCardNumbers(Arrays.asList("111", "222"));
        ChequeCouponAdvertisingActionResultEntity cheque = new ChequeCouponAdvertisingActionResultEntity();
        cheque.setAdvertisingActionGUID(4L);
        cheque.setCouponBarcode("77001");
        cheque.setSumValue(50L);
        cheque.setPercentValue(5);
        ProcessingCouponActionResultEntity processing = new ProcessingCouponActionResultEntity();
        processing.setAdvertisingActionGUID(4L);
        processing.setCouponBarcode("88002");
        processing.setCouponPrefix("88");
        processing.setCardNumber("777");
        processing.setDiscountAmount(30L);
        MessageAdvertisingActionResultEntity message = new MessageAdvertisingActionResultEntity();
        message.setAdvertisingActionGUID(4L);
        // The question with a null answer type is expected to be dropped, so only two
        // questionnaire entries remain.
        QuestionnaireAdvertisingActionResultEntity questionnaire = new QuestionnaireAdvertisingActionResultEntity();
        questionnaire.setAdvertisingActionGUID(5L);
        questionnaire.setQuestions(Arrays.asList(question(AnswerType.INTEGER_VALUE, "42"),
                question(AnswerType.YES_OR_NO, "TRUE"), question(null, "skipped")));
        purchase.setAdvertisingActionResults(Arrays.asList(bonus, cheque, processing, message, questionnaire));
        return purchase;
    }

    @Test
    public void turnsAPurchaseIntoATransaction() {
        // The boolean overload is the one that attaches the purchase itself to the transaction.
        LoyTransactionEntity tx = new Manager().saveProcessedPurchase(processedPurchase(), true, currencyHandler);

        assertEquals(0, tx.getStatus());
        assertEquals(3, tx.getShopNumber());
        assertEquals(6, tx.getCashNumber());
        assertEquals(12, tx.getShiftNumber());
        assertEquals(45, tx.getPurchaseNumber());
        assertEquals(40000, tx.getPurchaseAmount());
        assertEquals(2000, tx.getDiscountValueTotal());
        assertTrue(tx.isOperationType());

        assertEquals(3, tx.getPurchase().getPositions().size());
        assertEquals(Long.valueOf(2000), tx.getPurchase().getDiscountValue());
        assertEquals(Long.valueOf(38000), tx.getPurchase().getBottomLineCost());
        assertEquals(Long.valueOf(3), tx.getPurchase().getShop());
        assertEquals("CASH", tx.getPurchase().getPayments().iterator().next().getType());
        assertEquals(Long.valueOf(40000), tx.getPurchase().getPayments().iterator().next().getAmount());

        assertEquals(2, tx.getDiscountPositions().size());
        LoyDiscountPositionEntity first = tx.getDiscountPositions().get(0);
        assertEquals(Long.valueOf(1), first.getAdvAction().getGuid());
        assertEquals(1000, first.getDiscountAmount());
        assertEquals("P1", first.getGoodCode());
        // The quantity 3000 is taken from the position's count.
        assertEquals(Long.valueOf(3000), first.getQnty());
        assertEquals("D0", first.getDiscountIdentifier());
        assertFalse(first.isDiscountPurchase());
        assertTrue(tx.getDiscountPositions().get(1).isDiscountPurchase());
        assertEquals(Long.valueOf(2000), tx.getDiscountPositions().get(1).getQnty());

        assertEquals(1, tx.getDiscountCards().size());
        assertEquals("1234567", tx.getDiscountCards().get(0).getCardNumber());
        assertEquals(2, tx.getPurchaseCards().size());
        assertEquals("880001", tx.getPurchaseCards().get(0).getCardNumber());
        assertEquals("InternalCard", tx.getPurchaseCards().get(1).getCardType());

        assertEquals(15, tx.getBonusPositions().get(0).getBonusAmount());
        LoyBonusTransactionEntity bonus = tx.getBonusTransactions().get(0);
        assertEquals(25, bonus.getBonusAmount());
        assertEquals(400, bonus.getSumAmount());
        // The bonus account type and the question number are both expected to be -1 for these
        // inputs.
        assertEquals(-1, bonus.getBonusAccountType());
        assertEquals("111,222", bonus.getDiscountCard());
        assertEquals("77001", tx.getChequeCoupons().get(0).getCouponBarcode());
        assertEquals(Integer.valueOf(5), tx.getChequeCoupons().get(0).getDiscountProcent());
        assertEquals("88002", tx.getProcessingCoupons().get(0).getCouponBarcode());
        assertEquals("777", tx.getProcessingCoupons().get(0).getCardNumber());
        assertEquals(2, tx.getQuestionaries().size());
        LoyQuestionaryEntity number = tx.getQuestionaries().get(0);
        assertEquals(Integer.valueOf(42), number.getAnswerNumber());
        assertEquals(-1, number.getQuestionNumber());
        assertEquals(Boolean.TRUE, tx.getQuestionaries().get(1).getAnswerBoolean());

        // The two-argument overload still gives a transaction, but with no purchase attached.
        assertNull(new Manager().saveProcessedPurchase(processedPurchase(), currencyHandler).getPurchase());
        Purchase empty = Purchases.purchase();
        // A plain fixture purchase, with no shift, discounts, cards or action results added, gives
        // no transaction at all.
        assertNull(new Manager().saveProcessedPurchase(empty, true, currencyHandler));
    }

    @Test
    public void figuresThePositionsAndTheBonusPeriod() {
        LoyTransactionEntity tx = new Manager().saveProcessedPurchase(processedPurchase(), true, currencyHandler);
        for (LoyPurchasePositionEntity position : tx.getPurchase().getPositions()) {
            if ("P1".equals(position.getGoodCode())) {
                // 300.00 less 10.00 over 3 units, cut to a kopeck, and the VAT share of the amount at 20 %.
                assertEquals(Long.valueOf(9666), position.getCostWithDiscount());
                assertEquals(Long.valueOf(29000), position.getAmount());
                assertEquals(Long.valueOf(4833), position.getNdsSum());
                assertEquals(Double.valueOf(20), position.getNds());
            }
        }
        // The bonus period is expected to end on the last day of a far-future year and to start
        // within the first day after the epoch.
        Calendar finish = Calendar.getInstance();
        finish.setTime(tx.getBonusTransactions().get(0).getBonusPeriodFinish());
        assertEquals(2160, finish.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, finish.get(Calendar.MONTH));
        assertEquals(31, finish.get(Calendar.DAY_OF_MONTH));
        Date start = tx.getBonusTransactions().get(0).getBonusPeriodStart();
        assertTrue(start.getTime() < 24L * 3600 * 1000);
    }
}
