/*
 * Checks how a loyalty transaction and its eleven child lists are decoded. transaction() builds
 * them as nested ASObject maps, and the deserializer gets either the bytes from Amf.bytes or the
 * map itself. Each child list holds two entries made by two(), so an assertion can tell the first
 * from the second by action guid 2 and card number "second". The first test checks every field and
 * parent link, the second checks the clone of a decoded transaction, and the third shows that a
 * missing field drops a single child but rejects a whole transaction. EntityStorageTest reuses
 * transaction() to get a full entity to store.
 */
package ru.vallera.loyal.deserializer.discountresults;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.vallera.loyal.Amf.bytes;
import static ru.vallera.loyal.Amf.list;
import static ru.vallera.loyal.Amf.object;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.amf.ASObject;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import ru.vallera.discount.processing.entity.LoyBonusPlastekTransactionEntity;
import ru.vallera.discount.processing.entity.LoyBonusSberbankTransactionEntity;
import ru.vallera.discount.processing.entity.LoyBonusTransactionEntity;
import ru.vallera.discount.processing.entity.LoyChequeCouponEntity;
import ru.vallera.discount.processing.entity.LoyDiscountCardEntity;
import ru.vallera.discount.processing.entity.LoyDiscountPositionEntity;
import ru.vallera.discount.processing.entity.LoyProcessingCouponEntity;
import ru.vallera.discount.processing.entity.LoyQuestionaryEntity;
import ru.vallera.discount.processing.entity.LoyTransactionEntity;
import ru.vallera.discounts.ActionType;
import ru.vallera.discounts.ApplyMode;
import ru.vallera.pos.check.SentToServerStatus;

public class LoyTransactionEntityDeserializerTest {

    /**
     * Fixed instants serve as both input and expected value, so date fields can be compared by
     * equality; START fills every start-like field and FINISH every end-like one.
     */
    private static final Date START = new Date(1700000000000L);
    private static final Date FINISH = new Date(1800000000000L);

    /**
     * Builds the nested action map that most children carry. The guid also shapes the name and
     * external code, so guid 1 gives "Action 1" and "EXT1", which the assertions match.
     */
    private static ASObject advAction(long guid) {
        return object("guid", guid, "actionName", "Action " + guid, "applyMode", "MANUAL",
                "actionType", "SET_GOODS", "externalCode", "EXT" + guid, "discountType", "PERCENT");
    }

    /**
     * Two children built from the pairs, the second with its own action and card number.
     */
    private static ArrayCollection two(Object... pairs) {
        ASObject first = object(pairs);
        ASObject second = object(pairs);
        // Only the second entry gets action guid 2 and card number "second", which lets the
        // assertions tell the two apart. cardNumber is added even to kinds that otherwise have no
        // such key, yet every list is still expected to decode both entries.
        second.put("advAction", advAction(2));
        second.put("cardNumber", "second");
        return list(first, second);
    }

    /**
     * Public so the storage test can reuse it. The numbers differ from field to field, so a value
     * read from the wrong key fails an assertion.
     */
    public static ASObject transaction() {
        return object("discountValueTotal", 150, "saleTime", START, "shiftNumber", 12, "shopNumber", 3,
                "purchaseNumber", 45, "cashNumber", 6, "status", 1, "transactionTime", FINISH, "operationType", true,
                "sentToServerStatus", "NO_SENT", "purchaseAmount", 1000, "filename", "tx.amf",
                "discountCards", two("cardType", "INTERNAL", "cardNumber", "111", "advAction", advAction(1)),
                "purchaseCards", two("cardType", "EXTERNAL", "cardNumber", "222"),
                "chequeCoupons", two("advAction", advAction(1), "couponBarcode", "77001", "discountProcent", 10,
                        "discountSum", 50, "couponTypeGuid", 9),
                "processingCoupons", two("advAction", advAction(1), "used", true, "discountType", 1, "discountAmount", 30,
                        "couponPeriodStart", START, "couponPeriodFinish", FINISH, "couponBarcode", "88001",
                        "couponPrefix", "88", "maxDiscount", 300, "cardNumber", "333"),
                "bonusPositions", two("advAction", advAction(1), "bonusAmount", 20, "goodCode", "G1", "positionOrder", 2),
                "bonusTransactions", two("advAction", advAction(1), "bonusAmount", 25, "bonusAccountType", 4,
                        "bonusPeriodStart", START, "bonusPeriodFinish", FINISH, "discountCard", "444"),
                "questionaries", two("advAction", advAction(1), "questionNumber", 5, "answerNumber", 42, "answerBoolean", true),
                "discountPositions", two("advAction", advAction(1), "discountAmount", 75, "goodCode", "G2", "positionOrder", 1,
                        "discountPurchase", true, "qnty", 2000, "discountIdentifier", "D1", "discountFullId", "F1"),
                "bonusDiscountTransactions", two("bonusTransactionId", new byte[] {1, 2, 3}),
                "bonusSberbankTransactions", two("amount", 60, "bnsChange", 7, "clientId", "C1", "dateTime", START,
                        "location", "L1", "mode", "ONLINE", "pan4", "1234", "partnerId", 8, "terminal", "T1",
                        "transactionId", "S1", "transactionType", "CHARGE"),
                "bonusPlastekTransactions", two("cardNumber", "555", "transactionId", 13, "bnsChange", 14,
                        "checkNumber", 15, "shiftNumber", 16));
    }

    @Test
    public void decodesATransactionWithItsChildren() throws Exception {
        // Uses the byte-array constructor, so the map goes through Amf.bytes first and is then
        // read back.
        LoyTransactionEntity tx = new LoyTransactionEntityDeserializer(bytes(transaction())).getLoyTransactionEntity();

        // A freshly decoded entity carries no id.
        assertNull(tx.getId());
        assertEquals(150, tx.getDiscountValueTotal());
        assertEquals(START, tx.getSaleTime());
        assertEquals(12, tx.getShiftNumber());
        assertEquals(3, tx.getShopNumber());
        assertEquals(45, tx.getPurchaseNumber());
        assertEquals(6, tx.getCashNumber());
        assertEquals(1, tx.getStatus());
        assertEquals(FINISH, tx.getTransactionTime());
        assertTrue(tx.isOperationType());
        // The map holds "NO_SENT", yet the decoded status is expected to be REQUESTED, so this
        // field is not copied through as given.
        assertEquals(SentToServerStatus.REQUESTED, tx.getSentToServerStatus());
        assertEquals(1000, tx.getPurchaseAmount());
        assertEquals("tx.amf", tx.getFilename());

        // Only the first card is checked field by field; the second is checked only for what two()
        // changed, its action guid and card number.
        LoyDiscountCardEntity card = tx.getDiscountCards().get(0);
        assertEquals("INTERNAL", card.getCardType());
        assertEquals("111", card.getCardNumber());
        assertEquals(Long.valueOf(1), card.getAdvAction().getGuid());
        assertEquals("Action 1", card.getAdvAction().getActionName());
        assertEquals(ApplyMode.MANUAL, card.getAdvAction().getApplyMode());
        assertEquals(ActionType.SET_GOODS, card.getAdvAction().getActionType());
        assertEquals("EXT1", card.getAdvAction().getExternalCode());
        assertEquals("PERCENT", card.getAdvAction().getDiscountType());
        assertEquals(Long.valueOf(2), tx.getDiscountCards().get(1).getAdvAction().getGuid());
        assertEquals("second", tx.getDiscountCards().get(1).getCardNumber());

        assertEquals("EXTERNAL", tx.getPurchaseCards().get(0).getCardType());
        assertEquals("222", tx.getPurchaseCards().get(0).getCardNumber());

        LoyChequeCouponEntity cheque = tx.getChequeCoupons().get(0);
        assertEquals("77001", cheque.getCouponBarcode());
        // Child numbers come back as Integer or Long objects, so the expected values are boxed to
        // the same type; assertEquals on an Integer against a Long fails even when the numbers
        // match.
        assertEquals(Integer.valueOf(10), cheque.getDiscountProcent());
        assertEquals(Long.valueOf(50), cheque.getDiscountSum());
        assertEquals(Long.valueOf(9), cheque.getCouponTypeGuid());
        assertEquals(Long.valueOf(1), cheque.getAdvAction().getGuid());

        LoyProcessingCouponEntity processing = tx.getProcessingCoupons().get(0);
        assertTrue(processing.isUsed());
        assertEquals(Integer.valueOf(1), processing.getDiscountType());
        assertEquals(Long.valueOf(30), processing.getDiscountAmount());
        assertEquals(START, processing.getCouponPeriodStart());
        assertEquals(FINISH, processing.getCouponPeriodFinish());
        assertEquals("88001", processing.getCouponBarcode());
        assertEquals("88", processing.getCouponPrefix());
        assertEquals(Long.valueOf(300), processing.getMaxDiscount());
        assertEquals("333", processing.getCardNumber());
        assertEquals(Long.valueOf(1), processing.getAdvAction().getGuid());

        assertEquals(20, tx.getBonusPositions().get(0).getBonusAmount());
        assertEquals("G1", tx.getBonusPositions().get(0).getGoodCode());
        assertEquals(2, tx.getBonusPositions().get(0).getPositionOrder());
        assertEquals(Long.valueOf(1), tx.getBonusPositions().get(0).getAdvAction().getGuid());

        LoyBonusTransactionEntity bonus = tx.getBonusTransactions().get(0);
        assertEquals(25, bonus.getBonusAmount());
        assertEquals(4, bonus.getBonusAccountType());
        assertEquals(START, bonus.getBonusPeriodStart());
        assertEquals(FINISH, bonus.getBonusPeriodFinish());
        assertEquals("444", bonus.getDiscountCard());
        // The child points back to the very transaction that owns it, not to a copy, so the parent
        // link is wired while the lists are built; the same holds for the other bonus kinds
        // checked below.
        assertSame(tx, bonus.getTransaction());
        assertEquals(Long.valueOf(1), bonus.getAdvAction().getGuid());

        LoyQuestionaryEntity questionary = tx.getQuestionaries().get(0);
        assertEquals(5, questionary.getQuestionNumber());
        assertEquals(Integer.valueOf(42), questionary.getAnswerNumber());
        assertEquals(Boolean.TRUE, questionary.getAnswerBoolean());
        assertEquals(Long.valueOf(1), questionary.getAdvAction().getGuid());

        LoyDiscountPositionEntity discount = tx.getDiscountPositions().get(0);
        assertEquals(75, discount.getDiscountAmount());
        assertEquals("G2", discount.getGoodCode());
        assertEquals(1, discount.getPositionOrder());
        assertTrue(discount.isDiscountPurchase());
        assertEquals(Long.valueOf(2000), discount.getQnty());
        assertEquals("D1", discount.getDiscountIdentifier());
        assertEquals("F1", discount.getDiscountFullId());
        assertEquals(Long.valueOf(1), discount.getAdvAction().getGuid());

        assertArrayEquals(new byte[] {1, 2, 3}, tx.getBonusDiscountTransactions().get(0).getBonusTransactionId());
        assertSame(tx, tx.getBonusDiscountTransactions().get(0).getTransaction());

        LoyBonusSberbankTransactionEntity sberbank = tx.getBonusSberbankTransactions().get(0);
        assertEquals(60, sberbank.getAmount());
        assertEquals(Long.valueOf(7), sberbank.getBnsChange());
        // A field that is absent from the input map stays null rather than turning into zero.
        assertNull(sberbank.getBnsDelayChange());
        assertEquals("C1", sberbank.getClientId());
        assertEquals(START, sberbank.getDateTime());
        assertEquals("L1", sberbank.getLocation());
        // Strings in the map become the entity's nested enum constants by name.
        assertEquals(LoyBonusSberbankTransactionEntity.Mode.ONLINE, sberbank.getMode());
        assertEquals("1234", sberbank.getPan4());
        assertEquals(8, sberbank.getPartnerId());
        assertEquals("T1", sberbank.getTerminal());
        assertEquals("S1", sberbank.getTransactionId());
        assertEquals(LoyBonusSberbankTransactionEntity.Type.CHARGE, sberbank.getTransactionType());
        assertSame(tx, sberbank.getTransaction());

        LoyBonusPlastekTransactionEntity plastek = tx.getBonusPlastekTransactions().get(0);
        assertEquals("555", plastek.getCardNumber());
        assertEquals(13, plastek.getTransactionId());
        assertEquals(14, plastek.getBnsChange());
        assertEquals(15, plastek.getCheckNumber());
        assertEquals(16, plastek.getShiftNumber());
        assertSame(tx, plastek.getTransaction());
        // For kinds without an action, the marker card number is the only thing two() changes, so
        // it alone identifies the second entry.
        assertEquals("second", tx.getBonusPlastekTransactions().get(1).getCardNumber());

        // Every child list must hold both entries, proving that no valid child was dropped or
        // merged.
        for (List<?> children : Arrays.<List<?>>asList(tx.getDiscountCards(), tx.getPurchaseCards(), tx.getChequeCoupons(),
                tx.getProcessingCoupons(), tx.getBonusPositions(), tx.getBonusTransactions(), tx.getQuestionaries(),
                tx.getDiscountPositions(), tx.getBonusDiscountTransactions(), tx.getBonusSberbankTransactions(),
                tx.getBonusPlastekTransactions())) {
            assertEquals(2, children.size());
        }
    }

    @Test
    public void clonesATransactionForANewRow() {
        // Uses the constructor that takes the map directly, with no byte round trip, and then
        // clones. The clone is expected to report STATUS_CONFIRMED, and the child values checked
        // show that the lists are carried into the clone.
        LoyTransactionEntity clone = new LoyTransactionEntityDeserializer(transaction()).getLoyTransactionEntity().clone();
        assertEquals(LoyTransactionEntity.STATUS_CONFIRMED, clone.getStatus());
        assertEquals("F1", clone.getDiscountPositions().get(0).getDiscountFullId());
        assertEquals(Long.valueOf(300), clone.getProcessingCoupons().get(0).getMaxDiscount());
    }

    @Test
    public void dropsABadChildAndRefusesABadTransaction() throws Exception {
        // The map is changed in place, so each later step sees the earlier removals.
        ASObject transaction = transaction();
        ((ASObject) ((ArrayCollection) transaction.get("chequeCoupons")).get(0)).remove("couponBarcode");
        ((ASObject) ((ArrayCollection) transaction.get("bonusPlastekTransactions")).get(1)).remove("cardNumber");
        // Removing couponBarcode from the first cheque coupon drops just that coupon, so the one
        // left is the second, with guid 2. Removing cardNumber from the second plastek entry drops
        // that entry the same way, while the untouched discount cards keep both.
        LoyTransactionEntity tx = new LoyTransactionEntityDeserializer(transaction).getLoyTransactionEntity();
        assertEquals(1, tx.getChequeCoupons().size());
        assertEquals(Long.valueOf(2), tx.getChequeCoupons().get(0).getAdvAction().getGuid());
        assertEquals(1, tx.getBonusPlastekTransactions().size());
        assertEquals(2, tx.getDiscountCards().size());

        assertFalse(LoyTransactionEntityDeserializer.validate(transaction, 999));
        // Unlike a child's field, a missing purchaseAmount makes the whole transaction
        // undecodable, and the getter returns null instead of throwing.
        transaction.remove("purchaseAmount");
        assertNull(new LoyTransactionEntityDeserializer(bytes(transaction)).getLoyTransactionEntity());
        // A deserializer built with no input also yields null.
        assertNull(new LoyTransactionEntityDeserializer().getLoyTransactionEntity());
    }
}
