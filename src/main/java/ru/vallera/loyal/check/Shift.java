/*
 * Holds the data of one cash-register shift as a serializable bean that callers fill through
 * setters: fiscal totals and numbers, register and shop numbers, open and close times, opening
 * cash, a state code and a repair flag. Every object field starts null and state starts at 0. The
 * class has two text forms. toString shows the fiscal fields, and toStringDetailed gives a short
 * log line that identifies the shift by shop, register, shift number and open time.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

/**
 * Информация по смене
 * 
 *
 */
public class Shift implements Serializable {
	
	/** serialVersionUID */
	private static final long serialVersionUID = -6854874842792045130L;

	/** фискальная сумма */
	private Long fiscalSum;
	/** номер фискальника */
	private String fiscalNum;
	/** номер ЭКЛЗ */
	private String eklzNum;
	/** дата и время открытия смены */
	private Date shiftOpen;
	/** дата и время закрытия смены */
	private Date shiftClose;
	/** Порядковый номер смены*/
	private Long numShift;
	/** Номер кассы*/
	private Long cashNum;
	/** Номер магазина*/
	private Long shopIndex;
	
	/** сумма наличности в кассе на начало смены*/	
	private Long sumCashBegin;	
	/** Код состояния */
	private int state;	
	/**
	 * Boxed flag, so it has three states: null until set, then true or false.
	 */
	private Boolean repair;

	/**
	 * Leaves out shopIndex, state, repair and sumCashBegin. Null fields print as the word "null".
	 */
	public String toString() {
		return "Shift [cashNum=" + cashNum + ", eklzNum=" + eklzNum + ", fiscalNum=" + fiscalNum
				+ ", fiscalSum=" + fiscalSum + ", numShift=" + numShift + ", shiftClose="
				+ shiftClose + ", shiftOpen=" + shiftOpen + "]";
	}

    /**
     * Строковое представление смены для логов
     * @return
     */
    public String toStringDetailed() {
		// ObjectUtils.toString turns null into an empty string, so a shift with only shop 5 set
		// prints "Shift: [shop: 5; cash: ; shift: ; open: ]" with no "null" text. The open time
		// uses Date's default format.
		return String.format("%s: [shop: %s; cash: %s; shift: %s; open: %s]"
				, ObjectUtils.toString(getClass().getSimpleName())
				, ObjectUtils.toString(getShopIndex())
				, ObjectUtils.toString(getCashNum())
				, ObjectUtils.toString(getNumShift())
				, ObjectUtils.toString(getShiftOpen()));
	}

	/**
	 * The no-argument constructor sets nothing, so every value must come from the setters.
	 */
	public Shift() {
	}

	public Long getFiscalSum() {
		return fiscalSum;
	}

	public void setFiscalSum(Long fiscalSum) {
		this.fiscalSum = fiscalSum;
	}

	public String getFiscalNum() {
		return fiscalNum;
	}

	public void setFiscalNum(String fiscalNum) {
		this.fiscalNum = fiscalNum;
	}

	public Date getShiftOpen() {
		return shiftOpen;
	}

	public void setShiftOpen(Date shiftOpen) {
		this.shiftOpen = shiftOpen;
	}

	public Date getShiftClose() {
		return shiftClose;
	}

	public void setShiftClose(Date shiftClose) {
		this.shiftClose = shiftClose;
	}

	public Long getNumShift() {
		return numShift;
	}

	public void setNumShift(Long numShift) {
		this.numShift = numShift;
	}

	public Long getCashNum() {
		return cashNum;
	}

	public void setCashNum(Long cashNum) {
		this.cashNum = cashNum;
	}

	public void setEklzNum(String eklzNum) {
		this.eklzNum = eklzNum;
	}

	public String getEklzNum() {
		return eklzNum;
	}

	public void setShopIndex(Long shopIndex) {
		this.shopIndex = shopIndex;
	}

	public Long getShopIndex() {
		return shopIndex;
	}
	
	/**
	 * A primitive int, so an unset state reads as 0 and cannot be told apart from an explicit 0.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Boolean getRepair() {
		return repair;
	}

	public void setRepair(Boolean repair) {
		this.repair = repair;
	}
	
	public Long getSumCashBegin() {
		return sumCashBegin;
	}

	public void setSumCashBegin(Long sumCashBegin) {
		this.sumCashBegin = sumCashBegin;
	}

}
