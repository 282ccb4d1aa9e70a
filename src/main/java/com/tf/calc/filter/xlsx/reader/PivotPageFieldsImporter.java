/*
 * Handles the pageFields element: start reads the count attribute and the model's page-field
 * collection, which needs the ptModel created by the location element.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotPageFields;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

class PivotPageFieldsImporter extends TagAction {

	final PivotTableDefinitionImporter importer;

	PivotPageFieldsImporter(PivotTableDefinitionImporter importer) {
		this.importer = importer;
	}

	public void start(String uri, Attributes atts) {
		String count = atts.getValue("count");

		PivotPageFields pageFields = importer.ptModel.pageFields;
	}

}
