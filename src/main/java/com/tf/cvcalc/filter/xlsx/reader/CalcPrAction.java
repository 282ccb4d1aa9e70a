/*
 * Copies the <calcPr> calculation settings into the workbook options. Each attribute takes effect
 * only when present, except calcOnSave, which is turned on when the attribute is absent.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * <calcPr> action class
 *
 */
class CalcPrAction extends TagAction {
  final CVWorkbookImporter owner;

  CalcPrAction(CVWorkbookImporter importer) {
    this.owner = importer;
  }

  @Override
  public void start(String uri, Attributes attr) {
    String fullPrecision = attr.getValue("fullPrecision");

    if (fullPrecision != null) {
      // Only the value "0" turns on precision as displayed; any other value present turns it off.
      boolean b = fullPrecision.equals("0");
      owner.book.getOptions().setPrecisionAsDisplayed(b);
    }

    String iterate = attr.getValue("iterate");

    if (iterate != null) {
      boolean b = XlsxReadUtil.isTrue(iterate);
      owner.book.getOptions().setIterate(b);
    }

    String calcMode = attr.getValue("calcMode");

    // "manual" maps to 0 and "autoNoTable" to 2; any other value present, such as "auto", maps to
    // 1, and an absent attribute leaves the mode unchanged.
    if ((calcMode != null) && calcMode.equals("manual"))
      owner.book.getOptions().setCalcMode((byte) 0);
    else if ((calcMode != null) && calcMode.equals("autoNoTable"))
    	owner.book.getOptions().setCalcMode((byte) 2);
    else if (calcMode != null)
      owner.book.getOptions().setCalcMode((byte) 1);

    String iterateCount = attr.getValue("iterateCount");

    if (iterateCount != null) {
      short s = XlsxReadUtil.parseShort(iterateCount);
      owner.book.getOptions().setIterateCount(s);
    }

    String iterateDelta = attr.getValue("iterateDelta");

	if (iterateDelta != null) {
		Float.parseFloat(iterateDelta);
	}

    String refMode = attr.getValue("refMode");
    if (refMode != null) {
      boolean b = refMode.equals("R1C1");
      owner.book.getOptions().setR1C1(b);
    }

    String calcOnSave = attr.getValue("calcOnSave");
    // Absent means true. A false value turns the option off, and a true value leaves it as it was.
    if (calcOnSave != null) {
    	if (!XlsxReadUtil.isTrue(calcOnSave)) {
    		owner.book.getOptions().setCalcOnSave(false);
    	}
    } else {
    	owner.book.getOptions().setCalcOnSave(true);
    }
  }

  public void end(String uri, Attributes attr) { }
}
