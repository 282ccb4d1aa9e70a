/*
 * Handles the sheetData element of an external link part. Start prepares a scratch workbook,
 * worksheet and CRN list for the sheet named by sheetId, and end stores the collected records and
 * worksheet on the SupBook.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Crn;
import com.tf.spreadsheet.doc.Worksheet;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ExternalReferenceImporter$SheetData extends TagAction {
  final ExternalReferenceImporter importer;

  ExternalReferenceImporter$SheetData(ExternalReferenceImporter importer) {
    super();
    this.importer = importer;
  }
  
  @Override
  public void start(String name, Attributes attributes) throws SAXException {
    // Throwing here ends the SAX parse at the first sheetData element when sheet data is not
    // requested.
    if (!this.importer.isLoadSheetData())
      throw new SAXException("stop parsing"); 
    this.importer.tmpCrnsArray = new LinkedList();
    this.importer.book = new Workbook();
    this.importer.book.initialize();
    String sheetId = attributes.getValue("sheetId");
    // Without sheetId, the index and externSheet keep their earlier values; a non-numeric id makes
    // parseInt throw.
    if (sheetId != null) {
      this.importer.currentExtSheetIndex = Integer.parseInt(sheetId);
      this.importer.externSheet = new Worksheet(this.importer.book, this.importer.currentExtSheetIndex);
    } 
  }
  
  @Override
  public void end(String name) {
    if (this.importer.isLoadSheetData()) {
      this.importer.crns = new Crn[this.importer.tmpCrnsArray.size()];
      for (int index = 0; index < this.importer.tmpCrnsArray.size(); index++)
        this.importer.crns[index] = (Crn) this.importer.tmpCrnsArray.get(index); 
      // Records are stored only if some exist and the index is below the count set by sheetNames,
      // so with three names, sheetId 3 is dropped; supBook must already exist by this point.
      if (this.importer.tmpCrnsArray.size() > 0 && this.importer.currentExtSheetIndex >= 0
          && this.importer.currentExtSheetIndex < this.importer.extSheetCount) {
        this.importer.supBook.setCrns(this.importer.crns, this.importer.currentExtSheetIndex);
        this.importer.supBook.setExternalSheet(this.importer.currentExtSheetIndex, this.importer.externSheet);
      } 
    } 
  }
}
