package com.tf.spreadsheet.filter;

import com.tf.io.OutputTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * What a writer works on: where the file goes, what is saved, and named values ("book", and
 * "exception" for the cause of a failure).
 */
public class FilterContext {

	public final OutputTarget output;

	/** What is saved (see DexFactory.getScope). */
	public Object scope;

	private final Map<String, Object> values = new HashMap<String, Object>();

	public FilterContext(OutputTarget output) {
		this.output = output;
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}
}
