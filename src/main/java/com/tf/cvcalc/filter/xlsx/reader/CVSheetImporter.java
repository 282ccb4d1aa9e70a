/*
 * Holds the state for importing one worksheet part: the target Worksheet, its index, name,
 * visibility flags, drawing theme and current page break list. The per-tag action classes read
 * this state through their importer reference, mostly the sheet field, so setSheet must come
 * before parsing starts. createTagAction builds a new action for rowBreaks, colBreaks, brk,
 * pageMargins, pageSetup and sheetView, and initTagActions registers fixed actions for sheetViews
 * and drawing.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.UnsupportedFeatureList;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.PageBreakList;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.Worksheet;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Imports a worksheet part of an xlsx package into a sheet.
 */
public class CVSheetImporter extends XMLPartImporter{
    
    protected Worksheet sheet;

    protected int sheetIndex;

    protected String sheetName;

    protected boolean isHidden;

    /**
     * The sheet type that CVSheetImporter$Drawing compares with getSheetType() to tell that the
     * sheet is a chart sheet.
     */
    public final static byte CHART = 2;

    protected DrawingTheme theme;
    
    protected boolean veryHidden;

    /** The row or column breaks that the brk elements being read go to. */
    protected PageBreakList pageBreaks;
    
    /**
     * Leaves every field at its default, including a null sheet, until the setters are called.
     */
    public CVSheetImporter() {
    }

    public CVSheetImporter(XMLPartImporter parent, OpenedStorage openedStorage, String partName,
            DocumentSession session) throws PartNotFoundException {
        super(parent, openedStorage, partName, session);
    }
    
    protected ChartDoc createChartDoc(Worksheet sheet) {
        return new ChartDoc(sheet);
    }        

    /**
     * Registers each shape that is in the container at the time of the call with the sheet as a
     * shape listener; shapes added afterwards are not registered.
     */
    protected void addListenerToShapes() {
        ShapeContainer sc = sheet.getShapeContainer(); 
        int size = sc.getShapeCount();
        for(int i=0;i<size;i++){
            IShape shape = sc.getShape(i);   
            sheet.addShapeListener(shape);
        }
    }    

    /**
     * Each call returns a new action bound to this importer, and any other tag gets null. The
     * pageSetup action reads the sheet's print info in its constructor, so the sheet must be set
     * before that tag is reached.
     */
    protected TagAction createTagAction(String tag) {
        if (tag.equals("rowBreaks") || tag.equals("colBreaks") || tag.equals("brk"))
            return new CVSheetImporter$PageBreaks(this);
        else if (tag.equals("pageMargins")) {
            return new CVSheetImporter$PageMargins(this);
        } else if (tag.equals("pageSetup")) {
            return new CVSheetImporter$PageSetup(this);
        } else if (tag.equals("sheetView")) {
            return new CVSheetImporter$SheetView(this);
        }
        return null;
    }

    protected void initTagActions() {
        // The SheetViews action ignores its own element, so all view settings come from the
        // per-sheetView action.
        actions.put("sheetViews", new SheetViews());     
        actions.put("drawing", new CVSheetImporter$Drawing(this));
    }

    protected void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    protected void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    protected void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    protected void setSheet(Worksheet sheet) {
        this.sheet = sheet;
    }


    protected int getSheetIndex(){
            return sheetIndex;
    }
    
    protected String getSheetName(){
            return sheetName;
    }

    protected boolean isHidden(){
            return this.isHidden;
    }

    public void fillUnsupportedList(UnsupportedFeatureList list) {
        // Adds nothing of its own and passes the list to the parent importer.
        parent.fillUnsupportedList(list);
    }

    public boolean isVeryHidden() {
        return veryHidden;
    }

    public void setVeryHidden(boolean veryHidden) {
        this.veryHidden = veryHidden;
    }

    public void setTheme(DrawingTheme theme) {
        this.theme = theme;
    }

    /**
     * A no-op action for the sheetViews element itself.
     */
    protected class SheetViews extends TagAction {

        public void start(String qName, Attributes attrs) {
        }

        public void end(String qName) {
        }

    }

}
