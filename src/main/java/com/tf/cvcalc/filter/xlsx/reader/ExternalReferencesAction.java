/*
 * Handles the <externalReferences> container element; ExternalReferenceAction does the work for
 * each entry, and start does nothing.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.ExternalBookList;

import org.xml.sax.Attributes;

class ExternalReferencesAction extends TagAction {
  final CVWorkbookImporter owner;

  ExternalReferencesAction(CVWorkbookImporter importer) {
    this.owner = importer;
  }
  
  @Override
  public void start(String uri, Attributes attr) {
  }
  
  public void end(String uri, Attributes attr) {
    ExternalBookList list = owner.book.externalBooks;
  }
}
