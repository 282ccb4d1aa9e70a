package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.HexBinary;

import java.io.IOException;
import java.io.Writer;

/**
 * abstract class exporter for export complex tag.
 * 
 */
public abstract class ElementExporter extends XmlExporter {
	/** if this is the single tag */
	private boolean singleTag = false;
	
	/**
	 * Constructor.
	 * @param tagName			tag name
	 * @param o					data object
	 * @param namespace			namespace prefix
	 */
	public ElementExporter(String tagName, Object o, String namespace) {
		// Without the singleTag argument the element always gets a separate start and end tag,
		// even when it has no children or contents.
		super(o);
		this.tagName = tagName;
		this.namespace = namespace;
	}
	
	/**
	 * Constructor.
	 * @param tagName			tag name
	 * @param o					data object
	 * @param namespace			namespace prefix
	 * @param singleTag			if this tag is single
	 */
	public ElementExporter(String tagName, Object o, String namespace, boolean singleTag) {
		super(o);
		this.tagName = tagName;
		this.namespace = namespace;
		this.singleTag = singleTag;
	}
	
	/**
	 * <p>
	 * export the tag to the writer
	 * @param os			output writer
	 */
	@Override
	public void export(Writer os) {
		// A null data object writes nothing, not even an empty tag, so an optional child can be
		// handed in unset and simply drops out of the output.
		if(getObject() == null) return;
		try {
			// A single tag is self-closing: only attributes are written, and exportElements and
			// exportContents are never called for it.
			if(isSingleTag()) {
				os.write("<" + getNamespace() + ":" + getTagName());
				exportAttributes(os);
				os.write("/>");
			} else {
				os.write("<" + getNamespace() + ":" + getTagName());
				// Attributes must go out before the closing bracket of the start tag; child
				// elements are then written before any text contents.
				exportAttributes(os);
				os.write(">");
				exportElements(os);
				exportContents(os);
				os.write("</" + getNamespace() + ":" + getTagName() + ">");
			}
		} catch (IOException ex) {
			// Write failures are logged and swallowed, so the caller gets no signal and the writer
			// may be left holding a partly written tag.
			TFLog.logSevere(
					TFLog.Category.DRAWING, ex.getMessage(), ex);
		}
	}
	
	/**
	 * <p>
	 * return if this tag is single tag
	 * @return	true if this tag is single tag
	 */
	protected boolean isSingleTag() {
		return singleTag;
	}
	
	/**
	 * <p>
	 * export sub tags
	 * @param os		output stream
	 */
	protected void exportElements(Writer os) {
		
	}
	
	/**
	 * <p>
	 * export attributes
	 * @param os		output stream
	 */
	protected void exportAttributes(Writer os) {
		
	}
	
	/**
	 * <p>
	 * export attribute with String value.
	 * @param os			output stream
	 * @param attrName		attribute name
	 * @param value			String value
	 */
	protected final void exportAttribute(Writer os, String attrName, String value) {
		// A null value omits the attribute entirely; a non-null one is passed through toXMLString
		// before it is quoted.
		if(value != null) {
			try {
				os.write(" " + attrName + "=\"" + toXMLString(value) + "\"");
			} catch (IOException ex) {
				TFLog.logSevere(
						TFLog.Category.DRAWING, ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * <p>
	 * export attribute with Integer value.
	 * @param os			output stream
	 * @param attrName		attribute name
	 * @param value			Integer value
	 */
	protected final void exportAttribute(Writer os, String attrName, Integer value) {
		if(value != null) {
			try {
				os.write(" " + attrName + "=\"" + value + "\"");
			} catch (IOException ex) {
				TFLog.logSevere(	TFLog.Category.DRAWING, ex.getMessage(), ex);
			}
		}
	}

	/**
	 * <p>
	 * export attribute with Long value.
	 * @param os			output stream
	 * @param attrName		attribute name
	 * @param value			Long value
	 */
	protected final void exportAttribute(Writer os, String attrName, Long value) {
		if(value != null) {
			try {
				os.write(" " + attrName + "=\"" + value + "\"");
			} catch (IOException ex) {
				TFLog.logSevere(	TFLog.Category.DRAWING, ex.getMessage(), ex);
			}
		}
	}

	/**
	 * <p>
	 * export attribute with Byte value.
	 * @param os			output stream
	 * @param attrName		attribute name
	 * @param value			Byte value
	 */
	protected final void exportAttribute(Writer os, String attrName, Byte value) {
		if(value != null) {
			try {
				os.write(" " + attrName + "=\"" + value + "\"");
			} catch (IOException ex) {
				TFLog.logSevere(	TFLog.Category.DRAWING, ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * <p>
	 * export attribute with Boolean value
	 * @param os			output stream
	 * @param attrName		attribute name
	 * @param value			Boolean value
	 */
	protected final void exportAttribute(Writer os, String attrName, Boolean value) {
		if(value != null) {
			try {
				// Booleans use the digit form, so true becomes attr="1" and false becomes
				// attr="0".
				String stringValue = value.booleanValue() ? "1" : "0";
				os.write(" " + attrName + "=\"" + stringValue + "\"");
			} catch (IOException ex) {
				TFLog.logSevere(	TFLog.Category.DRAWING, ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * <p>
	 * export attribute whose value is written by a simple type exporter
	 * @param os				output stream
	 * @param attrName			attribute name
	 * @param exportContents	simple type exporter
	 */
	protected final void exportAttribute(Writer os, String attrName, SimpleTypeExporter exportContents) {
		// Presence is decided by the wrapped object, not the exporter, so the exporter itself must
		// be non-null. Its contents go between the quotes as that exporter writes them.
		if(exportContents.getObject() != null) {
			try {
				os.write(" " + attrName + "=\"");
				exportContents.exportContents(os);
				os.write("\"");
			} catch (IOException ex) {
				TFLog.logSevere(	TFLog.Category.DRAWING, ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * <p>
	 * export attribute with HexBinary value.
	 * @param os			output stream
	 * @param attrName		attribute name
	 * @param value			HexBinary value
	 */
	protected final void exportAttribute(Writer os, String attrName, HexBinary value) {
		if(value != null) {
			try {
				// The HexBinary text is written as getValue returns it, with no escaping.
				os.write(" " + attrName + "=\"" + value.getValue() + "\"");
			} catch (IOException ex) {
				TFLog.logSevere(	TFLog.Category.DRAWING, ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * <p>
	 * export attribute with Enum value.
	 * @param os			output stream
	 * @param attrName		attribute name
	 * @param value			Enum value
	 */
	protected final void exportAttribute(Writer os, String attrName, Enum value) {
		if(value != null) {
			try {
				// The enum's toString text becomes the attribute value, so it must yield the XML
				// token; for a plain enum that is the constant name.
				os.write(" " + attrName + "=\"" + value.toString() + "\"");
			} catch (IOException ex) {
				TFLog.logSevere(	TFLog.Category.DRAWING, ex.getMessage(), ex);
			}
		}
	}
}
