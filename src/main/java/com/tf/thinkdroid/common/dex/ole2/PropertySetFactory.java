package com.tf.thinkdroid.common.dex.ole2;

import com.seltatec.ole.PropertySet;

/**
 * Makes the empty standard property sets that a compound file carries.
 */
public final class PropertySetFactory {

	private PropertySetFactory() {
	}

	/** An empty "\u0005SummaryInformation" property set. */
	public static PropertySet createSummaryInformation() {
		return new PropertySet(org.apache.poi.hpsf.PropertySetFactory.newSummaryInformation());
	}

	/** An empty "\u0005DocumentSummaryInformation" property set. */
	public static PropertySet createDocumentSummaryInformation() {
		return new PropertySet(org.apache.poi.hpsf.PropertySetFactory.newDocumentSummaryInformation());
	}
}
