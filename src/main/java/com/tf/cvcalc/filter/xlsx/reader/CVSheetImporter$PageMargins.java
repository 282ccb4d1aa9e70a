/*
 * Copies the six margins of a pageMargins element (left, right, top, bottom, header, footer) into
 * the sheet's print info, multiplying each value by 71.1. A margin is set only when its attribute
 * is present, so an absent attribute keeps whatever value the print info already held.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

// (ws >) pageMargins
public class CVSheetImporter$PageMargins extends TagAction {

    final CVSheetImporter importer;

    protected CVSheetImporter$PageMargins(CVSheetImporter importer) {
        this.importer = importer;
    }

    public void start(String tagName, Attributes attrs) {
        String value = null;

        value = attrs.getValue("left");
        // When the sheet has no print info, nothing is stored; left is the only attribute fetched
        // before this check.
        if (importer.sheet.getPrintInfo() != null) {
            if (value != null) {
                // A value that is not a number makes Double.parseDouble throw
                // NumberFormatException, which is not caught here. Example: left="0.75" is stored
                // as 0.75 × 71.1 = 53.325.
                double temp = Double.parseDouble(value) * 71.1;
                importer.sheet.getPrintInfo().setLeftMargin(temp);
            }

            value = attrs.getValue("right");
            if (value != null) {
                double temp = Double.parseDouble(value) * 71.1;
                importer.sheet.getPrintInfo().setRightMargin(temp);
            }

            value = attrs.getValue("top");
            if (value != null) {
                double temp = Double.parseDouble(value) * 71.1;
                importer.sheet.getPrintInfo().setTopMargin(temp);
            }

            value = attrs.getValue("bottom");
            if (value != null) {
                double temp = Double.parseDouble(value) * 71.1;
                importer.sheet.getPrintInfo().setBottomMargin(temp);
            }

            value = attrs.getValue("header");
            if (value != null) {
                double temp = Double.parseDouble(value) * 71.1;
                importer.sheet.getPrintInfo().setHeaderMargin(temp);
            }

            value = attrs.getValue("footer");
            if (value != null) {
                double temp = Double.parseDouble(value) * 71.1;
                importer.sheet.getPrintInfo().setFooterMargin(temp);
            }
        }
    }

    public void end(String tagName) {
    }

}
