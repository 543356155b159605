/*
 * Copies a purchase's figures onto a loyalty transaction in one static call; Long figures that are
 * null become 0 through the private unboxing helper.
 */
package ru.vallera.loyal.service;

import java.util.Date;

import ru.vallera.discount.processing.entity.LoyTransactionEntity;
import ru.vallera.loyal.check.Purchase;

/**
 * Переносит данные чека в структуры лояльности.
 */
public class LoyStructUtils {

    /**
     * Copies the purchase's own figures onto the transaction: shop, cash and shift numbers from
     * its shift, the purchase number, the sale time, the operation type, the purchase amount and
     * the total discount value. The transaction time is the time of the call. Missing numbers are
     * stored as 0.
     */
    public static void map(final Purchase purchase, final LoyTransactionEntity loyTx) {
        // Without a shift, the three shift-derived numbers keep whatever the transaction already
        // held; they are not set to 0.
        if (purchase.getShift() != null) {
            loyTx.setShopNumber(valueOf(purchase.getShift().getShopIndex()));
            loyTx.setCashNumber(valueOf(purchase.getShift().getCashNum()));
            loyTx.setShiftNumber(valueOf(purchase.getShift().getNumShift()));
        }
        loyTx.setPurchaseNumber(valueOf(purchase.getNumber()));
        loyTx.setSaleTime(purchase.getDateCommit());
        loyTx.setTransactionTime(new Date());
        // Comparing with Boolean.TRUE turns a null operation type into false instead of failing on
        // unboxing.
        loyTx.setOperationType(Boolean.TRUE.equals(purchase.getOperationType()));
        loyTx.setPurchaseAmount(valueOf(purchase.getCheckSum()));
        loyTx.setDiscountValueTotal(valueOf(purchase.getDiscountValueTotal()));
    }

    private static long valueOf(Long value) {
        return value == null ? 0L : value;
    }
}
