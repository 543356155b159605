/*
 * Serializable holder of a payment type name and a sum, with no checks on either.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;

/**
 * A payment of a purchase: its type and sum.
 */
public class Payment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String paymentType;
	/**
	 * A Long wrapper, so an unset sum stays null rather than 0.
	 */
	private Long sumPay;

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public Long getSumPay() {
		return sumPay;
	}

	public void setSumPay(Long sumPay) {
		this.sumPay = sumPay;
	}
}
