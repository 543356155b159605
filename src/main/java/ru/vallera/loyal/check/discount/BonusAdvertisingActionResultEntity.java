/*
 * Result of a bonus advertising action, passed to the print-form plugin. It adds the account type,
 * the period during which the points are valid, the number of points, a sale sum and the loyalty
 * card numbers to the base action result. Its toString follows the base format and includes the
 * bonus fields.
 */
package ru.vallera.loyal.check.discount;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import ru.vallera.loyal.check.PrintObject;

/**
 * Информация для рекалмной бонусной акции, которая передается в плагин печатной формы
 *
 */
public class BonusAdvertisingActionResultEntity extends AdvertisingActionResultEntity implements Serializable {


    private static final long serialVersionUID = 957778179055720767L;
    /** ID счета*/
    private Long accountTypeId;
    /** Дата начала действия баллов*/
    private Date dateStart;
    /** Дата окончания действия баллов*/
    private Date dateFinish;
    /** Количество бонусных баллов*/
    private Long valueBonus;
    /** сумма на продажу*/
    private Long sumValue;
    /** Список номеров карт лояльности*/
    private List<String> cardNumbers;
    
    /**
     * The remaining accessors store and return values as given. No getter here creates defaults,
     * so cardNumbers and the dates stay null until set.
     */
    public Long getAccountTypeId() {
        return accountTypeId;
    }
    
    public void setAccountTypeId(Long accountTypeId) {
        this.accountTypeId = accountTypeId;
    }
    
    public Date getDateStart() {
        return dateStart;
    }
    
    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }
    
    public Date getDateFinish() {
        return dateFinish;
    }
    
    public void setDateFinish(Date dateFinish) {
        this.dateFinish = dateFinish;
    }
    
    public Long getValueBonus() {
        return valueBonus;
    }
    
    public void setValueBonus(Long valueBonus) {
        this.valueBonus = valueBonus;
    }

    public Long getSumValue() {
        return sumValue;
    }
    
    public void setSumValue(Long sumValue) {
        this.sumValue = sumValue;
    }
    
    public void setCardNumbers(List<String> cardNumbers) {
        this.cardNumbers = cardNumbers;
    }
    
    public List<String> getCardNumbers() {
        return cardNumbers;
    }
    
    @Override
    public String toString() {
        // sumValue, description and id are not printed. Dates use Date.toString, and the card list
        // prints in List format, for example "cardNumbers=[111, 222];".
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName()).append(":[");
        sb.append("actionId=").append(getAdvertisingActionGUID()).append(';');
        sb.append("accountTypeId=").append(getAccountTypeId()).append(';');
        sb.append("dateStart=").append(getDateStart()).append(';');
        sb.append("dateFinish=").append(getDateFinish()).append(';');
        sb.append("valueBonus=").append(getValueBonus()).append(';');
        // A null list prints as "cardNumbers=null;", while an empty one prints as
        // "cardNumbers=[];".
        sb.append("cardNumbers=").append(getCardNumbers()).append(';');
        // Same rule as the base class: a null or empty print list adds nothing, and otherwise each
        // object goes on its own line.
        if (getPrintObjects() != null && !getPrintObjects().isEmpty()) {
            sb.append("printObjects:").append('\n');
            for (PrintObject printObject : getPrintObjects()) {
                sb.append(printObject).append('\n');
            }
        }
        sb.append(']');
        return sb.toString();
    }
}
