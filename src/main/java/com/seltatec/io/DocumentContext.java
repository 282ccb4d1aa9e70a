package com.seltatec.io;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the program knows of an open document beside its model: its session, file name, whether it
 * is new, and named values (permissions ...). The context of a document is attached to the model
 * object and found by it.
 */
public class DocumentContext {
	private static final Map<Object, DocumentContext> contexts = new WeakHashMap<Object, DocumentContext>();

	private final DocumentSession session;
	private String fileName;
	private boolean isNew;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public DocumentContext(DocumentSession session, String fileName, boolean isNew) {
		this.session = session;
		this.fileName = fileName;
		this.isNew = isNew;
	}

	public static synchronized void attach(Object document, DocumentContext context) {
		contexts.put(document, context);
	}

	/** The context attached to the document, or null. */
	public static synchronized DocumentContext getContext(Object document) {
		return contexts.get(document);
	}

	public DocumentSession getSession() {
		return session;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}

	public synchronized boolean getBoolean(String key, boolean defaultValue) {
		Object value = values.get(key);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
	}
}
