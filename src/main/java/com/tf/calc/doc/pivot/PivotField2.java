/*
 * Groups several PivotCacheSource items into one source of type 4. Its record type is its level
 * plus 3, where the level is the low 15 bits of flags. It offers no cell or label iterators, and
 * refresh refreshes each item in list order.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.List;

public final class PivotField2 implements PivotSource2 {
    public List items; // <PivotCacheSource>
    public int flags;
    
    public String[][] labels;
    public int[][] indices;
        
    public PivotField2() {
    }
    
    public int getLevel() {
        return flags & 0x7fff;
    }
    
    public void addItem(PivotCacheSource pcs) {
        if(items == null) {
            items = new ArrayList();
        }
        items.add(pcs);
    }
    
    @Override
    public int getSourceType() {
        return 4;
    }

    @Override
    public int getRecordType() {
        return getLevel() + 3;
    }

    @Override
    public CellValueIterator cellValueIterator() {
        return null;
    }

    @Override
    public LabelIterator labelIterator() {
        return null;
    }

    @Override
    public int getRecordCount() {
        // Needs at least one item and uses only the first item's range: rows 0 to 10 and columns 0
        // to 4 give 10 * 4 = 40, and three items make 120.
        PivotCacheSource pss = (PivotCacheSource) items.get(0);
        CellRange cr = pss.getRange();
        int pagenum = cr.getLastRow() - cr.getFirstRow();
        pagenum = pagenum * (cr.getLastCol() - cr.getFirstCol());
        return (pagenum * items.size());
    }

    @Override
    public void refresh(CalcWorkbook workbook) {
        for(int i=0; i<items.size(); i++) {
            PivotCacheSource pss = (PivotCacheSource)items.get(i);
            pss.refresh(workbook);
        }
    }

}
