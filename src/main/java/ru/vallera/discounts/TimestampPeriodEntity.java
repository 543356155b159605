/*
 * Serializable pair of Dates held by reference, so changing a Date obtained from a getter changes
 * the period; nothing checks that start comes before finish.
 */
package ru.vallera.discounts;

import java.io.Serializable;
import java.util.Date;

/**
 * A period of time; a null finish leaves it open.
 */
public class TimestampPeriodEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date start;
    private Date finish;

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getFinish() {
        return finish;
    }

    public void setFinish(Date finish) {
        this.finish = finish;
    }
}
