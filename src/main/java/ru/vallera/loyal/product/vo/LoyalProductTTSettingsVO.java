/*
 * Serializable settings bean with a validation switch, its list of validation fields, and switches
 * for price-tag binding, price-tag printing, sending to cash registers and sending to scales.
 * Printing, cash and scales each pair a boolean flag with a Long delay, and binding has a flag
 * only. No check ties a flag to its delay, so a flag can be true while its delay is null. A new
 * instance starts with every flag false, id and every delay null, and an empty ArrayList of
 * validation fields.
 */
package ru.vallera.loyal.product.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * VO для SetUp TT
 */
public class LoyalProductTTSettingsVO implements Serializable {
    private static final long serialVersionUID = 3383743212258196678L;

    /** Идентификатор */
    private Long id;

    /** Расширенные настройки валидации товаров */
    private boolean validationEnabled;
    /** Поля для валидации товаров */
    private List<LoyalValidationFieldVO> validationFields = new ArrayList<>();

    /** Разрешена привязка эл ценников */
    private boolean priceTagsBindingEnabled;
    /** Разрешена печать ценников */
    private boolean priceTagsPrintingEnabled;
    /** Интервал отправки изменений на Печать */
    private Long priceTagsPrintingDelay;

    /** Разрешено отправлять товары на кассы */
    private boolean sendingToCashEnabled;
    /** Интервал отправки изменений на Кассы */
    private Long sendingToCashDelay;

    /** Разрешено отправлять товары на весы */
    private boolean sendingToScalesEnabled;
    /** Интервал отправки изменений на Вессы */
    private Long sendingToScalesDelay;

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
     * Primitive flag, so it reads false until set and can never be null, unlike the Long delays.
     */
    public boolean isValidationEnabled() {
        return validationEnabled;
    }

    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    /**
     * Returns the held list itself, so adding or removing items through it changes this object's
     * settings.
     */
    public List<LoyalValidationFieldVO> getValidationFields() {
        return validationFields;
    }

    /**
     * Keeps the given reference without copying; passing null makes the getter return null instead
     * of the initial empty list.
     */
    public void setValidationFields(List<LoyalValidationFieldVO> validationFields) {
        this.validationFields = validationFields;
    }

    public boolean isPriceTagsBindingEnabled() {
        return priceTagsBindingEnabled;
    }

    public void setPriceTagsBindingEnabled(boolean priceTagsBindingEnabled) {
        this.priceTagsBindingEnabled = priceTagsBindingEnabled;
    }

    public boolean isPriceTagsPrintingEnabled() {
        return priceTagsPrintingEnabled;
    }

    public void setPriceTagsPrintingEnabled(boolean priceTagsPrintingEnabled) {
        this.priceTagsPrintingEnabled = priceTagsPrintingEnabled;
    }

    /**
     * Null until set; the bean does not default it or check its sign.
     */
    public Long getPriceTagsPrintingDelay() {
        return priceTagsPrintingDelay;
    }

    public void setPriceTagsPrintingDelay(Long priceTagsPrintingDelay) {
        this.priceTagsPrintingDelay = priceTagsPrintingDelay;
    }

    public boolean isSendingToCashEnabled() {
        return sendingToCashEnabled;
    }

    public void setSendingToCashEnabled(boolean sendingToCashEnabled) {
        this.sendingToCashEnabled = sendingToCashEnabled;
    }

    public Long getSendingToCashDelay() {
        return sendingToCashDelay;
    }

    public void setSendingToCashDelay(Long sendingToCashDelay) {
        this.sendingToCashDelay = sendingToCashDelay;
    }

    public boolean isSendingToScalesEnabled() {
        return sendingToScalesEnabled;
    }

    public void setSendingToScalesEnabled(boolean sendingToScalesEnabled) {
        this.sendingToScalesEnabled = sendingToScalesEnabled;
    }

    public Long getSendingToScalesDelay() {
        return sendingToScalesDelay;
    }

    public void setSendingToScalesDelay(Long sendingToScalesDelay) {
        this.sendingToScalesDelay = sendingToScalesDelay;
    }
}
