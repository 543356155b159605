/*
 * Carries a position's marking and quantity as a small serializable value with mutable fields.
 * clone builds a fresh instance from the two current values, so changing the copy's fields does
 * not affect the original.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;

/**
 * Класс для передачи метаинформации о позиции чека
 */

public class PositionDescription implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String marking;
    private long quantity;

    public PositionDescription(String marking, long quantity) {
        this.marking = marking;
        this.quantity = quantity;
    }

    @Override
    public PositionDescription clone() {
        return new PositionDescription(this.getMarking(), this.getQuantity());
    }

    @Override
    public String toString() {
        // Produces text such as pos [marking: X; qnty: 3] for marking X and quantity 3.
        return String.format("pos [marking: %s; qnty: %s]", this.getMarking(), this.getQuantity());
    }

    public String getMarking() {
        return marking;
    }

    public void setMarking(String marking) {
        this.marking = marking;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }
}
