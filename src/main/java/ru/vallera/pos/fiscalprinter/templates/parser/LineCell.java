package ru.vallera.pos.fiscalprinter.templates.parser;

/**
 * A cell of a printed line.
 */
public abstract class LineCell {
}
