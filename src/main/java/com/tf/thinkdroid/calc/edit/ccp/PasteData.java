package com.tf.thinkdroid.calc.edit.ccp;

import java.util.HashMap;
import java.util.Map;

/**
 * Where and how a paste goes: the target sheet ("sheet"), the target ranges ("ranges", a
 * CellRange[]) and the other named settings a paste reads ("book", "pasteSpecial", "limitRanges",
 * "mergePaste", "exceptShapes", "undoRedo", "fill"), with the switches below.
 */
public class PasteData {

    public final Map<String, Object> attributes = new HashMap<String, Object>();
    /** Whether the paste records an undo edit (the undo edits replaying a paste pass false). */
    public boolean undoable;
    /** The same as undoable, as the cell paste names it. */
    public boolean createUndo;
    /** Whether the paste is one of several run together (no view refresh of its own). */
    public boolean batch;
    public boolean includeHidden;
    public boolean skipBlanks;
    /** Whether the source is pasted row by row (transposed sources are read column by column). */
    public boolean rowWise = true;

    public PasteData() {
        this(true);
    }

    public PasteData(boolean undoable) {
        this.undoable = undoable;
        this.createUndo = undoable;
    }

    public void put(String key, Object value) {
        attributes.put(key, value);
    }

    public Object get(String key) {
        return attributes.get(key);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public void setSkipBlanks(boolean skipBlanks) {
        this.skipBlanks = skipBlanks;
    }

    public boolean isRowWise() {
        return rowWise;
    }
}
