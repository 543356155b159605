/*
 * Serializable text view of a dated price: the price as currency text plus its begin and end dates
 * as formatted strings, either built from a LoyalPriceEntity or filled through setters.
 */
package ru.vallera.loyal.product.vo;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import ru.vallera.loyal.product.LoyalPriceEntity;
import ru.vallera.setretailx.ParseMethods;

/**
 * VO для датированного значения: значение с датами начала и окончания
 */
public class LoyalDatedValueVO_SF implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Значение */
    private String value;
    /** Дата начала действия */
    private String beginDate;
    /** Дата окончания действия */
    private String date;

    public LoyalDatedValueVO_SF() {
    }

    /**
     * The price as money text, with its dates in {@link LoyalDatedPriceVO_SF#DATE_FORMAT}; a
     * missing date stays null.
     */
    public LoyalDatedValueVO_SF(LoyalPriceEntity priceEntity) {
        // A fresh formatter on each call, because SimpleDateFormat is not thread-safe; the pattern
        // is taken from LoyalDatedPriceVO_SF.
        SimpleDateFormat dateFormat = new SimpleDateFormat(LoyalDatedPriceVO_SF.DATE_FORMAT);
        this.value = ParseMethods.getStringCurrencyValue(priceEntity.getPrice());
        // Null dates are skipped so the fields stay null instead of format throwing; the end date
        // goes into the field named date.
        if (null != priceEntity.getBeginDate()) this.beginDate = dateFormat.format(priceEntity.getBeginDate());
        if (null != priceEntity.getEndDate()) this.date = dateFormat.format(priceEntity.getEndDate());
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
