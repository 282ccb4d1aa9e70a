/*
 * Runs one autofill across a selection on a calculation sheet, in one of four directions: 1 fills
 * upward, 2 downward, 3 rightward and 4 leftward. The constructor splits the selection into the
 * source band of `count` rows or columns and the rest. It then collects the source cells, with
 * their edit entries, into one line per column or row, in the order the fill will walk.
 * `applyFill` must be called after that. It moves or copies hyperlinks onto the target cells. For
 * each line it asks the cell updater for the series values and hands them to `fillSeries`, which
 * writes each cell through `setCellValue` and reapplies the source cell's formatting by
 * paste-special.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.Cell;
import com.tf.calc.doc.edit.CellUpdater;
import com.tf.calc.doc.edit.EditEntry;
import com.tf.calc.doc.edit.EditEntryFactory;
import com.tf.calc.doc.edit.MergedEditEntry;
import com.tf.calc.doc.edit.MergedValue;
import com.tf.calc.doc.edit.TextValue;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaRefUpdater;
import com.tf.spreadsheet.doc.text.FormattingRun;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.PasteOption;
import com.tf.thinkdroid.calc.edit.ccp.PasteData;

import java.lang.reflect.Array;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

final class AutoFillEditor
{
	/**
	 * Edit entries collected with `values`, one line per column or row of the source band, index
	 * for index.
	 */
	EditEntry[][] editEntries;
	/**
	 * 1 = up, 2 = down, 3 = right, 4 = left; any other value makes the constructor throw.
	 */
	private int fillDirection;

	private boolean skipBlanks;

	boolean done;

	/**
	 * Number of source rows (directions 1, 2) or source columns (directions 3, 4) at the fill's
	 * starting edge of the selection.
	 */
	private int count;

	CellRange selectedRange;

	private CellRange fillRange;

	CellRange tailRange;

	private CellRange anchorRange;

	/**
	 * Source values per line, in fill order: `Cell` for formulas, `Double`, `Boolean`,
	 * `TextValue`, error objects, null for blanks, or `MergedValue` wrapping one of these.
	 */
	private Object[][] values;
	CalcSheet sheet;
	/**
	 * Passed unchanged to `computeSeries`; nothing in this class sets it.
	 */
	boolean modified;
	private CellUpdater cellUpdater;
	private CalcEditorActivity activity = null;

	/**
	 * autofill 를 수행하는 객체를 생성한다.
	 */
	AutoFillEditor(final CalcEditorActivity activity, final CalcSheet sheet, final CellRange ancRng, final CellRange fillRng,
			final CellUpdater cellUpdater, final int direction, final boolean skipBlanks, final int count,
			boolean patternBased)
	{
		this.activity = activity;
		this.cellUpdater = cellUpdater;
		this.sheet = sheet;
		this.anchorRange = ancRng;
		this.selectedRange = fillRng;
		this.fillDirection = direction;
		this.skipBlanks = skipBlanks;
		this.count = count;
		this.done = false;

		// get real range to fill
		CellRange tmpRange = null;
		// Picks the source band. For example, with selection rows 2–9 and count 2, direction 1
		// takes rows 8–9 and direction 2 takes rows 2–3.
		switch (this.fillDirection)
		{
			case 1:
				tmpRange = new CellRange(this.selectedRange.getLastRow() - this.count + 1, this.selectedRange.getFirstCol(), this.selectedRange.getLastRow(), this.selectedRange.getLastCol());
				break;
			case 2:
				tmpRange = new CellRange(this.selectedRange.getFirstRow(), this.selectedRange.getFirstCol(), this.selectedRange.getFirstRow() + this.count - 1, this.selectedRange.getLastCol());
				break;
			case 3:
				tmpRange = new CellRange(this.selectedRange.getFirstRow(), 
						selectedRange.getFirstCol(), 
						this.selectedRange.getLastRow(), this.selectedRange.getFirstCol() + this.count - 1);
				break;
			case 4:
				tmpRange = new CellRange(this.selectedRange.getFirstRow(), this.selectedRange.getLastCol() - this.count + 1, this.selectedRange.getLastRow(), this.selectedRange.getLastCol());
				break;
			default:
				throw new IllegalArgumentException();
		}
		this.fillRange = tmpRange;

		// range of the selection beyond the fill range
		tmpRange = null;
		// The part of the selection the fill writes into, on the far side of the source band.
		switch (this.fillDirection)
		{
			case 1:
				tmpRange = new CellRange(this.selectedRange.getFirstRow(), this.selectedRange.getFirstCol(), this.fillRange.getFirstRow() - 1, this.selectedRange.getLastCol());
				break;
			case 2:
				tmpRange = new CellRange(this.fillRange.getLastRow() + 1, this.selectedRange.getFirstCol(), this.selectedRange.getLastRow(), this.selectedRange.getLastCol());
				break;
			case 3:
				tmpRange = new CellRange(this.selectedRange.getFirstRow(), this.fillRange.getLastCol() + 1, this.selectedRange.getLastRow(), this.selectedRange.getLastCol());
				break;
			case 4:
				tmpRange = new CellRange(this.selectedRange.getFirstRow(), 
						this.selectedRange.getFirstCol(), 
						this.selectedRange.getLastRow(), this.fillRange.getFirstCol() - 1);
				break;
			default:
				break;
		}
		this.tailRange = tmpRange;

		// rest of the selected range outside the fill range
		tmpRange = new CellRange();
		switch (this.fillDirection)
		{
			case 1:
				tmpRange.set(this.selectedRange.getFirstRow(), this.selectedRange.getFirstCol(), this.fillRange.getFirstRow() - 1, this.selectedRange.getLastCol());
				break;
			case 2:
				tmpRange.set(this.fillRange.getFirstRow() + 1, this.selectedRange.getFirstCol(), this.selectedRange.getLastRow(), this.selectedRange.getLastCol());
				break;
			case 3:
				tmpRange.set(this.selectedRange.getFirstRow(), this.fillRange.getFirstCol() + 1, this.selectedRange.getLastRow(), this.selectedRange.getLastCol());
				break;
			case 4:
				tmpRange.set(this.selectedRange.getFirstRow(), this.selectedRange.getFirstCol(), this.selectedRange.getLastRow(), this.fillRange.getFirstCol() - 1);
				break;
			default:
				break;
		}
		CellRange restRange = tmpRange;

		// collect the cells of the fill range
		tmpRange = this.fillRange;
		// The walk order must match the order in which `fillSeries` later writes cells, because
		// value k of a line is paired with target cell k.
		switch (this.fillDirection)
		{
			case 1:
				this.collectCellsReversed(tmpRange);
				break;
			case 2:
				this.collectCells(tmpRange);
				break;
			case 3:
				this.collectCellsColumnMajor(tmpRange);
				break;
			case 4:
				this.collectCellsBottomUp(tmpRange);
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns 7 when some month name of the default locale starts with the cell's number-format
	 * code, otherwise 8 when some weekday name does, otherwise 2. It also returns 2 when the cell
	 * format has format index 0.
	 */
	private int detectDateFieldType(SsCellValue src)
	{
		int idx = this.sheet.getBook().getCellFormat(src.getFormatIndex()).formatIndex;

		if (idx != 0)
		{
			String format = this.sheet.getBook().numberFormats.getFormat(idx).formatCode;

			DateFormatSymbols fs = DateFormatSymbols.getInstance();
			String[] months = fs.getMonths();

			for (int i = 0; i < months.length; i++)
			{
				if (months[i].startsWith(format))
				{
					return 7;
				}
			}

			String[] days = fs.getWeekdays();

			for (int i = 0; i < days.length; i++)
			{
				if (days[i].startsWith(format))
				{
					return 8;
				}
			}

			return 2;
		}

		return 2;
	}

	/**
	 * Clipboard data naming one range of the sheet; `fillSeries` uses it as the copy source of a
	 * `PasteSelection`.
	 */
	private static ClipboardData2 createRangeData(final CalcSheet s, final CellRange rng)
	{
		ClipboardData2 data = new ClipboardData2(2, 8);
		data.put(ClipboardData2.KEY_SHEET, s);
		data.put(ClipboardData2.KEY_RANGES, new CellRange[] { rng });

		return data;
	}

	/**
	 * Paste-special request for one target range, with an optional limit range that `fillSeries`
	 * sets when a merged block sticks out past the fill range.
	 */
	private static PasteData createPasteSpecialData(final CalcSheet s, 
		final CellRange targetRng, final CellRange limitRng)
	{
		PasteData data = new PasteData(false);
		data.put("sheet", s);
		data.put("ranges", new CellRange[] { targetRng });
		data.put("limitRanges", limitRng);

		PasteOption paste = new PasteOption();
		paste.type = 4;
		data.put("pasteSpecial", paste);

		return data;
	}

	/**
	 * set to sheet
	 */
	private void setCellValue(int row, int col, Object targetType, Object srcType)
	{
		// `targetType` is the collected source item, possibly a `MergedValue`; `srcType` is the
		// computed series value to write. The text branch needs the unwrapped source for its
		// formatting runs.
		Object src = targetType;
		if(targetType instanceof MergedValue)
		{
			src = ((MergedValue)targetType).value;
		}
		
		// A null or blank computed value leaves the target cell untouched.
		if(srcType == null || ((srcType instanceof SsCellValue) && ((SsCellValue)srcType).isBlank()))
		{
			// Do nothing
		}
		else if(srcType instanceof Cell)
		{
			Cell srcCell = ((Cell)srcType);
			
			int srcRow = srcCell.getRow();
			int srcCol = srcCell.getCol();
			
			CellRange cv = srcCell.getArrayRange();
			
			try
			{
			if(cv != null)
			{
				String srcToken = srcCell.getFormula();
				CellRange arrayRng = new CellRange(cv);
				
				// Only the array's top-left source cell places the array; the other cells of the
				// array write nothing.
				if(arrayRng.getFirstRow() == srcRow && arrayRng.getFirstCol() == srcCol)
				{
					// Directions 2 and 3 put the array's corner at the target cell. Directions 1
					// and 4 step a band of the shifted range's size backward until it covers the
					// target, then keep the array's offset inside that band.
					if (this.fillDirection != 2 && this.fillDirection != 3)
					{
						int d;
						int upperLeft;
						
						// Shift range for array formula
						CellRange fillRange = AutoFill.shiftRange(selectedRange, this.count, this.fillDirection);
						if (this.fillDirection == 1)
						{
							d = fillRange.getRowCount();
							CellRange dir = new CellRange(fillRange.getFirstRow(), 0,
									fillRange.getLastRow(), 0);
							do
							{
								// For example, with shifted rows 10–11 (d = 2) and row 6, the band
								// moves to 8–9 and then to 6–7. The array starting at row 10 gets
								// upperLeft 6 + 0 = 6.
								dir.offset(-d, 0);
							}
							while (!dir.containsRow(row));

							upperLeft = dir.getFirstRow() + (arrayRng.getFirstRow() - fillRange.getFirstRow());
							arrayRng.moveTo(upperLeft, arrayRng.getFirstCol());
						}
						else
						{
							d = fillRange.getColCount();
							CellRange dir = new CellRange(0, fillRange.getFirstCol(),
									0, fillRange.getLastCol());
							do
							{
								dir.offset(0, -d);
							}
							while (!dir.containsColumn(col));

							upperLeft = dir.getFirstCol() + (arrayRng.getFirstCol() - fillRange.getFirstCol());
							arrayRng.moveTo(arrayRng.getFirstRow(), upperLeft);
						}
					}
					else
					{
						arrayRng.moveTo(row, col);
					}
					
					// The references move with the array's top-left cell.
					int rowDif = arrayRng.getFirstRow() - srcRow;
					int colDif = arrayRng.getFirstCol() - srcCol;
					String tmpToken = FormulaRefUpdater.shift(srcToken, rowDif, colDif);

					// The whole array is set at once; every cell keeps its own format, and the
					// array is computed when its cells are read.
					this.sheet.setArrayFormula(arrayRng, tmpToken, null);
				}
			}
			else
			{
				String srcToken = srcCell.getFormula();

				int rowDif = row - srcRow;
				int colDif = col - srcCol;
				String tmpToken = FormulaRefUpdater.shift(srcToken, rowDif, colDif);

				// The cell keeps its format; the formula is computed when its value is read.
				this.sheet.setFormula(row, col, tmpToken);
			}
			}
			catch (FormulaException e)
			{
				// a formula read from a cell parses again once moved; if not, the cell is left
				throw new IllegalArgumentException(e);
			}

		}
		else if(srcType instanceof Number)
		{
			// Keeps the target cell's existing format index; only the value changes.
			this.sheet.setNumber(row, col, ((Number)srcType).doubleValue(), this.sheet.getCellFormatIndex(row, col));
			
			return;
		}
		else if(srcType instanceof String)
		{
			// The runs come from the source `TextValue`, so rich text keeps its formatting on
			// every filled copy.
			TextValue text = (TextValue)src;
			if (text.runs != null)
			{
				this.sheet.fillRange(row, col, new RichString((String) srcType, text.runs), this.sheet.getCellFormatIndex(row, col));
			}
			else
			{
				this.sheet.fillRange(row, col, (String) srcType, this.sheet.getCellFormatIndex(row, col));
			}
			
			return;
		}
		else if(srcType instanceof Boolean)
		{
			this.sheet.fillRange(row, col, (Boolean)srcType, this.sheet.getCellFormatIndex(row, col));
			
			return;
		}
		else if(srcType instanceof ErrorValue)
		{
			this.sheet.fillRange(row, col, srcType, this.sheet.getCellFormatIndex(row, col));
			
			return;
		}
		else
		{
			throw new IllegalArgumentException();
		}		
	}

	/**
	 * fill target cells with series
	 */
	private void fillSeries(CellRange rng, Object[] srcType, Object[] targetType)
	{
		// Walks one line of the selection in fill order. It cycles through the source items with h
		// = count % length, so the first pass lands on the source cells themselves. That pass only
		// records each source position as a paste source. Later passes write the computed value
		// and then paste-special the recorded source onto the target.
		switch (this.fillDirection)
		{
			case 1:
			{
				int i = rng.getLastRow();
				PasteAction[] pastes = new PasteAction[srcType.length];
				// Directions 1 and 2 skip rows that are hidden inside an autofilter range
				// overlapping the line. Those items still advance `count`, so the series continues
				// past the hidden row.
				AutoFilter autoFilter = this.sheet.getAutoFilter();
				CellRange afRange = null;
				// This local shadows the field `count`; it indexes the computed values, one per
				// item placed.
				int count = 0;

				if (autoFilter != null)
				{
					afRange = autoFilter.getRange();

					if (!afRange.intersectsRows(rng.getFirstRow(), rng.getLastRow()))
					{
						afRange = null;
					}
				}

				while(i >= rng.getFirstRow())
				{
					int h = count % srcType.length;
					if(srcType[h] instanceof MergedValue)
					{
						CellRange sr = ((MergedValue)srcType[h]).range.clone();
						// The merged block ends at row i, so its top is rowCount − 1 rows above.
						// For example, a 3-row block with i = 20 gives nRow = 18.
						int nRow = i - sr.getRowCount() + 1;
						
						if(afRange == null || !afRange.containsRow(nRow) || !this.sheet.isRowHidden(nRow))
						{
							sr.moveTo(nRow, rng.getFirstCol());
							if(pastes[h] == null)
							{
								pastes[h] = new PasteSelection(activity, createRangeData(this.sheet, sr));
							}								
							else
							{
								// When the block reaches above the line's first row, a copy
								// clipped to that row becomes the paste limit.
								CellRange sr2 = null;
								
								if(sr.getFirstRow() < rng.getFirstRow())
								{
									sr2 = sr.clone();
									sr2.setFirstRow(rng.getFirstRow());
								}
								
								setCellValue(nRow, rng.getFirstCol(), srcType[h], targetType[count]);
								
								// Only the block's top-left cell triggers the paste, so a merge is
								// reproduced once, not once per covered cell.
								if(((MergedValue)srcType[h]).mergeOrigin)
								{
									pastes[h].append(createPasteSpecialData(this.sheet, sr, sr2));
								}
							}
						}
						
						// Jumps past the whole merged block, whether or not it was hidden.
						i = nRow - 1;
					}
					else
					{
						if(afRange == null || !afRange.containsRow(i) || !this.sheet.isRowHidden(i))
						{
							CellRange sr2 = new CellRange(i, rng.getFirstCol(), i, rng.getFirstCol());
							if(pastes[h] == null)
							{
								pastes[h] = new PasteSelection(activity, createRangeData(this.sheet, sr2));
							}							
							else
							{
								setCellValue(i, rng.getFirstCol(), srcType[h], targetType[count]);
								pastes[h].append(createPasteSpecialData(this.sheet, sr2, null));
							}
						}
						i--;
					}
					count += 1;
				}
				break;
			}
			case 2:
			{
				int i = rng.getFirstRow();
				PasteAction[] pastes = new PasteAction[srcType.length];
				AutoFilter autoFilter = this.sheet.getAutoFilter();
				CellRange afRange = null;
				int count = 0;

				if (autoFilter != null)
				{
					afRange = autoFilter.getRange();

					if (!afRange.intersectsRows(rng.getFirstRow(), rng.getLastRow()))
					{
						afRange = null;
					}
				}

				while(i <= rng.getLastRow())
				{
					int h = count % srcType.length;
					if(srcType[h] instanceof MergedValue)
					{
						CellRange sr = ((MergedValue)srcType[h]).range.clone();
						sr.moveTo(i, rng.getFirstCol());
						if(afRange == null || !afRange.containsRow(i) || !this.sheet.isRowHidden(i))
						{
							if(pastes[h] == null)
							{
								pastes[h] = new PasteSelection(activity, createRangeData(this.sheet, sr));
							}								
							else
							{
								CellRange sr2 = null;
								if(sr.getLastRow() > rng.getLastRow())
								{
									sr2 = sr.clone();
									sr2.setLastRow(rng.getLastRow());
								}
								
								setCellValue(i, rng.getFirstCol(), srcType[h], targetType[count]);					
								if(((MergedValue)srcType[h]).mergeOrigin)
								{
									pastes[h].append(createPasteSpecialData(this.sheet, sr, sr2));
								}
							}
						}
						
						// Continues at the first row below the merged block.
						i = sr.getFirstRow() + sr.getRowCount();
					}
					else
					{
						if(afRange == null || !afRange.containsRow(i) || !this.sheet.isRowHidden(i))
						{
							CellRange sr = new CellRange(i, rng.getFirstCol(), i, rng.getFirstCol());
							if(pastes[h] == null)
							{
								pastes[h] = new PasteSelection(activity, createRangeData(this.sheet, sr));
							}							
							else
							{
								setCellValue(i, rng.getFirstCol(), srcType[h], targetType[count]);
								
								pastes[h].append(createPasteSpecialData(this.sheet, sr, null));
							}
						}
						i++;
					}
					count += 1;
				}
				break;
			}
			case 3:
			{
				// Directions 3 and 4 write every column with no hidden-row check.
				int i = rng.getFirstCol();
				PasteAction[] pastes = new PasteAction[srcType.length];
				int count = 0;

				while(i <= rng.getLastCol())
				{
					int h = count % srcType.length;
					if(srcType[h] instanceof MergedValue)
					{
						CellRange sr = ((MergedValue)srcType[h]).range.clone();
						sr.moveTo(rng.getFirstRow(), i);
						
						if(pastes[h] == null)
						{
							pastes[h] = new PasteSelection(activity, createRangeData(this.sheet, sr));
						}								
						else
						{
							CellRange sr2 = null;
							if(sr.getLastCol() > rng.getLastCol())
							{
								sr2 = sr.clone();
								sr2.setLastCol(rng.getLastCol());
							}
							
							setCellValue(rng.getFirstRow(), i, srcType[h], targetType[count]);
							
							if(((MergedValue)srcType[h]).mergeOrigin)
							{
								pastes[h].append(createPasteSpecialData(this.sheet, sr, sr2));
							}
						}
						
						// Continues at the first column right of the merged block.
						i = sr.getFirstCol() + sr.getColCount();
					}
					else
					{
						CellRange sr = new CellRange(rng.getFirstRow(), i, rng.getFirstRow(), i);
						
						if(pastes[h] == null)
						{
							pastes[h] = new PasteSelection(activity, createRangeData(this.sheet, sr));
						}							
						else
						{
							setCellValue(rng.getFirstRow(), i, srcType[h], targetType[count]);
							pastes[h].append(createPasteSpecialData(this.sheet, sr, null));
						}
						i += 1;
					}
					count += 1;
				}
				break;
			}
			case 4:
			{
				int i = rng.getLastCol();
				PasteAction[] pastes = new PasteAction[srcType.length];
				int count = 0;

				while(i >= rng.getFirstCol())
				{
					int h = count % srcType.length;
					if(srcType[h] instanceof MergedValue)
					{
						CellRange sr = ((MergedValue)srcType[h]).range.clone();
						// The block ends at column i, so its left edge is colCount − 1 columns
						// earlier.
						int nCol = i - sr.getColCount() + 1;
						sr.moveTo(rng.getFirstRow(), nCol);
						
						if(pastes[h] == null)
						{
							pastes[h] = new PasteSelection(activity, createRangeData(this.sheet, sr));
						}						
						else
						{
							CellRange sr2 = null;
							if(sr.getFirstCol() < rng.getFirstCol())
							{
								sr2 = sr.clone();
								sr2.setFirstCol(rng.getFirstCol());
							}
							
							setCellValue(rng.getFirstRow(), nCol, srcType[h], targetType[count]);
							
							if(((MergedValue)srcType[h]).mergeOrigin)
							{
								pastes[h].append(createPasteSpecialData(this.sheet, sr, sr2));
							}
						}
						i = nCol - 1;
					}
					else
					{
						CellRange sr = new CellRange(rng.getFirstRow(), i, rng.getFirstRow(), i);
						if(pastes[h] == null)
						{
							pastes[h] = new PasteSelection(activity, createRangeData(this.sheet, sr));
						}						
						else
						{
							setCellValue(rng.getFirstRow(), i, srcType[h], targetType[count]);
							pastes[h].append(createPasteSpecialData(this.sheet, sr, null));
						}
						
						i -= 1;
					}
					count += 1;
				}
				break;
			}
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * collect cells to fill series to appropriate vector
	 * the collecting order should be same to the filling order to give the filling value  
	 */
	private void collectCells(CellRange range)
	{
		// Order for direction 2: column by column, each column top to bottom. A merged region is
		// collected once and the row index jumps to its last row.
		Vector valVec = new Vector();
		Vector euiVec = new Vector();
		
		int vlen = 0;

		for (int j = range.getFirstCol(); j <= range.getLastCol(); j++)
		{
			for (int i = range.getFirstRow(); i <= range.getLastRow(); i++)
			{
				if(this.isFlagged(i, j))
				{
					CellRange mergeRange = this.sheet.getMergedCells().find(i, j);

					if(this.isMergeOrigin(i, j))
					{
						collectCell(valVec, euiVec, i, j, mergeRange, true);
					}
					else
					{
						collectCell(valVec, euiVec, i, j, mergeRange, false);
					}
					
					i = mergeRange.getLastRow();
				}
				else
				{
					collectCell(valVec, euiVec, i, j, null, false);
				}
			}

			// One line per column; `vlen` becomes the first dimension of both arrays.
			vlen++;
		}

		this.values = toValueArray(valVec, vlen);
		this.editEntries = toEditArray(euiVec, vlen);
	}

	/**
	 * make data to two dimension array
	 */
	private static  Object[][] toValueArray(Vector vec, int dimension)
	{
		Object[][] values = (Object[][])Array.newInstance(Object.class, 
				new int[] {dimension, vec.size() / dimension});
		int index = 0;

		for (int j = 0; j < values.length; j++)
		{
			for (int i = 0; i < values[j].length; i++)
			{
				values[j][i] = vec.elementAt(index);
				index++;
			}
		}

		return values;
	}

	/**
	 * Order for direction 1: column by column, each column bottom to top. This matches
	 * `fillSeries` walking upward from the last row.
	 */
	private void collectCellsReversed(CellRange range)
	{
		Vector valVec = new Vector();
		Vector euiVec = new Vector();
		
		int vlen = 0;

		for (int j = range.getFirstCol(); j <= range.getLastCol(); j++)
		{
			for (int i = range.getLastRow(); i >= range.getFirstRow(); i--)
			{
				if(this.isFlagged(i, j))
				{
					CellRange mergedRegion = this.sheet.getMergedCells().find(i, j);
					
					// cursor moves to the beginning of the merged area
					i = mergedRegion.getFirstRow();
					
					// After the jump above, this tests the region's top row. The loop's decrement
					// then continues just above the region.
					if(this.isMergeOrigin(i, j))
					{
						collectCell(valVec, euiVec, i, j, mergedRegion, true);
					}
					else
					{
						collectCell(valVec, euiVec, i, j, mergedRegion, false);
					}
				}
				else
				{
					collectCell(valVec, euiVec, i, j, null, false);
				}
			}

			vlen++;
		}

		this.values = toValueArray(valVec, vlen);
		this.editEntries = toEditArray(euiVec, vlen);
	}

	/**
	 * Appends one value and its matching edit entry, so the two vectors always grow together. A
	 * merged cell becomes a `MergedValue` paired with a `MergedEditEntry` on the same range.
	 */
	private void collectCell(Vector valVec, Vector euiVec, int i, int j, CellRange mergeRange, 
			boolean fromMergeOrigin)
	{
		if(mergeRange != null)
		{
			SsCellValue cellValue = this.sheet.getCell(i, j);
			Object value;

			if(!cellValue.isBlank() && !cellValue.isBlank())
			{
				if(cellValue.isFormula())
				{
					value = this.sheet.getCell(i, j);
				}
				else if(cellValue.isNumber())
				{
					value = Double.valueOf(cellValue.getNumberValue());
				}
				else if(cellValue.isBoolean())
				{
					value = cellValue.getBooleanValue();
				}
				else if(cellValue.isText())
				{
					String text = cellValue.getText(this.sheet.getDocument());
					// Formatting runs are kept only when the stored value is a `RichString`; plain
					// text gets null runs.
					FormattingRun[] runs = this.sheet.getCellValue(i, j) instanceof RichString ? ((RichString) this.sheet.getCellValue(i, j)).runs : null;
					value = new TextValue(text, runs);
				}
				else if(cellValue.isError())
				{
					value = this.sheet.getCellValue(i, j);
				}
				else
				{
					value = null;
				}
			}
			else
			{
				value = null;
			}

			MergedValue mergedValue = new MergedValue(value, mergeRange, fromMergeOrigin);
			SsCellValue cell = this.sheet.getCell(i, j);
			EditEntry uieUnit;

			// Numeric cells get an entry typed by `detectDateFieldType`, so dates can step as
			// month or weekday names; other values go through the factory.
			if(cell.isNumber())
			{
				int fieldType = detectDateFieldType(cell);
				uieUnit = new EditEntry(fieldType, null);
			}
			else
			{
				uieUnit = EditEntryFactory.create(this.cellUpdater, value);
			}

			valVec.addElement(mergedValue);
			euiVec.addElement(new MergedEditEntry(uieUnit, mergedValue.range));
		}
		else
		{
			SsCellValue cellValue = this.sheet.getCell(i, j);

			// Blank cells still add a null pair, so positions stay aligned with the target cells.
			if(!cellValue.isBlank() && !cellValue.isBlank())
			{
				if(cellValue.isFormula())
				{
					Cell formulaCell = this.sheet.getCell(i, j);
					valVec.addElement(formulaCell);
					euiVec.addElement(EditEntryFactory.create(this.cellUpdater, formulaCell));
				}
				else if(cellValue.isNumber())
				{
					valVec.addElement(Double.valueOf(cellValue.getNumberValue()));
					int fieldType = detectDateFieldType(cellValue);
					euiVec.addElement(new EditEntry(fieldType, null));
				}
				else if(cellValue.isBoolean())
				{
					Boolean bool = cellValue.getBooleanValue();
					valVec.addElement(bool);
					euiVec.addElement(EditEntryFactory.create(this.cellUpdater, bool));
				}
				else if(cellValue.isText())
				{
					String text = this.sheet.getCellText(i, j);
					FormattingRun[] runs = this.sheet.getCellValue(i, j) instanceof RichString ? ((RichString) this.sheet.getCellValue(i, j)).runs : null;
					valVec.addElement(new TextValue(text, runs));
					euiVec.addElement(EditEntryFactory.create(this.cellUpdater, text));
				}
				else if(cellValue.isError())
				{
					Object error = this.sheet.getCellValue(i, j);
					valVec.addElement(error);
					euiVec.addElement(EditEntryFactory.create(this.cellUpdater, error));
				}
			}
			else
			{
				valVec.addElement(null);
				euiVec.addElement(EditEntryFactory.create(this.cellUpdater, null));
			}
		}
	}

	/**
	 * True for any cell inside a merged region, not only its top-left cell.
	 */
	private boolean isFlagged(int row, int col)
	{
		return this.sheet.getCell(row, col).isMerged();
	}

	/**
	 * True only for the top-left cell of the cell's merged region.
	 */
	private boolean isMergeOrigin(int row, int col)
	{
		CellRange mergedRegion = this.sheet.getMergedCells().find(row, col);
		int firstRow = mergedRegion.getFirstRow();
		int firstColumn = mergedRegion.getFirstCol();
		boolean ret = firstRow == row && firstColumn == col;
	  
		return ret;
	}

	/**
	 * Same split as `toValueArray`, for the edit entries.
	 */
	private static EditEntry[][] toEditArray(Vector euiVec, int dimension)
	{
		EditEntry[][] values = (EditEntry[][])Array.newInstance(EditEntry.class, 
				new int[] {dimension, euiVec.size() / dimension});
		int index = 0;

		for (int j = 0; j < values.length; j++)
		{
			for (int i = 0; i < values[j].length; i++)
			{
				values[j][i] = (EditEntry)euiVec.elementAt(index);
				index++;
			}
		}

		return values;
	}

	/**
	 * Order for direction 3: row by row, each row left to right. A merged region jumps the column
	 * index to its last column.
	 */
	private void collectCellsColumnMajor(CellRange rng)
	{
		Vector valVec = new Vector();
		Vector euiVec = new Vector();
		
		int vlen = 0;

		for (int i = rng.getFirstRow(); i <= rng.getLastRow(); i++)
		{
			for (int j = rng.getFirstCol(); j <= rng.getLastCol(); j++)
			{
				if(this.isFlagged(i, j))
				{
					CellRange mergeRange = this.sheet.getMergedCells().find(i, j);
					if(this.isMergeOrigin(i, j))
					{
						collectCell(valVec, euiVec, i, j, mergeRange, true);
					}
					else collectCell(valVec, euiVec, i, j, mergeRange, false);

					j = mergeRange.getLastCol();
				}
				else collectCell(valVec, euiVec, i, j, null, false);
			}

			vlen++;
		}

		this.values = toValueArray(valVec, vlen);
		this.editEntries = toEditArray(euiVec, vlen);
	}

	/**
	 * Order for direction 4: row by row, each row right to left, matching the leftward walk of
	 * `fillSeries`.
	 */
	private void collectCellsBottomUp(CellRange range)
	{
		Vector valVec = new Vector();
		Vector euiVec = new Vector();
		
		int vlen = 0;

		for (int i = range.getFirstRow(); i <= range.getLastRow(); i++)
		{
			for (int j = range.getLastCol(); j >= range.getFirstCol(); j--)
			{
				if(this.isFlagged(i, j))
				{
					CellRange mergedRegion = this.sheet.getMergedCells().find(i, j);
					// cursor moves to the beginning of the merged area
					j = mergedRegion.getFirstCol();
					
					if(this.isMergeOrigin(i, j))
					{
						collectCell(valVec, euiVec, i, j, mergedRegion, true);
					}
					else
					{
						collectCell(valVec, euiVec, i, j, mergedRegion, false);
					}
				}
				else
				{
					collectCell(valVec, euiVec, i, j, null, false);
				}
			}

			vlen++;
		}

		this.values = toValueArray(valVec, vlen);
		this.editEntries = toEditArray(euiVec, vlen);
	}

	/**
	 * apply autofill to sheet
	 */
	void applyFill(CellRange firstCell, boolean hasUnderline)
	{			
		// `firstCell` is the whole selection; the source band and the target part are rebuilt from
		// it. Hyperlinks are handled before the values are written.
		CalcSheet calcSheet = this.sheet;
		CellRange tempSelection;
		CellRange sourceRange;
		
		// For example, with rows 2–9, count 2 and direction 1, the source is rows 8–9 and the
		// target is rows 2–7.
		switch (this.fillDirection)
		{
			case 1:
				sourceRange = new CellRange(
						firstCell.getLastRow() - (this.count - 1), 
						firstCell.getFirstCol(), 
						firstCell.getLastRow(), 
						firstCell.getLastCol());
				tempSelection = new CellRange(
						firstCell.getFirstRow(), 
						firstCell.getFirstCol(), 
						firstCell.getLastRow() - this.count, 
						firstCell.getLastCol());					
				break;
					
			case 2:
				sourceRange = new CellRange(
						firstCell.getFirstRow(), 
						firstCell.getFirstCol(), 
						firstCell.getFirstRow() + this.count - 1, 
						firstCell.getLastCol());
				tempSelection = new CellRange(
						firstCell.getFirstRow() + this.count, 
						firstCell.getFirstCol(), 
						firstCell.getLastRow(), 
						firstCell.getLastCol());					
				break;
						
			case 3:
				sourceRange = new CellRange(
						firstCell.getFirstRow(), 
						firstCell.getFirstCol(), 
						firstCell.getLastRow(), 
						firstCell.getFirstCol() + this.count - 1);
				tempSelection = new CellRange(
						firstCell.getFirstRow(), 
						firstCell.getFirstCol() + this.count, 
						firstCell.getLastRow(), 
						firstCell.getLastCol());					
				break;
							
			case 4:
				sourceRange = new CellRange(
						firstCell.getFirstRow(), 
						firstCell.getLastCol() - (this.count - 1), 
						firstCell.getLastRow(), 
						firstCell.getLastCol());
				tempSelection = new CellRange(
						firstCell.getFirstRow(), 
						firstCell.getFirstCol(), 
						firstCell.getLastRow(), 
						firstCell.getLastCol() - this.count);					
				break;

			default:
				tempSelection = firstCell;
				sourceRange = firstCell;
				break;
		} 		
					
		// hyperlink scenario
		LinkTable manager = new LinkTable(calcSheet);
							
		// remove hyperlinks in the target region
		manager.removeHyperlinks(new CellRange2(tempSelection));			
							
		// With a one-row or one-column source, the first link meeting it is copied once onto the
		// whole target range.
		if (this.count == 1)
		{
			// get original hyperlinks
			List currentLinks = manager.getHyperlinks(sourceRange); 
								
			if (currentLinks.size() != 0)
			{
				Hyperlink currentLink = LinkTable.copy((Hyperlink)currentLinks.get(0), tempSelection);
				manager.addHyperlink(currentLink);
			}
		}
		else
		{
			// get original position
			int originRow = sourceRange.getFirstRow();
			int originColumn = sourceRange.getFirstCol();
								
			// Each direction reads links only from the source's first row or column, starting at
			// the edge next to the target. It cycles through the source as the target is walked,
			// giving each target row or column a copy spanning the target's width.
			switch (this.fillDirection)
			{
				case 1:
				{
					originRow = sourceRange.getLastRow();
					originColumn = sourceRange.getFirstCol();
								
					// For example, source rows 8–9 and target rows 2–7 read rows 9, 8, 9, 8, 9, 8
					// for targets 7 down to 2.
					for (int j = tempSelection.getLastRow(); j >= tempSelection.getFirstRow(); j--)
					{
						Hyperlink currentLink = manager.getHyperlink(originRow, originColumn);

						if (currentLink != null)
						{
							CellRange autoFillCell = new CellRange(j, tempSelection.getFirstCol(), j, tempSelection.getLastCol());
							Hyperlink newLink = LinkTable.copy(currentLink, autoFillCell);
																
							manager.addHyperlink(newLink);
						}
						
						if (originRow == sourceRange.getFirstRow())
						{
							originRow = sourceRange.getLastRow();
						}
						else
						{
							originRow--;
						}
					}
					
					break;
				}
								
				case 2:
				{
					// `originRow` and `originColumn` keep their starting values, the source's
					// top-left cell.
					for (int j = tempSelection.getFirstRow(); j <= tempSelection.getLastRow(); j++)
					{
						Hyperlink currentLink = manager.getHyperlink(originRow, originColumn);
			
						if (currentLink != null)
						{
							CellRange autofillCell = new CellRange(j, tempSelection.getFirstCol(), j, tempSelection.getLastCol());
							Hyperlink newLink = LinkTable.copy(currentLink, autofillCell);
																	
							manager.addHyperlink(newLink);
						}

						if (originRow == sourceRange.getLastRow())
						{
							originRow = sourceRange.getFirstRow();
						}
						else
						{
							originRow++;
						}
					}
								
					break;
				}
								
				case 3:
				{
					originRow = sourceRange.getFirstRow();
					originColumn = sourceRange.getFirstCol();
								
					// Target columns walk left to right while the source column cycles first to
					// last.
					for (int j = tempSelection.getFirstCol(); j <= tempSelection.getLastCol(); j++)
					{
						Hyperlink currentLink = manager.getHyperlink(originRow, originColumn);
						
						if (currentLink != null)
						{									
							CellRange autofillCell = new CellRange(tempSelection.getFirstRow(), j, tempSelection.getLastRow(), j);
							Hyperlink newLink = LinkTable.copy(currentLink, autofillCell);
						
							manager.addHyperlink(newLink);
						}
	
						if (originColumn == sourceRange.getLastCol())
						{
							originColumn = sourceRange.getFirstCol();
						}
						else
						{
							originColumn++;
						}
					}
					
					break;
				}
									
				case 4:
				{
					originRow = sourceRange.getFirstRow();
					originColumn = sourceRange.getLastCol();
									
					// Target columns walk right to left while the source column cycles last to
					// first.
					for (int j = tempSelection.getLastCol(); j >= tempSelection.getFirstCol(); j--)
					{
						Hyperlink currentLink = manager.getHyperlink(originRow, originColumn);
										
						if (currentLink != null)
						{
							CellRange autofillCell = new CellRange(tempSelection.getFirstRow(), j, tempSelection.getLastRow(), j);
							Hyperlink newLink = LinkTable.copy(currentLink, autofillCell);
									
							manager.addHyperlink(newLink);
						}
										
						if (originColumn == sourceRange.getFirstCol())
						{
							originColumn = sourceRange.getLastCol();
						}
						else
						{
							originColumn--;
						}
					}
					
					break;
				}

				default:
					break;
			}
		}					
		
		// One series per collected line. The series length is the selection's full size along the
		// fill, source included, to match the walk in `fillSeries`.
		for (int j = 0; j < this.values.length; j++)
		{
			int length;
			switch (this.fillDirection)
			{
				case 1:
				case 2:
					length = this.selectedRange.getRowCount();
					break;
				case 3:
				case 4:
					length = this.selectedRange.getColCount();
					break;
				default:
					throw new IllegalArgumentException();
			}

			Object[] values =
					this.cellUpdater.computeSeries(this.values[j], this.editEntries[j], length, hasUnderline,
						this.fillRange.isSingleCell(), this.modified, this.skipBlanks);

			// fill series
			if (this.fillDirection != 2 && this.fillDirection != 1)
			{
				// `fillSeries` reads only the first row of this range in directions 3 and 4, so
				// line j lands on row firstRow + j. The other branch likewise uses column firstCol
				// + j.
				fillSeries(
						new CellRange(
								firstCell.getFirstRow() + j, 
								firstCell.getFirstCol(), 
								firstCell.getLastRow() + j, 
								firstCell.getLastCol()), this.values[j], values);
			}
			else
			{
				fillSeries(
						new CellRange(
								firstCell.getFirstRow(), 
								firstCell.getFirstCol() + j, 
								firstCell.getLastRow(), 
								firstCell.getLastCol() + j), this.values[j], values);
			}
		}		
	}

	/** The sheet's hyperlinks as the fill reads and writes them (the sheet's own list). */
	private static final class LinkTable
	{
		/**
		 * Adds and removes act on this list directly.
		 */
		private final List<Hyperlink> links;

		LinkTable(CalcSheet sheet)
		{
			this.links = sheet.getHyperlinks();
		}

		/** Removes the links that lie in the selection's ranges. */
		void removeHyperlinks(CellRange2 selection)
		{
			// Walks backward so that removing an entry does not shift entries still to be visited.
			// A link goes only when both its corners lie inside one range of the selection.
			for (int i = links.size() - 1; i >= 0; i--)
			{
				CellRange r = links.get(i).range;
				for (int k = 0; k < selection.getRangeCount(); k++)
				{
					CellRange s = selection.getRangeAt(k);
					if (s.contains(r.getFirstRow(), r.getFirstCol()) && s.contains(r.getLastRow(), r.getLastCol()))
					{
						links.remove(i);
						break;
					}
				}
			}
		}

		/** The links that meet the range. */
		List getHyperlinks(CellRange range)
		{
			List<Hyperlink> found = new ArrayList<Hyperlink>();
			for (Hyperlink link : links)
			{
				// Any overlap counts, so a link only partly inside the range is also returned.
				if (link.range.intersects(range))
				{
					found.add(link);
				}
			}
			return found;
		}

		/** The link of the cell, or null. */
		Hyperlink getHyperlink(int row, int col)
		{
			// Returns the first link in list order whose range covers the cell.
			for (Hyperlink link : links)
			{
				if (link.range.contains(row, col))
				{
					return link;
				}
			}
			return null;
		}

		void addHyperlink(Hyperlink link)
		{
			links.add(link);
		}

		/** The same link on another range. */
		static Hyperlink copy(Hyperlink link, CellRange range)
		{
			// Copies address, location, display text, tooltip and the external flag onto the new
			// range.
			Hyperlink copy = new Hyperlink(range, link.address, link.location);
			copy.display = link.display;
			copy.tooltip = link.tooltip;
			copy.external = link.external;
			return copy;
		}
	}
}
