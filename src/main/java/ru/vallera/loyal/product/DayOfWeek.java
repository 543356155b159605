package ru.vallera.loyal.product;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * Sunday is declared first, so SU has ordinal 0 and SA has ordinal 6.
 */
public enum DayOfWeek{SU, MO, TU, WE, TH, FR, SA;

    /**
     * @return a mask with the bit of each given day set, the day's ordinal being its bit
     */
    public static int encode(Set<DayOfWeek> days) {
        int mask = 0;
        for (DayOfWeek day : days) {
            mask |= 1 << day.ordinal();
        }
        return mask;
    }

    /**
     * @return true when the mask has the bit of the day of date set
     */
    public static boolean isToday(short mask, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        return (mask & (1 << day)) != 0;
    }
}
