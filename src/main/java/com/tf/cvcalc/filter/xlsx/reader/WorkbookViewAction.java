/*
 * Applies a <workbookView> element's scroll bar and sheet tab visibility, and its active tab, to
 * the workbook; attributes that are absent leave the current settings alone.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

class WorkbookViewAction extends TagAction {
  
  final CVWorkbookImporter owner;
  
  WorkbookViewAction(CVWorkbookImporter importer) {
    owner = importer;
  }

  @Override
  public void start(String uri, Attributes attr) {
    String showHoriScroll = attr.getValue("showHorizontalScroll");
    // A present value sets the option from its boolean value ("true" or "1" shows it). The
    // same holds for the two flags below.
    if (showHoriScroll != null) {
      owner.book.getOptions().setShowHorizontalScroll("true".equals(showHoriScroll) || "1".equals(showHoriScroll));
    }

    String showVertScroll = attr.getValue("showVerticalScroll");
    if (showVertScroll != null) {
      owner.book.getOptions().setShowVerticalScroll("true".equals(showVertScroll) || "1".equals(showVertScroll));
    }

    String showSheetTabs = attr.getValue("showSheetTabs");
    if (showSheetTabs != null) {
      owner.book.getOptions().setShowSheetTabs("true".equals(showSheetTabs) || "1".equals(showSheetTabs));
    }
    
    String activeTab = attr.getValue("activeTab");
    if (activeTab != null) {
      // Parsed as a decimal int, so a non-numeric value throws NumberFormatException. SheetsAction
      // keeps whatever active tab is set when its element ends.
      int tab = Integer.parseInt(activeTab);
      owner.book.setActiveTab(tab);
    }
  }

  public void end(String uri, Attributes attr) {
  }
}
