/*
 * Collects the external book's sheet names between the start and end of the sheetNames element and
 * turns them into a new SupBook on the importer.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.SupBook;

import java.util.LinkedList;

import org.xml.sax.Attributes;

class ExternalReferenceImporter$SheetNames extends TagAction {
  String[] extSheetName;

  final ExternalReferenceImporter importer;
  
  ExternalReferenceImporter$SheetNames(ExternalReferenceImporter importer) {
    super();
    this.importer = importer;
  }
  
  @Override
  public void start(String name, Attributes attributes) {
    if (this.importer.isLoadExternalInfo())
      this.importer.sheetNameList = new LinkedList(); 
  }
  
  @Override
  public void end(String name) {
    if (this.importer.isLoadExternalInfo()) {
      int size = this.importer.sheetNameList.size();
      this.extSheetName = new String[size];
      for (int index = 0; index < size; index++)
        this.extSheetName[index] = (String) this.importer.sheetNameList.get(index); 
      // The SupBook is tied to the host sheet's workbook and sized to the name count, which is
      // also kept as extSheetCount for the bounds check in SheetData.
      this.importer.supBook = new SupBook(this.importer.sheet.getWorkbook(), size);
      this.importer.extSheetCount = size;
      this.importer.supBook.setSheetNames(this.extSheetName);
      this.importer.supBook.name = this.importer.uniString;
      // Both holders are cleared once the names have been handed to the SupBook.
      this.extSheetName = null;
      this.importer.sheetNameList = null;
    } 
  }
}
