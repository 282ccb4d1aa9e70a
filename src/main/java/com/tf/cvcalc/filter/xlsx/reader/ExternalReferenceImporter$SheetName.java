/*
 * Appends each sheetName element's val attribute to the importer's sheetNameList, in document
 * order.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * &lt;sheetName&gt; of an external book.
 */
class ExternalReferenceImporter$SheetName extends TagAction {
  final ExternalReferenceImporter importer;

  ExternalReferenceImporter$SheetName(ExternalReferenceImporter importer) {
    this.importer = importer;
  }

  @Override
  public void start(String name, Attributes attributes) {
    // Nothing is added when external info is not being loaded or no list was made.
    if (this.importer.isLoadExternalInfo() && this.importer.sheetNameList != null)
      this.importer.sheetNameList.add(attributes.getValue("val"));
  }
}
