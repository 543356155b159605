/*
 * Builds a fully populated product fixture for view and persistence tests. Every date is an offset
 * in whole days from one fixed instant, so expected values can be written as IMPORTED plus a
 * number of days. The price and restriction helpers attach what they build to the product's own
 * collections and return it so callers can adjust it further.
 */
package ru.vallera.loyal.product;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Test helper: a product with every part it can have.
 */
public class Products {

    /**
     * Fixed instant in milliseconds since the epoch, so dates in expected values are the same on
     * every run.
     */
    public static final Date IMPORTED = new Date(1700000000000L);
    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000. The leading long keeps the product
     * in long arithmetic.
     */
    public static final long DAY = 24L * 3600 * 1000;

    /**
     * Adds a price to the product's price collection and returns it. The begin and end are day
     * offsets from IMPORTED and may be negative; for example, beginDay 10 gives IMPORTED plus
     * 864,000,000 ms. The value is in kopecks, so 12345 is shown as 123.45.
     */
    public static LoyalPriceEntity price(LoyalProductEntity product, LoyalDepartEntity department, long number, long value, long beginDay, long endDay) {
        LoyalPriceEntity result = new LoyalPriceEntity();
        result.setProduct(product);
        result.setDepartment(department);
        result.setNumber(number);
        result.setPrice(value);
        result.setBeginDate(new Date(IMPORTED.getTime() + beginDay * DAY));
        result.setEndDate(new Date(IMPORTED.getTime() + endDay * DAY));
        product.getPrices().add(result);
        return result;
    }

    /**
     * Generic in the restriction type so the caller can chain a subtype setter such as setValue on
     * the result. Every restriction is valid for 30 days from IMPORTED and gets the same import
     * time.
     */
    private static <T extends LoyalBaseRestrictionEntity> T restriction(LoyalProductEntity product, T restriction, String code) {
        restriction.setCode(code);
        restriction.setProduct(product);
        restriction.setLastImportTime(IMPORTED);
        restriction.setSinceDate(IMPORTED);
        restriction.setTillDate(new Date(IMPORTED.getTime() + 30 * DAY));
        product.getSaleRestrictions().add(restriction);
        return restriction;
    }

    /**
     * Product "P1": group "Milk" in group "Food", a measure, a country, a manufacturer, VAT 20, two
     * sale groups, prices of levels 1 and 2 over several dates, two barcodes (the short one the
     * default) and one restriction
     * of each kind.
     */
    public static LoyalProductEntity product() {
        LoyalProductEntity product = new LoyalProductEntity();
        product.setMarkingOfTheGood("P1");
        product.setName("Milk 1L");
        product.setVat(new BigDecimal("20"));
        product.setLastImportTime(IMPORTED);

        LoyalGroupEntity food = new LoyalGroupEntity();
        food.setCode("G0");
        food.setName("Food");
        LoyalGroupEntity milk = new LoyalGroupEntity();
        milk.setCode("G1");
        milk.setName("Milk");
        milk.setSuperGroup(food);
        // Only the leaf group goes on the product. The parent link from Milk to Food is what lets
        // a view build the path "Food - Milk".
        product.setGroup(milk);

        LoyalMeasureEntity measure = new LoyalMeasureEntity();
        measure.setCode("796");
        measure.setName("pcs");
        product.setMeasure(measure);
        LoyalCountryEntity country = new LoyalCountryEntity();
        country.setCode("RU");
        country.setName("Russia");
        product.setCountry(country);
        LoyalManufacturerEntity manufacturer = new LoyalManufacturerEntity();
        manufacturer.setCode("M1");
        manufacturer.setName("Dairy");
        product.setManufacturer(manufacturer);

        for (String code : new String[] {"S1", "S2"}) {
            LoyalSaleGroupEntity saleGroup = new LoyalSaleGroupEntity();
            saleGroup.setCode(code);
            saleGroup.setName("Sale " + code);
            product.getSaleGroups().add(saleGroup);
        }

        LoyalDepartEntity department = new LoyalDepartEntity();
        department.setNumber(1);
        department.setName("Main");
        // The two level-1 prices overlap: 110.00 covers days 0–20 and 123.45 covers days 10–30.
        // The two level-2 prices also overlap: 99.00 covers days 0–30 and 98.00 covers days 15–40.
        // A view has to cut these into consecutive periods.
        price(product, department, 1, 12345, 10, 30);
        price(product, department, 1, 11000, 0, 20);
        price(product, department, 2, 9900, 0, 30);
        price(product, department, 2, 9800, 15, 40);

        for (String code : new String[] {"4600000000001", "46000001"}) {
            LoyalBarcodeEntity barcode = new LoyalBarcodeEntity();
            barcode.setCode(code);
            barcode.setProduct(product);
            barcode.setPrice(12000L);
            barcode.setBeginDate(IMPORTED);
            // Of the two codes, only the 8-character one, 46000001, is marked as default.
            barcode.setDefaultCode(code.length() == 8);
            product.getBarcodes().add(barcode);
        }

        // Adds one restriction of each kind. The minimum price takes a whole number and the
        // maximum discount percent takes a fraction.
        restriction(product, new LoyalMinPriceRestrictionEntity(), "R1").setValue(5000);
        restriction(product, new LoyalMaxDiscountPercentRestrictionEntity(), "R2").setValue(15.5);
        restriction(product, new LoyalSaleDeniedRestrictionEntity(), "R3").setSaleDenied(true);
        return product;
    }
}
