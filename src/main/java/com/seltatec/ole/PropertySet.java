package com.seltatec.ole;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A property set stream of an OLE2 compound file ("\u0005SummaryInformation",
 * "\u0005DocumentSummaryInformation"): the properties of its first section by id. The stream
 * format itself is read and written by Apache POI's HPSF.
 */
public class PropertySet {

	private final org.apache.poi.hpsf.PropertySet properties;

	public PropertySet(org.apache.poi.hpsf.PropertySet properties) {
		this.properties = properties;
	}

	/**
	 * Reads a property set stream.
	 *
	 * @throws IOException when the bytes are no property set
	 */
	public static PropertySet read(InputStream is) throws IOException {
		try {
			return new PropertySet(org.apache.poi.hpsf.PropertySetFactory.create(is));
		} catch (org.apache.poi.hpsf.NoPropertySetStreamException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The value of the property of that id in the first section (String, Integer, Long, Date,
	 * Boolean, byte[] ...), or null.
	 */
	public Object getProperty(int propertyID) {
		if (properties.getSectionCount() == 0) {
			return null;
		}
		return properties.getFirstSection().getProperty(propertyID);
	}

	/** Sets the property of that id in the first section; the value's class gives its type. */
	public void setProperty(int propertyID, Object value) {
		properties.getFirstSection().setProperty(propertyID, value);
	}

	public boolean isSummaryInformation() {
		return properties.isSummaryInformation();
	}

	public boolean isDocumentSummaryInformation() {
		return properties.isDocumentSummaryInformation();
	}

	/** The property set stream's bytes. */
	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			properties.write(bos);
		} catch (org.apache.poi.hpsf.WritingNotSupportedException e) {
			throw new IOException(e);
		}
		return bos.toByteArray();
	}
}
