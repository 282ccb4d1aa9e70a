/*
 * Handles each cell element in external sheet data: it groups horizontally contiguous cells into
 * CRN records on the shared importer state and records each cell's value type code.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;

import org.xml.sax.Attributes;

class ExternalReferenceImporter$Cell extends TagAction {
  final ExternalReferenceImporter importer;

  ExternalReferenceImporter$Cell(ExternalReferenceImporter importer) {
    super();
    this.importer = importer;
  }
  
  @Override
  public void start(String name, Attributes attributes) {
    if (this.importer.isLoadSheetData()) {
      String ref = attributes.getValue("r");
      if (ref != null) {
        CellRange cellRange = new CellRange();
        CellRefParser.parseCellRef(this.importer.sheet, cellRange, 0, 0, ref, false);
        // A column gap closes the current run. If the run ends at column 3, a cell in column 4
        // extends it, while a cell in column 6 first turns the run into a Crn through createCrn,
        // which resets crnInfo and opers.
        if (!this.importer.isFirstCrn && this.importer.crnInfo.colLast + 1 != cellRange.getFirstColumn())
          this.importer.tmpCrnsArray.add(this.importer.createCrn(this.importer.crnInfo, this.importer.opers)); 
        this.importer.isFirstCrn = false;
        if (this.importer.crnInfo.colFirst > cellRange
          .getFirstColumn())
          this.importer.crnInfo.colFirst = cellRange.getFirstColumn(); 
        if (this.importer.crnInfo.colLast < cellRange.getLastColumn())
          this.importer.crnInfo.colLast = cellRange.getLastColumn(); 
        this.importer.crnInfo.row = cellRange.getFirstRow();
      } 
      // A missing t means a number (1), and str, b and e map to 2, 4 and 16; any other value
      // leaves the earlier cellType unchanged.
      String type = attributes.getValue("t");
      if (type != null) {
        if (type.equals("str"))
          this.importer.crnInfo.cellType = 2; 
        if (type.equals("b"))
          this.importer.crnInfo.cellType = 4; 
        if (type.equals("e"))
          this.importer.crnInfo.cellType = 16; 
      } else {
        this.importer.crnInfo.cellType = 1;
      } 
    } 
  }
  
  @Override
  public void end(String name) {}
}
