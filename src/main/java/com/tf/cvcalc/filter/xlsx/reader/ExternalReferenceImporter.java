/*
 * Reads an external link part of an XLSX package with tag actions and builds a SupBook that holds
 * the linked book's sheet names and cached cell records. Handlers for sheetNames, sheetName,
 * externalBook and sheetData are registered once, while row, cell and v handlers are created per
 * element, and all of them share this importer's package-level fields. The option bitmask decides
 * whether names, sheet data or both are loaded, and load runs the import and returns the SupBook.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.SupBook;
import com.tf.spreadsheet.doc.ExternalBookList;
import com.tf.spreadsheet.doc.Crn;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.UnicodeString;
import com.seltatec.io.DocumentSession;

import java.util.LinkedList;
import java.util.List;

public class ExternalReferenceImporter extends XMLPartImporter {
    Worksheet sheet;

    SupBook supBook;

    LinkedList sheetNameList;

    int currentExtSheetIndex;

    int extSheetCount;

    Crn[] crns;

    Worksheet externSheet;

    Workbook book;

    List opers;

    //for supbook
    LinkedList tmpCrnsArray;

    /**
     * One shared CrnInfo collects the current run's first and last column, row and cell type;
     * createCrn resets it after each record.
     */
    ExternalReferenceImporter$CrnInfo crnInfo;

    /**
     * While this is true, Cell does not close a run at a column gap; Cell sets it to false after
     * the first referenced cell.
     */
    boolean isFirstCrn;

    UnicodeString uniString = null;

    int opersCount = 0;

    /**
     * Type codes that match the values Cell writes into crnInfo.cellType.
     */
    private final static int NUMBER_CELL_VALUE = 1;

    private final static int STRING_CELL_VALUE = 2;

    private final static int BOOLEAN_CELL_VALUE = 4;

    private final static int ERROR_CELL_VALUE = 16;

    public final static byte LOAD_EXTERNAL_INFO = 1 << 0;

    public final static byte LOAD_SHEET_DATA = 1 << 1;

    /**
     * LOAD_ALL is 3, with both bits set; set option before load, because the handlers test it
     * while parsing.
     */
    public final static byte LOAD_ALL = LOAD_EXTERNAL_INFO | LOAD_SHEET_DATA;

    private byte option = LOAD_ALL;

    public void setOption(byte option) {
        this.option = option;
    }

    final boolean isLoadExternalInfo() {
        return (option & LOAD_EXTERNAL_INFO) == LOAD_EXTERNAL_INFO;
    }

    final boolean isLoadSheetData() {
        return (option & LOAD_SHEET_DATA) == LOAD_SHEET_DATA;
    }

    public ExternalReferenceImporter(XMLPartImporter parent, OpenedStorage storage, String contentPartName,
            Worksheet sheet, DocumentSession session) throws PartNotFoundException {
        super(parent, storage, contentPartName, session);

        ExternalBookList externalBookList = sheet.getWorkbook().externalBooks;

        this.sheet = sheet;
        this.crnInfo = new ExternalReferenceImporter$CrnInfo(this);
    }

    @Override
    protected TagAction createTagAction(String name) {
        // Row, cell and v get a fresh action for each element; any other unregistered name yields
        // null.
        if (name.equals("row")) {
            ExternalReferenceImporter$Row row = new ExternalReferenceImporter$Row(this);

            return row;
        } else if (name.equals("cell")) {
            return new ExternalReferenceImporter$Cell(this);
        } else if (name.equals("v")) {
            return new ExternalReferenceImporter$V(this);
        } else {
            return null;
        }
    }

    @Override
    protected void initTagActions() {
        actions.put("sheetNames", new ExternalReferenceImporter$SheetNames(this));
        actions.put("sheetName", new ExternalReferenceImporter$SheetName(this));
        actions.put("externalBook", new ExternalReferenceImporter$ExternalBook(this));
        actions.put("sheetData", new ExternalReferenceImporter$SheetData(this));
    }

    @Override
    protected List getExclusiveRelationshipTypes() {
        List extensionReltionshipType = new LinkedList();
        extensionReltionshipType.add("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath");

        return extensionReltionshipType;
    }

    final Crn createCrn(ExternalReferenceImporter$CrnInfo crnInfo, List operands) {
        // The columns are passed last before first, and the Crn gets the current operand list; a
        // new list then replaces opers, and the shared crnInfo is reset.
        Crn crn = new Crn(crnInfo.colLast, crnInfo.colFirst, crnInfo.row, operands);

        this.opersCount = 0;
        this.crnInfo.init();
        opers = new LinkedList();

        return crn;
    }

    public SupBook getSupBook() {
        return supBook;
    }

    public void setSheet(Worksheet sheet) {
        this.sheet = sheet;
    }

    /**
     * The result is whatever supBook holds after parsing; the sheetNames end handler sets it only
     * when LOAD_EXTERNAL_INFO is on.
     */
    public SupBook load() {
        doImport();
        return getSupBook();
    }

}
