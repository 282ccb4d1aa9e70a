/*
 * Places an editable text view over a table cell or over a shape's text box, then keeps it in
 * place. showAtPoint finds the cell, or the shape's text box, works out the padding, bounds and
 * anchor, and passes them to attachView. attachView creates a SelectableRootView, computes its
 * zoomed origin, optionally hit-tests a touch point, rotates the view for vertical text and adds
 * it to a container layout. refreshPosition and resizeView later recompute the margins of that
 * same view, and dismiss removes and releases it. The three share selectableRootView, container
 * and cellInfo, so refreshPosition must only run after attachView has set selectableRootView.
 */
package com.tf.thinkdroid.show.text;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextHelper;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.graphics.TableGridLayout;
import com.tf.thinkdroid.show.table.TableShapeLookup;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Holds the view being edited and its host layout between calls, so positioning and dismissal
 * operate on whatever attachView last created.
 */
public class CellTextOverlay {
	/**
	 * Read by every positioning method for zoom, flow mode and view lookups.
	 */
	protected ShowActivity activity;

	/**
	 * Reassigned on each attachView call; set to null by dismiss.
	 */
	protected SelectableRootView selectableRootView;
	/**
	 * The layout the view was added to, chosen by flow mode; dismiss requires it to be non-null
	 * before it removes anything.
	 */
	protected LinearLayout container;

	/**
	 * Cached cell of the table being edited; refreshPosition and resizeView look it up again only
	 * when it is null.
	 */
	protected CellInfo cellInfo = null;

	/** The text format of the shape being edited, which holds the text's anchor. */
	public TextFormat anchorHolder;

	/**
	 * Leaves activity null, yet every positioning method reads it, so it must be assigned before
	 * any of them runs.
	 */
	public CellTextOverlay() {
	}

	public CellTextOverlay(ShowActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the grid cell whose text body is exactly doc, with its bounds filled in, or null
	 * when no cell of the table holds that document.
	 */
	public static CellInfo findCellInfo(ShowActivity activity, 
			ShowTableShape tableShape, DefaultStyledDocument doc)
	{
		int shapeID = tableShape.getShapeID();
		// Layouts are cached per shape ID; the first lookup for a table computes its layout and
		// stores it, and later calls reuse it.
		TableGridLayout tableGridLayout = TableShapeLookup.get(shapeID);

		if (tableGridLayout == null) {
			tableGridLayout = new TableGridLayout();
			tableGridLayout.computeLayout(activity, tableShape);
			TableShapeLookup.put(shapeID, tableGridLayout);
		}

		TableElementList tableRows = tableShape.getTableRowList();
		int selectedRowIndex = -1;
		int selectedColumnIndex = -1;

		// find row and column index of selected cell
		for (int rowIndex = 0; rowIndex < tableRows.size(); rowIndex++) {
			TableRow row = (TableRow) tableRows.get(rowIndex);
			TableElementList cellList = row.getTableCellList();

			for (int columnIndex = 0; columnIndex < cellList.size(); columnIndex++) {
				TableCell cell = (TableCell) cellList.get(columnIndex);
				DefaultStyledDocument cellDoc = cell.getTextBody().doc;

				// Identity comparison: a cell matches only when it holds the very same document
				// instance, not an equal copy.
				if (cellDoc == doc) {
					selectedRowIndex = rowIndex;
					selectedColumnIndex = columnIndex;
				}
			}
		}

		CellInfo cellInfo = null;

		// get CellInfo by cell position.
		if ((selectedRowIndex != -1) && (selectedColumnIndex != -1)) {
			// Converts the cell's position in its row's cell list into the layout's column index;
			// that index is passed as the last argument of getCellInfo.
			int colInt = tableGridLayout.getColumnIndex(tableShape, selectedRowIndex,
					selectedColumnIndex);
			cellInfo = TableGridLayout.getCellInfo(tableRows, selectedRowIndex,
					selectedColumnIndex, 0, colInt);
			// Cell bounds come from the layout rather than from the cell itself, so they reflect
			// the computed grid.
			cellInfo.cellBounds = tableGridLayout.getCellBounds(tableShape, selectedRowIndex, selectedColumnIndex);
		}

		return cellInfo;
	}

	/**
	 * Moves the existing view without recreating it, using the same arithmetic as attachView; it
	 * does nothing for an empty document or when the view has no layout params yet.
	 */
	private void positionView(DefaultStyledDocument doc, Rectangle bounds,
			Insets padding, int alignment) {

		if (doc.getLength() == 0) {
			return;
		}

		//
		// Calculate padding margins.
		//
		float paddingWidth = padding.left + padding.right;
		float paddingHeight = padding.top + padding.bottom;

		//
		// Check zoomFactor to position EditView.
		//

		float zoomFactor = 1f;

		// In flow mode, zoom is the viewport width over the native slide width, for example 1080 /
		// 720 = 1.5; otherwise the controller's zoom is used.
		if (activity.getFlowState().flowMode) {
			FlowSlideView slideFlowView = (FlowSlideView) activity
					.findViewById(R.id.show_workspace_flow_view);
			Dimension slideDimension = activity.getShowState().getDocumentRef().holder.getSlideSize(1.0F);

			float nativeSlideWidth = slideDimension.width;
			float viewportWidth = slideFlowView.getWidth();
			zoomFactor = viewportWidth / nativeSlideWidth;

		} else {
			zoomFactor = activity.getFlowController().getZoom();
		}

		//
		// Calculate the location to show the view at.
		//

		float width = ShowUtils.dpToPx((float)bounds.width - paddingWidth);
		float height = ShowUtils.dpToPx((float)bounds.height - paddingHeight);

		int shapeDirection = doc.getShape().getTextFormat().getTextDirection();
		float[] position = ShapeTextHelper.computeTextOffsets(selectableRootView, padding, alignment, width, height, shapeDirection);

		// The box origin plus the alignment offsets is scaled by zoom as a whole, so the offsets
		// grow with the slide.
		float x = (ShowUtils.dpToPx(bounds.x) + position[0])* zoomFactor;
		float y = (ShowUtils.dpToPx(bounds.y) + position[1])* zoomFactor;

		// Subtracting offsetX keeps the text start on the box edge and not the view's own left
		// edge.
		x -= selectableRootView.offsetX;

		// In flow mode, slides are stacked vertically, so the top of this shape's slide is added
		// to y.
		if (activity.getFlowState().flowMode) {
			Slide slide = (Slide) doc.getShape().getContainer();
			int slideIndex = slide.getSlideIndex();
			float panelWidth = activity.getFlowSlideView().getSlideTop(slideIndex);
			y += panelWidth;
		}

		// Set the location of the view.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectableRootView.getLayoutParams();

		if (params != null) {
			params.setMargins(Math.round(x), Math.round(y), 0, 0);
			selectableRootView.setLayoutParams(params);
		}

	}

	/**
	 * Returns false for a null document; otherwise returns attachView's result, which is false
	 * when the document is empty or the point hits no text.
	 */
	public final boolean showAtPoint(DefaultStyledDocument doc,
			CellInfo cellInfo_,
			Point point)
	{

		if (doc == null) {
			return false;
		}

		IShape shape = doc.getShape();

		if (shape instanceof ShowTableShape) {

			// A supplied cellInfo is used as given; only a missing one triggers the full table
			// scan.
			if (cellInfo_ == null) {
				ShowTableShape tableShape = (ShowTableShape) shape;
				cellInfo_ = findCellInfo(activity, tableShape, doc);
			}

			this.cellInfo = cellInfo_;

			TableCellProperties props = this.cellInfo.selectedCell.getTableCellProperties();
			STCoordinate marL = props.getLeftMargin();
			STCoordinate marR = props.getRightMargin();			

			STCoordinate marT = props.getTopMargin();
			STCoordinate marB = props.getBottomMargin();

			Long l = null;
			Long t = null;
			Long r = null;
			Long b = null;

			// If any one of the four cell margins is missing, all four come from the shape's text
			// insets, so the two sources are never mixed.
			if (marL == null || marR == null || marT == null || marB == null) {
				TextFormat textFormat = shape.getTextFormat();
				l = (long)textFormat.getLeftInset();
				t = (long)textFormat.getTopInset();
				r = (long)textFormat.getRightInset();
				b = (long)textFormat.getBottomInset();
			} else {
				l = marL.getValue();
				t = marT.getValue();
				r = marR.getValue();
				b = marB.getValue();
			}

			// Insets takes its arguments as top, left, bottom, right, which is why the order here
			// differs from the l, t, r, b locals.
			Insets padding = new Insets(t.intValue(), l.intValue(), b.intValue(), r.intValue());

			Rectangle2D bounds_ = this.cellInfo.cellBounds;
			// Cell bounds are converted from px to dp and truncated to int at the Rectangle below,
			// so fractional dp are dropped.
			float x = ShowUtils.pxToDp((float)bounds_.getX());
			float y = ShowUtils.pxToDp((float)bounds_.getY());
			float width = ShowUtils.pxToDp((float)bounds_.getWidth());
			float height = ShowUtils.pxToDp((float)bounds_.getHeight());

			Rectangle bounds = new Rectangle((int)x, (int)y,(int)width, (int)height);


			// For cells, the vertical anchor comes from the cell properties, not from the shape's
			// text format.
			return attachView(doc, bounds, padding, cellInfo_.selectedCell.getTableCellProperties().getAnchor(), point);
		}

		// Non-table shapes take padding and anchor from the shape's own text format.
		TextFormat textFormat = shape.getTextFormat();
		Insets padding = new Insets(textFormat.getTopInset(), textFormat.getLeftInset(), textFormat.getBottomInset(), textFormat.getRightInset());
		Rectangle bounds = new Rectangle();
		ShapeBounds shapeBounds = shape.getBounds();
		// Any bounds other than RectBounds leave an empty rectangle at the origin as the base for
		// the text box.
		if (shapeBounds instanceof RectBounds) {
			bounds = ((RectBounds) shapeBounds).toRectangle(shape);
		}

		// Get the textbox position.
		Rectangle shapeTextBox = (shape.getContainer() instanceof GroupShape && !activity.getEditState().groupEditing)?
				shape.getTextboxRect().getGroupBounds(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height))
				:
						shape.getTextboxRect().getBounds(shape,  new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));

						return attachView(doc, shapeTextBox, padding, textFormat.getAnchor(), point);
	}

	/**
	 * Builds a fresh view for the document, positions it and adds it to the container, returning
	 * true. It returns false before any view is added when the document is empty or when a given
	 * point misses the text. After a miss, selectableRootView already refers to the new view,
	 * which was never added.
	 */
	protected boolean attachView(DefaultStyledDocument doc, Rectangle bounds, Insets padding, int alignment, Point point) {
		// getLength() is the same value ShowSpannableModel.length() returns.
		if (doc.getLength() == 0) {
			return false;
		}

		//
		// Calculate padding margins.
		//
		float paddingWidth = padding.left + padding.right;
		float paddingHeight = padding.top + padding.bottom;

		//
		// Check zoomFactor to position EditView.
		//

		float zoomFactor = 1f;

		if (activity.getFlowState().flowMode) {
			FlowSlideView slideFlowView = (FlowSlideView) activity
					.findViewById(R.id.show_workspace_flow_view);
			Dimension slideDimension = activity.getShowState().getDocumentRef().holder.getSlideSize(1.0F);

			float nativeSlideWidth = slideDimension.width;
			float viewportWidth = slideFlowView.getWidth();
			zoomFactor = viewportWidth / nativeSlideWidth;

		} else {
			zoomFactor = activity.getFlowController().getZoom();
		}

		//
		// Calculate the location to show the view at.
		//

		float width = ShowUtils.dpToPx((float)bounds.width - paddingWidth);
		float height = ShowUtils.dpToPx((float)bounds.height - paddingHeight);

		// The field is replaced here, before the hit test, so later calls see this view even if
		// the method returns false.
		selectableRootView = new SelectableRootView(activity);

		// The view must hold the document, size and zoom before the offsets are computed, because
		// computeTextOffsets measures this view.
		selectableRootView.attachDocument(doc, width, height, zoomFactor, this);
		selectableRootView.updateTextSize();

		TextFormat textFormat = doc.getShape().getTextFormat();
		int shapeDirection = textFormat.getTextDirection();
		float[] position = ShapeTextHelper.computeTextOffsets(selectableRootView, padding, alignment, width, height, shapeDirection);

		float x = (ShowUtils.dpToPx(bounds.x) + position[0])* zoomFactor;
		float y = (ShowUtils.dpToPx(bounds.y) + position[1])* zoomFactor;

		x -= getSelectableRootView().offsetX;

		if (activity.getFlowState().flowMode) {
			Slide slide = (Slide) doc.getShape().getContainer();
			int slideIndex = slide.getSlideIndex();
			float panelWidth = activity.getFlowSlideView().getSlideTop(slideIndex);
			y += panelWidth;
		}

		// A given point must hit a text position, otherwise nothing is shown.
		if (point != null) {

			TextPosition textPosition = null;

			// get current click point.
			if (point != null) {
				Point correctPoint = new Point(Math.round(point.x - x), Math.round(point.y - y));
				textPosition = selectableRootView.hitTest(correctPoint.x, correctPoint.y);
			}

			if (textPosition == null) {
				return false;
			}
		}

		// Flow mode and page mode host the view in different layouts.
		if (activity.getFlowState().flowMode) {
			container = (LinearLayout) activity.findViewById(R.id.show_contents_container_flow_linearlayout);
		} else {
			container = (LinearLayout) activity.findViewById(R.id.show_contents_container);
		}

		// The view wraps its content; its placement is carried entirely by the left and top
		// margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(Math.round(x), Math.round(y), 0, 0);


		// Rotate the view according to the text direction.
		float angle = 0;
		// Only vertical text is rotated. Direction 7 turns 270 degrees and shifts down by the
		// scaled height; directions 1, 6, 8, 9 and 10 turn 90 degrees and shift right by the
		// scaled width. Any other direction keeps an angle of 0, although the pivot is still set.
		if (textFormat.isVerticalText()) {

			float selectableRootViewX = selectableRootView.getX();
			float selectableRootViewY = selectableRootView.getY();

			switch (shapeDirection) {
			case 7:
				angle = 270;
				selectableRootView.setY(selectableRootViewY + (height * selectableRootView.getScale()));
				break;

			case 1:
			case 6:
			case 8:
			case 9:
			case 10:
				angle = 90;
				selectableRootView.setX(selectableRootViewX + (width * selectableRootView.getScale()));
				break;

			default:
				break;
			}

			selectableRootView.setPivotX(selectableRootView.offsetX);
			selectableRootView.setPivotY(selectableRootView.offsetY);
			selectableRootView.setRotation(angle);
		}

		Selection selection = selectableRootView.getSelectionModel();

		// The same local point is tested again, and the selection is extended from its existing
		// mark to the nearest valid text position.
		if (point != null) {
			// get current click point.
			Point correctPoint = new Point(Math.round(point.x - x), Math.round(point.y - y));
			TextPosition matchedTextPosition = selectableRootView.hitTest(correctPoint.x, correctPoint.y);

			if (matchedTextPosition != null) {
				// get the valid position
				TextPosition validPosition = matchedTextPosition.getValidPosition(selectableRootView.getDocument());

				if (validPosition != null) {
					selection.setRange(selection.getMark(), validPosition, true);
				}
			}
		}

		// An exception from addView is only logged, and the method still returns true.
		if (container != null && selectableRootView != null) {
			try {
				container.addView(selectableRootView, params);
				container.setVisibility(View.VISIBLE);
			} catch (Throwable t) {
				ShowLog.d(t.getMessage());
			}
		}

		return true;
	}

	/**
	 * Recomputes only the margins of the attached view, using the same inputs showAtPoint
	 * gathered; it dereferences selectableRootView, so a view must already be attached.
	 */
	public void refreshPosition() {
		DefaultStyledDocument doc = selectableRootView.getDocument();
		if (doc == null) {
			return;
		}

		IShape shape = doc.getShape();

		if (shape instanceof ShowTableShape) {
			if (cellInfo == null) {
				ShowTableShape tableShape = (ShowTableShape) shape;
				cellInfo = findCellInfo(activity, tableShape, doc);
			}

			TableCellProperties props = this.cellInfo.selectedCell.getTableCellProperties();
			STCoordinate marL = props.getLeftMargin();
			STCoordinate marR = props.getRightMargin();			

			STCoordinate marT = props.getTopMargin();
			STCoordinate marB = props.getBottomMargin();

			Long l = null;
			Long t = null;
			Long r = null;
			Long b = null;

			if (marL == null || marR == null || marT == null || marB == null) {
				TextFormat textFormat = shape.getTextFormat();
				l = (long)textFormat.getLeftInset();
				t = (long)textFormat.getTopInset();
				r = (long)textFormat.getRightInset();
				b = (long)textFormat.getBottomInset();
			} else {
				l = marL.getValue();
				t = marT.getValue();
				r = marR.getValue();
				b = marB.getValue();
			}

			Insets padding = new Insets(t.intValue(), l.intValue(), b.intValue(), r.intValue());

			Rectangle2D bounds_ = this.cellInfo.cellBounds;
			float x = ShowUtils.pxToDp((float)bounds_.getX());
			float y = ShowUtils.pxToDp((float)bounds_.getY());
			float width = ShowUtils.pxToDp((float)bounds_.getWidth());
			float height = ShowUtils.pxToDp((float)bounds_.getHeight());

			Rectangle bounds = new Rectangle((int)x, (int)y,(int)width, (int)height);

			// The anchor is read again from the cell, so a changed cell anchor takes effect on
			// refresh.
			positionView(doc, bounds, padding, cellInfo.selectedCell.getTableCellProperties().getAnchor());

		} else {
			TextFormat textFormat = shape.getTextFormat();
			Insets padding = new Insets(textFormat.getTopInset(), textFormat.getLeftInset(), textFormat.getBottomInset(), textFormat.getRightInset());
			Rectangle bounds = new Rectangle();
			ShapeBounds shapeBounds = shape.getBounds();

			if (shapeBounds instanceof RectBounds) {
				bounds = ((RectBounds) shapeBounds).toRectangle(shape);
			}

			// Get the textbox position.
			Rectangle shapeTextBox = (shape.getContainer() instanceof GroupShape && !activity.getEditState().groupEditing) ? 
					shape.getTextboxRect().getGroupBounds(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height))
					:
							shape.getTextboxRect().getBounds(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
							positionView(doc, shapeTextBox, padding, textFormat.getAnchor());

		}

	}

	public SelectableRootView getSelectableRootView() {
		return selectableRootView;
	}

	/**
	 * Hides overlay view.
	 */
	public final void dismiss() {
		if (selectableRootView != null && container != null) {
			selectableRootView.setVisibility(View.GONE);
			container.removeView(selectableRootView);
			selectableRootView.clear();
			selectableRootView.release();
			selectableRootView = null;
			container.setVisibility(View.GONE);
			container = null;
		}
	}

	/**
	 * Resizes and re-places the live view after the text box or zoom changes. Unlike attachView,
	 * it always takes zoom from the flow controller and offsets the result by the editor
	 * container's parent frame.
	 */
	public final void resizeView() {
		if (selectableRootView != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectableRootView.getLayoutParams();
			// Without layout params the view was never added, so nothing is resized.
			if (params != null) {

				DefaultStyledDocument doc = selectableRootView.getDocument();
				IShape shape = doc.getShape();
				TextFormat textFormat = shape.getTextFormat();
				int alignment;
				Insets padding = null;
				Rectangle shapeTextBox = null;
				if (shape instanceof ShowTableShape) {
					if (cellInfo == null) {
						ShowTableShape tableShape = (ShowTableShape) shape;
						cellInfo = findCellInfo(activity, tableShape, doc);
					}

					TableCellProperties props = this.cellInfo.selectedCell.getTableCellProperties();
					STCoordinate marL = props.getLeftMargin();
					STCoordinate marR = props.getRightMargin();			

					STCoordinate marT = props.getTopMargin();
					STCoordinate marB = props.getBottomMargin();

					Long l = null;
					Long t = null;
					Long r = null;
					Long b = null;

					if (marL == null || marR == null || marT == null || marB == null) {
						l = (long)textFormat.getLeftInset();
						t = (long)textFormat.getTopInset();
						r = (long)textFormat.getRightInset();
						b = (long)textFormat.getBottomInset();
					} else {
						l = marL.getValue();
						t = marT.getValue();
						r = marR.getValue();
						b = marB.getValue();
					}

					padding = new Insets(t.intValue(), l.intValue(), b.intValue(), r.intValue());

					Rectangle2D bounds_ = this.cellInfo.cellBounds;
					float x = ShowUtils.pxToDp((float)bounds_.getX());
					float y = ShowUtils.pxToDp((float)bounds_.getY());
					float width = ShowUtils.pxToDp((float)bounds_.getWidth());
					float height = ShowUtils.pxToDp((float)bounds_.getHeight());
					shapeTextBox = new Rectangle((int)x, (int)y,(int)width, (int)height);
					alignment = cellInfo.selectedCell.getTableCellProperties().getAnchor();
				} else {
					padding = new Insets(textFormat.getTopInset(), textFormat.getLeftInset(), textFormat.getBottomInset(), textFormat.getRightInset());				
					Rectangle bounds = new Rectangle();
					ShapeBounds shapeBounds = shape.getBounds();

					if (shapeBounds instanceof RectBounds) {
						bounds = ((RectBounds) shapeBounds).toRectangle(shape);
					}

					// Get the textbox position.
					shapeTextBox = (shape.getContainer() instanceof GroupShape && !activity.getEditState().groupEditing) ?
							shape.getTextboxRect().getGroupBounds(shape, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height))
							:
									shape.getTextboxRect().getBounds(shape,  new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
					alignment = textFormat.getAnchor();

				}

				//
				// Calculate padding margins.
				//
				float paddingWidth = padding.left + padding.right;
				float paddingHeight = padding.top + padding.bottom;

				//
				// Calculate the location to show the view at.
				//

				float width = ShowUtils.dpToPx((float)shapeTextBox.width - paddingWidth);
				float height = ShowUtils.dpToPx((float)shapeTextBox.height - paddingHeight);

				// The new size and zoom are applied before updateTextSize, which must therefore
				// come after both.
				selectableRootView.setSize(width, height);

				float zoomFactor = activity.getFlowController().getZoom();
				selectableRootView.setZoomFactor(zoomFactor);
				selectableRootView.updateTextSize();

				int shapeDirection = textFormat.getTextDirection();
				float[] position = ShapeTextHelper.computeTextOffsets(selectableRootView, padding, alignment, width, height, shapeDirection);

				float x = (ShowUtils.dpToPx(shapeTextBox.x) + position[0])* zoomFactor;
				float y = (ShowUtils.dpToPx(shapeTextBox.y) + position[1])* zoomFactor;

				x -= selectableRootView.offsetX;

				// Margins here are relative to the parent of the editor container, so that frame's
				// x and y are added to the computed origin.
				View editorContainer = activity.findViewById(R.id.show_editor_container);

				// Offset by the position of the editor's parent frame.
				x += ((FrameLayout) editorContainer.getParent()).getX();

				y += ((FrameLayout) editorContainer.getParent()).getY();
				params.setMargins(Math.round(x), Math.round(y), 0, 0);
				selectableRootView.setLayoutParams(params);
			}
		}
	}

	/** The shape whose text is shown, or null when none is. */
	public IShape getShape() {
		// Returns null both when no view is attached and when the view holds no document.
		DefaultStyledDocument doc = selectableRootView != null ? selectableRootView.getDocument() : null;
		return doc != null ? doc.getShape() : null;
	}
}
