/*
 * Binds each transported data type to its own fixed int code, 1 to 8 in declaration order, held in
 * a public final field; a new constant needs a code no other constant uses.
 */
package ru.vallera.transport;

/**
 * Codes of the data types sent over AMF; each type has its own code.
 */
public enum DataTypesEnum {
    ADVERTISING_ACTION_DATA_TYPE(1),
    LOYALTY_PROPERTIES(2),
    LOYAL_CALCULATION_RESULT_TRANSACTION(3),
    LOYAL_GROUP_DATA_TYPE(4),
    LOYAL_PRODUCT_DATA_TYPE(5),
    MAX_DISCOUNT_RESTRICTION_DATA_TYPE(6),
    MIN_PRICE_RESTRICTION_DATA_TYPE(7),
    SALE_DENIED_RESTRICTION_DATA_TYPE(8);

    public final int code;

    DataTypesEnum(int code) {
        this.code = code;
    }
}
