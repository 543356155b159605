/*
 * Printed template line with an optional alignment and font, both null until set. Its cells, of
 * any LineCell kind, sit in an ordered list that starts empty and is filled through its getter.
 */
package ru.vallera.pos.fiscalprinter.templates.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A printed line: its alignment, font and cells.
 */
public class Line {

    private Aligns align;
    private Font font;
    private List<LineCell> textOrElementOrFunction = new ArrayList<LineCell>();

    public Aligns getAlign() {
        return align;
    }

    public void setAlign(Aligns align) {
        this.align = align;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public List<LineCell> getTextOrElementOrFunction() {
        return textOrElementOrFunction;
    }
}
