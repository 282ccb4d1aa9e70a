/*
 * Runs a spreadsheet auto fill: it takes the selected source range and a pointer cell, and repeats
 * the source toward that cell. autoFillTo sorts the pointer into one of nine positions around the
 * source and picks a fill axis and a pasteType. It then finds the sample part and the new part of
 * targetRange with shiftRange and shiftRangeEnd, and rejects merged-cell layouts that don't line
 * up. Next it splits targetRange into row or column units, builds one AutoFillEditor per unit, and
 * marks repeated entries with applyFillEdits. Last it applies each editor, recalculates the book
 * and autofits columns; pasteType and targetRange are instance state shared by these steps.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.edit.EditEntry;
import com.tf.calc.doc.edit.EditSource;
import com.tf.calc.doc.edit.RangeEditEntry;
import com.tf.calc.doc.exception.ArrayRangeIntersectedException;
import com.tf.calc.doc.exception.CellSizesAreNotSameException;
import com.tf.calc.doc.exception.PasteAreaIncludingPartialMergeCellException;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLogger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * excel의 Auto Fill 기능을 구현하는 class
 */
public final class AutoFill {

    // fill types stored in pasteType
    private static final int TYPE_FILL_TO_LEFT = 1;
    private static final int TYPE_FILL_TO_RIGHT = 2;
    private static final int TYPE_FILL_TO_ROW = 3;
    private static final int TYPE_FILL_TO_COLUMN = 4;
    /**
     * Chosen only when the pointer lies inside the source, since every other position code is
     * matched by one of the four directional branches; the offset switch in autoFillTo has no case
     * for it, so offset2 stays 0.
     */
    private static final int TYPE_FILL = 14;

    /**
     * Sets the flipped flag on fill entries that are equal to the entry just before them at the
     * same fill position, scanning the units of every editor in order; offset is the number of
     * positions per unit.
     */
    private void applyFillEdits(Vector editors, int offset) {
        // An editor counts as modified only when the fill was split into two or more units.
        for (int i = 0; i < editors.size(); i++) {
            ((AutoFillEditor) editors.elementAt(i)).modified = editors.size() > 1;
        }

        EditEntry[][][] ees = new EditEntry[editors.size()][][];
        for (int i = 0; i < editors.size(); i++) {
            ees[i] = ((AutoFillEditor) editors.elementAt(i)).editEntries;
        }

        // marks consecutive equal entries at each fill position across all units
        for (int j = 0; j < offset; j++) {
            // prevEe, currentEe and needFlip restart for each position, so entries are compared
            // only along one position, but across all editors and rows.
            EditEntry prevEe = null;
            EditEntry currentEe = null;
            boolean needFlip = true;

            for (int i = 0; i < ees.length; i++) {
                for (int k = 0; k < ees[i].length; k++) {
                    EditEntry[] currentUnits = ees[i][k];

                    // Finds the entry that starts exactly at position j: a RangeEditEntry advances
                    // the index by its row count (TYPE_FILL_TO_LEFT or TYPE_FILL_TO_RIGHT) or its
                    // column count, and any other entry advances it by one. If a range steps over
                    // j, currentUnit stays null and the row is skipped.
                    int unitIndex = 0;
                    EditEntry currentUnit = null;

                    for (int l = 0; l < currentUnits.length; l++) {
                        if (unitIndex == j) {
                            currentUnit = currentUnits[l];
                            break;
                        } else {
                            if (currentUnits[l] instanceof RangeEditEntry) {
                                if (this.pasteType == AutoFill.TYPE_FILL_TO_LEFT
                                        || this.pasteType == AutoFill.TYPE_FILL_TO_RIGHT) {
                                    unitIndex += ((RangeEditEntry) currentUnits[l]).range.getRowCount();
                                } else {
                                    unitIndex += ((RangeEditEntry) currentUnits[l]).range.getColumnCount();
                                }
                            } else {
                                unitIndex++;
                            }
                        }
                    }

                    // Only the first RangeEditEntry found at this position becomes currentEe; any
                    // later range entry only makes currentEe the previous entry and goes on to the
                    // next row without being compared.
                    if (currentUnit instanceof RangeEditEntry) {
                        if (currentEe != null) {
                            prevEe = currentEe;
                            continue;
                        }
                        currentEe = currentUnit;
                    }

                    // Entries of type 9 are neither compared nor kept as prevEe, so the chain runs
                    // across them. An entry that equals prevEe (by its equals) gets flipped.
                    if (currentUnit != null && currentUnit.type != 9) {
                        if (currentUnit.equals(prevEe)) {
                            currentUnit.flipped = true;

                            // At the first match of a run the earlier entry is flipped as well.
                            // Each later match was already flipped as currentUnit when it matched,
                            // so all members of a run of equal entries end up flipped.
                            if (needFlip) {
                                prevEe.flipped = true;
                                needFlip = false;
                            } else {
                                needFlip = true;
                            }
                        } else {
                            needFlip = true;
                        }

                        prevEe = currentUnit;
                    }
                }
            }
        }
    }

    /**
     * Fills from sourceRange toward the pointer cell (top, left) and applies the edit to the
     * sheet. It throws CellSizesAreNotSameException, PasteAreaIncludingPartialMergeCellException
     * or ArrayRangeIntersectedException when the merged cells or arrays of the sample and the new
     * area don't fit. It always returns false.
     */
    public final boolean autoFillTo(int top, int left) {
        int dir = -1;
        CellRange sourceRange = this.sourceRange;

        // Position codes form a 3x3 grid: 10/13/16 for columns left of the source, 11/14/17 inside
        // its columns, 12/15/18 right of it, with rows above, inside and below. Example: source
        // rows 5-7, cols 2-3, and pointer (10, 3) give 17.
        if (sourceRange.contains(top, left)) {
            dir = 14;
        } else {
            if (left < sourceRange.getFirstCol()) {
                if (top < sourceRange.getFirstRow()) {
                    dir = 10;
                } else if (top >= sourceRange.getFirstRow() && top <= sourceRange.getLastRow()) {
                    dir = 13;
                } else {
                    dir = 16;
                }
            } else if (left >= sourceRange.getFirstCol() && left <= sourceRange.getLastCol()) {
                if (top < sourceRange.getFirstRow()) {
                    dir = 11;
                } else if (top >= sourceRange.getFirstRow() && top <= sourceRange.getLastRow()) {
                    dir = 14;
                } else {
                    dir = 17;
                }
            } else if (top < sourceRange.getFirstRow()) {
                dir = 12;
            } else if (top >= sourceRange.getFirstRow() && top <= sourceRange.getLastRow()) {
                dir = 15;
            } else {
                dir = 18;
            }
        }

        boolean isFillHorizontally = true;
        int offset2 = 0;
        CellRange fillTargetRange;

        targetRange.set(
        		this.sourceRange.getFirstRow(),
        		this.sourceRange.getFirstCol(),
        		top,
        		left);

        // The axis with the larger distance from the source's last row or column wins, and a tie
        // goes to horizontal. With the example above, |3-3| = 0 is less than |10-7| = 3, so the
        // fill is vertical and the target keeps the source's last column.
        if (Math.abs(left - this.sourceRange.getLastCol()) >= Math.abs(top - this.sourceRange.getLastRow())) {
            targetRange.setLastRow(this.sourceRange.getLastRow());
            isFillHorizontally = true;
        } else {
            targetRange.setLastCol(this.sourceRange.getLastCol());
            isFillHorizontally = false;
        }

        // Corner codes 10, 12, 16 and 18 borrow the type of the side that matches the chosen axis.
        // For example, 10 gives TYPE_FILL_TO_RIGHT when horizontal and TYPE_FILL_TO_LEFT when
        // vertical.
        if (dir == 11 || (dir == 10 && !isFillHorizontally) || (dir == 12 && !isFillHorizontally)) {
        	pasteType = AutoFill.TYPE_FILL_TO_LEFT;
        } else if (dir == 13 || (dir == 10 && isFillHorizontally) || (dir == 16 && isFillHorizontally)) {
        	pasteType = AutoFill.TYPE_FILL_TO_RIGHT;
        } else if (dir == 15 || (dir == 12 && isFillHorizontally) || (dir == 18 && isFillHorizontally)) {
        	pasteType = AutoFill.TYPE_FILL_TO_ROW;
        } else if (dir == 17 || (dir == 16 && !isFillHorizontally) || (dir == 18 && !isFillHorizontally)) {
        	pasteType = AutoFill.TYPE_FILL_TO_COLUMN;
        } else {
        	pasteType = AutoFill.TYPE_FILL;
        }

        // The corner of the source that anchors targetRange depends on the position: last column
        // for 13 and 16, last row for 11 and 12, and the first row and column otherwise. The axis
        // clamp is then redone because set replaced the whole range.
        if (dir == 16 || dir == 13) {
            targetRange.set(
            		this.sourceRange.getFirstRow(),
            		this.sourceRange.getLastCol(),
                    top,
                    left);
        } else {
            if (dir == 12 || dir == 11) {
                targetRange.set(
                		this.sourceRange.getLastRow(),
                		this.sourceRange.getFirstCol(),
                        top,
                        left);
            } else {
                targetRange.set(
                		this.sourceRange.getFirstRow(),
                		this.sourceRange.getFirstCol(),
                        top,
                        left);
            }
        }

        if (Math.abs(left - this.sourceRange.getLastCol()) >= Math.abs(top - this.sourceRange.getLastRow())) {
            targetRange.setLastRow(this.sourceRange.getLastRow());
        } else {
            targetRange.setLastCol(this.sourceRange.getLastCol());
        }

        // offset2 is the sample length used by shiftRange and shiftRangeEnd: the source's row
        // count for TYPE_FILL_TO_LEFT/RIGHT and its column count for TYPE_FILL_TO_COLUMN/ROW.
        // isDecrease holds for TYPE_FILL_TO_LEFT and TYPE_FILL_TO_COLUMN.
        boolean isDecrease = false;
        switch (pasteType) {
            case AutoFill.TYPE_FILL_TO_LEFT:
            case AutoFill.TYPE_FILL_TO_RIGHT:				isDecrease = (pasteType == AutoFill.TYPE_FILL_TO_LEFT);
            									offset2 = sourceRange.getRowCount();
                break;
            case AutoFill.TYPE_FILL_TO_COLUMN:
            case AutoFill.TYPE_FILL_TO_ROW:	isDecrease = (pasteType == AutoFill.TYPE_FILL_TO_COLUMN);
        										offset2 = sourceRange.getColumnCount();
                break;
        }

        /*
         Fill step
        */
        fillTargetRange = shiftRange(targetRange, offset2, pasteType);

        // decreaseFillRange is the rest of targetRange after the sample part. Growing it over
        // merged cells tells whether the new area cuts through a merged range.
        CellRange decreaseFillRange = shiftRangeEnd(targetRange, offset2, pasteType);
        CellRange mergedDecreaseFillRange = expandToMerged(decreaseFillRange);

        // The extent along the side not filled must match between the sample and the grown new
        // area, or the units could not line up.
        if (pasteType == AutoFill.TYPE_FILL_TO_COLUMN || pasteType == AutoFill.TYPE_FILL_TO_ROW) {
            if (fillTargetRange.getRowCount() != mergedDecreaseFillRange.getRowCount()) {
                throw new CellSizesAreNotSameException();
            }
        } else if (fillTargetRange.getColumnCount() != mergedDecreaseFillRange.getColumnCount()) {
            throw new CellSizesAreNotSameException();
        }

        // If growing changed the range, some merged range sticks out of the new area, so the fill
        // is refused.
        if (!decreaseFillRange.equals(mergedDecreaseFillRange)){
            throw new PasteAreaIncludingPartialMergeCellException();
        }


        // check merge condition.
        if (this.containsMergedCell(fillTargetRange)) {
            // When the sample has merged cells that don't make it merged as a whole (isMerged
            // false), every merged block in the new area must have the size of the whole sample,
            // and this is checked only if the new area has merged cells.
            if (this.hasNoMergeArea(fillTargetRange)) {
                if (this.containsMergedCell(mergedDecreaseFillRange)) {
                    if (!this.allCellsMatchSize(fillTargetRange, mergedDecreaseFillRange)) {
                        throw new CellSizesAreNotSameException();
                    }
                }
            } else{
	            // If every merged range in the sample has the same size, that size becomes the
	            // unit that the new area's merged cells must tile; mixed sizes leave
	            // testTargetUnit null. Only then must the new area have no merged cells, unless it
	            // is merged as a whole.
	            final CellRange[] decreaseRangeMergedCells = document.getMergedCells().getMergedRanges(fillTargetRange);
	            CellRange testTargetUnit = null;
	            if (decreaseRangeMergedCells.length == 1) {
	                testTargetUnit = decreaseRangeMergedCells[0];
	            } else {
	                testTargetUnit = decreaseRangeMergedCells[0];
	                for (int i = 0; i < decreaseRangeMergedCells.length; i++) {
	                    if (testTargetUnit.getRowCount() != decreaseRangeMergedCells[i].getRowCount()
	                            || testTargetUnit.getColumnCount() != decreaseRangeMergedCells[i].getColumnCount()) {
	                        testTargetUnit = null;
	                        break;
	                    }
	                }
	            }

	            if (testTargetUnit == null) {
	                if (this.containsMergedCell(mergedDecreaseFillRange) && !this.hasNoMergeArea(mergedDecreaseFillRange)) {
	                    throw new CellSizesAreNotSameException();
	                }
	            } else if (this.containsMergedCell(mergedDecreaseFillRange)
	                    && !this.hasNoMergeArea(mergedDecreaseFillRange)
	                    && !this.allCellsMatchSize(testTargetUnit, mergedDecreaseFillRange)) {
	                throw new CellSizesAreNotSameException();
	            }
            }
        } else if (this.containsMergedCell(mergedDecreaseFillRange)) {
            // A sample without merged cells can't be repeated over a new area that has some.
            throw new CellSizesAreNotSameException();
        } else {
	        // check array.
	        if (CellEditHelper.hasMixedStyle(document, mergedDecreaseFillRange)) {
	            throw new ArrayRangeIntersectedException();
	        }
        }
        
        // The new part of the target, not the source, becomes the sheet selection.
        CellRange previousRange = AutoFill.shiftRangeEnd(targetRange, offset2, pasteType);
        final CellRange2 previousRange2 = new CellRange2(TextUtil.toReference(document), previousRange);
        document.setSelection(previousRange2);
        
        // Only acts when the target covers entire rows or columns.
        copyPreviousStyle(targetRange, offset2, pasteType);
        
        Vector editors = new Vector();
        EditSource editorSource = new EditSource();
        
        // Row-type fills cut the target into column units and column-type fills into row units.
        // Each unit gets its own editor, and all editors share one EditSource and the same
        // targetRange.
        Enumeration unitSpliter = null;
        if (pasteType == AutoFill.TYPE_FILL_TO_LEFT
                || pasteType == AutoFill.TYPE_FILL_TO_RIGHT) {
            unitSpliter = splitRowRanges(targetRange);
        } else {
            unitSpliter = splitColumnRanges(targetRange);
        }

        while (unitSpliter.hasMoreElements()) {
            editors.addElement(new AutoFillEditor(null, document,
                    this.targetRange, (CellRange) unitSpliter.nextElement(),
                    editorSource, this.pasteType, isDecrease, offset2, false));
        }

        // Must run after all editors exist, because runs of equal entries are found across
        // editors.
        applyFillEdits(editors, offset2);

        // apply edits to document and calculate edited cells.
        Enumeration units = editors.elements();
        while (units.hasMoreElements()) {
            AutoFillEditor fillEditor = (AutoFillEditor) units.nextElement();
            CalcSheet sheet = fillEditor.sheet;

            CellRange modifyRange = fillEditor.tailRange;
            CellRange2 range2 = new CellRange2(TextUtil.toReference(sheet), modifyRange);
            // contentChanged is called once per editor, before that editor writes its cells.
            sheet.getBook().contentChanged();

            // The editor's done flag is passed as the include-hidden argument of applyFill.
            boolean isIncludeHidden = fillEditor.done;
            fillEditor.applyFill(fillEditor.selectedRange, isIncludeHidden);
        }

        // recalculate the filled range and refresh the view.
        AutofitTarget autofitRange = new AutofitTarget(
        		this.targetRange);

        // A circular reference created by the fill is only logged, and the autofit still runs.
        try {
			document.getBook().recalculate();
        } catch (CircularRefException e) {
        	CalcLogger.error("recalc autofilled range failed !", e);
		}
        bookView.autofitColumn(autofitRange);

        // No branch returns true; failures come out as exceptions instead.
        return false;
    }

	/**
	 * True when at least one merged range overlaps the given range.
	 */
	private boolean containsMergedCell(CellRange decreaseFillRange) {
		return (document.getMergedCells().getMergedRanges(decreaseFillRange).length > 0);
	}

	/**
	 * Walks mergedDecreaseFillRange in steps of testTargetUnit's size and requires a merged range
	 * of exactly that size at each step. Example: unit 2x1 over rows 4-7, col 1 checks (4,1) and
	 * (6,1); a missing or differently sized merge returns false.
	 */
	private boolean allCellsMatchSize(CellRange testTargetUnit, 
			CellRange mergedDecreaseFillRange) {
		for (int i = mergedDecreaseFillRange.getFirstRow(); 
		i <= mergedDecreaseFillRange.getLastRow(); 
		i += testTargetUnit.getRowCount()) {
			for (int j = mergedDecreaseFillRange.getFirstCol(); 
			j <= mergedDecreaseFillRange.getLastCol(); 
			j += testTargetUnit.getColumnCount()) {
				CellRange merged = document.getMergedCells().find(i, j);
				if (merged == null || merged.getRowCount() != testTargetUnit.getRowCount()
						|| merged.getColCount() != testTargetUnit.getColCount()) {
					return false;
				}
			}
		}
		return true;
	}

	/** The range grown until it holds every merged range it meets whole. */
	private CellRange expandToMerged(CellRange range) {
		CellRange expanded = range.clone();
		boolean grown = true;
		// Repeats until a pass grows nothing, because each growth can reach new merged ranges.
		// Example: rows 3-3, cols 1-1 meeting a merge of rows 2-4, cols 1-2 grows to rows 2-4,
		// cols 1-2, and then another pass runs.
		while (grown) {
			grown = false;
			for (CellRange merged : document.getMergedCells().findIntersecting(expanded)) {
				int r1 = Math.min(expanded.getFirstRow(), merged.getFirstRow());
				int c1 = Math.min(expanded.getFirstCol(), merged.getFirstCol());
				int r2 = Math.max(expanded.getLastRow(), merged.getLastRow());
				int c2 = Math.max(expanded.getLastCol(), merged.getLastCol());
				if (r1 != expanded.getFirstRow() || c1 != expanded.getFirstCol() || r2 != expanded.getLastRow()
						|| c2 != expanded.getLastCol()) {
					expanded.set(r1, c1, r2, c2);
					grown = true;
				}
			}
		}
		return expanded;
	}

	/** The first (first = true) or last row holding a cell in the columns, or -1 when none does. */
	private int usedRow(int firstCol, int lastCol, boolean first) {
		int found = -1;
		// Visits every stored cell of the sheet, so the cost grows with the sheet's cell count,
		// not with the column span.
		for (java.util.Iterator<com.tf.spreadsheet.doc.Cell> it = document.cellIterator(); it.hasNext();) {
			com.tf.spreadsheet.doc.Cell c = it.next();
			if (c.getCol() >= firstCol && c.getCol() <= lastCol
					&& (found == -1 || (first ? c.getRow() < found : c.getRow() > found))) {
				found = c.getRow();
			}
		}
		return found;
	}

	/** The first (first = true) or last column holding a cell in the rows, or -1 when none does. */
	private int usedColumn(int firstRow, int lastRow, boolean first) {
		int found = -1;
		for (java.util.Iterator<com.tf.spreadsheet.doc.Cell> it = document.cellIterator(); it.hasNext();) {
			com.tf.spreadsheet.doc.Cell c = it.next();
			if (c.getRow() >= firstRow && c.getRow() <= lastRow
					&& (found == -1 || (first ? c.getCol() < found : c.getCol() > found))) {
				found = c.getCol();
			}
		}
		return found;
	}

	private int firstUsedRow(int firstCol, int lastCol) {
		return usedRow(firstCol, lastCol, true);
	}

	private int lastUsedRow(int firstCol, int lastCol) {
		return usedRow(firstCol, lastCol, false);
	}

	private int firstUsedColumn(int firstRow, int lastRow) {
		return usedColumn(firstRow, lastRow, true);
	}

	private int lastUsedColumn(int firstRow, int lastRow) {
		return usedColumn(firstRow, lastRow, false);
	}

	/**
	 * Returns the part of fillTargetRange left after the sample part from shiftRange, on the side
	 * away from it. Example for TYPE_FILL_TO_LEFT with rows 2-9 and offset2 = 3: the sample is
	 * rows 7-9, so the result is rows 2-6. For TYPE_FILL it returns the range unchanged.
	 */
	public static CellRange shiftRangeEnd(CellRange fillTargetRange, int offset2,
			int pasteType) {
		CellRange decreaseFillRange = AutoFill.shiftRange(fillTargetRange, offset2, pasteType);
		CellRange border = fillTargetRange.clone();
		if (pasteType == AutoFill.TYPE_FILL_TO_LEFT) {
			border.setLastRow(fillTargetRange.getLastRow() - decreaseFillRange.getRowCount());
		} else if (pasteType == AutoFill.TYPE_FILL_TO_RIGHT) {
			border.setFirstRow(decreaseFillRange.getRowCount() + fillTargetRange.getFirstRow());
		} else if (pasteType == AutoFill.TYPE_FILL_TO_COLUMN) {
			border.setLastCol(fillTargetRange.getLastCol() - decreaseFillRange.getColumnCount());
		} else if (pasteType == AutoFill.TYPE_FILL_TO_ROW) {
			border.setFirstCol(decreaseFillRange.getColumnCount() + fillTargetRange.getFirstCol());
		}
		return border;
	}

	/**
	 * True when isMerged reports that the range is not merged as a whole; it can still hold
	 * smaller merged ranges.
	 */
	private boolean hasNoMergeArea(CellRange fillTargetRange) {
		return (!document.getMergedCells().isMerged(fillTargetRange));
	}

	/**
	 * Cuts the target into units one row high, or as high as a merged cell, covering all its
	 * columns. Rows outside the first and last rows that hold cells in those columns are left out.
	 */
	private Enumeration splitColumnRanges(CellRange fillTargetRange) {
		Vector splittedRanges = new Vector();

		int sr = Math.max(fillTargetRange.getFirstRow(), firstUsedRow(fillTargetRange.getFirstCol(),
				fillTargetRange.getLastCol()));
		int er = Math.min(fillTargetRange.getLastRow(), lastUsedRow(fillTargetRange
				.getFirstCol(), fillTargetRange.getLastCol()));

		// No cell in the columns makes lastUsedRow -1, and then no units are built; firstUsedRow's
		// -1 is already absorbed by Math.max.
		if (er == -1)
			return splittedRanges.elements();

		CellRange cell = null;
		for (int k = sr; k <= er;) {
			boolean isMerged = false;
			for (int l = fillTargetRange.getFirstCol(); l <= fillTargetRange
					.getLastCol(); l++) {
				// The first merged cell found in the row decides the unit; its rows replace the
				// single row, and the scan jumps past its last row.
				if (document.getCell(k, l).isMerged()) {
					cell = document.getMergedCells().find(k, l);
					isMerged = true;
					break;
				}
			}

			if (isMerged) {
				// A merged cell taller than the target can't fit in one unit.
				if (cell.getRowCount() > fillTargetRange.getRowCount()) {
					throw new CellSizesAreNotSameException();
				}

				splittedRanges.addElement(new CellRange(cell.getFirstRow(), fillTargetRange.getFirstCol(), cell.getLastRow(), fillTargetRange.getLastCol()));
				k = cell.getLastRow() + 1;
			} else {
				splittedRanges.addElement(new CellRange(k, fillTargetRange.getFirstCol(), k, fillTargetRange
								.getLastCol()));
				k++;
			}
		}
		return splittedRanges.elements();
	}
	
	/**
	 * The same as splitColumnRanges with rows and columns swapped: units are one column wide, or
	 * as wide as a merged cell, across all target rows.
	 */
	private Enumeration splitRowRanges(CellRange fillTargetRange) {
		Vector splittedRanges = new Vector();

		int sc = Math.max(fillTargetRange.getFirstCol(), firstUsedColumn(fillTargetRange.getFirstRow(),
				fillTargetRange.getLastRow()));
		int ec = Math.min(fillTargetRange.getLastCol(), lastUsedColumn(fillTargetRange
				.getFirstRow(), fillTargetRange.getLastRow()));

		if (ec == -1)
			return splittedRanges.elements();

		CellRange cell = null;
		for (int k = sc; k <= ec;) {
			boolean isMerged = false;
			for (int l = fillTargetRange.getFirstRow(); l <= fillTargetRange
					.getLastRow(); l++) {
				if (document.getCell(l, k).isMerged()) {
					cell = document.getMergedCells().find(l, k);
					isMerged = true;
					break;
				}
			}

			if (isMerged) {
				if (cell.getColumnCount() > fillTargetRange.getColumnCount()) {
					throw new CellSizesAreNotSameException();
				}

				splittedRanges.addElement(new CellRange(fillTargetRange
						.getFirstRow(), cell.getFirstCol(), fillTargetRange.getLastRow(), cell.getLastCol()));
				k = cell.getLastCol() + 1;
			} else {
				splittedRanges.addElement(new CellRange(fillTargetRange
						.getFirstRow(), k, fillTargetRange.getLastRow(), k));
				k++;
			}
		}
		return splittedRanges.elements();
	}

    /**
     * sourceRange is taken from range2 once; targetRange starts empty and is set again by each
     * autoFillTo call.
     */
    public AutoFill(CalcEditorActivity activity, EditorBookView bookView,
            CalcSheet document, CellRange2 range2) {
        super();
        this.activity = activity;
        this.document = document;
        this.sourceRange = range2.getRange();
        this.bookView = bookView;
        this.targetRange = new CellRange();
    }
    
    
    /**
     * Gives the new rows or columns the height, hidden state or width of the sample, reusing the
     * sample cyclically. Only the row branch copies the hidden state, and a missing sample size
     * removes the new row's or column's own size.
     */
    private void copyPreviousStyle(CellRange targetRange, int offset2,
            int type) {
        if(targetRange.isEntireRow((SsBookContext) document)
                || targetRange.isEntireColumn((SsBookContext) document)){
        CellRange previousRange = AutoFill.shiftRange(targetRange, offset2, type);
        CellRange newRange = AutoFill.shiftRangeEnd(targetRange, offset2, type);
        if(targetRange.isEntireRow((SsBookContext) document)){
            // Sample rows repeat cyclically. Example: 2 sample rows over 5 new rows use sample
            // rows 0, 1, 0, 1, 0. A row takes the sample row's height and hidden state.
            for (int i = 0; i < newRange.getRowCount(); i++) {
                int smpRow = previousRange.getFirstRow() + i % previousRange.getRowCount();
                int dstRow = newRange.getFirstRow() + i;
                Double height = document.getRowHeights().get(smpRow);
                if (height != null) {
                    document.setRowHeight(dstRow, height.doubleValue());
                } else {
                    document.getRowHeights().remove(dstRow);
                }
                document.setRowHidden(dstRow, document.isRowHidden(smpRow));
            }
        }else{
            // A column takes the sample column's width; a sample of the default width removes
            // the column's own.
            for (int i = 0; i < newRange.getColumnCount(); i++) {
                int smpCol = previousRange.getFirstCol() + i % previousRange.getColumnCount();
                int dstCol = newRange.getFirstCol() + i;
                Double width = document.getColumnWidths().get(smpCol);
                if (width != null) {
                    document.setColumnWidth(dstCol, width.doubleValue());
                } else {
                    document.getColumnWidths().remove(dstCol);
                }
            }
        }
        }
    }
    
    /**
     * Returns the sample part of selectedRange: offset-long at the last row (TYPE_FILL_TO_LEFT),
     * first row (TYPE_FILL_TO_RIGHT), first column (TYPE_FILL_TO_ROW) or last column
     * (TYPE_FILL_TO_COLUMN). Example: rows 2-9 with shiftCount 3 and TYPE_FILL_TO_RIGHT gives rows
     * 2-4; other types return the range unchanged.
     */
    public static CellRange shiftRange(CellRange selectedRange, int shiftCount, int pasteType){
        CellRange fillTargetRange = selectedRange.clone();
        switch (pasteType){
            case AutoFill.TYPE_FILL_TO_LEFT :
                fillTargetRange.setFirstRow(selectedRange.getLastRow() - shiftCount + 1);
                break;

            case AutoFill.TYPE_FILL_TO_RIGHT :
                fillTargetRange.setLastRow(selectedRange.getFirstRow() + shiftCount - 1);
                break;

            case AutoFill.TYPE_FILL_TO_ROW :
                fillTargetRange.setLastCol(selectedRange.getFirstCol() + shiftCount - 1);
                break;

            case AutoFill.TYPE_FILL_TO_COLUMN :
                fillTargetRange.setFirstCol(selectedRange.getLastCol() - shiftCount + 1);
                break;
        }
        return fillTargetRange;
    }

    // rangeWhichWillBePast
    protected CellRange targetRange;
    /**
     * The source is fixed for the object's life, while pasteType and targetRange change on each
     * autoFillTo call and are read by the helpers and editors during it.
     */
    protected CellRange sourceRange;
    protected int pasteType;
    private CalcEditorActivity activity;
	protected CalcSheet document;
    EditorBookView bookView;
    
}
