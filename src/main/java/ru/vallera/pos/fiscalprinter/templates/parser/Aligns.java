/*
 * Fixed set of three alignments selectable for a template line.
 */
package ru.vallera.pos.fiscalprinter.templates.parser;

/**
 * Alignment of a printed line.
 */
public enum Aligns {
    LEFT,
    RIGHT,
    CENTER
}
