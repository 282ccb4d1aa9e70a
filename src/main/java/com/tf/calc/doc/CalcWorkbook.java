/*
 * Manages the sheets of a spreadsheet workbook. It supplies the sheet book, font table, function
 * table and formula manager to its `CalcDocument` base, and builds a new `CalcEngine` each time
 * `resetCalc` runs. Sheets live in `sheetArray`. Each insert, copy, move or delete rebuilds that
 * array and also updates the extern sheet table or the calc engine, so that formula references
 * keep pointing at the right sheets. `copySheet` duplicates the active sheet's cells, formulas,
 * shapes, names, filters, rules and pivot tables under a numbered name. `deleteSheetAt` decrements
 * the shared pivot cache reference counts and drops a cache when no table uses it. `calcEngine` is
 * assigned only in `resetCalc`, so that must run before any method here that registers, moves or
 * removes sheets.
 */
package com.tf.calc.doc;

import com.tf.base.TFLog;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.calc.doc.formula.FormulaManager;
import com.tf.calc.doc.formula.calculation.CalcEngine;
import com.tf.calc.doc.func.FunctionTable;
import com.tf.calc.doc.pivot.PivotCacheEntry;
import com.tf.calc.doc.pivot.PivotCacheRegistry;
import com.tf.calc.doc.pivot.PivotConfig;
import com.tf.calc.doc.pivot.PivotDataSource;
import com.tf.calc.doc.pivot.PivotFieldList;
import com.tf.calc.doc.pivot.PivotSource2;
import com.tf.calc.doc.util.CalcResources;
import com.tf.calc.doc.util.ShapeUtils;
import com.tf.cvcalc.doc.AutoFilterControl;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.cvcalc.doc.HyperlinkManager;
import com.tf.cvcalc.doc.ImageControlMap;
import com.tf.cvcalc.doc.PageSetup;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.BlipStore;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.CvValidationRules;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.RangeList;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.formula.FormulaRefUpdater;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.spreadsheet.filter.ShapeDataRegistry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Workbook of the calc document: manages its sheets, names, pivot caches and calc engine.
 */
public final class CalcWorkbook extends CalcDocument {

    /**
     * Localized display strings read from `CalcResources` once, when the class loads. The first
     * two are non-final statics, so reassigning one changes it for every workbook.
     */
    public static String bookNameInMac = CalcResources.getString("ID_OBJECT_BOOK_NAME_IN_MAC");
    public static String bookName = CalcResources.getString("ID_OBJECT_BOOK_NAME");
    public static final String chartName = CalcResources.getString("ID_OBJECT_CHART_NAME");

    /** workbook global name table */
    private NameTable names = new NameTable();

    private transient CellRange defaultStyles = new CellRange();

    /** CalcEngine for calculation */
    private CalcEngine calcEngine;

    public transient boolean isDirty;

    /**
     * Zero means unprotected; `isProtected` treats any other value as protected.
     */
    public int protectionState = 0;

    /**
     * Null until `setWorkbookName` is called; `getWorkbookName` then falls back to "ThisWorkbook".
     */
    private String workbookName;

    /**
     * Keeps parallel lists: `caches` holds the pivot caches and `refCounts` holds, at the same
     * index, the number of pivot tables using each cache. `deleteSheetAt` decrements these counts.
     */
    private PivotCacheRegistry pivotCaches = new PivotCacheRegistry();

    @Override
    public Workbook getSheetBook2() {
        // The cast holds because `initSheets` installs a `SheetBook`; this returns the same object
        // as `getSheetBook`.
        return (SheetBook) super.getBaseSheetBook();
    }

    /**
     * Initialize predefined formulas.
     */
    @Override
    protected void initFormulas() {
        formulaManager = new FormulaManager(this);
    }

    /**
     * Resets the calc state and the sheet name counters.
     */
    @Override
    public void resetCalc() {
        // A fresh engine replaces any previous one, together with every formula and sheet
        // registered in it.
        super.resetCalc();
        // reset calcengine
        calcEngine = new CalcEngine(this);

        // reset sheetNameIndex, sheetCount
        sheetNameIndex = 1;
        sheetCount = 1;
    }

    /**
     * Creates a new CalcSheet of this workbook.
     * 
     * @param idx index of CalcSheet
     */
    @Override
    protected final Sheet createSheet(int idx) {
        return new CalcSheet(this, idx);
    }

    /**
     * set total count of sheets
     * 
     * @param cnt total count of sheets
     */
    @Override
    public void setSheetCount(int cnt) {
        super.setSheetCount(cnt);
        // Keeps the default-name counter one past the count. For example, after `setSheetCount(3)`
        // the next default name tries suffix 4 first.
        sheetNameIndex = cnt + 1;
    }

    /**
     * initialize the sheet book
     */
    @Override
    protected void initSheets() {
        sheetBook = new SheetBook(this);
    }

    /**
     * initialize the font table
     */
    @Override
    protected void initStyles() {
        fontTable = new FontTable();
    }

    /**
     * init Functions
     */
    @Override
    protected void initFunctions() {
        functionTable = new FunctionTable();
    }

    /**
     * returns calc engine
     * 
     * @return calc engine
     */
    public final CalcEngine getCalcEngine() {
        return calcEngine;
    }

    /**
     * Set values for new sheet.
     */
    private static void copySheetProperties(CVSheet orgSheet, CVSheet newSheet) {
        // Copies only the protection settings, and only when the source is protected; an
        // unprotected source leaves the new sheet's protection at its defaults.
        if (orgSheet.isProtected()) {
            newSheet.setProtected(true);
            SheetProtection cfList = newSheet.getProtection();
            SheetProtection cfList2 = orgSheet.getProtection();
            cfList.password = cfList2.password;
            cfList.options = cfList2.options;
            cfList.objectsProtected = cfList2.objectsProtected;
            cfList.scenariosProtected = cfList2.scenariosProtected;
            cfList.contentsProtected = cfList2.contentsProtected;
            cfList.allowedRanges.copyFrom(cfList2.allowedRanges);
        }
    }

    /**
     * Copies the active sheet and inserts the copy at the given index.
     * 
     * @param newPosition the index of new position
     */
    public final void copySheet(int newPosition) {
        // New names continue a trailing " (n)" suffix. For example, "Data" is copied as "Data (2)"
        // and "Data (3)" as "Data (4)", skipping any number whose name is already taken.
        int activeIndex = getActiveSheetIndex();
        CalcSheet orgSheet = (CalcSheet) getSheet(activeIndex);
        int startNumber = -1;
        String oldSheetName = orgSheet.getName();
        // a trailing " (n)" holds the number of an earlier copy
        int st = oldSheetName.lastIndexOf(" (");
        if (st != -1) {
            // `en` is the last ')' in the name; `st < en` ensures it comes after the " (" found
            // above, and the text between must be a non-empty run of digits.
            int en = oldSheetName.lastIndexOf(")", oldSheetName.length() - 1);
            if (st < en) {
                String tabNum = oldSheetName.substring(st + 2, en);
                boolean allNumber = !tabNum.isEmpty();
                for (int i = 0; i < tabNum.length(); i++) {
                    if (!Character.isDigit(tabNum.charAt(i))) {
                        allNumber = false;
                        break;
                    }
                }
                if (allNumber) {
                    startNumber = Integer.parseInt(tabNum);
                }
            }
        }

        // With no numeric suffix numbering starts at 2; otherwise it continues from n+1 and the
        // old suffix is cut off the base name.
        if (startNumber == -1) {
            startNumber = 2;
        } else {
            startNumber++;
            oldSheetName = oldSheetName.substring(0, oldSheetName.lastIndexOf(" ("));
        }

        String newSheetName = oldSheetName;

        do {
            String postfix = " (" + startNumber + ")";
            newSheetName = oldSheetName + postfix;
            // Sheet names are limited to 31 characters here, so the base is shortened and the
            // suffix kept. For example, a 30-character base with " (2)" makes 34 characters, so
            // the base is cut to 27.
            if (newSheetName.length() > 31) {
                newSheetName =
                        newSheetName.substring(0, 31 - postfix.length()).concat(postfix);
            }
            // The number advances on each try until `hasSheetNamed` (case-insensitive) finds no
            // sheet with the candidate name.
            startNumber++;
        } while (hasSheetNamed(newSheetName));

        // Type 2 is handled as a chart sheet: only protection, the sheet type, tab color, a cloned
        // chart and page setup are carried over, with no cells or names.
        if (orgSheet.getSheetType() == 2) {
            this.addSheet(newPosition, newSheetName); // for charts
            CVSheet newSheet = getSheet(newPosition);
            copySheetProperties(orgSheet, newSheet);
            newSheet.setSheetType((byte) 2);

            newSheet.tabColor = orgSheet.tabColor;
            CalcChart chartControl = (CalcChart) orgSheet.getChart().clone();
            newSheet.addChart(chartControl);
            newSheet.setMainChart(chartControl);
            getSheet(newPosition).setPageSetup((PageSetup) orgSheet.getPageSetup()
                    .copyFor(getSheet(newPosition)));

            // A `CircularRefException` during registration is ignored, so the copy still
            // completes.
            try {
                calcEngine.registerSheet(newPosition);
            } catch (CircularRefException ex) {
            }
        } else { // for worksheets
            this.addSheet(newPosition, newSheetName);
            // Inserting at or before the original pushes it one place up. From here on
            // `activeIndex` is the original's new index, which the reference updates and the
            // name-scope checks below depend on.
            if (newPosition <= activeIndex) {
                activeIndex++;
            }
            CalcSheet newSheet = (CalcSheet) getSheet(newPosition);

            // from original table to new table
            copySheetProperties(orgSheet, newSheet);

            int frow = orgSheet.getFirstRow();
            int lrow = orgSheet.getLastRow();
            // Only rows that exist are copied. Each row is cloned, and formula cells read from the
            // clone are rebound to the new sheet and registered with the engine.
            for (int i = frow; i <= lrow; i++) {
                CalcRow orgRow = (CalcRow) orgSheet.getRow(i);
                if (orgRow != null) { // row created
                    CalcRow newRow = (CalcRow) orgRow.clone();
                    newSheet.setRow(i, newRow);

                    for (int j = newRow.getFirstColumn(); j <= newRow.getLastColumn(); j++) {
                        SsCellValue orgCell = newRow.getCell(j);
                        if (orgCell.isFormula()) {
                            CalcFormulaCell newCell = (CalcFormulaCell) orgCell;
                            // The formula bytes are taken before `setSheet` rebinds the cell;
                            // these are the bytes whose sheet references are rewritten below.
                            byte[] backup = newCell.getFormula();
                            newCell.setSheet(newSheet);

                            // An array formula is recreated only at its top-left anchor cell.
                            // Other cells inside the array range are neither rewritten nor
                            // registered one by one.
                            Object availableFormula = orgSheet.getArrayFormulas().find(i, j);
                            if (availableFormula != null) {
                                SheetArrayFormula orgSheetArr = (SheetArrayFormula) availableFormula;
                                if (orgSheetArr.range.getFirstRow() == i
                                        && orgSheetArr.range.getFirstColumn() == j) {
                                    SheetArrayFormula newSheetArr = new SheetArrayFormula(newSheet,
                                            orgSheetArr.range, orgSheetArr.formula, orgSheetArr.flags);
                                    newSheet.getArrayFormulas().add(newSheetArr);
                                    FormulaRefUpdater.copySheetReferences(this, newSheetArr.formula,
                                            activeIndex, newPosition);
                                    calcEngine.addArrayFormula(newSheetArr);
                                }
                            } else {
                                // An ordinary formula has its sheet references adjusted for the
                                // copy and is then added to the engine.
                                FormulaRefUpdater.copySheetReferences(this, backup,
                                        activeIndex, newPosition);
                                calcEngine.addFormulaCell(newCell);
                            }
                        }
                    }
                }
            }

            newSheet.setColumnInfo(orgSheet.getColumnInfo());
            newSheet.setShowRowColHeaders(orgSheet.getShowRowColHeaders());
            // The selection copy is pointed at the new sheet's reference index instead of the
            // original's.
            CellRange2 selRange = orgSheet.getSelection().copy();
            selRange.sheetRef = TextUtil.getSheetRef(this, newPosition);
            newSheet.setSelection(selRange);

            newSheet.setTopRow(orgSheet.getTopRow());
            newSheet.setLeftColumn(orgSheet.getLeftColumn());

            // set zoom
            newSheet.setZoom(orgSheet.getZoom());

            newSheet.setFreezePanes(orgSheet.getFreezePanes());
            newSheet.setGridlines(orgSheet.getGridlines());
            // The pane split and scroll fields are copied field by field.
            newSheet.getPane().horizontalSplit = orgSheet.getPane().horizontalSplit;
            newSheet.getPane().verticalSplit = orgSheet.getPane().verticalSplit;
            newSheet.getPane().topRow = orgSheet.getPane().topRow;
            newSheet.getPane().leftColumn = orgSheet.getPane().leftColumn;

            newSheet.setHyperlinks(orgSheet.getHyperlinks().copyFor(newSheet)); // hyperlink

            // Shapes are copied in order, except autoshapes with a linked cell and auto-filter
            // controls, which are skipped.
            int cntDrawables = orgSheet.getShapes().getShapeCount();
            ShapeContainer orgList = orgSheet.getShapes();
            ShapeContainer newList = newSheet.getShapes();
            for (int k = 0; k < cntDrawables; k++) {
                IShape drawable = orgList.getShape(k);
                if (drawable instanceof CVAutoShape) {
                    if (((CVAutoShape) drawable).getLinkedCell() != null) {
                        continue;
                    }
                }
                if (drawable instanceof CVHostControlShape) {
                    ShapeControl control = ((CVHostControlShape) drawable).getControl();
                    if (control instanceof AutoFilterControl) {
                        continue;
                    }

                    IShape newDrawable = drawable.copy();
                    if (control instanceof CalcChart) {
                        CalcChart sheetControl = (CalcChart) (((CVHostControlShape) newDrawable).getControl());
                        int originFormulaSheetIndex = orgSheet.getSheetIndex();
                        int destinationFormulaSheetIndex = newSheet.getSheetIndex();

                        // Chart references are moved using the sheet indexes after insertion; a
                        // destination past the origin is raised by one. For example, origin 0 and
                        // new sheet 2 give destination 3.
                        if (originFormulaSheetIndex < destinationFormulaSheetIndex) {
                            destinationFormulaSheetIndex++;
                        }
                        sheetControl.moveSheetReferences(originFormulaSheetIndex, destinationFormulaSheetIndex);
                        newSheet.addChart(sheetControl);
                    }
                    drawable = newDrawable;
                } else {
                    // Any other shape is copied plainly; if it carries a picture with an id above
                    // 0, the blip store's reference for that id is incremented.
                    drawable = drawable.copy();
                    if (drawable.getBlipFormat() != null) {
                        int id = drawable.getBlipFormat().getBlipId();
                        BlipStore media = blipStore;
                        if (id > 0 && media instanceof BlipStore) {
                            ((BlipStore) media).addReference(id);
                        }
                    }
                }

                // Each copied shape gets the next id from the new sheet's counter, is deselected,
                // is given the new sheet as container and is registered there.
                newSheet.advanceShapeId();
                drawable.setShapeID(newSheet.getCurrentShapeId());
                drawable.setSelected(false);
                drawable.setContainer(newSheet);
                newList.addShape(drawable);

                ShapeUtils.registerShape(newSheet, drawable);
            }

            orgSheet.getSelection().copyTo(newSheet.getSelection());

            SheetBook book = (SheetBook) this.getSheetBook2();
            // The loop re-reads `getNameCount`, so names appended here are visited too. They are
            // added with index `newPosition`, which after the adjustment above never equals
            // `activeIndex`. Filter database names are left to the auto-filter copy.
            for (int i = 0; i < book.getNameCount(); i++) {
                DefinedNameRecord rec = book.getNameRecord(i);
                if (rec.getName().equals("_FilterDatabase")) {
                    continue;
                }

                byte[] refStr = null;
                // name local to the current sheet
                if (rec.getSheetIndex() == activeIndex
                        || (rec.sheetLocal && rec.getScopeSheet() != null
                                && rec.getScopeSheet().getIndex(this) == activeIndex)) {
                    // The name's formula is copied into a new array, and the copy's sheet
                    // references are shifted by `newPosition - activeIndex`. A name without a
                    // formula is added with a null reference.
                    if (rec.getFormula() != null) {
                        refStr = new byte[rec.getFormula().length];
                        System.arraycopy(rec.getFormula(), 0, refStr, 0, rec.getFormula().length);
                        FormulaRefUpdater.shiftSheetReferences(this, refStr, activeIndex, newPosition
                                - activeIndex);
                    }

                    book.addName(rec.getName(), refStr, newPosition, rec.flags,
                            false);
                }
            }

            // Each data range is copied before being added, so the two sheets do not share
            // `CellRange` objects.
            RangeList srcList = orgSheet.getDataRanges();
            int cnt = srcList.size();
            for (int i = 0; i < cnt; i++) {
                CellRange range = srcList.get(i).copy();
                newSheet.getDataRanges().add(range);
            }

            newSheet.setOutlineSettings(orgSheet.getOutlineSettings());

            newSheet.setPrintOptions(orgSheet.getPrintOptions());

            newSheet.standardHeight = orgSheet.standardHeight;

            newSheet.setWindowOptions(orgSheet.getWindowOptions());

            newSheet.setPageSetup((PageSetup) orgSheet.getPageSetup().copyFor(newSheet));

            // image control
            ImageControlMap srcMap = orgSheet.getImageControls();
            ImageControlMap dstMap = newSheet.getImageControls();
            // Image controls are copied at the same row and column with the same options. Each
            // gets a fresh shape id and a new data id from `ShapeDataRegistry`.
            for (Iterator iter = srcMap.iterator(); iter.hasNext();) {
                CalcCell cc = (CalcCell) iter.next();
                IShape org = cc.shape;
                IShape by = org.copy();
                newSheet.advanceShapeId();
                by.setShapeID(newSheet.getCurrentShapeId());
                by.setContainer(newSheet);
                long dataID = ShapeDataRegistry.register(this, (int) by.getShapeID());
                CalcCell newCC = new CalcCell(dataID, cc.row, cc.column, cc.options, by);

                dstMap.put(newCC, true);
            }
            HyperlinkManager hyperlinks = orgSheet.hyperlinkManager;
            if (hyperlinks != null) {
                newSheet.hyperlinkManager = hyperlinks.copy();
            }

            // Registration happens after all formula cells and array formulas have been added to
            // the engine.
            try {
                calcEngine.registerSheet(newPosition);
            } catch (CircularRefException ex) {
            }

            if (orgSheet.getAutoFilter() != null) {
                newSheet.setAutoFilter(orgSheet.getAutoFilter().copyFor(newSheet));
            }
            newSheet.tabColor = orgSheet.tabColor;

            // copy conditional formatting
            ConditionalRuleList list = orgSheet.getConditionalRules();
            // Validations are carried over only when the source has at least one conditional rule.
            // Conditional rules are added with `false` as the second argument.
            if (list.getRuleCount() > 0) {
                ConditionalRuleList newList2 = newSheet.getConditionalRules();
                CvValidationRules rules = null;
                for (int i = 0; i < list.getValidationCount(); ++i) { // DV

                    rules = list.getValidation(i); // DV
                    if (newList2.validations == null) {
                        newList2.validations = new ArrayList<>();
                    }
                    newList2.validations.add(rules);
                }
                for (int i = 0; i < list.getRuleCount(); i++) { // CF
                    newList2.addRule(list.getRule(i), false);
                }
            }
            // copy pivot information
            PivotFieldList srcTableList = orgSheet.getPivotManager();
            // Each pivot table is copied with `copyFor`, which binds the copy to the new sheet.
            if (srcTableList.getCount() > 0) {
                PivotFieldList newTableList = newSheet.getPivotManager();
                for (int i = 0; i < srcTableList.getCount(); i++) {
                    newTableList.add(srcTableList.get(i).copyFor(newSheet));
                }
            }
        }
    }

    public final void reloadActiveSheet() {
        // Deletes the active sheet without passing the pivot-cache flag to the choice of the next
        // active sheet.
        deleteSheetAt(getActiveSheetIndex(), false);
    }

    /**
     * Delete the sheet with the given index.
     * 
     * @param pos the index of the sheet to be deleted
     */
    @Override
    public void deleteSheet(int pos) {
        deleteSheetAt(pos, false);
    }

    /**
     * Delete the sheet with the given index.
     */
    public void deleteSheetAt(int pos, boolean includePivotCache) {
        CalcSheet orgSheet = (CalcSheet) getSheet(pos);
        // Observers are told before any pivot, engine or array state changes.
        sheetObserver.sheetRemoved(orgSheet);

        // release the pivot caches used by the sheet's pivot tables.
        PivotFieldList pivotList = orgSheet.getPivotManager();
        for (int i = 0; i < pivotList.getCount(); i++) {
            PivotConfig table = pivotList.get(i);

            // Every pivot table's cache must be in the registry, because a -1 from `indexOf` would
            // make `get` fail. For example, two tables on this sheet sharing a cache with count 2
            // bring it to 0, and the cache is then removed from both lists.
            int index = pivotCaches.caches.indexOf(table.cache);
            int counter = ((Integer) pivotCaches.refCounts.get(index)).intValue() - 1;
            pivotCaches.refCounts.set(index, counter);

            if (counter == 0) {
                int removeIndex = pivotCaches.caches.indexOf(table.cache);
                pivotCaches.caches.remove(table.cache);
                pivotCaches.refCounts.remove(removeIndex);
            }
        }

        // mark the caches whose source sheet is deleted
        for (int i = 0; i < pivotCaches.caches.size(); i++) {
            PivotCacheEntry entry = (PivotCacheEntry) pivotCaches.caches.get(i);
            PivotSource2 source = entry.source;
            if (source instanceof PivotDataSource) {
                PivotDataSource pds = (PivotDataSource) source;
                try {
                    if (pds.getSourceSheet() == orgSheet) {
                        entry.setSourceDeleted(true);
                    }
                } catch (PivotCacheException e) {
                    // left blank intentionally. Nothing needed to be done.
                }
            }
        }

        // manage formulas.
        this.calcEngine.removeSheet(pos);

        orgSheet.setSelected(false);

        // Rebuilds the array without `pos`. For example, deleting index 1 of four sheets copies
        // element 0, then elements 2 and 3 into slots 1 and 2.
        CalcSheet[] elements = new CalcSheet[getSheetCount() - 1];
        System.arraycopy(sheetArray, 0, elements, 0, pos);
        System.arraycopy(sheetArray, pos + 1, elements, pos, getSheetCount() - (pos + 1));
        sheetArray = elements;

        // The sheet to activate is chosen after the array has shrunk, so its index refers to the
        // remaining sheets.
        this.onSheetRemoved(orgSheet, findActivatableSheet(includePivotCache));

        if (getSelectedSheet() != null) {
            getSelectedSheet().setSelected(false);
        }

        try {
            // References are rebuilt only after the engine and the array have both dropped the
            // sheet; circular-reference failures are logged, not thrown.
            this.calcEngine.rebuildReferences(orgSheet);
        } catch (CircularRefException e) {
            TFLog.logException(TFLog.Category.CALC, e.getMessage(), e);
        }

        this.fireSheetEvent(orgSheet, "miscModified", null, null);
    }

    /**
     * add new sheet at the active sheet index
     */
    public void addNewSheet() {
        // `insertSheetAt` already fires "BookNewSheet", so this path fires it twice.
        insertSheetAt(getActiveSheetIndex());
        this.fireCVEvent(new CVEvent(this,
                "BookNewSheet",
                null, null));
    }

    /**
     * Inserts a sheet at the given position and sets its sheet reference.
     */
    public void updateSheetIndex(int pos, boolean newDocument) {
        // Registers the inserted sheet with the engine. The selection's sheet reference comes from
        // the extern sheet table, or is -1 when `pos` is negative.
        this.insertNewSheet(pos);
        try {
            calcEngine.registerSheet(pos);
        } catch (CircularRefException ex) {
        }
        CVSheet sht = this.getSheet(pos);
        sht.getSelection().sheetRef = pos < 0 ? -1 : externSheetTable.getRefIndex(pos);
    }

    /**
     * insert a new sheet to given position
     */
    public void insertSheetAt(int pos) {
        // Takes the next free default name, then registers the sheet with the engine so its
        // formulas can be tracked.
        addSheet(pos, nextDefaultSheetName());
        try {
            calcEngine.registerSheet(pos);
        } catch (CircularRefException ex) {
        }

        CVSheet sht = this.getSheet(pos);
        sht.getSelection().sheetRef = TextUtil.getSheetRef(this, pos);

        this.fireCVEvent(new CVEvent(this,
                "BookNewSheet",
                null, null));
    }

    /**
     * Insert as 'pos'th sheet with the specified name.
     */
    @Override
    public void addSheet(int pos, String name) {
        // The extern sheet table is updated first, then the array grows with later sheets shifted
        // up one. For example, inserting at 1 among three sheets moves old 1 and 2 to 2 and 3.
        externSheetTable.insertSheet(pos);
        CalcSheet[] elements = new CalcSheet[getSheetCount() + 1];
        System.arraycopy(sheetArray, 0, elements, 0, pos);
        System.arraycopy(sheetArray, pos, elements, pos + 1,
                getSheetCount() - pos);

        sheetArray = elements;

        // Engine registration is left to callers such as `insertSheetAt` and `copySheet`; this
        // method only places the sheet. Its `sheetId` is the next value of `lastSheetId`.
        CalcSheet newSheet = new CalcSheet(this, pos, name);
        newSheet.sheetId = ++lastSheetId;
        sheetArray[pos] = newSheet;

        this.fireSheetEvent(newSheet, "paperChanged", null, null);
    }

    public void hideSheet(CalcSheet sheet) {
        // Writes visibility state 32 and moves the active sheet elsewhere. The first visible sheet
        // is recomputed only when the hidden sheet was that first one.
        int pos = sheet.getSheetIndex();
        byte state = (byte) 32;

        CVSheet s = this.getSheet(pos);
        s.setVisibility(state);
        s.setSelected(false);

        int visible = findActivatableSheet(false);
        setActiveSheetIndex(visible);

        if (pos == this.firstVisibleSheet) {
            firstVisibleSheet = findFirstVisibleSheet(false);
        }
        TFLog.debug(TFLog.Category.CALC,
                "hide::first sheet = " + this.firstVisibleSheet);
    }

    public void unhideSheet(int pos) {
        // Writes visibility state 16 and makes the sheet active; the first visible index only ever
        // moves down here.
        byte state = (byte) 16;

        CVSheet s = this.getSheet(pos);
        s.setVisibility(state);
        this.setActiveSheetIndex(pos);

        if (pos < this.firstVisibleSheet) {
            firstVisibleSheet = pos;
        }

        TFLog.debug(TFLog.Category.CALC,
                "unhide::first sheet = " + this.firstVisibleSheet);
    }

    /**
     * The next suffix tried by `nextDefaultSheetName`; `resetCalc` sets it to 1 and
     * `setSheetCount` to count + 1.
     */
    private int sheetNameIndex;

    private int sheetCount;

    /**
     * find a unused sheet name
     */
    @Override
    protected String nextDefaultSheetName() {
        // The counter advances past every number tried, so a name skipped because it was taken is
        // not tried again by later calls.
        String name = CVSheet.defaultNamePrefix + sheetNameIndex++;
        while (hasSheetNamed(name)) {
            name = CVSheet.defaultNamePrefix + sheetNameIndex++;
        }
        return name;
    }

    /**
     * move the sheet from 'orig'th to 'dest'th
     * 
     * @return destination index if changed, source index otherwise
     */
    public int moveSheet(int orig, int dest) throws CircularRefException {
        // `dest` is the insertion point before removal, so moving to the own index or the next one
        // changes nothing.
        if (orig == dest || orig + 1 == dest) {
            return orig;
        }

        CalcSheet origSheet = (CalcSheet) getSheet(orig);
        CalcSheet[] sheets = new CalcSheet[getSheetCount()];
        // For example, with five sheets, orig 1 and dest 4 give s0,s2,s3,s1,s4 and return 3; orig
        // 3 and dest 1 give s0,s3,s1,s2,s4 and return 1.
        System.arraycopy(sheetArray, 0, sheets, 0, Math.min(
                orig, dest));
        if (orig > dest) {
            System.arraycopy(sheetArray, dest, sheets, dest + 1, orig
                    - dest);
            System.arraycopy(sheetArray, orig + 1, sheets, orig + 1,
                    getSheetCount() - orig - 1);
            sheets[dest] = origSheet;
            sheetArray = sheets;
        } else {
            int correctedDest = dest - 1;
            System.arraycopy(sheetArray, orig + 1, sheets, orig, dest
                    - orig - 1);
            System.arraycopy(sheetArray, dest, sheets, dest,
                    getSheetCount() - dest);
            sheets[correctedDest] = origSheet;
            sheetArray = sheets;

            dest = correctedDest;
        }
        // The engine receives the corrected destination, matching the sheet's final index in the
        // array.
        calcEngine.moveSheet(orig, dest);

        return dest;
    }

    /**
     * Determines whether a sheet has the specified name.
     * 
     * @param aSheetName that a name that is checked presence of the sheet.
     * @return true if has, otherwise false.
     */
    private boolean hasSheetNamed(String aSheetName) {
        boolean result = false;
        int maxIndex = getSheetCount();
        for (int i = 0; i < maxIndex; i++) {
            // Names are compared ignoring case, so "Data" and "DATA" count as the same name.
            if (getSheet(i).getName().equalsIgnoreCase(aSheetName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void setFormatAt(int sheetIndex, int row, int col, short format) {
        // Builds a format that differs from the cell's current one only in its number-format
        // value, with all other attributes copied field by field.
        CellFormat f = ((CalcSheet) getSheet(sheetIndex)).getCellFormat(row, col);
        CellFormat newFormat = new CellFormat(format, f.fontIndex,
                f.isLocked(), f.isHidden(), f.getHorizontalAlignment(),
                f.isWrapText(),
                (short) (byte) f.getVerticalAlignment(), f.getRotation(),
                f.getIndent(), f.leftBorder,
                f.rightBorder, f.topBorder, f.bottomBorder, f.diagonalBorder,
                f.leftBorderColor, f.rightBorderColor,
                f.topBorderColor, f.bottomBorderColor, f.diagonalBorderColor,
                f.diagonalType, f.fillPattern,
                f.patternColor, f.backgroundColor, f.isShrinkToFit(),
                f.getReadingOrder(), f.isJustifyLast(),
                f.getAttributeFlags());
        // `addFormat` returns the format's index in the workbook's table; the cell stores that
        // index narrowed to a short.
        short fidx = (short) cellFormats.addFormat(newFormat);
        getSheet(sheetIndex).setFormatIndex(row, col, fidx);
    }

    public NameTable getNames() {
        return names;
    }

    @Override
    public boolean isVisible() {
        // Only a window visibility of 0 counts as visible.
        return bookWindow.getVisibility() == 0;
    }

    short getOrAddStyleIndex(int sheetIndex, int row, int col, short styleIndex) {
        CVSheet sheet = getSheet(sheetIndex);
        CellFormat format = sheet.getCellFormat(row, col);
        short result;
        // A style index of 0 means no style. A new format is added only when a style is requested
        // and the cell has none; otherwise the cell's current index is returned. The result is
        // returned, not written to the cell.
        if (styleIndex != 0 && format.styleIndex == 0) {
            CellFormat fm = (CellFormat) format.clone();
            fm.styleIndex = styleIndex;
            CalcSheet.ensureStyle(CalcSheet.getStyleFormat(styleIndex));
            result = (short) cellFormats.addFormat(fm);
        } else {
            result = sheet.getFormatIndex(row, col);
        }
        return result;
    }

    public PivotCacheRegistry getPivotCaches() {
        return pivotCaches;
    }

    public void notifyPivotFieldUpdate() {
        this.fireCVEvent(new CVEvent(this,
                "pivotCacheFieldUpdate",
                null, null));
    }

    public SheetBook getSheetBook() {
        return (SheetBook) super.getBaseSheetBook();
    }

    /**
     * A counter separate from `sheetNameIndex`; `resetCalc` does not reset it, and it uses a
     * literal "Sheet" prefix with `isSheetName` for the existence check.
     */
    private int sheetNameCounter = 1;

    public String nextSheetName() {
        // For example, if "Sheet1" exists and "Sheet2" does not, the first call returns "Sheet2"
        // and leaves the counter at 3.
        String newName = "Sheet" + sheetNameCounter++;
        while (sheetNameExists(newName)) {
            newName = "Sheet" + sheetNameCounter++;
        }
        return newName;
    }

    private boolean sheetNameExists(String name) {
        boolean result = false;
        int count = getSheetCount();
        for (int i = 0; i < count; i++) {
            CalcSheet currentSheet = (CalcSheet) this.getSheet(i);
            if (currentSheet.isSheetName(name)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void setWorkbookName(String bookName) {
        this.workbookName = bookName;
    }

    public String getWorkbookName() {
        // Returns the name given to `setWorkbookName`, or "ThisWorkbook" when none was set.
        return workbookName != null ? workbookName : "ThisWorkbook";
    }

    @Override
    public boolean isProtected() {
        return protectionState != 0;
    }
}
