package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.PageBreak;

import org.xml.sax.Attributes;

// (ws >) rowBreaks, colBreaks > brk
public class CVSheetImporter$PageBreaks extends TagAction {

    final CVSheetImporter importer;

    protected CVSheetImporter$PageBreaks(CVSheetImporter importer) {
        this.importer = importer;
    }

    /**
     * rowBreaks and colBreaks choose the sheet's row or column breaks; each brk inside adds its
     * break there, an absent id, min or max being 0.
     */
    public void start(String tagName, Attributes attrs) {
        if (tagName.equals("rowBreaks")) {
            importer.pageBreaks = importer.sheet.getRowBreaks();
        } else if (tagName.equals("colBreaks")) {
            importer.pageBreaks = importer.sheet.getColumnBreaks();
        } else {
            importer.pageBreaks.add(new PageBreak(value(attrs, "id"), value(attrs, "min"), value(attrs, "max")));
        }
    }

    private static int value(Attributes attrs, String name) {
        String value = attrs.getValue(name);
        return value == null ? 0 : XlsxReadUtil.parseInt(value);
    }

    public void end(String tagName) {
    }

}
