/*
 * Keeps shapes from one sheet together with an optional cached cell box around them. It copies the
 * shapes that mostly lie in a cell range, moves them as a block, and takes in or removes another
 * selection's shapes. copyInRange returns a new selection of copies, marked copied, with its
 * merged box. moveTo shifts each shape while keeping its offset from the box's top-left, and
 * addShapesFrom gives copied or foreign shapes this sheet's container and fresh ids before adding
 * them. Most of the container methods pass straight to the wrapped container.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeListener;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtils;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.text.FormattingRun;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds shapes of a sheet and supports copying, moving and merging them.
 */
public final class ShapeSelection
  implements ShapeContainer
{
	protected CalcEditorActivity activity;
	/**
	 * Merged cell box of the shapes. It is null until moveTo computes it or copyInRange or copy
	 * supplies it, and moveTo replaces it after each move.
	 */
	protected BoundsShape bounds;
	/**
	 * Marks a selection built from copies; addShapesFrom gives such shapes new ids even on the
	 * same sheet.
	 */
	public boolean copied;
	/**
	 * Public, and reassigned by addShapesFrom when its shapes are taken into a selection on
	 * another sheet.
	 */
	public CalcSheet sheet;
	protected ShapeContainer shapes;

	private ShapeSelection(CalcEditorActivity activity, CalcSheet sheet)
	{
		this.sheet = sheet;
		this.copied = false;
		this.shapes = new ShapeRange();
		this.activity = activity;
	}

	public ShapeSelection(CalcEditorActivity activity, CalcSheet sheet, ShapeContainer shapes)
	{
		this.sheet = sheet;
		this.copied = false;
		// A null container is replaced by an empty one, so the other methods can call into shapes
		// directly.
		if (shapes != null) {
			this.shapes = shapes;
		} else {
			this.shapes = new ShapeRange();
		}
		this.activity = activity;
	}

	private ShapeSelection(CalcEditorActivity activity, CalcSheet sheet, ShapeContainer shapes, BoundsShape bounds, boolean copied)
	{
		this.sheet = sheet;
		this.copied = copied;
		// Stored as given; copyInRange and copy always pass a container, but their bounds may be
		// null.
		this.shapes = shapes;
		this.bounds = bounds;
		this.activity = activity;
	}

	private static BoundsShape mergeBounds(BoundsShape first, BoundsShape second)
	{
		// Takes the smallest first row and column and the largest last row and column, dropping
		// the inputs' offsets in favour of fixed start and end offsets. For example, rows 2-5 and
		// 4-9 with columns 1-3 and 0-2 give rows 2-9 and columns 0-3.
		ShapeBounds firstBounds = first.getShapeBounds();
		ShapeBounds secondBounds = second.getShapeBounds();
		int row1 = secondBounds.firstRow < firstBounds.firstRow ? secondBounds.firstRow : firstBounds.firstRow;
		int row2 = secondBounds.lastRow > firstBounds.lastRow ? secondBounds.lastRow : firstBounds.lastRow;
		int col1 = secondBounds.firstCol < firstBounds.firstCol ? secondBounds.firstCol : firstBounds.firstCol;
		int col2 = secondBounds.lastCol > firstBounds.lastCol ? secondBounds.lastCol : firstBounds.lastCol;
		return new BoundsShape(new ShapeBounds(row1, (short)0, col1, (short)0, row2, (short)256, col2, (short)1024));
	}

	private BoundsShape computeBounds(CalcSheet sheet, ShapeContainer shapes)
			throws CloneNotSupportedException
	{
		BoundsShape mergedBounds = null;
		for (int i = 0; i < shapes.getShapeCount(); i++)
		{
			IShape shape = shapes.getShapeAt(i);
			// The first bounds are cloned so the result is never the shape's own object, and later
			// merges build new objects; an empty container gives null.
			mergedBounds = i == 0 ? (BoundsShape) shape.getBounds().clone() : mergeBounds(mergedBounds, (BoundsShape) shape.getBounds());
		}
		return mergedBounds;
	}

	@Override
	public final int getShapeCount()
	{
		return this.shapes.getShapeCount();
	}

	@Override
	public final IShape getShape(int index)
	{
		return this.shapes.getShape(index);
	}

	@Override
	public final ShapeRange getRange(int start, int end)
	{
		return this.shapes.getRange(start, end);
	}

	public final ShapeSelection copyInRange(CellRange range, boolean unused)
			throws CloneNotSupportedException
	{
		ShapeContainer copies = new ShapeRange();
		ShapeBounds rangeBounds;
		BoundsShape mergedBounds;
		// Without a range, the shapes' own merged box serves as the range; with no shapes at all,
		// an empty copied selection with null bounds is returned.
		if (range == null)
		{
			mergedBounds = computeBounds(this.sheet, this.shapes);
			if (mergedBounds == null) {
				return new ShapeSelection(this.activity, this.sheet, copies, null, true);
			}
			rangeBounds = mergedBounds.getShapeBounds();
		}
		else
		{
			// The range's rows and columns are used with the same fixed offsets that mergeBounds
			// uses.
			rangeBounds = new ShapeBounds(range.getFirstRow(), (short)0, range.getFirstCol(), (short)0, range.getLastRow(), (short)256, range.getLastCol(), (short)1024);
			mergedBounds = new BoundsShape(rangeBounds);
		}
		if (this.shapes.getShapeCount() > 0)
		{
			boolean[] visited = new boolean[this.shapes.getShapeCount()];
			for (int i = 0; i < visited.length; i++) {
				visited[i] = false;
			}
			for (int i = 0; i < this.shapes.getShapeCount(); i++)
			{
				if (!visited[i])
				{
					visited[i] = true;
					IShape shape = this.shapes.getShapeAt(i);
					// Shapes with an anchored object and AutoFilter host controls are never
					// copied.
					if (shape.get(IShape.ANCHORED_OBJECT) == null && (!(shape instanceof CVHostControlShape)
							|| !(((CVHostControlShape) shape).getControl() instanceof AutoFilter)))
					{
						ShapeBounds shapeBounds = ((BoundsShape) shape.getBounds()).getShapeBounds();
						// an end offset of zero means the shape ends in the previous cell
						int col2 = shapeBounds.lastCol;
						int colOffset2 = shapeBounds.lastColOffset;
						if (colOffset2 == 0)
						{
							col2--;
							colOffset2 = 1023;
						}
						int row2 = shapeBounds.lastRow;
						int rowOffset2 = shapeBounds.lastRowOffset;
						if (rowOffset2 == 0)
						{
							row2--;
							rowOffset2 = 255;
						}
						// a shape is taken when more than half of its extent lies inside the range on both axes
						int rangeStartCol = ShapeBounds.toPosition(rangeBounds.firstCol, rangeBounds.firstColOffset, false);
						int shapeStartCol = ShapeBounds.toPosition(shapeBounds.firstCol, shapeBounds.firstColOffset, false);
						int rangeEndCol = ShapeBounds.toPosition(rangeBounds.lastCol, rangeBounds.lastColOffset, false);
						int shapeEndCol = ShapeBounds.toPosition(col2, colOffset2, false);
						boolean inColumns = rangeStartCol <= shapeEndCol && rangeEndCol >= shapeStartCol;
						if (inColumns)
						{
							// Overlap cases, in order: the range covers the shape, the range lies
							// inside the shape, the range covers the shape's start, otherwise it
							// covers the shape's end. For a shape spanning 100-199 (half 50),
							// range 150-400 overlaps 50 and is not enough, while 140-400 overlaps
							// 60 and is taken.
							int overlap = rangeStartCol <= shapeStartCol && rangeEndCol >= shapeEndCol ? shapeEndCol - shapeStartCol + 1
									: rangeStartCol > shapeStartCol && rangeEndCol < shapeEndCol ? rangeEndCol - rangeStartCol + 1
									: rangeStartCol <= shapeStartCol && rangeEndCol < shapeEndCol ? rangeEndCol - shapeStartCol + 1
									: shapeEndCol - rangeStartCol + 1;
							inColumns = overlap > (shapeEndCol - shapeStartCol + 1) / 2;
						}
						int rangeStartRow = ShapeBounds.toPosition(rangeBounds.firstRow, rangeBounds.firstRowOffset, true);
						int shapeStartRow = ShapeBounds.toPosition(shapeBounds.firstRow, shapeBounds.firstRowOffset, true);
						int rangeEndRow = ShapeBounds.toPosition(rangeBounds.lastRow, rangeBounds.lastRowOffset, true);
						int shapeEndRow = ShapeBounds.toPosition(row2, rowOffset2, true);
						boolean inRows = rangeStartRow <= shapeEndRow && rangeEndRow >= shapeStartRow;
						if (inRows)
						{
							int overlap = rangeStartRow <= shapeStartRow && rangeEndRow >= shapeEndRow ? shapeEndRow - shapeStartRow + 1
									: rangeStartRow > shapeStartRow && rangeEndRow < shapeEndRow ? rangeEndRow - rangeStartRow + 1
									: rangeStartRow <= shapeStartRow && rangeEndRow < shapeEndRow ? rangeEndRow - shapeStartRow + 1
									: shapeEndRow - rangeStartRow + 1;
							inRows = overlap > (shapeEndRow - shapeStartRow + 1) / 2;
						}
						if (inColumns && inRows)
						{
							// Only copies go into the result, and its box grows to include each
							// copy; the original shapes stay in this selection unchanged.
							IShape shapeCopy = shape.copy();
							mergedBounds = mergeBounds(mergedBounds, (BoundsShape) shapeCopy.getBounds());
							copies.addShape(shapeCopy);
						}
					}
				}
			}
		}
		return new ShapeSelection(this.activity, this.sheet, copies, mergedBounds, true);
	}

	public final void moveTo(int row, int col, boolean unused)
			throws CloneNotSupportedException
	{
		// Bounds are computed on first use and kept; an empty selection makes the move a no-op.
		if (this.bounds == null) {
			this.bounds = computeBounds(this.sheet, this.shapes);
			if (this.bounds == null) {
				return;
			}
		}
		ShapeBounds oldBounds = this.bounds.getShapeBounds();
		CellRange range = new CellRange(oldBounds.firstRow, oldBounds.firstCol, oldBounds.lastRow, oldBounds.lastCol);
		// The box moves as cell indexes and is clamped to the sheet; the old offsets are then
		// reattached to the new cells.
		range.moveTo(row, col);
		range.clampTo(this.sheet);
		BoundsShape newBounds = new BoundsShape(new ShapeBounds(range.getFirstRow(), oldBounds.firstRowOffset, range.getFirstCol(), oldBounds.firstColOffset, range.getLastRow(), oldBounds.lastRowOffset, range.getLastCol(), oldBounds.lastColOffset));
		for (int i = 0; i < this.shapes.getShapeCount(); i++)
		{
			IShape shape = this.shapes.getShapeAt(i);
			if (shape.get(IShape.ANCHORED_OBJECT) == null)
			{
				Rectangle shapeRect = this.activity.getBookView().convertToRect((BoundsShape) shape.getBounds());
				// Both box rectangles come from bounds and newBounds, so this.bounds must stay the
				// old box until the loop ends.
				Rectangle oldRect = this.activity.getBookView().convertToRect(this.bounds);
				Rectangle newRect = this.activity.getBookView().convertToRect(newBounds);
				// keeps the shape's offset from the top-left corner of the selection
				int offsetY = shapeRect.y - oldRect.y;
				// Negative offsets become zero, so a shape above or left of the box starts at the
				// new box's edge. A shape at (120, 80) with the old box at (100, 50) and the new
				// box at (300, 200) lands at (320, 230).
				if (offsetY < 0) {
					offsetY = 0;
				}
				int offsetX = shapeRect.x - oldRect.x;
				if (offsetX < 0) {
					offsetX = 0;
				}
				// setLocation keeps the pixel width and height; the rectangle is then converted
				// back to cell bounds.
				shapeRect.setLocation(offsetX + newRect.x, offsetY + newRect.y);
				shape.setBounds(this.activity.getBookView().convertRectToCell(shapeRect));
			}
		}
		this.bounds = newBounds;
	}

	@Override
	public final void insertShape(int index, IShape shape)
	{
		this.shapes.insertShape(index, shape);
	}

	@Override
	public final void addShape(IShape shape)
	{
		this.shapes.addShape(shape);
	}

	@Override
	public final void addShapeListener(ShapeListener listener)
	{
		this.shapes.addShapeListener(listener);
	}

	public final void addShapesFrom(ShapeSelection other)
	{
		if (other != null)
		{
			CalcSheet sourceSheet = other.sheet;
			boolean sameSheet;
			boolean sameDocument;
			// Shapes from another sheet count as same-document only when both sheets return the
			// same document object.
			if (sourceSheet != this.sheet)
			{
				sameSheet = false;
				sameDocument = sourceSheet.getDocument() == this.sheet.getDocument();
			}
			else
			{
				sameSheet = true;
				sameDocument = true;
			}
			// copied shapes and shapes from another sheet get new shape ids
			if (other.copied || !sameSheet) {
				// Prepared against the source sheet's container before any shape is moved to this
				// sheet.
				DrawingUtils.prepareCopy((ShapeRange) other.shapes, sourceSheet.getShapeContainer());
			}
			Map<Long, Long> idMap = null;
			for (int i = 0; i < other.getShapeCount(); i++)
			{
				IShape shape = other.getShapeAt(i);
				long oldShapeId = shape.getShapeID();
				if (other.copied || !sameSheet)
				{
					shape.setContainer(this.sheet.getShapeContainer());
					// Each id is one past the last id the target container reports at that moment.
					int newShapeId = this.sheet.getShapeContainer().getLastShapeID() + 1;
					shape.setShapeID(newShapeId);
					if (!sameDocument && shape.getClientTextbox() != null)
					{
						shape.remove(IShape.TEXT_STYLE);
						// The runs keep their font indexes: the build has no converter between two
						// documents' font tables.
					}
					this.sheet.addShapeListener(shape);
					if (idMap == null) {
						idMap = new HashMap<>();
					}
					// Maps each old id to its new id, used after the loop to rewrite references
					// among the moved shapes.
					idMap.put(oldShapeId, (long) newShapeId);
				}
				// The same shape object is added, not a copy, so it is then held by both
				// selections.
				this.shapes.addShape(shape);
			}
			if (idMap != null && (other.copied || !sameSheet)) {
				DrawingUtils.updateShapeIdReferences((ShapeRange) other.shapes, idMap, this.sheet.getShapeContainer());
			}
			// Points the source selection at this sheet, so later calls treat its shapes as being
			// on the same sheet.
			if (!sameSheet) {
				other.sheet = this.sheet;
			}
		}
	}

	@Override
	public final IShape findShapeById(int id)
	{
		return null;
	}

	@Override
	public final ShapeRange toShapeRange()
	{
		return this.shapes.toShapeRange();
	}

	@Override
	public final void setShape(int index, IShape shape)
	{
		this.shapes.setShape(index, shape);
	}

	@Override
	public final void removeShapeListener(ShapeListener listener)
	{
		this.shapes.removeShapeListener(listener);
	}

	public final void removeMatching(ShapeSelection other)
	{
		// Only a selection on the same sheet is matched; otherwise nothing is removed.
		if (other.sheet == this.sheet)
		{
			for (int i = 0; i < other.getShapeCount(); i++)
			{
				IShape shape = other.getShapeAt(i);
				if (shape.get(IShape.ANCHORED_OBJECT) == null)
				{
					for (int j = 0; j < this.shapes.getShapeCount(); j++)
					{
						IShape currentShape = this.shapes.getShapeAt(j);
						// Shapes match by id and type; the break removes at most one shape for
						// each shape of other.
						if (currentShape.getShapeID() == shape.getShapeID() && currentShape.getShapeType() == shape.getShapeType())
						{
							if (currentShape instanceof CVHostControlShape)
							{
								// The build's sheets hold no form controls to let go of.
							}
							this.shapes.removeShape(currentShape);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public final boolean removeShape(IShape shape)
	{
		return this.shapes.removeShape(shape);
	}

	@Override
	public final int getTotalShapeCount()
	{
		return this.shapes.getTotalShapeCount();
	}

	@Override
	public final IShape getShapeAt(int index)
	{
		return this.shapes.getShapeAt(index);
	}

	@Override
	public final void moveShape(int index, IShape shape) {}

	@Override
	public final void updateShape(IShape shape) {}

	public final ShapeSelection copy()
	{
		// Bounds are cloned so moving the copy leaves this selection's box unchanged.
		BoundsShape boundsCopy = this.bounds != null ? (BoundsShape) this.bounds.clone() : null;
		ShapeContainer copies;
		if (this.shapes.getShapeCount() > 0)
		{
			copies = new ShapeRange();
			for (int i = 0; i < this.shapes.getShapeCount(); i++) {
				// Each shape is copied and prepared against this sheet's container, and the new
				// selection keeps this copied flag; an empty selection yields one with an empty
				// container and null bounds.
				copies.addShape(this.shapes.getShapeAt(i).copy());
			}
			DrawingUtils.prepareCopy((ShapeRange) copies, this.sheet.getShapeContainer());
		}
		else
		{
			copies = null;
		}
		ShapeSelection copy;
		if (copies != null)
		{
			copy = new ShapeSelection(this.activity, this.sheet, copies, boundsCopy, this.copied);
		}
		else
		{
			copy = new ShapeSelection(this.activity, this.sheet);
			copy.copied = this.copied;
		}
		return copy;
	}

	@Override
	public final boolean containsShape(IShape shape)
	{
		return false;
	}

	@Override
	public final int indexOf(IShape shape)
	{
		return this.shapes.indexOf(shape);
	}
}
