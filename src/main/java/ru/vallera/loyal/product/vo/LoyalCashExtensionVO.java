/*
 * Builds a serializable snapshot of one cash register's product-loading state from a
 * LoyalCashActivityEntity. The entity constructor copies the counts and the last load date, then
 * derives trend and status from them. Status reads amount and loadDate, so those must be assigned
 * first. The setters later overwrite fields without recomputing trend or status.
 */
package ru.vallera.loyal.product.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.vallera.loyal.product.LoyalCashActivityEntity;

/**
 * Класс содержит в себе информацию о состоянии определенной кассы
 */
public class LoyalCashExtensionVO implements Serializable {
    private static final long serialVersionUID = -1165019945730850318L;

    private static final long FIVE_MINUTES = TimeUnit.MINUTES.toMillis(5);
    public static final String UP = "UP";
    public static final String DOWN = "DOWN";

    private Long id;
    private Integer number;
    private String status;
    private String template;
    private Long amount;
    private Long failedAmount;
    private String trend;
    private Date loadDate;

    public LoyalCashExtensionVO() {
    }

    public LoyalCashExtensionVO(LoyalCashActivityEntity entity) {
        // The entity's identifier is not carried over; a caller can assign one through setId.
        id = null;
        number = entity.getCashNumber();
        template = entity.getCashTemplateName();
        amount = entity.getNotLoadedProductsCount();
        loadDate = entity.getLastProductsLoadDate();

        // DOWN only when both load counts exist and the last is not above the one before. For
        // example, 40 after 50 or 50 after 50 gives DOWN, while 60 after 50, or either count
        // missing, gives UP.
        if (null != entity.getSecondLastProductsLoadCount() && null != entity.getLastProductsLoadCount() && entity.getLastProductsLoadCount() <= entity.getSecondLastProductsLoadCount()) {
            trend = DOWN;
        } else {
            trend = UP;
        }

        // Stored as the string "true" or "false", meaning online or not.
        status = Boolean.toString(!isNotOnline());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public Long getFailedAmount() {
        return failedAmount;
    }

    public void setFailedAmount(Long failedAmount) {
        this.failedAmount = failedAmount;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public Date getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(Date loadDate) {
        this.loadDate = loadDate;
    }

    private boolean isNotOnline() {
        // Offline means products are still pending and the last load is missing or over five
        // minutes old. For example, amount 3 with a load six minutes ago is offline, and amount 0
        // is online whatever the date.
        return amount > 0 && (null == loadDate || (System.currentTimeMillis() - loadDate.getTime() > FIVE_MINUTES));
    }
}
