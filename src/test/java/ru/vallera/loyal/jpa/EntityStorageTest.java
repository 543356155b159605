/*
 * Stores loyalty entities through JPA and reads them back with a new EntityManager, checking that
 * fields and related collections survive. One factory for the loyal persistence unit is opened
 * before the tests and closed after them. store() wraps each merge in its own committed
 * transaction. The first test stores a decoded transaction with a purchase, its positions and a
 * payment attached; the second stores a product graph from Products.product().
 */
package ru.vallera.loyal.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.vallera.discount.processing.entity.LoyPurchaseEntity;
import ru.vallera.discount.processing.entity.LoyPurchasePaymentEntity;
import ru.vallera.discount.processing.entity.LoyPurchasePositionEntity;
import ru.vallera.discount.processing.entity.LoyTransactionEntity;
import ru.vallera.loyal.Amf;
import ru.vallera.loyal.deserializer.discountresults.LoyTransactionEntityDeserializer;
import ru.vallera.loyal.deserializer.discountresults.LoyTransactionEntityDeserializerTest;
import ru.vallera.loyal.product.LoyalBaseRestrictionEntity;
import ru.vallera.loyal.product.LoyalMaxDiscountPercentRestrictionEntity;
import ru.vallera.loyal.product.LoyalPriceEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyal.product.LoyalSaleGroupEntity;
import ru.vallera.loyal.product.Products;

public class EntityStorageTest {

    /**
     * Shared by both tests; created once in start and closed in stop.
     */
    private static EntityManagerFactory factory;

    @BeforeClass
    public static void start() {
        factory = Persistence.createEntityManagerFactory("loyal");
    }

    @AfterClass
    public static void stop() {
        factory.close();
    }

    /**
     * merge returns a managed copy and leaves its argument as it was, so callers must take the id
     * from the returned value. The manager is closed after the commit, so that returned value is
     * detached.
     */
    private static <T> T store(T entity) {
        EntityManager manager = factory.createEntityManager();
        manager.getTransaction().begin();
        T result = manager.merge(entity);
        manager.getTransaction().commit();
        manager.close();
        return result;
    }

    @Test
    public void storesATransactionWithItsPurchase() throws Exception {
        // The transaction comes from the deserializer test's map, so every child list holds two
        // entries.
        LoyTransactionEntity tx = new LoyTransactionEntityDeserializer(
                Amf.bytes(LoyTransactionEntityDeserializerTest.transaction())).getLoyTransactionEntity();
        LoyPurchaseEntity purchase = new LoyPurchaseEntity();
        purchase.setNumber(45L);
        purchase.setBottomLineCost(850L);
        // Each position, like the payment below, is linked back to the purchase with setPurchase
        // as well as added to the purchase's collection, so both sides of the relation agree when
        // stored.
        for (long order = 1; order <= 2; order++) {
            LoyPurchasePositionEntity position = new LoyPurchasePositionEntity();
            position.setPurchase(purchase);
            position.setPositionOrder(order);
            position.setGoodCode("G" + order);
            position.setCost(500L);
            position.setNds(20.0);
            purchase.getPositions().add(position);
        }
        LoyPurchasePaymentEntity payment = new LoyPurchasePaymentEntity();
        payment.setPurchase(purchase);
        payment.setType("CASH");
        payment.setAmount(850L);
        purchase.getPayments().add(payment);
        tx.setPurchase(purchase);

        // The id is read from the copy that merge returns, since the original tx gets none.
        Long id = store(tx).getId();

        // The read uses a new manager, not the one that merged.
        EntityManager manager = factory.createEntityManager();
        LoyTransactionEntity loaded = manager.find(LoyTransactionEntity.class, id);
        assertEquals(45, loaded.getPurchaseNumber());
        assertEquals(1000, loaded.getPurchaseAmount());
        assertEquals(Long.valueOf(850), loaded.getPurchase().getBottomLineCost());
        // Codes are gathered into a set because the order of the loaded positions is not relied
        // on.
        Set<String> codes = new HashSet<String>();
        for (LoyPurchasePositionEntity position : loaded.getPurchase().getPositions()) {
            codes.add(position.getGoodCode());
            assertEquals(Long.valueOf(500), position.getCost());
            assertEquals(Double.valueOf(20.0), position.getNds());
        }
        assertEquals(new HashSet<String>(Arrays.asList("G1", "G2")), codes);
        // Only one payment was stored, so the iterator's first element is that payment.
        LoyPurchasePaymentEntity loadedPayment = loaded.getPurchase().getPayments().iterator().next();
        assertEquals("CASH", loadedPayment.getType());
        assertEquals(Long.valueOf(850), loadedPayment.getAmount());

        // A count of two in each list shows that every child list was stored with both entries.
        assertEquals(2, loaded.getDiscountCards().size());
        assertEquals(2, loaded.getPurchaseCards().size());
        assertEquals(2, loaded.getChequeCoupons().size());
        assertEquals(2, loaded.getProcessingCoupons().size());
        assertEquals(2, loaded.getBonusPositions().size());
        assertEquals(2, loaded.getBonusTransactions().size());
        assertEquals(2, loaded.getQuestionaries().size());
        assertEquals(2, loaded.getDiscountPositions().size());
        assertEquals(2, loaded.getBonusDiscountTransactions().size());
        assertEquals(2, loaded.getBonusSberbankTransactions().size());
        assertEquals(2, loaded.getBonusPlastekTransactions().size());
        assertEquals("Action 1", loaded.getDiscountPositions().get(0).getAdvAction().getActionName());
        assertEquals(75, loaded.getDiscountPositions().get(0).getDiscountAmount());
        assertEquals("555", loaded.getBonusPlastekTransactions().get(0).getCardNumber());
        assertEquals("1234", loaded.getBonusSberbankTransactions().get(0).getPan4());
        manager.close();
    }

    @Test
    public void storesAProductWithItsParts() {
        store(Products.product());

        EntityManager manager = factory.createEntityManager();
        LoyalProductEntity loaded = manager.find(LoyalProductEntity.class, "P1");
        assertEquals("Milk 1L", loaded.getName());
        // compareTo is used because BigDecimal equals also compares scale, under which 20 and
        // 20.00 would differ.
        assertEquals(0, new BigDecimal("20").compareTo(loaded.getVat()));
        assertEquals("Milk", loaded.getGroup().getName());
        assertEquals("Food", loaded.getGroup().getSuperGroup().getName());
        assertEquals("pcs", loaded.getMeasure().getName());
        assertEquals("Russia", loaded.getCountry().getName());
        assertEquals("Dairy", loaded.getManufacturer().getName());
        assertEquals(4, loaded.getPrices().size());
        // The prices are summed so that the check holds in whatever order the four come back.
        long sum = 0;
        for (LoyalPriceEntity price : loaded.getPrices()) {
            sum += price.getPrice();
            assertEquals("Main", price.getDepartment().getName());
        }
        assertEquals(12345 + 11000 + 9900 + 9800, sum);
        assertEquals(2, loaded.getBarcodes().size());
        Set<String> saleGroups = new HashSet<String>();
        for (LoyalSaleGroupEntity saleGroup : loaded.getSaleGroups()) {
            saleGroups.add(saleGroup.getName());
        }
        assertEquals(new HashSet<String>(Arrays.asList("Sale S1", "Sale S2")), saleGroups);
        assertEquals(3, loaded.getSaleRestrictions().size());
        // Only the max-discount-percent restriction has its value checked, exactly, with a delta
        // of 0, while every restriction must carry a since date.
        for (LoyalBaseRestrictionEntity restriction : loaded.getSaleRestrictions()) {
            if (restriction instanceof LoyalMaxDiscountPercentRestrictionEntity) {
                assertEquals(15.5, ((LoyalMaxDiscountPercentRestrictionEntity) restriction).getValue(), 0);
            }
            assertTrue(restriction.getSinceDate() != null);
        }
        manager.close();
    }
}
