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
    // Any present value turns the option off, because the attribute value itself is not read. The
    // same holds for the two flags below.
    if (showHoriScroll != null) {
      owner.book.getOptions().setShowHorizontalScroll(false);
    }

    String showVertScroll = attr.getValue("showVerticalScroll");
    if (showVertScroll != null) {
      owner.book.getOptions().setShowVerticalScroll(false);
    }

    String showSheetTabs = attr.getValue("showSheetTabs");
    if (showSheetTabs != null) {
      owner.book.getOptions().setShowSheetTabs(false);
    }
    
    String activeTab = attr.getValue("activeTab");
    if (activeTab != null) {
      // Integer.parseInt throws on a non-numeric value. SheetsAction later restores whatever tab
      // is active when the sheets element ends.
      int tab = Integer.parseInt(activeTab);
      owner.book.setActiveTab(tab);
    }
  }

  public void end(String uri, Attributes attr) {
  }
}
