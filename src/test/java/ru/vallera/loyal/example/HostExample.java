/*
 * Runs a host's whole round with the loyalty library inside main. Settings and two actions are
 * written to AMF3 bytes by amf() and read back through EntityDeserializer, then the actions are
 * loaded into a LoyTechProcess. A two-position purchase gets a discount on a cloned copy that is
 * applied back, the Message subclass renders a thank-you text from the session, and Storage turns
 * the purchase into a loyalty transaction. The nested classes are the host hooks the library
 * calls: a condition plugin, a message calculator and persistence overrides. The steps must run in
 * this order, since each reads state that the previous one left in the tech process, the purchase
 * or the session.
 */
package ru.vallera.loyal.example;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf3Output;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import ru.vallera.discount.processing.entity.LoyAdvActionInPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyTransactionEntity;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.discounts.enums.ActionPluginRegistry;
import ru.vallera.loyal.calculation.CalculateSession;
import ru.vallera.loyal.calculation.DiscountCalculationUtils;
import ru.vallera.loyal.calculation.LoyTechProcess;
import ru.vallera.loyal.calculation.PurchaseUtils;
import ru.vallera.loyal.check.Position;
import ru.vallera.loyal.check.PrintActionResultCalculator;
import ru.vallera.loyal.check.Purchase;
import ru.vallera.loyal.check.TemplatedPrintObject;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountType;
import ru.vallera.loyal.deserializer.EntityDeserializer;
import ru.vallera.loyal.deserializer.LoyPropertiesDeserializer;
import ru.vallera.loyal.deserializer.actions.AdvertisingActionEntityDeserializer;
import ru.vallera.loyal.interfaces.IExternalConditionPlugin;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyal.service.AdvResultPersistenceManager;
import ru.vallera.loyalty.LoyaltyProperties;
import ru.vallera.pos.currency.CurrencyHandler;
import ru.vallera.pos.fiscalprinter.templates.parser.Line;
import ru.vallera.pos.fiscalprinter.templates.parser.LineCell;
import ru.vallera.transport.DataTypesEnum;

/**
 * Plays the host's part: the cash register that receives actions and settings as AMF3 bytes,
 * calculates a purchase, prints an action's message and stores the result. Everything printed is
 * computed by the library.
 */
public class HostExample {

    /**
     * A small plugin of the example's own: a condition on the purchase's sum.
     */
    public static class MinimumSumCondition implements IExternalConditionPlugin {
        /**
         * Nothing in this class assigns it; main reads whatever value it holds after the action's
         * plugin entry, with its minimumSum property, has been decoded.
         */
        private long minimumSum;

        @Override
        public ActionPluginRegistry getPluginType() {
            return null;
        }

        @Override
        public boolean isConditionExecuted(CalculateSession processData, Purchase purchase, Long guid) {
            // With the purchase built in main, a check sum of 20000 against the property value
            // 10000 makes the condition hold.
            return purchase.getCheckSum() >= minimumSum;
        }
    }

    /**
     * The plugin's part of a message: no mnemonics of its own.
     */
    static class Message extends PrintActionResultCalculator {
        Message(CalculateSession session, Purchase purchase, Long guid) {
            // The text starts with a ##center## marker and uses the %DiscountSum% mnemonic; main
            // later prints each resulting line's alignment and cell count.
            super(session, purchase, guid, 1L, "##center##Thank you!\nYou saved %DiscountSum% today");
        }

        @Override
        protected LineCell parseCustomMnemoenic(String mnemoenic) {
            // Returning null means this message recognises no mnemonic beyond the library's own.
            return null;
        }

        @Override
        protected String getPluginDescription() {
            return "thank-you message";
        }
    }

    /**
     * The host's storage: the transaction is returned as given.
     */
    static class Storage extends AdvResultPersistenceManager {
        @Override
        protected LoyTransactionEntity saveOrUpdate(LoyTransactionEntity loyTx) {
            // Returns the entity unchanged, so nothing is persisted and the caller gets exactly
            // what saveProcessedPurchase built.
            return loyTx;
        }

        @Override
        protected boolean checkTransaction(Purchase purchase) {
            // Accepting every purchase lets the save go ahead with no check.
            return true;
        }

        @Override
        protected LoyAdvActionInPurchaseEntity findOrCreateAdvActionByGuid(Long actionId) {
            // Every call makes a new action entry carrying only the guid, so two lookups of one
            // guid give two distinct objects.
            LoyAdvActionInPurchaseEntity result = new LoyAdvActionInPurchaseEntity();
            result.setGuid(actionId);
            return result;
        }
    }

    /**
     * Encodes one value as AMF3 with a fresh SerializationContext. flush pushes any buffered
     * output into the byte stream before the stream is read.
     */
    private static byte[] amf(Object value) throws IOException {
        Amf3Output output = new Amf3Output(new SerializationContext());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        output.setOutputStream(stream);
        output.writeObject(value);
        output.flush();
        return stream.toByteArray();
    }

    private static ASObject object(Object... pairs) {
        ASObject result = new ASObject();
        // Keys and values alternate. An odd count fails with an index error at the last key, and a
        // repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            result.put(pairs[i], pairs[i + 1]);
        }
        return result;
    }

    private static ASObject action(long guid, String name, ArrayCollection plugins) {
        // Every action is unconditional, active and of result type MESSAGE; only the guid, the
        // name and the plugin list vary, and action 102 passes null for plugins.
        return object("guid", guid, "name", name, "workPeriod", object("start", new Date()), "displayStyleName", "default",
                "mode", "UNCONDITIONAL", "worksAnytime", true, "useRestrictions", true, "active", true,
                "resultTypes", new ArrayCollection(Arrays.asList("MESSAGE")), "priority", 1, "lastChanges", new Date(),
                "allNodes", true, "version", 1, "plugins", plugins);
    }

    private static Position position(long id, String marking, long cost, long count) {
        LoyalProductEntity goods = new LoyalProductEntity();
        goods.setMarkingOfTheGood(marking);
        goods.setName(marking);
        Position result = new Position();
        result.setId(id);
        result.setNumber(id);
        result.setGoods(goods);
        result.setCost(cost);
        result.setCount(count);
        // The sum divides by 1000, so a count of 1000 is one unit. MILK gives 8000 * 2000 / 1000 =
        // 16000 and BREAD 4000 * 1000 / 1000 = 4000, which add up to the check sum of 20000 set in
        // main.
        result.setSum(cost * count / 1000);
        result.setDiscountable(true);
        return result;
    }

    public static void main(String[] args) throws Exception {
        byte[] settingsBytes = amf(object("couponPrefixWithoutReuseControl", "77", "couponPrefixWithReuseControl", "88",
                "generalInteractionMethod", "FIRST_ORDER"));
        // The plugin entry names MinimumSumCondition by class and gives it one property,
        // minimumSum, of type long, with the string value 10000.
        ArrayCollection plugins = new ArrayCollection(Arrays.asList(object("className", MinimumSumCondition.class.getName(),
                "type", "EXTERNAL_CONDITION", "properties", new ArrayCollection(Arrays.asList(
                        object("name", "minimumSum", "className", "long", "value", "10000"))))));
        byte[][] actionBytes = {amf(action(101, "Sum over 100.00", plugins)), amf(action(102, "Plain action", null))};

        // The type code picks which deserializer is returned, so the result is cast to the class
        // that matches DataTypesEnum.LOYALTY_PROPERTIES.
        LoyaltyProperties properties = ((LoyPropertiesDeserializer) EntityDeserializer.getActionInstanse(settingsBytes,
                DataTypesEnum.LOYALTY_PROPERTIES.code)).getLoyaltyProperties();
        System.out.println("settings: interaction " + properties.getGeneralInteractionMethod()
                + ", cheque coupon prefix " + properties.getCouponPrefixWithoutReuseControl());
        AdvertisingActionEntity[] actions = new AdvertisingActionEntity[actionBytes.length];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = ((AdvertisingActionEntityDeserializer) EntityDeserializer.getActionInstanse(actionBytes[i],
                    DataTypesEnum.ADVERTISING_ACTION_DATA_TYPE.code)).getAdvertisingActionEntity();
            System.out.println("action " + actions[i].getGuid() + ": " + actions[i].getName() + ", "
                    + actions[i].getPlugins().size() + " plugin(s), results " + actions[i].getResultTypes());
        }

        // The tech process must get its properties and actions before plugins or card types are
        // asked for.
        LoyTechProcess techProcess = new LoyTechProcess(properties);
        techProcess.setAdvertisingActions(actions);
        // Asks for action 101's external condition plugins and takes the first, the instance built
        // from the plugin entry.
        MinimumSumCondition condition = (MinimumSumCondition) techProcess.getExternalConditionPlugins(101L).get(0);
        System.out.println("action 101 condition plugin: minimum sum " + condition.minimumSum);
        // The two numbers begin with the configured coupon prefixes 77 and 88, showing how
        // getCardType treats each prefix.
        System.out.println("card 770001: " + techProcess.getCardType("770001") + ", card 880001: " + techProcess.getCardType("880001"));

        // The currency handler is read from the processing session under the key currency-handler
        // and is passed to every calculation step below.
        CurrencyHandler currencyHandler = (CurrencyHandler) techProcess.getProcessingSession().getValue("currency-handler");
        Purchase purchase = new Purchase();
        purchase.setNumber(1L);
        purchase.setDateCreate(new Date());
        purchase.setOperationType(true);
        purchase.setPositions(new ArrayList<Position>(Arrays.asList(position(1, "MILK", 8000, 2000), position(2, "BREAD", 4000, 1000))));
        purchase.setCheckSum(20000L);
        System.out.println("condition of action 101 met: " + condition.isConditionExecuted(techProcess.getProcessingSession(), purchase, 101L));

        // The discount goes onto a clone, so the original keeps its sums until applyDiscount is
        // given both. The discount value and the position end sums are then worked out on the
        // original.
        Purchase calculated = PurchaseUtils.getClonePurchase(purchase);
        DiscountPositionEntity discount = new DiscountPositionEntity();
        discount.setAdvertisingActionGUID(101L);
        discount.setType(DiscountType.PERCENT);
        discount.setValue(1000L);
        discount.setCount(1000L);
        calculated.getPositions().get(0).addPositionDiscount(discount);
        DiscountCalculationUtils.applyDiscount(purchase, calculated, currencyHandler, true);
        DiscountCalculationUtils.calcDiscountValue(purchase, techProcess);
        DiscountCalculationUtils.calcPositionsEndSums(purchase, currencyHandler);
        for (Position position : purchase.getPositions()) {
            System.out.println("position " + position.getId() + " " + position.getGoodsName() + ": count " + position.getCount()
                    + ", sum " + position.getSum() + ", discount " + position.getDiscountValue());
        }
        System.out.println("total discount: " + purchase.getDiscountValueTotal());

        // doResult renders the template against the session and the calculated purchase; the first
        // print object is expected to be a TemplatedPrintObject.
        Message message = new Message(techProcess.getProcessingSession(), purchase, 101L);
        message.doResult();
        TemplatedPrintObject printed = (TemplatedPrintObject) message.getPrintObjects().get(0);
        for (Line line : printed.getTemplate().getSection().get(0).getLine()) {
            System.out.println("message line (" + line.getAlign() + "): " + line.getTextOrElementOrFunction().size() + " cell(s)");
        }
        System.out.println("message dataset: " + printed.getDataset());

        // Because of Storage's overrides, this returns the built transaction without saving it,
        // and main prints its purchase number, discount positions and stored positions.
        LoyTransactionEntity tx = new Storage().saveProcessedPurchase(purchase, true, currencyHandler);
        System.out.println("loyalty transaction: purchase " + tx.getPurchaseNumber() + ", " + tx.getDiscountPositions().size()
                + " discount position(s), " + tx.getPurchase().getPositions().size() + " stored position(s), discount "
                + tx.getDiscountValueTotal());
    }
}
