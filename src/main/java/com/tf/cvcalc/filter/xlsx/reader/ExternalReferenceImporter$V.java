/*
 * Collects a v element's text and, at its end, turns it into a value by the crnInfo cellType of
 * the current row. The value is appended to the importer's opers list and counted in opersCount.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaErrors;

import org.xml.sax.Attributes;

/**
 * &lt;v&gt; of a cached cell of an external book: its value, by the cell's type.
 */
class ExternalReferenceImporter$V extends TagAction {
  final ExternalReferenceImporter importer;
  private final StringBuilder text = new StringBuilder();

  ExternalReferenceImporter$V(ExternalReferenceImporter importer) {
    this.importer = importer;
  }

  @Override
  public void start(String name, Attributes attributes) {
    // One instance serves every v element and SAX may deliver text in several pieces, so the
    // buffer is cleared here.
    text.setLength(0);
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    text.append(ch, start, length);
  }

  @Override
  public void end(String name) {
    // Values read while sheet data is skipped, or before any row made opers, are dropped.
    if (!this.importer.isLoadSheetData() || this.importer.opers == null)
      return;
    String s = text.toString();
    Object value;
    switch (this.importer.crnInfo.cellType) {
      case 2:
        value = s;
        break;
      case 4:
        value = Boolean.valueOf(XlsxReadUtil.isTrue(s));
        break;
      case 16:
        // Error text not found by FormulaErrors.indexOf gives -1, which is clamped to 0.
        value = new ErrorValue((byte) Math.max(0, FormulaErrors.indexOf(s)));
        break;
      default:
        // Any type other than 2, 4 or 16 is read as a number; empty text gives null, and
        // non-numeric text throws NumberFormatException.
        value = s.isEmpty() ? null : Double.valueOf(s);
        break;
    }
    this.importer.opers.add(value);
    this.importer.opersCount++;
  }
}
