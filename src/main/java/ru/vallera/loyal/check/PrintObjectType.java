package ru.vallera.loyal.check;

/**
 * Список типов печатной информации.
 */
public enum PrintObjectType
{
    /**
     * The only kinds of print data are TEXT and BARCODE.
     */
    TEXT, BARCODE;
}
