package ru.vallera.loyal.product.vo;

import java.io.Serializable;

import ru.vallera.loyal.product.LoyalBarcodeEntity;

/**
 * Serializable copy of one barcode record. Neither constructor requires any field, so each one may
 * be null.
 */
public class LoyalBarCodeVO implements Serializable {
    private static final long serialVersionUID = 2511818297250599690L;

    /** Уникальный идентификатор записи в БД */
    private Long guid;
    /** Количество единиц штрихкода */
    private Long amount;
    /** Флаг основного штрихкода */
    private Boolean general;
    /** Цена по штрихкоду */
    private LoyalDatedPriceVO_SF price;
    /** Флаг запрета работы весов со штрихкодом */
    private Boolean scalesDenied;

    /** Текст штрихкода */
    private String value;
    /** Название штрихкода */
    private String name;
    /** Тип штрихкода */
    private String type;

    /**
     * Возвращает guid объекта
     *
     * @return the guid
     */
    public Long getGuid() {
        return guid;
    }

    /**
     * Устанавливает guid объекта
     *
     * @param guid
     *            the guid to set
     */
    public void setGuid(Long guid) {
        this.guid = guid;
    }

    /**
     * Возвращает количество единиц штрихкода
     *
     * @return the amount
     */
    public Long getAmount() {
        return amount;
    }

    /**
     * Устанавливает количество единиц штрихкода
     *
     * @param amount
     *            the amount to set
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    /**
     * Возвращает признак основного штрихкода
     *
     * @return the general
     */
    public Boolean getGeneral() {
        return general;
    }

    /**
     * Устанавливает признак основного штрихкода
     *
     * @param general
     *            the general to set
     */
    public void setGeneral(Boolean general) {
        this.general = general;
    }

    /**
     * Возвращает цены по штрихкоду
     *
     * @return the price
     */
    public LoyalDatedPriceVO_SF getPrice() {
        return price;
    }

    /**
     * Устанавливает цены по штрихкоду
     *
     * @param price
     *            the price to set
     */
    public void setPrice(LoyalDatedPriceVO_SF price) {
        this.price = price;
    }

    /**
     * Возвращает флаг запрета работы весов со штрихкодом
     *
     * @return the scalesDenied
     */
    public Boolean getScalesDenied() {
        return scalesDenied;
    }

    /**
     * Устанавливает флаг запрета работы весов со штрихкодом
     *
     * @param scalesDenied
     *            the scalesDenied to set
     */
    public void setScalesDenied(Boolean scalesDenied) {
        this.scalesDenied = scalesDenied;
    }

    /**
     * Возвращает значение штрихкода
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Устанавливает значение штрихкода
     *
     * @param value
     *            the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Возвращает название штрихкода
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Устанавливает название штрихкода
     *
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Возвращает тип штрихкода
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Устанавливает тип штрихкода
     *
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Every field stays null until a setter fills it.
     */
    public LoyalBarCodeVO() {
    }

    /**
     * Copies a barcode entity. guid is never filled here and stays null until setGuid is called.
     */
    public LoyalBarCodeVO(LoyalBarcodeEntity loyalBarCode) {
        this.amount = loyalBarCode.getCount();
        this.general = loyalBarCode.isDefaultCode();
        // A price object is made only when the entity has a price; otherwise price stays null.
        if (null != loyalBarCode.getPrice()) {
            // The price is built from the barcode entity itself, so its id and depart stay null.
            this.price = new LoyalDatedPriceVO_SF(loyalBarCode);
        }
        this.value = loyalBarCode.getCode();
        this.name = loyalBarCode.getName();
        // A null or empty entity type becomes "ASSORTMENT_TYPE", so type is never null or empty
        // after this constructor. Any other value, even a string of spaces, is copied as is.
        if (null == loyalBarCode.getType() || loyalBarCode.getType().equals("")) {
            this.type = "ASSORTMENT_TYPE";
        } else this.type = loyalBarCode.getType();
    }
}
