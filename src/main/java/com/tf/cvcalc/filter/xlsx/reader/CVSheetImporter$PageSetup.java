/*
 * Copies the attributes of a pageSetup element into the sheet's print info: paper size, scale,
 * fit-to-page counts, orientation, printer resolution, copies and black-and-white. Numbers are
 * parsed as shorts, and the action does nothing when the sheet had no print info at construction.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.PrintInfo;

import org.xml.sax.Attributes;

// (ws >) pageSetup
public class CVSheetImporter$PageSetup extends TagAction {

    final CVSheetImporter importer;

    /**
     * Taken once in the constructor, so the importer's sheet must already be set when this action
     * is created, and a print info the sheet gets later is not seen.
     */
    PrintInfo printInfo;

    protected CVSheetImporter$PageSetup(CVSheetImporter importer) {
        this.importer = importer;
        printInfo = importer.sheet.getPrintInfo();
    }

    public void start(String tagName, Attributes attrs) {
        if (printInfo != null) {
            String value = null;

            value = attrs.getValue("paperSize");
            if (value != null) {
                // Short.parseShort throws NumberFormatException for text that is not a number or
                // lies outside -32768..32767; the same holds for each numeric attribute below.
                short k = Short.parseShort(value);
                printInfo.setPaperSize(k);
            } else {
                // Unlike the other attributes, a missing paperSize is not left alone: it resets
                // the paper size to 1.
                printInfo.setPaperSize((short) 1); // letter
                                                           // size
            }

            value = attrs.getValue("scale");
            if (value != null) {
                short k = Short.parseShort(value);
                // A zero or negative scale falls back to 100. For example, scale="0" stores 100
                // and scale="85" stores 85.
                k = k <= 0 ? 100 : k;
                printInfo.setScale((int) k);
            }

            value = attrs.getValue("fitToWidth");
            if (value != null) {
                short k = Short.parseShort(value);
                printInfo.setFitToWidth(k);
            }

            value = attrs.getValue("fitToHeight");
            if (value != null) {
                short k = Short.parseShort(value);
                printInfo.setFitToHeight(k);
            }

            value = attrs.getValue("orientation");
            if (value != null) {
                // "portrait" and "default" select portrait; any other value selects landscape.
                if (value.equals("portrait") || value.equals("default")) {
                    printInfo.setLandscape(false);
                } else {
                    printInfo.setLandscape(true);
                }
            }

            value = attrs.getValue("horizontalDpi");
            if (value != null) {
                // only the first four characters are parsed
                if (value.length() >= 4)
                    value = value.substring(0, 4);
                // Example: "600" parses as 600, while "12000" is first cut to "1200".
                short k = Short.parseShort(value);
                printInfo.setHorizontalDpi(k);
            }

            value = attrs.getValue("verticalDpi");
            if (value != null) {
                // only the first four characters are parsed
                if (value.length() >= 4)
                    value = value.substring(0, 4);
                short k = Short.parseShort(value);
                printInfo.setVerticalDpi(k);
            }

            value = attrs.getValue("copies");
            if (value != null) {
                short k = Short.parseShort(value);
                printInfo.setCopies(k);
            }

            value = attrs.getValue("blackAndWhite");

            if (value != null) {
                // XlsxReadUtil.isTrue decides which strings count as true; the flag is set only
                // when the attribute is present.
                printInfo.setBlackAndWhite(XlsxReadUtil.isTrue(value));
            }
        }

    }

    public void end(String tagName) {
    }

}
