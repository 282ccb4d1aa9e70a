/*
 * Applies the attributes of a sheetView element to the worksheet: tab selection, right-to-left
 * layout, grid color, scroll origin, display flags, page break preview and zoom. Most flags change
 * only when their attribute is present. The scroll origin is always set, and falls back to row 0,
 * column 0.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.filter.ColorIndexConverter;

import org.xml.sax.Attributes;

public class CVSheetImporter$SheetView extends TagAction {

    final CVSheetImporter importer;

    protected CVSheetImporter$SheetView(CVSheetImporter importer) {
        this.importer = importer;
    }

    public void start(String tagName, Attributes attrs) {
        String value = null;

        value = attrs.getValue("tabSelected");
        if (value != null) {
            boolean b = XlsxReadUtil.isTrue(value);
            importer.sheet.setTabSelected(b);
        }

        value = attrs.getValue("rightToLeft");
        if (value != null) {
            boolean b = XlsxReadUtil.isTrue(value);
            importer.sheet.setRightToLeft(b);
        }

        value = attrs.getValue("defaultGridColor");

        value = attrs.getValue("colorId");
        if (value != null) {
            // The colorId number is turned into the sheet's byte color index by a
            // ColorIndexConverter built with true.
            int colorIndex = XlsxReadUtil.parseInt(value);
            ColorIndexConverter util = new ColorIndexConverter(true);

            byte ret = util.convert(colorIndex);

            importer.sheet.setGridColorIndex(ret);
        }

        value = attrs.getValue("topLeftCell");
        // A scratch range receives the parsed reference; only its first row and first column are
        // used, as the top visible row and the left visible column.
        CellRange range = new CellRange();

        if (value != null) {
            CellRefParser.parseCellRef(importer.sheet, range, 0, 0, value, false);
            importer.sheet.setTopRow(range.getFirstRow());
            importer.sheet.setLeftColumn(range.getFirstColumn());
        } else {
            importer.sheet.setTopRow(0);
            importer.sheet.setLeftColumn(0);
        }

        value = attrs.getValue("showFormulas");
        if (value != null) {
            boolean b = XlsxReadUtil.isTrue(value);
            importer.sheet.setShowFormulas(b);
        }

        value = attrs.getValue("showRowColHeaders");
        if (value != null) {
            boolean b = XlsxReadUtil.isTrue(value);
            importer.sheet.setShowRowColHeaders(b);
        }

        value = attrs.getValue("showZeros");
        if (value != null) {
            boolean b = XlsxReadUtil.isTrue(value);
            importer.sheet.setShowZeros(b);
        }

        value = attrs.getValue("showOutlineSymbols");
        if (value != null) {
            boolean b = XlsxReadUtil.isTrue(value);
            importer.sheet.setShowOutlineSymbols(b);
        }

        value = attrs.getValue("showGridLines");
        if (value != null) {
            boolean b = XlsxReadUtil.isTrue(value);
            importer.sheet.setShowGridLines(b);
        }

        value = attrs.getValue("view");
        // In page break preview the zoom comes from zoomScale, and zoomScaleNormal is ignored.
        // Example: zoomScale="75" gives 0.75, and a missing zoomScale gives 1.
        if (value != null && value.equals("pageBreakPreview")) {
            value = attrs.getValue("zoomScale");
            importer.sheet.setPageBreakPreview(true);

            if (value != null) {
                importer.sheet.setZoom(Float.parseFloat(value) / 100);
            } else {
                importer.sheet.setZoom(1f);
            }
        } else {
            // Outside page break preview only zoomScaleNormal is read; when it is absent, the
            // sheet's zoom is left unchanged.
            value = attrs.getValue("zoomScaleNormal");
            if (value != null)
                importer.sheet.setZoom(Float.parseFloat(value) / 100);
        }

        value = attrs.getValue("zoomScaleSheetLayoutView");

        value = attrs.getValue("workbookViewId");

    }

    public void end(String tagName) {
    }

}
