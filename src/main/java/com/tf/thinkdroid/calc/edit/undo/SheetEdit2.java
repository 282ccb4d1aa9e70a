package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;

/**
 * An edit that belongs to exactly one sheet, known by identity (the undo manager and compound
 * edits compare getSheet() with a deleted sheet).
 */
public interface SheetEdit2 {

    CalcSheet getSheet();
}
