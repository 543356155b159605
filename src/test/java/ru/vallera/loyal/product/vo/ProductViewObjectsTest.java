/*
 * Checks that the product view objects built from entities show the expected names, codes,
 * barcodes, groups, prices and restrictions. It relies on the Products fixture. Dated prices are
 * compared as "value start-end" strings, with dates formatted the way the view formats them. It
 * also covers the short product view, rejected products, barcode, single-price and cash-activity
 * views, and the ordering of dated prices.
 */
package ru.vallera.loyal.product.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import ru.vallera.loyal.product.LoyalBarcodeEntity;
import ru.vallera.loyal.product.LoyalCashActivityEntity;
import ru.vallera.loyal.product.LoyalPriceEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyal.product.LoyalRejectedProductEntity;
import ru.vallera.loyal.product.Products;

public class ProductViewObjectsTest {

    /**
     * Formats IMPORTED plus the given number of days with the view's own DATE_FORMAT, so expected
     * strings match whatever pattern that constant holds.
     */
    private static String day(long days) {
        return new SimpleDateFormat(LoyalDatedPriceVO_SF.DATE_FORMAT).format(new Date(Products.IMPORTED.getTime() + days * Products.DAY));
    }

    /**
     * Renders each dated price as "value start-end" so whole lists of periods can be compared in
     * one assertion.
     */
    private static List<String> dates(Iterable<LoyalDatedPriceVO_SF> prices) {
        List<String> result = new ArrayList<String>();
        for (LoyalDatedPriceVO_SF price : prices) {
            result.add(price.getValue() + " " + price.getDateStart() + "-" + price.getDateEnd());
        }
        return result;
    }

    @Test
    public void buildsTheProductView() {
        LoyalProductVO_SF view = new LoyalProductVO_SF(Products.product());

        assertEquals("P1", view.getCode());
        assertEquals("Milk 1L", view.getName());
        assertEquals("Dairy", view.getManufacturer());
        assertEquals("Food - Milk", view.getFullPathProductGroup());
        assertEquals("Milk", view.getProductGroup());
        assertEquals("pcs", view.getUnit());
        // The VAT given as BigDecimal "20" is expected back as the plain string "20".
        assertEquals("20", view.getValueAddedTax());
        assertEquals("Russia", view.getCountry());
        assertEquals("Main", view.getDepartment());
        assertEquals(Long.valueOf(1), view.getDepartmentNumber());
        // The default barcode, the 8-character one, is the one shown as the product's barcode.
        assertEquals("46000001", view.getBarcode());
        assertEquals(2, view.getBarcodes().size());
        assertEquals(new HashSet<String>(Arrays.asList("Sale S1", "Sale S2")), view.getSalesGroups());
        assertEquals(new HashSet<String>(Arrays.asList("S1", "S2")), view.getSalesGroupsCodes());

        // The first price of each level seen is shown in roubles and kopecks.
        assertEquals(view.getFirstPrice().getValue(), view.getPriceRub() + "." + view.getPriceCop());
        // Either level-1 value is accepted, so the test does not depend on which of the two prices
        // the view meets first.
        assertTrue(Arrays.asList("123.45", "110.00").contains(view.getFirstPrice().getValue()));
        assertEquals(view.getSecondPrice().getValue(), view.getSecondPriceRub() + "." + view.getSecondPriceCop());
        assertTrue(Arrays.asList("99.00", "98.00").contains(view.getSecondPrice().getValue()));

        // Each dated price ends where the next one starts.
        assertEquals(Arrays.asList("110.00 " + day(0) + "-" + day(10), "123.45 " + day(10) + "-" + day(30)), dates(view.getFirstPrices()));
        // At level 1, 110.00 would run to day 20 but is cut at day 10, where 123.45 starts. At
        // level 2, 99.00 is cut at day 15, where 98.00 starts, and 98.00 keeps its own end at day
        // 40.
        assertEquals(Arrays.asList("99.00 " + day(0) + "-" + day(15), "98.00 " + day(15) + "-" + day(40)), dates(view.getSecondPrices()));

        // The minimum-price restriction keeps its value as a string. Its begin date is given by
        // Date.toString, not by DATE_FORMAT.
        assertEquals("5000", view.getMinPrices().get(0).getValue());
        assertEquals(Products.IMPORTED.toString(), view.getMinPrices().get(0).getBeginDate());
        assertEquals("15.5", view.getMaxDiscounts().get(0).getValue());
        assertEquals(1, view.getProductSales().size());
        // The sale-denied restriction is listed but has no value.
        assertNull(view.getProductSales().get(0).getValue());
    }

    @Test
    public void splitsABasePriceAroundAPromotion() {
        LoyalProductEntity product = Products.product();
        product.getPrices().clear();
        for (long number = 1; number <= 2; number++) {
            Products.price(product, null, number, 9000, -30, 60);
            Products.price(product, null, number, 8000, -2, 7);
        }
        LoyalProductVO_SF view = new LoyalProductVO_SF(product);

        List<String> expected = Arrays.asList("90.00 " + day(-30) + "-" + day(-2), "80.00 " + day(-2) + "-" + day(7), "90.00 " + day(7) + "-" + day(60));
        assertEquals(expected, dates(view.getFirstPrices()));
        assertEquals(expected, dates(view.getSecondPrices()));
    }

    @Test
    public void buildsTheShortViews() {
        LoyalProductEntity product = Products.product();
        // The short view shares the code, default barcode, department and leaf group with the full
        // view and adds flags for price expiry.
        ShortLoyalProductVO_SF view = new ShortLoyalProductVO_SF(product);
        assertEquals("P1", view.getCode());
        assertEquals("46000001", view.getBarCode());
        assertEquals(Arrays.asList("Main"), view.getDeparts());
        assertEquals("Milk", view.getProductsGroup());
        assertEquals("G1", view.getProductsGroupCode());
        assertTrue(Arrays.asList("123.45", "110.00").contains(view.getPrice()));
        // The prices ended long ago.
        assertTrue(view.getPriceExpiredLessThanDay());
        assertTrue(view.getPriceExpiredLessThanWeek());
        // Pushing every end date 400 days past the current time clears both expiry flags.
        for (LoyalPriceEntity price : product.getPrices()) {
            price.setEndDate(new Date(System.currentTimeMillis() + 400 * Products.DAY));
        }
        ShortLoyalProductVO_SF lasting = new ShortLoyalProductVO_SF(product);
        assertFalse(lasting.getPriceExpiredLessThanDay());
        assertFalse(lasting.getPriceExpiredLessThanWeek());

        LoyalRejectedProductEntity rejected = new LoyalRejectedProductEntity();
        rejected.setMarking("P2");
        rejected.setProductName("Bread");
        rejected.setCauseOfRejection("no price");
        ShortLoyalProductVO_SF rejectedView = new ShortLoyalProductVO_SF(rejected);
        assertEquals("P2", rejectedView.getCode());
        assertEquals("Bread", rejectedView.getName());
        assertEquals("no price", rejectedView.getReason());

        // The barcode's own price of 12000 kopecks is shown as 120.00, starting on the IMPORTED
        // day with an amount of 1.
        LoyalBarcodeEntity barcode = product.getBarcodes().iterator().next();
        LoyalBarCodeVO barcodeView = new LoyalBarCodeVO(barcode);
        assertEquals(barcode.getCode(), barcodeView.getValue());
        assertEquals("120.00", barcodeView.getPrice().getValue());
        assertEquals(day(0), barcodeView.getPrice().getDateStart());
        assertEquals(Long.valueOf(1), barcodeView.getAmount());

        LoyalPriceEntity price = product.getPrices().iterator().next();
        // A dated price built straight from an entity takes its department's name.
        assertEquals("Main", new LoyalDatedPriceVO_SF(price).getDepart());

        LoyalCashActivityEntity activity = new LoyalCashActivityEntity();
        activity.setCashNumber(6);
        activity.setCashTemplateName("shop");
        activity.setNotLoadedProductsCount(3L);
        activity.setLastProductsLoadDate(new Date());
        activity.setLastProductsLoadCount(10);
        activity.setSecondLastProductsLoadCount(10);
        // With equal last and second-last load counts (10 and 10), the trend is expected to be
        // DOWN and the status to be the string "true".
        LoyalCashExtensionVO cash = new LoyalCashExtensionVO(activity);
        assertEquals(Integer.valueOf(6), cash.getNumber());
        assertEquals("shop", cash.getTemplate());
        assertEquals(Long.valueOf(3), cash.getAmount());
        assertEquals(LoyalCashExtensionVO.DOWN, cash.getTrend());
        assertEquals("true", cash.getStatus());
    }

    @Test
    public void sortsDatedPricesByTheirStart() {
        LoyalDatedPriceVO_SF later = new LoyalDatedPriceVO_SF();
        later.setDateStart(day(5));
        LoyalDatedPriceVO_SF earlier = new LoyalDatedPriceVO_SF();
        earlier.setDateStart(day(-40));
        LoyalDatedPriceVO_SF middle = new LoyalDatedPriceVO_SF();
        middle.setDateStart(day(0));
        List<LoyalDatedPriceVO_SF> prices = new ArrayList<LoyalDatedPriceVO_SF>(Arrays.asList(later, middle, earlier));
        Collections.sort(prices);
        assertEquals(Arrays.asList(earlier, middle, later), prices);
        LoyalDatedPriceVO_SF noStart = new LoyalDatedPriceVO_SF();
        // Two prices with no start compare as equal. A price that has a start compares greater
        // than one without, so prices with no start sort first.
        assertEquals(0, noStart.compareTo(new LoyalDatedPriceVO_SF()));
        assertTrue(earlier.compareTo(noStart) > 0);
    }
}
