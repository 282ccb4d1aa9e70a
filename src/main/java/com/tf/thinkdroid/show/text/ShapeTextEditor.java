package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.RectBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.PositionConstants;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextHelper;
import com.tf.thinkdroid.show.findreplace.FindReplaceController;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Manages editing of a text inside shapes.
 */
public final class ShapeTextEditor extends BaseTextEditor {

	/**
	 * The proper constructor to be used by the activity.
	 *
	 * @param activity  The activity that supplies the context.
	 */
	public ShapeTextEditor(ShowActivity activity) {
		this.activity = activity;
	}

    /**
     * Read by the keyboard runnable posted in attachView when it runs, so show() must set it
     * before attachView is called.
     */
    boolean showKeyboard = true;

	public ShapeTextEditor() {
	}

	/**
	 * Creates an EditableRootView and adds it as a child of the container.
	 *
	 * @param doc                 The document to be shown in the editor.
	 * @param textBoxBounds       The bounds of the text box to be edited in pt
	 * @param insets              The insets of the text box 
	 * @param alignmentAnchor	  The text anchor
	 * @param place               The touched point for the initial selection, or null
	 * @return					  always true
	 */
	@Override
	protected final boolean attachView(DefaultStyledDocument doc,
			Rectangle textBoxBounds, Insets insets,
			int alignmentAnchor, Point place) {

		// Sets the container.
		container = (LinearLayout) activity
				.findViewById(R.id.show_text_editor_container);

		// The textbox.
		float textboxWidth = textBoxBounds.width
				- (insets.left + insets.right);
		float textboxHeight = textBoxBounds.height
				- (insets.top + insets.bottom);
		
		// Width and height stay unzoomed in pixels for attachDocument, which takes the zoom
		// separately; only left and top are multiplied by it below.
		float zoom = activity.getFlowController().getScale();
		textboxWidth = ShowUtils.dpToPx(textboxWidth);
		textboxHeight = ShowUtils.dpToPx(textboxHeight);

		// Creates an EditableRootView.
		selectableRootView = new EditableRootView(activity);
		// Every text change refreshes the popup menu, so the activity must be a ShowEditorActivity
		// or the cast fails on the first keystroke.
		selectableRootView.addTextWatcher(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				((ShowEditorActivity)activity).getEditorPopup().refresh();
			}
		});
		((EditableRootView) selectableRootView).attachDocument(doc, textboxWidth,
				textboxHeight, zoom, this);
		((EditableRootView) selectableRootView).updateTextSize();
	
		// get the text format
		TextFormat textFormat = doc.getShape().getTextFormat();
			
		// anchorAdj = {leftOffset, topOffset}
		float[] anchorAdj = ShapeTextHelper.computeTextOffsets((EditableRootView)selectableRootView,
				insets, alignmentAnchor, textboxWidth, textboxHeight, textFormat.getTextDirection());

		// Sets the position of the editor.
		float left = ShowUtils.dpToPx(textBoxBounds.x) + anchorAdj[0];
		// The anchor offset is added before zooming, so it is in unzoomed pixels. For example, x
		// 100 at density 2 gives 200, plus an offset of 10 gives 210, and at zoom 1.5 the left is
		// 315.
		left *= zoom;

		float top = ShowUtils.dpToPx(textBoxBounds.y) + anchorAdj[1];
		top *= zoom;

		// adjust position, pivot for rotation
		left -= ((EditableRootView) selectableRootView).offsetX;
		// The rotation shift is stored as the view's own X/Y translation, so it stays separate
		// from the margins set below.
		if (textFormat.isTextRotated()) {
			applyRotation(textFormat, zoom, textboxWidth, textboxHeight);
		}

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(Math.round(left), Math.round(top), 0, 0);

		// The cut rectangle is in view-local coordinates, the shape's zoomed box relative to the
		// view's origin. With the box at 300 and left at 315, cutLeft is -15.
		float cutLeft = ShowUtils.dpToPx(textBoxBounds.x)*zoom - left;
		float cutTop = ShowUtils.dpToPx(textBoxBounds.y)*zoom - top;
		float cutWidth = ShowUtils.dpToPx(textBoxBounds.width)*zoom;
		float cutHeight = ShowUtils.dpToPx(textBoxBounds.height)*zoom;
		Rectangle2D.Float cutRect = new Rectangle2D.Float(cutLeft, cutTop, cutWidth, cutHeight);
		if (textFormat.isTextRotated()) {
			// An empty rectangle disables clipping, because the unrotated box would not match a
			// rotated view.
			cutRect = new Rectangle2D.Float();// do not cut if the view is rotated
		}
		selectableRootView.setShapeViewBounds(cutRect);
		
		// Adds the view.
		container.addView(selectableRootView, layoutParam);

		container.setVisibility(View.VISIBLE);
		// place is in container coordinates, so left and top are subtracted to hit-test in the
		// view's own space.
		if (place != null) {
			// Selects at the touched point.
			Point touch = new Point(Math.round(place.x - left), Math.round(place.y - top));
			TextPosition range = selectableRootView.hitTest(touch.x, touch.y);
			selectableRootView.getSelectionModel().select(selectableRootView.getSelectionModel().getPosition(), range, false);
			((EditableRootView) selectableRootView).startBlinking();
			selectableRootView.refreshCursor();
		}
		else
		{
			// Sets the initial selection as a caret at the document length.
			int position = selectableRootView.getDocument().getLength();
			// A collapsed caret at the end of the text, with both ends at the same offset and
			// forward bias.
			TextPosition range = new TextPosition(position, PositionConstants.FORWARD, position, PositionConstants.FORWARD, 0, 0);
			selectableRootView.getSelectionModel().select(selectableRootView.getSelectionModel().getPosition(), range, false);
			((EditableRootView) selectableRootView).startBlinking();
			selectableRootView.refreshCursor();		
		}

		// open software keyboard after the view has been added
		activity.postToHandler(new Runnable() {
			@Override
			public void run() {
			    if (selectableRootView != null && showKeyboard) {
			    	if (!selectableRootView.hasFocus()) {
			    		selectableRootView.requestFocus();
			    	}
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(selectableRootView, 0);
			    }
			}
		});

		// There is no failure path; the result is always true.
		return true;
	}
	


	/**
	 * Positions the view according to the text box bounds, insets and text anchor,
	 * considering the zoom level.
	 *
	 * @param doc                 The document to be shown in the editor.
	 * @param textBoxBounds       The bounds of the text box to be edited in pt
	 * @param insets              The insets of the text box 
	 * @param alignmentAnchor	  The text anchor
	 * @return					  always true
	 */
	private boolean positionView(DefaultStyledDocument doc,
			Rectangle textBoxBounds, Insets insets,
			int alignmentAnchor) {

		// Sets the container.
		container = (LinearLayout) activity
				.findViewById(R.id.show_text_editor_container);

		// The textbox.
		float textboxWidth = textBoxBounds.width
				- (insets.left + insets.right);
		float textboxHeight = textBoxBounds.height
				- (insets.top + insets.bottom);
		// Repeats attachView's offset math for a view that already exists, without creating a new
		// one.
		float zoom = activity.getFlowController().getScale();
	
		// get the text format
		textboxWidth = ShowUtils.dpToPx(textboxWidth);
		textboxHeight = ShowUtils.dpToPx(textboxHeight);
		TextFormat textFormat = doc.getShape().getTextFormat();
			
		// anchorAdj = {leftOffset, topOffset}
		float[] anchorAdj = ShapeTextHelper.computeTextOffsets((EditableRootView)selectableRootView,
				insets, alignmentAnchor, textboxWidth, textboxHeight, textFormat.getTextDirection());

		// Sets the position of the editor.
		float left = ShowUtils.dpToPx(textBoxBounds.x) + anchorAdj[0];
		left *= zoom;
		
		float top = ShowUtils.dpToPx(textBoxBounds.y) + anchorAdj[1];
		top *= zoom;
		
		// undo the previous rotation adjustment
		left -= ((EditableRootView) selectableRootView).offsetX;
		// The undo uses this.zoom, the zoom at the last applyRotation, because the shift being
		// removed was added at that zoom.
		int rotation = textFormat.getTextDirection();
		if (textFormat.isTextRotated()) {

			float x = selectableRootView.getX();
			float y = selectableRootView.getY();
			
			switch(rotation) {
				case 1:
				case 6:
				case 8:
				case 9:
				case 10:
					x -= this.zoom * textboxWidth;
					selectableRootView.setX(x);
					break;
				case 7:
					y -= this.zoom * textboxHeight;
					selectableRootView.setY(y);
					break;
				default:
					break;
			}
			// Rotation is reset to 0 before the margins change, so the new margins apply to an
			// unrotated view.
			selectableRootView.setPivotX(selectableRootView.offsetX);
			selectableRootView.setPivotY(selectableRootView.offsetY);
			selectableRootView.setRotation(0);
		}

		// This reuses the params attachView created, so the view must already be in the container.
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) selectableRootView.getLayoutParams();
		
		layoutParam.setMargins(Math.round(left), Math.round(top), 0, 0);
		selectableRootView.setLayoutParams(layoutParam);

		// Called unconditionally, but applyRotation does nothing for unrotated text.
		applyRotation(textFormat, zoom, textboxWidth, textboxHeight);	
		
		return true;
		
	}

	// remembers the zoom used when rotation is applied
	private float zoom = 0f;
	
	/**
	 * applies the rotation to the container using pixel coordinates
	 * 
	 * @param textFormat the text format info
	 * @param zoom the zoom context
	 * @param textboxWidth the textbox width
	 * @param textboxHeight the textbox height 
	 */
	private void applyRotation(TextFormat textFormat, float zoom, float textboxWidth, float textboxHeight) {
		// apply rotation
		int rotation = textFormat.getTextDirection();
		if (textFormat.isTextRotated()) {

			// adjust the view
			float angle = 0f;
			float x = selectableRootView.getX();
			float y = selectableRootView.getY();
			// Codes 1, 6, 8, 9 and 10 turn the view 90° and push it right by the zoomed box width
			// (200 px at zoom 1.5 is 300). Code 7 turns it 270° and pushes it down by the zoomed
			// height. Any other code leaves the angle at 0.
			switch(rotation) {
				case 1:
				case 6:
				case 8:
				case 9:
				case 10:
					angle = 90f;
					x += zoom * textboxWidth;
					selectableRootView.setX(x);
					break;
				case 7:
					angle = 270f;
					y += zoom * textboxHeight;
					selectableRootView.setY(y);
					break;
				default:
					break;
			}
			// The pivot is the view's text offset, so it rotates around the same point that
			// positionView uses when undoing.
			selectableRootView.setPivotX(selectableRootView.offsetX);
			selectableRootView.setPivotY(selectableRootView.offsetY);
			selectableRootView.setRotation(angle);
			
			// Stored only when rotated, so that positionView can subtract exactly the shift added
			// here.
			this.zoom = zoom;
		}
	}

	public final EditableRootView getEditor() {
		return (EditableRootView) selectableRootView;
	}

	/**
	 * Hides the view if it is being shown.
	 *
	 * @param slide	The index of the slide to be reselected after editing,
	 * 						or -1 if there is no slide to be reselected.
	 */
	public final void finishEditing(int slide) {
		// Safe to call repeatedly; it does nothing once the editor is gone.
		if (selectableRootView == null || container == null) {
			return;
		}

		FindReplaceController fri = (FindReplaceController) activity.getFindReplaceManager();
		// A slide of -1 skips the find/replace text store, the slide reselect and the undo commit.
		// The view is still torn down.
		if (slide != -1) {
			int flag = ((EditableRootView) selectableRootView)
					.getModifiedFlags();
			// The text counts as modified if either of the two lowest flag bits is set.
			boolean isModified = (flag & 1) == 1
					|| (flag & 2) == 2;

			// check from the Find/Replace Dialog 
			if( fri != null ) {
				if(isModified) {
					fri.storeSlideText(slide);
				}
			}
			activity.getSlideRenderer().setEditingText(activity.getShowState().getDocumentRef().holder.getSlideId(slide), false);
			// Edits are committed to undo only after the slide has been reselected.
			activity.getUndoController().flushPendingEdit();
		}
		// Hide the content.
		activity.getViewMode().deactivate();

		// Hidden and removed before release, then the field is nulled so that the pending keyboard
		// runnable and refreshPosition see no editor.
		selectableRootView.setVisibility(View.GONE);
		container.removeView(selectableRootView);
		selectableRootView.refreshLayout();
		selectableRootView.release();
		selectableRootView = null;
		container.setVisibility(View.GONE);
		container = null;

		 scrollToTop();
	}
	
	/**
	 * Shows the editor for the given document.
	 *
	 * @param doc                 The document to be shown in the editor.
	 * @param cellInfo            The cell info if the container is a table.
	 * @param place               The initial selection to be set 
	 * @param showKeyboard        Whether to show the software keyboard
	 */
	public final void show(DefaultStyledDocument doc, CellInfo cellInfo, Point place, boolean showKeyboard) {
		// The slide is reselected and cellInfo is stored even when doc is null.
		int slideIndex = activity.getCurrentSlideView().getIndex();
		this.showKeyboard = showKeyboard;
				
		this.cellInfo = cellInfo;
		activity.getSlideRenderer().setEditingText(activity.getShowState().getDocumentRef().holder.getSlideId(slideIndex), true);
		if (doc == null) {
			return;
		}
		Rectangle rect = null;
		Insets insets = null;
		// get the text format
		IShape iShape = doc.getShape();
		int textAnchor;
		if (iShape instanceof ShowTableShape) {
		    ShowTableShape showTableShape = (ShowTableShape) iShape;
			    
		    // when cell info is null, try to find an editing target (table or a cell)
			if (cellInfo == null) {
				// This assigns the parameter, not the field, so the field keeps the value stored
				// above and refreshPosition looks the cell up again.
				cellInfo = findCellInfo(activity, showTableShape, doc);
			}
            TableCellProperties tcp = cellInfo.selectedCell.getTableCellProperties();
            STCoordinate sTCoordinateLeft = tcp.getLeftMargin();
            STCoordinate sTCoordinateRight = tcp.getRightMargin();
            STCoordinate sTCoordinateTop = tcp.getTopMargin();
            STCoordinate sTCoordinateBottom = tcp.getBottomMargin();
            
            Long left, top, right, bottom;
            // Cell margins are used only when all four are present. Otherwise all four insets come
            // from the shape's text format.
            if (sTCoordinateLeft != null && sTCoordinateRight != null && sTCoordinateTop != null && sTCoordinateBottom != null) {
                left = sTCoordinateLeft.getValue();
                top = sTCoordinateTop.getValue();
                right = sTCoordinateRight.getValue();
                bottom = sTCoordinateBottom.getValue();
            } else {
                TextFormat textFormat = iShape.getTextFormat();
                left = (long) textFormat.getLeftInset(); 
                top = (long) textFormat.getTopInset();
                right = (long) textFormat.getRightInset();
                bottom = (long) textFormat.getBottomInset();
            }
            // The Insets constructor order is top, left, bottom, right.
            insets = new Insets(top.intValue(), left.intValue(), bottom.intValue(), right.intValue());
			Rectangle2D cellBounds = cellInfo.cellBounds;
			
			//convert from pixel to point (dp) in current DPI
			float x = ShowUtils.pxToDp((float) cellBounds.getX());
			float y = ShowUtils.pxToDp((float) cellBounds.getY());
			float width = ShowUtils.pxToDp((float) cellBounds.getWidth());
			float height = ShowUtils.pxToDp((float) cellBounds.getHeight());
			rect = new Rectangle((int)x, (int)y, (int)width, (int)height);
			
			// For tables, the anchor comes from the cell properties, not the shape's text format.
			attachView(doc, rect, insets, cellInfo.selectedCell.getTableCellProperties().getAnchor(), place);
		} else {
		    TextFormat textFormat = iShape.getTextFormat();
		    insets = new Insets(textFormat.getTopInset(), textFormat.getLeftInset(), textFormat.getBottomInset(), textFormat.getRightInset());
			textAnchor = textFormat.getTextAnchor();		
			// Gets the size of the shape.
			rect = new Rectangle();
			// Bounds that are not RectBounds leave an empty rectangle at the origin.
			ShapeBounds bound = iShape.getBounds();
			if (bound instanceof RectBounds) {
				RectBounds rectBounds = (RectBounds) bound;
				rect = rectBounds.getRectangle(iShape);				
			}
			Rectangle textboxRect;
			// Shapes inside a group need grouped bounds so the text box lands in slide
			// coordinates.
			if (iShape.getContainer() instanceof GroupShape) {
				textboxRect = iShape.getTextboxRect().getGroupedBounds(iShape, new Rectangle(rect.x, rect.y, rect.width, rect.height));
			} else {
				textboxRect = iShape.getTextboxRect().getBounds(iShape, new Rectangle(rect.x, rect.y, rect.width, rect.height));
			}
			attachView(doc, textboxRect, insets, textAnchor, place);
		}
	}
		
	/**
	 * Scrolls to see the top of the slide if there is a scroll,
	 */
	public final void scrollToTop() {
        FrameLayout scrollPanel = (FrameLayout) activity.findViewById(R.id.show_text_editor_scroll_panel);
        // Scrolls only when the panel exists, flow mode is on and the panel is not already at the
        // top.
        if (scrollPanel != null && activity.getFlowState().flowMode) {
			if (scrollPanel.getScrollY() != 0) {
				scrollPanel.scrollTo(0, 0);
			}
        }
    }
	
	/**
	 * Refreshes the position of the selectable root view if showing.
	 */
	@Override
	public final void refreshPosition() {
		
		// Does nothing while no editor is showing.
		if (selectableRootView != null) {
		    EditableRootView rootView = (EditableRootView) selectableRootView;
			DefaultStyledDocument doc = rootView.getDocument();
			if(doc != null){
			    Rectangle rect = null;
			    Insets insets = null;
			    TextFormat textFormat;
				int textAnchor;
				// get the text information from DefaultStyledDocument.
				IShape iShape = doc.getShape();
				if (iShape instanceof ShowTableShape) {
									    
	                // compute cell info (a target cell and its cell bounds) if missing
					if (cellInfo == null) {
		                ShowTableShape showTableShape = (ShowTableShape) iShape;
						cellInfo = findCellInfo(activity, showTableShape, doc);
					}
					
					// apply insets if there
					TableCellProperties tcp = cellInfo.selectedCell.getTableCellProperties();
	                STCoordinate sTCoordinateLeft = tcp.getLeftMargin();
	                STCoordinate sTCoordinateRight = tcp.getRightMargin();
	                STCoordinate sTCoordinateTop = tcp.getTopMargin();
	                STCoordinate sTCoordinateBottom = tcp.getBottomMargin();

                    Long left, top, right, bottom;
	                if (sTCoordinateLeft != null && sTCoordinateRight != null && sTCoordinateTop != null && sTCoordinateBottom != null) {
	                    left = sTCoordinateLeft.getValue();
	                    top = sTCoordinateTop.getValue();
	                    right = sTCoordinateRight.getValue();
	                    bottom = sTCoordinateBottom.getValue();
	                } else {
	                    textFormat = iShape.getTextFormat();
	                    left = (long) textFormat.getLeftInset(); 
	                    top = (long) textFormat.getTopInset();
	                    right = (long) textFormat.getRightInset();
	                    bottom = (long) textFormat.getBottomInset();
	                }
	                insets = new Insets(top.intValue(), left.intValue(), bottom.intValue(), right.intValue());
					
					// relocate the editor on the target cell; the bounds are converted before positioning
					Rectangle2D cellBounds = cellInfo.cellBounds;

					float x = ShowUtils.pxToDp((float) cellBounds.getX());
					float y = ShowUtils.pxToDp((float) cellBounds.getY());
					float width = ShowUtils.pxToDp((float) cellBounds.getWidth());
					float height = ShowUtils.pxToDp((float) cellBounds.getHeight());
					
					rect = new Rectangle((int)x, (int)y, (int)width, (int)height);

					// reposition
					positionView(doc, rect, insets, cellInfo.selectedCell.getTableCellProperties().getAnchor());
				} else {	
				    textFormat = iShape.getTextFormat();
				    insets = new Insets(textFormat.getTopInset(), textFormat.getLeftInset(), textFormat.getBottomInset(), textFormat.getRightInset());
					textAnchor = textFormat.getTextAnchor();		
					
					// recompute the shape bounds
					rect = new Rectangle();
					ShapeBounds bound = iShape.getBounds();
					if (bound instanceof RectBounds) {
						RectBounds rectBounds = (RectBounds) bound;
						rect = rectBounds.getRectangle(iShape);	
					}
					
					Rectangle textboxRect;
					if (iShape.getContainer() instanceof GroupShape) {
						textboxRect = iShape.getTextboxRect().getGroupedBounds(iShape, new Rectangle(rect.x, rect.y, rect.width, rect.height));
					} else {
						textboxRect = iShape.getTextboxRect().getBounds(iShape, new Rectangle(rect.x, rect.y, rect.width, rect.height));
					}
					
					// reposition
					positionView(doc, textboxRect, insets, textAnchor);
				}
			}
		}
	}
	
	@Override
	public final SelectableRootView getSelectableRootView(){
		return (EditableRootView) selectableRootView;
	}
}
