/*
 * When sheet data is being loaded, resets the shared cached-row state at each row start: the
 * isFirstCrn flag, a new opers list and crnInfo. At the row's end it builds a cached row from that
 * state with createCrn and adds it to tmpCrnsArray.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import java.util.LinkedList;

import org.xml.sax.Attributes;

/**
 * &lt;row&gt; of an external book's sheet data: its cells make one or more cached rows.
 */
class ExternalReferenceImporter$Row extends TagAction {
  final ExternalReferenceImporter importer;

  ExternalReferenceImporter$Row(ExternalReferenceImporter importer) {
    this.importer = importer;
  }

  @Override
  public void start(String name, Attributes attributes) {
    if (this.importer.isLoadSheetData()) {
      this.importer.isFirstCrn = true;
      // Each row gets a fresh list, which the V action fills, so one row's values never reach the
      // next.
      this.importer.opers = new LinkedList();
      this.importer.crnInfo.init();
    }
  }

  @Override
  public void end(String name) {
    // A row in which isFirstCrn was never cleared adds nothing.
    if (this.importer.isLoadSheetData() && !this.importer.isFirstCrn)
      this.importer.tmpCrnsArray.add(this.importer.createCrn(this.importer.crnInfo, this.importer.opers));
  }
}
