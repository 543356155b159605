/*
 * Template cell holding a fixed string, null until set.
 */
package ru.vallera.pos.fiscalprinter.templates.parser;

/**
 * A cell of plain text.
 */
public class Text extends LineCell {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
