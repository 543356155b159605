/*
 * Four fixed print styles a template line may select.
 */
package ru.vallera.pos.fiscalprinter.templates.parser;

/**
 * Font of a printed line.
 */
public enum Font {
    NORMAL,
    SMALL,
    DOUBLEWIDTH,
    DOUBLEHEIGHT
}
