/*
 * Middle level of the template tree between Document and Line; its line list starts empty and is
 * filled through the getter.
 */
package ru.vallera.pos.fiscalprinter.templates.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a print template: its lines.
 */
public class Section {

    private List<Line> line = new ArrayList<Line>();

    public List<Line> getLine() {
        return line;
    }
}
