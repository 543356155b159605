/*
 * Root of a parsed print template. Its section list starts empty and is handed out live, so
 * callers fill it through the getter.
 */
package ru.vallera.pos.fiscalprinter.templates.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A print template: its sections.
 */
public class Document {

    private List<Section> section = new ArrayList<Section>();

    public List<Section> getSection() {
        return section;
    }
}
