/*
 * On an externalBook element, looks up the relationship named by its r:id attribute and stores
 * that relationship's target as the importer's uniString.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.UnicodeString;

import org.xml.sax.Attributes;

/**
 * &lt;externalBook&gt;: the file the external book is.
 */
class ExternalReferenceImporter$ExternalBook extends TagAction {
  final ExternalReferenceImporter importer;

  ExternalReferenceImporter$ExternalBook(ExternalReferenceImporter importer) {
    this.importer = importer;
  }

  @Override
  public void start(String name, Attributes attributes) {
    String id = attributes.getValue(XlsxConstants.NS_RELATIONSHIPS, "id");
    // A missing id or an id with no relationship leaves uniString as it was.
    XMLPartImporter.Relationship r = id == null ? null : this.importer.getRelationship(id);
    if (r != null)
      this.importer.uniString = new UnicodeString(r.target);
  }
}
