/*
 * Describes one set assembled in a basket as a collection of rows; clone gives an independent copy
 * by cloning each row.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;

public class SetDescription implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private Collection<RowDescription> rows;

    @Override
    public SetDescription clone() {
        // Each non-null row is copied with RowDescription.clone; null rows are dropped from the
        // copy.
        SetDescription result = new SetDescription();
        for (RowDescription rd : this.getRows()) {
            if (rd != null) {
                result.getRows().add(rd.clone());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return String.format("set [rows: %s]", getRows());
    }

    public Collection<RowDescription> getRows() {

        if (rows == null) {
            rows = new LinkedList<RowDescription>();
        }

        return rows;
    }

    public void setRows(Collection<RowDescription> rows) {
        this.rows = rows;
    }
}
