package ru.vallera.loyal.product.vo;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.vallera.loyal.product.LoyalBarcodeEntity;
import ru.vallera.loyal.product.LoyalPriceEntity;
import ru.vallera.setretailx.ParseMethods;

/**
 * VO для датированной цены
 */
public class LoyalDatedPriceVO_SF implements Serializable, Comparable<LoyalDatedPriceVO_SF> {
    private static final long serialVersionUID = 3378756509722850801L;
    /**
     * Dates are kept as strings in this pattern, so the time of day is dropped. compareTo and
     * endDateCompare parse them back with the same pattern.
     */
    public static final String DATE_FORMAT = "dd.MM.yyyy";

    /** Уникальный идентификатор записи в БД */
    private Long id;
    /** Цена данного товара */
    private String value;
    /** Дата начала действия цены */
    private String dateStart;
    /** Дата окончания действия цены */
    private String dateEnd;
    /** Подразделение у которой цена */
    private String depart;

    public LoyalDatedPriceVO_SF() {
    }

    /**
     * A field stays null when the entity has no begin date, end date or department.
     */
    public LoyalDatedPriceVO_SF(LoyalPriceEntity priceEntity) {
        this.id = priceEntity.getId();
        // A new formatter is made per call because SimpleDateFormat is not thread-safe.
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        this.value = ParseMethods.getStringCurrencyValue(priceEntity.getPrice());
        if (null != priceEntity.getBeginDate()) this.dateStart = dateFormat.format(priceEntity.getBeginDate());
        if (null != priceEntity.getEndDate()) this.dateEnd = dateFormat.format(priceEntity.getEndDate());
        if (null != priceEntity.getDepartment()) this.depart = priceEntity.getDepartment().getName();
    }

    /**
     * Built from a barcode's own price. id and depart stay null, so the price applies regardless
     * of department.
     */
    public LoyalDatedPriceVO_SF(LoyalBarcodeEntity priceEntity) {
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        this.value = ParseMethods.getStringCurrencyValue(priceEntity.getPrice());
        if (null != priceEntity.getBeginDate()) this.dateStart = dateFormat.format(priceEntity.getBeginDate());
        if (null != priceEntity.getEndDate()) this.dateEnd = dateFormat.format(priceEntity.getEndDate());
    }

    /**
     * Возвращает id
     *
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * Устанавливает id
     *
     * @param id
     *            the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Возвращает цену товара
     *
     * @return the price
     */
    public String getValue() {
        return value;
    }

    /**
     * Устанавливает цену товара
     *
     * @param value
     *            the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Возвращает дату начала действия цены
     *
     * @return the dateStart
     */
    public String getDateStart() {
        return dateStart;
    }

    /**
     * Устанавливает дату начала действия цены
     *
     * @param dateStart
     *            the dateStart to set
     */
    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    /**
     * Возвращает дату окончанеяи действия цены
     *
     * @return the dateEnd
     */
    public String getDateEnd() {
        return dateEnd;
    }

    /**
     * Устанавливает дату окончанеяи действия цены
     *
     * @param dateEnd
     *            the dateEnd to set
     */
    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * Возвращает наименование подразделения у которой действует цена null - значит действует
     * независимо от подразделения
     *
     * @return the depart
     */
    public String getDepart() {
        return depart;
    }

    /**
     * Устанавливает наименование подразделения у которой действует цена null - значит действует
     * независимо от подразделения
     *
     * @param depart
     *            the depart to set
     */
    public void setDepart(String depart) {
        this.depart = depart;
    }

    /**
     * Orders by start date. A missing or unparseable start on either side counts as the earliest
     * possible date, so a price without a start sorts before one that has a start.
     */
    @Override
    public int compareTo(LoyalDatedPriceVO_SF o) {
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Date thisDateStart = new Date(Long.MIN_VALUE);
        if (null != dateStart) {
            try {
                thisDateStart = dateFormat.parse(dateStart);
            } catch (ParseException e) {
            }
        }
        Date otherDateStart = new Date(Long.MIN_VALUE);
        if (null != o.dateStart) {
            try {
                otherDateStart = dateFormat.parse(o.dateStart);
            } catch (ParseException e) {
            }
        }
        return thisDateStart.compareTo(otherDateStart);
    }

    /**
     * Same rule for end dates: a missing or unparseable end on this object counts as the earliest
     * date, and one on o counts as the latest. Parse errors are swallowed and leave these defaults
     * in place.
     */
    public int endDateCompare(LoyalDatedPriceVO_SF o) {
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Date thisDateEnd = new Date(Long.MIN_VALUE);
        if (null != dateEnd) {
            try {
                thisDateEnd = dateFormat.parse(dateEnd);
            } catch (ParseException e) {
            }
        }
        Date otherDateEnd = new Date(Long.MAX_VALUE);
        if (null != o.dateEnd) {
            try {
                otherDateEnd = dateFormat.parse(o.dateEnd);
            } catch (ParseException e) {
            }
        }
        return thisDateEnd.compareTo(otherDateEnd);
    }

}
