/*
 * When <sheets> ends, applies each collected sheet importer to the workbook sheet at the same
 * index: its name, its visibility and the Worksheet the importer will fill.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * <sheets> action class: names the workbook's sheets and sets their visibility.
 */
class SheetsAction extends TagAction {
    final CVWorkbookImporter owner;

    SheetsAction(CVWorkbookImporter importer) {
        this.owner = importer;
    }

    @Override
    public void start(String uri, Attributes attr) {
        owner.sheets = new ArrayList();
    }

    @Override
    public void end(String uri) {
        // The active tab is saved before the loop and written back after it, so the loop leaves it
        // as it was.
        int activeTab = owner.book.getActiveTab();

        for (int i = 0; i < owner.sheets.size(); ++i) {
            CVSheetImporter sheet = (CVSheetImporter) owner.sheets.get(i);

            owner.book.setSheetName(i, sheet.getSheetName());
            
            // Hidden is checked first, so a sheet flagged both ways gets 0x20; visible sheets keep
            // their current visibility.
            if (sheet.isHidden()) {
				owner.book.getSheet(i).setVisibility((byte) 0x20);

            }
            else if (sheet.isVeryHidden())
            {
				owner.book.getSheet(i).setVisibility((byte) 0x30);
            }
            
            sheet.setSheet(owner.book.getSheet(i));
        }

        owner.book.setActiveTab(activeTab);
    }

}
