/*
 * Connects the track widget to slide shapes. It hit-tests touch points to pick a shape, reports a
 * shape's view-pixel bounds and rotation, and writes tracked resize and rotation results back to
 * the model. Resize deltas arrive in view pixels and are turned into document units through pxToDp
 * and the slide zoom; tables are sized through TableBoundsCalculator and get their own bounds
 * edits. When an undo controller is present, each change runs inside its recording. When a
 * selection listener is assigned, it hears about each change afterwards. Rotation under flips is
 * mapped one way when writing and the inverse way when reading, so the two stay consistent.
 */
package com.tf.thinkdroid.show.widget;

import android.graphics.RectF;

import com.tf.common.util.PathPool;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtils;
import com.tf.drawing.util.RotationUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.util.ShapeUtils;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.common.widget.track.TrackListener;
import com.tf.thinkdroid.drawing.view.FillPainter;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableGridLayout;
import com.tf.thinkdroid.show.table.TableBoundsCalculator;
import com.tf.thinkdroid.show.table.TableShapeLookup;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.ShowTableBoundsEdit;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public final class ShapeTrackListener implements TrackListener {

	public SlideView slideView;
	public ShowUndoController undoManager;
	/**
	 * The constructor does not set this; change notifications from resizeShapes and rotateShapes
	 * are sent only after it is assigned.
	 */
	public ShapeSelectionListener listener;
	/** The undo manager under the name the trackers use. */
	public ShowUndoController editContext;
	/** The listener under the name the table trackers use. */
	public ShapeSelectionListener selectionListener;

	/**
	 * undoManager may be null; every edit path checks it and then applies changes without undo
	 * recording.
	 */
	public ShapeTrackListener(SlideView slideView, ShowUndoController undoManager){
		this.slideView = slideView;
		this.undoManager = undoManager;
		this.editContext = undoManager;
	}
	
	/**
	 * Does nothing here; bounds reach the model only through resizeShapes.
	 */
	@Override
	public void onBoundsChanged(Object shape, RectF oldBounds, RectF newBounds) {
	}

	/**
	 * Does nothing here; rotation reaches the model only through rotateShapes.
	 */
	@Override
	public void onRotationChanged(Object shape, float oldRotation, float newRotation) {
	}

	/**
	 * oldItems and newItems are read at the same index as the shape, so all three lists must be
	 * parallel; shapes whose bounds are not RectangularBounds are left unchanged.
	 */
	@Override
	public void resizeShapes(ShapeContainer shapes, ArrayList oldItems, ArrayList newItems) {
		/*
		 * Do undo && redo
		 */
		ArrayList<ShowTableBoundsEdit> tableBoundsEdits = new ArrayList<ShowTableBoundsEdit>();
		if(undoManager != null){
			// The compound edit opened here is closed after the loop, so the whole multi-shape
			// resize undoes as one step.
			undoManager.beginCompoundEdit();
			undoManager.slideUndoHandler.startRecording();
		}
		
		for(int i=0; i<shapes.getShapeCount(); i++){
			ShapeBounds bounds = shapes.getShape(i).getBounds();
			if(bounds instanceof RectangularBounds){
				IShape shape = shapes.getShape(i);
				RectF oldItem = ((TrackItem) oldItems.get(i)).bounds;
				RectF newItem = ((TrackItem) newItems.get(i)).bounds;
				Rectangle oldShapeBounds = ((RectangularBounds)bounds).getRectangle();
				
				// Edge and size deltas are in view pixels; each is passed through pxToDp, divided
				// by zoom and added to the old bounds. For example, if a width delta gives 30 from
				// pxToDp at zoom 1.5, the width grows by 20.
				float left = newItem.left - oldItem.left;
				float top = newItem.top - oldItem.top;
				float width = newItem.width() - oldItem.width();
				float height = newItem.height() - oldItem.height();
				int newBoundsX = Math.round(ShowUtils.pxToDp(left)	/ slideView.getZoom()		+ (float) oldShapeBounds.x);
				int newBoundsY = Math.round((float) oldShapeBounds.y	+ ShowUtils.pxToDp(top) / slideView.getZoom());
				int newBoundsWidth = Math.round((float) oldShapeBounds.width	+ ShowUtils.pxToDp(width) / slideView.getZoom());
				int newBoundsHeight = Math.round((float) oldShapeBounds.height	+ ShowUtils.pxToDp(height) / slideView.getZoom());
				Rectangle newShapeBounds = new Rectangle(newBoundsX, newBoundsY, newBoundsWidth, newBoundsHeight);
				
				// Row heights and column widths are captured both before and after setBounds, so
				// the table edit holds both states for undo and redo.
				if(shape instanceof ShowTableShape){
					ShowTableShape tableShape = (ShowTableShape)shape;
					ShapeBounds oldShapeBoundsTable = tableShape.getBounds();
					STCoordinate[] oldRowHeights = new STCoordinate[tableShape.getRowSize()];
					STCoordinate[] oldColumnWidths = new STCoordinate[tableShape.getColumnSize()];
					int j = 0;
					for(Object row : tableShape.getTableRowList())
						oldRowHeights[j++] = ((TableRow) row).getRowHeight();
					j = 0;
					for(Object column : tableShape.getGridColumnList())
						oldColumnWidths[j++] = new STCoordinate(((TableGridColumn) column).getWidth());
					// The table's width and height come from the calculator's result passed
					// through pxToDp, while x and y reuse the delta-based position computed above.
					RectangularBounds newShapeBoundsTable =  TableBoundsCalculator.calculateBounds(slideView.getContext(), slideView.getZoom(), tableShape, newItem);
					
					RectangularBounds newBounds = new RectangularBounds();
					newBounds.setX(newBoundsX);
					newBounds.setY(newBoundsY);
					newBounds.setWidth(Math.round(ShowUtils.pxToDp(newShapeBoundsTable.getWidth())));
					newBounds.setHeight(Math.round(ShowUtils.pxToDp(newShapeBoundsTable.getHeight())));
					
					tableShape.setBounds(newBounds);
					STCoordinate[] newRowHeights = new STCoordinate[tableShape.getRowSize()];
					STCoordinate[] newColumnWidths = new STCoordinate[tableShape.getColumnSize()];
					j = 0;
					for(Object row : tableShape.getTableRowList())
						newRowHeights[j++] = ((TableRow) row).getRowHeight();
					j = 0;
					for(Object column : tableShape.getGridColumnList())
						newColumnWidths[j++] = new STCoordinate(((TableGridColumn) column).getWidth());
					
					// Each resized table's edit is kept.
					tableBoundsEdits.add(new ShowTableBoundsEdit((ShowEditorActivity) slideView.getContext(), tableShape,
							oldShapeBoundsTable, oldRowHeights, oldColumnWidths, newBounds, newRowHeights, newColumnWidths));
				}
				else{
					// Non-table shapes take the delta-based rectangle directly, and a flip is
					// written only when the tracked flag changed.
					shape.setBounds(new RectangularBounds(newShapeBounds));
					// flip 정보.
					if(((TrackItem) oldItems.get(i)).flipH != ((TrackItem) newItems.get(i)).flipH)
						shape.setFlipH(((TrackItem) newItems.get(i)).flipH);
					if(((TrackItem) oldItems.get(i)).flipV != ((TrackItem) newItems.get(i)).flipV)
						shape.setFlipV(((TrackItem) newItems.get(i)).flipV);
				}
				
			}
		}
		
		// Table edits are posted before the recorded edit is closed and posted, all inside the
		// compound edit opened at the start.
		if(undoManager != null){
			// Table edits are posted explicitly, followed by the recorded edit for the other
			// shapes.
			for(ShowTableBoundsEdit tableBoundsEdit : tableBoundsEdits)
				undoManager.slideUndoHandler.postEdit(tableBoundsEdit);
			undoManager.slideUndoHandler.stopRecording();
			undoManager.slideUndoHandler.postRecordedEdit();
			undoManager.endCompoundEdit();
		}
		
		// Listeners are notified only after the undo bookkeeping is finished.
		if(listener != null)
			listener.onShapesChanged(shapes);
	}

	/**
	 * Unlike resizeShapes, this opens no compound edit, and it rotates every shape regardless of
	 * its bounds type.
	 */
	@Override
	public void rotateShapes(ShapeContainer shapes, ArrayList oldItems, ArrayList newItems) {
		if(undoManager != null)
			undoManager.slideUndoHandler.startRecording();
		
		for(int i=0; i<shapes.getShapeCount(); i++){
			IShape shape = shapes.getShape(i);
			float rotation = ((TrackItem) newItems.get(i)).rotation;
			/*
			 * rotation 문제 - 뒤집으면 00 - 180 00이 시계방향
			 */
			if(shape.isFlipV())
				rotation = -rotation - 180.0f;
			if(shape.isFlipH())
				rotation = -rotation;
			shapes.getShape(i).setRotation(rotation);
		}
		
		if(undoManager != null){
			undoManager.slideUndoHandler.stopRecording();
			undoManager.slideUndoHandler.postRecordedEdit();
		}
		if(listener != null)
			listener.onShapesChanged(shapes);
	}

	@Override
	public Object findShapeAt(float x, float y) {
		Slide slide = slideView.getSlide();
		
		if(slide != null){
			ShapeContainer shapes = slide.getShapes();
			int count = shapes.getShapeCount();
			boolean bPreviewEnable = ShowPreferences.isPreviewEnabled(slideView.getContext());
			if(count > 0){
				float margin = 10.0f;
				final RectF shapeSbounds = new RectF();

				// Walking from the last index down means the first hit returned is the one with
				// the highest index.
				for(int i=count-1; i>=0; i--){
					
					IShape shape = shapes.getShape(i);
					// Ink shapes are hit-tested only when the preview preference is on.
					if(bPreviewEnable || !shape.isInkType()){
						if(shape instanceof ShowTableShape){
							ShowTableShape tableShape = (ShowTableShape)shape;
							TableGridLayout layout = TableShapeLookup.getTableLayout(tableShape.getShapeID());
							ShowShapeUtils.getTableBounds(slideView.getContext(), tableShape, layout, shapeSbounds, slideView.getZoom());
							// Tables use their laid-out grid bounds, grown by the same margin that
							// other shapes receive through getShapeHitBounds.
							ShowShapeUtils.expandRect(shapeSbounds, margin, margin);
						}
						else{
							ShowShapeUtils.getShapeHitBounds(slideView.getContext(), shape, shapeSbounds, slideView.getZoom(), margin, margin);
						}
						
						// Hit-test bounds in view coordinates.
						Rectangle2D shapeBounds = new Rectangle2D.Float(shapeSbounds.left,
							shapeSbounds.top, shapeSbounds.right  - shapeSbounds.left, shapeSbounds.bottom - shapeSbounds.top);
						
						java.awt.geom.Point2D clickPos = new java.awt.geom.Point2D.Float(x, y);
						// Rather than rotating the bounds, the click point is turned by the
						// negative rotation about the bounds centre and then tested against the
						// unrotated rectangle.
						if(shape.getRotation() != 0){
							// undo rotation to check if it contains points.
							AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians(-shape.getRotation()),
									shapeBounds.getCenterX(), shapeBounds.getCenterY());
							java.awt.geom.Point2D undoedPos = new java.awt.geom.Point2D.Float();
							t.transform(clickPos, undoedPos);
							clickPos = undoedPos;
						}
						
						// Line shapes are hit-tested against their stroked outline.
						boolean bWideLineShape = false;
						int shapeType = shape.getShapeType();
						switch (shapeType) {
							case 20:
							case 32:
								bWideLineShape = true;
						}
						// Only AutoShapes of the types above take the outline test; every other
						// shape falls back to the rectangle test.
						if(shape instanceof AutoShape && bWideLineShape){
							// only check path when it is auto shape
							AutoShape aShape = (AutoShape)shape;
							
							// translate point and shape to rotated pos and rect if shape is rotated.
							Rectangle shapeARect = ShapeUtils.getBounds(aShape);
							AffineTransform rot = RotationUtil.createRotateTransform(aShape, shapeARect.getCenterX(), shapeARect.getCenterY());
							
							// get border and outline path as geometry.
							java.awt.geom.GeneralPath border = aShape.getPath().createBorderPath(aShape, shapeARect);
							if(border != null && !rot.isIdentity())
								border.transform(rot);
							java.awt.geom.GeneralPath fill = aShape.getPath().createFillPath(aShape, shapeARect);
							if(fill != null && !rot.isIdentity())
								fill.transform(rot);
							
							// A pooled path is used only when there is no border; otherwise it is
							// replaced by a clone of the border. The border and fill paths go back
							// to the pool once appended.
							java.awt.geom.GeneralPath fillAndBorderShape = PathPool.obtain();
							if(border != null){
								fillAndBorderShape = (java.awt.geom.GeneralPath)border.clone();
								PathPool.recycle(border);
							}
							if(fill != null){
								fillAndBorderShape.append(fill, false);
								PathPool.recycle(fill);
							}
							
							// Combines pixels per dp with the slide zoom, so a factor of 2 px/dp
							// at zoom 0.5 maps document units one to one into view pixels.
							float zoom = ShowUtils.dpToPx(1) * slideView.getZoom();
						   	
						   	Rectangle2D.Float shapeFRect = new Rectangle2D.Float();
						   	shapeFRect.x = shapeARect.x * zoom;
						   	shapeFRect.y = shapeARect.y * zoom;
						   	shapeFRect.width = shapeARect.width * zoom;
						   	shapeFRect.height = shapeARect.height * zoom;
						   	
							// make geometric change and get bounding rect (not rotated)
							CoordinateSpace space = new CoordinateSpace(shapeARect);
							// The combined path is mapped from the shape's document rectangle into
							// the scaled view rectangle before stroking.
							java.awt.geom.GeneralPath resultShape = space.transformPath(fillAndBorderShape, shapeFRect.getBounds());
							PathPool.recycle(fillAndBorderShape);
						   	
							// get scaled border and outline path, and set them scaling & stroking.
							java.awt.Shape stroke = new java.awt.BasicStroke(FillPainter.getScaledLineWidth(shape.getLineFormat().getLineWidth(), zoom)).createStrokedShape(resultShape);
							// Stroking at the scaled line width gives the test an area, so thin
							// lines can still be hit.
							final java.awt.geom.Area area = new java.awt.geom.Area(stroke);
							
							PathPool.recycle(resultShape);
							
					    	// A hit is any overlap between the stroked area and a square 2 ×
					    	// margin wide, centred on the click.
					    	if(area.intersects(clickPos.getX() - margin, clickPos.getY() - margin, margin * 2, margin * 2))
					    		return shape;
						}
						else{
							// getBounds rounds the float rectangle outward to integers before the
							// containment test.
							if(shapeBounds.getBounds().contains(clickPos.getX(), clickPos.getY())){
								return shape;
							} 
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public RectF getShapeBounds(Object shape) {
		IShape iShape = (IShape)shape;
		RectF rect = new RectF();
		slideView.getContext();
		// Bounds are in view pixels at the current zoom, matching the coordinates findShapeAt
		// tests against.
		ShowShapeUtils.getShapeBounds(iShape, rect, slideView.getZoom());
		return rect;
	}

	@Override
	public float getShapeRotation(Object shape) {
		IShape iShape = (IShape)shape;
		float rotation = (float)iShape.getRotation();
		// This is the inverse of the mapping in rotateShapes: horizontal flip first, then
		// vertical. For example, a stored -210 on a vertically flipped shape reads as 30.
		if(iShape.isFlipH())
			rotation = -rotation;
		if(iShape.isFlipV())
			rotation = -rotation - 180.0f;
		
		return rotation;
	}

	@Override
	public boolean isRotatationChangeable(Object shape) {
		IShape iShape = (IShape)shape;
		boolean isRotateOK = true;
		// A group is refused when its expanded members include a CVHostControlShape or
		// ShowMediaShape; otherwise the group's own isRotateOK decides.
		if(iShape instanceof GroupShape){
			ShapeContainer shapes = new ShapeRange();
			shapes.add(iShape);
			
			shapes = DrawingUtils.expandGroups(shapes, true);
			for(int i=0; i<shapes.getShapeCount(); i++){
				IShape shape2 = shapes.getShape(i);
				if(shape2 instanceof CVHostControlShape)
				{
					return false;
				}
				else if(shape2 instanceof ShowMediaShape){
					return false;
				}
			}
		}
		isRotateOK = iShape.isRotateOK();
		return isRotateOK;
	}

}
