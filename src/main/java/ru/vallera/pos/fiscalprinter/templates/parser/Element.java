/*
 * Template cell carrying a value, a width and a trim flag; width stays null and trim false until
 * set.
 */
package ru.vallera.pos.fiscalprinter.templates.parser;

import java.math.BigDecimal;

/**
 * A cell filled from the dataset by its key, printed in the given width.
 */
public class Element extends LineCell {

    private String value;
    /**
     * BigDecimal allows fractional widths as well as whole ones.
     */
    private BigDecimal width;
    private boolean trim;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public BigDecimal getWidth() {
        return width;
    }

    public void setWidth(BigDecimal width) {
        this.width = width;
    }

    public boolean isTrim() {
        return trim;
    }

    public void setTrim(boolean trim) {
        this.trim = trim;
    }
}
