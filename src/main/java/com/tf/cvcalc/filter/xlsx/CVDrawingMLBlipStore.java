/*
 * Connects the DrawingML reader to the workbook's image pool by turning blip references into pool
 * indices. Pattern fills are rendered to a picture and added to the pool, while relationship ids
 * are resolved to pictures through the part importer before they are added. Reverse lookups from
 * an image index back to a pattern or a relationship id are not tracked and always give 0 or null.
 */
package com.tf.cvcalc.filter.xlsx;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.BlipStore;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.xcom.filleffect.PatternFillImage;

public class CVDrawingMLBlipStore implements BlipStore {

    private XMLPartImporter importer = null;
    private Workbook book;
    
    /**
     * Leaves the importer and workbook null, so the index lookups need an instance built with the
     * two-argument constructor.
     */
    public CVDrawingMLBlipStore(){}
    
    public CVDrawingMLBlipStore(XMLPartImporter importer, Workbook workbook){
        this.importer = importer;
        this.book = workbook;
    }
    
    @Override
    public int getImageIndexFromPatternIndex(int patternIndex) {
        PatternFillImage pp = new PatternFillImage(patternIndex, null, null);
        int index = book.imagePool.add(pp.toPicture());
        return index;
    }

    @Override
    public int getImageIndexFromRelationId(String rId) {
        TFPicture pic = importer.getPictureBoard(rId);
        
        if(pic != null){
            return book.imagePool.add(pic);
        }
        
        // 0 is returned when the importer has no picture for the relationship id.
        return 0;
    }

    @Override
    public int getPatternIndexFromImageIndex(int imageIndex) {
        return 0;
    }

    @Override
    public String getRelationIdFromImageIndex(int imageIndex) {
        return null;
    }

}
