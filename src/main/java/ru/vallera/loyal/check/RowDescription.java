/*
 * Describes one row of a set table: the integer multiple of units the row needs per set, which
 * position descriptions cover it, and whether the row is a gift. SetDescription.clone relies on
 * clone here to copy its rows independently.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;

public class RowDescription implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Целочисленное кратное множество в таблице набора.
     */
    private long quantityInOneSet;
    
    /**
     * Товары (или деньги), которые покрывают ЦК в этой ячейке.
     */
    private Collection<PositionDescription> satisfiedBy;

    /**
     * Является ли эта ячейка подарочной.
     */
    private boolean gift;

    @Override
    public RowDescription clone() {
        // Builds a fresh object rather than using Object.clone, so the copy gets its own
        // satisfiedBy list through the lazy getter. Each non-null PositionDescription is cloned,
        // and null entries are dropped from the copy.
        RowDescription result = new RowDescription();

        result.setQuantityInOneSet(this.getQuantityInOneSet());
        result.setGift(this.isGift());
        for (PositionDescription pd : this.getSatisfiedBy()) {
            if (pd != null) {
                result.getSatisfiedBy().add(pd.clone());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return String.format("row [qnty-in-one-set: %s; gift?: %s; satisfied: %s]", getQuantityInOneSet(), isGift(), getSatisfiedBy());
    }

    public long getQuantityInOneSet() {
        return quantityInOneSet;
    }

    public void setQuantityInOneSet(long quantityInOneSet) {
        this.quantityInOneSet = quantityInOneSet;
    }

    public Collection<PositionDescription> getSatisfiedBy() {
        // Created lazily as a LinkedList, so this never returns null and clone can add to it
        // directly.
        if (satisfiedBy == null) {
            satisfiedBy = new LinkedList<PositionDescription>();
        }
        return satisfiedBy;
    }

    public void setSatisfiedBy(Collection<PositionDescription> satisfiedBy) {
        this.satisfiedBy = satisfiedBy;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }
}
