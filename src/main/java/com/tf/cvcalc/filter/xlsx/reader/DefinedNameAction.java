/*
 * Turns one <definedName> element into a DefinedNameRecord and adds it to the workbook's names.
 * start reads the name, scope and hidden flag, and characters collects the formula text. end
 * compiles that text with the workbook's FormulaGenerator, then resets the per-name fields to
 * their defaults.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser;

import org.xml.sax.Attributes;

//<definedName>
class DefinedNameAction extends TagAction {
  StringBuilder strFormula;
  final CVWorkbookImporter owner;
  CellRange range = new CellRange();
  AutofitTarget region = null;
  String nameStr = null;
  String area = null;
  int sheetIndex = 0;
  boolean isGlobal = true;
  boolean isHidden = false;
  byte[] formula = null;
  BuiltInNameResolver builtIn = new BuiltInNameResolver(this);

  SimpleFormulaParser simpleFormulaParser = null;

  DefinedNameAction(CVWorkbookImporter importer) {
    this.owner = importer;
  }

  @Override
  public void start(String uri, Attributes attr) {
    nameStr = attr.getValue("name");
    // The stored name is whatever BuiltInNameResolver returns for the name in the file.
    nameStr = getBuiltInName(nameStr);

    // The builder keeps its leading "=", so Sheet1!$A$1 in the file is compiled as =Sheet1!$A$1.
    if (strFormula == null)
      strFormula = new StringBuilder("=");
    else
      strFormula.delete(1, strFormula.length());


    String localSheetId = attr.getValue("localSheetId");
    if (localSheetId != null) {
      // A localSheetId makes the name sheet-local and sets the sheet index used as the formula's
      // context; without it the index stays 0 and the name is global.
      sheetIndex   = Integer.parseInt(localSheetId);
      isGlobal     = false;
    }
    String hidden = attr.getValue("hidden");
    if ((hidden != null) && hidden.equals("1"))
      isHidden = true;
  }

  //convenience method
  private byte[] parseFormula(String strFormula) {
    FormulaGenerator fGen = owner.getFormulaGenerator();
    // The formula is generated relative to row 0, column 0 of the scope sheet.
    return fGen.generate(
    		strFormula,
    		sheetIndex,
    		0,
    		0,
    		fGen.defaultFlags,
    		false,
    		(byte) 105);
  }

  @Override
  public void end(String uri) {
    // The builder always holds at least "=", so a parse is always attempted. A FormulaException is
    // logged and leaves formula null, and the name is still added without a formula.
    if (strFormula.length() > 0) {
      try {
        formula = parseFormula(strFormula.toString());
      }
      catch (FormulaException t) {
    	  TFLog.logInfo(Category.CALC, t.getMessage(), t);
      }
    }
    DefinedNameRecord	pName = owner.createName(nameStr, formula, sheetIndex, isGlobal, isHidden);

    owner.book.getNames().add(pName);

    range = new CellRange();
    region = null;
    nameStr = null;
    area = null;
    sheetIndex = 0;
    isGlobal = true;
    isHidden = false;
    formula = null;
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    strFormula.append(ch, start, length);
  }

  private String getBuiltInName(String name) {
    return builtIn.getValue(name);
  }
}
