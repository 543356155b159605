/*
 * Plain mutable holder of two nullable Long amounts, each set and read on its own.
 */
package ru.vallera.cards;

/**
 * Bonus balance of a card and the amount to charge off it.
 */
public class CardBonusBalance {

    private Long balance;
    private Long chargeOffAmount;

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public Long getChargeOffAmount() {
        return chargeOffAmount;
    }

    public void setChargeOffAmount(Long chargeOffAmount) {
        this.chargeOffAmount = chargeOffAmount;
    }

    @Override
    public String toString() {
        // Concatenation prints a null field as null, so an empty holder gives
        // balance=null;chargeOffAmount=null.
        return "balance=" + balance + ";chargeOffAmount=" + chargeOffAmount;
    }
}
