package ru.vallera.loyal.product;

import java.util.Calendar;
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
     * @return true when the mask has today's bit set
     */
    public static boolean isToday(short mask) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        return (mask & (1 << today)) != 0;
    }
}
