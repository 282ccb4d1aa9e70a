/*
 * Reads the sheet's drawing element by loading the spreadsheet drawing part it references, giving
 * that part the importer's theme and running its import. For a chart sheet, the imported chart
 * document is attached to the sheet and every shape is then removed from the sheet's shape
 * container.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;

import org.xml.sax.Attributes;

public class CVSheetImporter$Drawing extends TagAction {

    final CVSheetImporter importer;

    protected CVSheetImporter$Drawing(CVSheetImporter importer) {
        this.importer = importer;
    }

    public void start(String tagName, Attributes attributes) {
        try{
            DrawingMLSpreadsheetImporter dsi = (DrawingMLSpreadsheetImporter) importer.getPartImporter(importer.sheet.getDrawingRelId(), 
                XlsxConstants.TYPE_SPREADSHEETDRAWING.toString(), importer.sheet);
            dsi.theme = importer.theme;
            dsi.doImport();

            if (importer.sheet.getSheetType() == CVSheetImporter.CHART) {
                
                importer.sheet.setChartDoc(dsi.getChartDoc());

                // a chart sheet keeps no drawing shapes of its own
                while(importer.sheet.getShapeContainer().getShapeCount() > 0)
                    importer.sheet.getShapeContainer().removeShape(0);
            }
        }
        catch(PartNotFoundException e){
            // A missing drawing part does not stop the import: it is logged at info level and the
            // element is skipped.
            TFLog.logInfo(TFLog.Category.CALC, e.getMessage(), e);
        }   

    }

    public void end(String tagName) {
    }

}
