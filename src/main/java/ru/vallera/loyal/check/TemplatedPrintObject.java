/*
 * A print object that carries a parsed template and the map of named values for it, instead of
 * ready text. Both can be replaced through setters after construction.
 */
package ru.vallera.loyal.check;

import java.util.Map;

import ru.vallera.pos.fiscalprinter.templates.parser.Document;

public class TemplatedPrintObject extends PrintObject {
	
	private Document template;
	private Map<String, Object> dataset;
	
	public TemplatedPrintObject(Document template, Map<String, Object> dataset) {
		// The parent is given TEXT with empty content, so the printable content lives only in
		// template and dataset.
		super(PrintObjectType.TEXT, "");
		this.template = template;
		this.dataset = dataset;
	}

	public Document getTemplate() {
		return template;
	}

	public void setTemplate(Document template) {
		this.template = template;
	}

	public Map<String, Object> getDataset() {
		return dataset;
	}

	public void setDataset(Map<String, Object> dataset) {
		this.dataset = dataset;
	}

}
