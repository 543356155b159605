package ru.vallera.loyal.product;

/**
 * Sunday is declared first, so SU has ordinal 0 and SA has ordinal 6.
 */
public enum DayOfWeek{SU, MO, TU, WE, TH, FR, SA}
