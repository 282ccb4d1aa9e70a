package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.edit.ccp.PasteData;

/**
 * A paste of the clipboard's cells that can be run onto one target after another: each
 * {@link #append(PasteData)} pastes onto the sheet and ranges its data names.
 */
public abstract class PasteAction {

    /**
     * Pastes onto the data's "sheet" and "ranges", with its "pasteSpecial" choices (a PasteOption)
     * and within its "limitRanges" (a CellRange) when given.
     */
    public abstract void append(PasteData data);
}
