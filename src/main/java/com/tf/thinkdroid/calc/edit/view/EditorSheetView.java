/*
 * Turns touch gestures on an editable spreadsheet sheet into cell selection changes, autofill,
 * formula or chart-data reference picking, shape tracking and context menu requests, and keeps the
 * drawing in step with sheet property changes. Gestures arrive through onDown, onScroll,
 * onSingleTapUp, onSingleTapConfirmed, onDoubleTapEvent, onLongPress and onTouchUp. These calls
 * share per-view state such as singleTapPending, formulaError, selectionAdjusted, autofillRange
 * and the anchor fields, so one callback often only arms a flag that a later one consumes. Most
 * selection changes go out as CVMutableEvent objects through eventNotifier; in formula selection
 * mode they become reference events that carry a ReferenceSelection pinned to this sheet.
 * onSheetPropertyChanged switches on the property name to clear caches, lay out the sheet again,
 * reset layers, refresh trackers and redraw charts whose data range touches the changed cells.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvchart.doc.ChartModel;
import com.tf.chart.doc.util.ChartRangeUtils;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.ReferenceSelection;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.DrawingBoundsHandler;
import com.tf.thinkdroid.calc.edit.EditorPanelController;
import com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.track.TrackSelection;

import java.beans.PropertyChangeEvent;
import java.util.List;

/**
 * The SheetView class to render the editor-specific contents.
 */
public class EditorSheetView extends EditableSheetView {
    
    /** The autofill tab used for the current autofill (2 is the horizontal fill). */
    private static int autofillTab;
    
    /** Whether the next confirmed single tap may start the quick editing. */
    private boolean singleTapPending;
    
    /** Whether the autofill is done when the touch is released. */
    private boolean autofillRequested;
    
    /** The boolean field indicating whether the formula is wrong. */
    private boolean formulaError;
    
    /** Whether this view is in the viewer mode. */
    protected boolean viewerMode;
    
    /** The selected range on this view. */
    public CellRange2 autofillRange;
    
    /** The model for the cell reference selection. */
    private ReferenceSelection editRange;
    
    /** Whether the "selectionAdjusted" event must be dispatched when the touch is released. */
    private boolean selectionAdjusted;
	
    static {
        // autofillTab is static, so every instance shares it. Only the value 2 is tested, in
        // onTouchUp, and the field is set back to 0 after an autofill succeeds.
        autofillTab = 0;
    }
    
    /**
     * Constructor.
     * 
     * @param bookView	the parent BookView
     * @param context	the android context
     * @param n			the index passed to the SheetView
     */
    public EditorSheetView(EditorBookView bookView, Context context, int n) {
        // The super constructor runs before editRange and selectionAdjusted are set, so any code
        // it calls sees their Java defaults.
        super(bookView, context, n);
        // editRange starts as an empty ReferenceSelection so onSingleTapUp can write the tapped
        // cell into it before any formula drag replaces it with the reference view's range.
        editRange = new ReferenceSelection(); 
        // Cleared here and after each release; only onSelectionEvent sets it, which limits
        // onTouchUp to firing "selectionAdjusted" after a drag that really changed the selection.
        selectionAdjusted = false;
        
        // The super constructor has already set the field to the same book view.
        this.bookView = bookView;
    }
	
    /**
     * Creates the editor tracker view first, because both the bounds handler and the shape tracker
     * are attached to or taken from it. This view is then registered as the tracker's callback.
     */
    @Override
	protected final void initTracker() {    	
    	trackerView = new CalcEditorTrackerView(getContext());
        boundsHandler = new DrawingBoundsHandler(this);
        trackerView.setShapeBoundsAdapter(boundsHandler);
        // The cast is needed because getShapeTracker() returns a TrackSelection; the editor's
        // tracker view gives a ShapeEditTracker.
        shapeTracker = (ShapeEditTracker) trackerView.getShapeTracker();
        shapeTracker.setCallback(this);
    }
    
    /**
     * Refreshes the charts whose data ranges are touched by the changed cells.
     */
    private void refreshChartsForChange(PropertyChangeEvent event, String property) {
        // For "cellData" and "cellContent" the changed area is taken from the current selection's
        // ranges. For any other property it comes from the event's new value, which may be a
        // CellRange[] or a single CellRange. A null value returns early, and a value of any other
        // type leaves both arrays null, so no chart is refreshed.
        CellRange[] changedRanges = null;
        CellRange[] changedRegions;
        if (!property.equals("cellData") && !property.equals("cellContent")) {
            Object newValue = event.getNewValue();
            if (newValue == null) {
                return;
            }
            if (newValue instanceof CellRange[]) {
                changedRanges = (CellRange[]) newValue;
                changedRegions = null;
            } else if (newValue instanceof CellRange) {
                changedRanges = new CellRange[] {(CellRange) newValue};
                changedRegions = null;
            } else {
                changedRegions = null;
            }
        } else {
            changedRegions = sheetDoc.getSelection().getRanges();
        }
        
        // Scans every shape on the sheet. Only host-control shapes that hold a chart with a
        // non-null data range are checked, and such a chart is redrawn through shapeLayer when its
        // data range meets a changed range. Example: data range A1:B5 and changed cell A3
        // intersect, so that chart is refreshed; a change in D9 leaves it alone.
        ShapeContainer shapes = sheetDoc.getShapes();
        for (int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.get(i);
            if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).getChart() != null) {
                ChartModel chart = ((CVHostControlShape) shape).getChart();
                CellRange dataRange = ChartRangeUtils.getDataRange(chart);
                if (dataRange != null) {
                    boolean changed;
                    if (changedRegions != null) {
                        changed = dataRange.intersectsAny(changedRegions);
                    } else if (changedRanges != null) {
                        changed = false;
                        for (int j = 0; j < changedRanges.length; j++) {
                            // The loop stops at the first intersecting range, so changed ends true
                            // if any one of the ranges touches the chart data.
                            changed = dataRange.intersects(changedRanges[j]);
                            if (changed) {
                                break;
                            }
                        }
                    } else {
                        changed = false;
                    }
                    if (changed) {
                        shapeLayer.refreshShape(chart);
                    }
                }
            }
        }
    }
    
    /**
     * Dispatches the selection adjusting event of the formula or chart data reference.
     */
    private boolean dispatchSelectionAdjust(CellRange range, CellRange touchedRange) {
        // Wraps the range in a ReferenceSelection whose first and last sheet are both this sheet's
        // index, so the reference never spans other sheets.
        ReferenceSelection selection = new ReferenceSelection();
        selection.firstSheet = selection.lastSheet = sheetDoc.getIndex();
        selection.set(range);
        // The listeners receive the touched cell first and the whole reference second. The event
        // name depends on whether the book view is picking chart data or formula references.
        Object[] children = new Object[] {touchedRange, selection};
        if (bookView.isChartDataSelectionMode()) {
            eventNotifier.fireEvent(CVMutableEvent.create(this, "chartDataSelectionAdjusting", null, children));
        } else {
            eventNotifier.fireEvent(CVMutableEvent.create(this, "formulaSelectionAdjusting", null, children));
        }
        // Always returns true, so callers can return this result directly as the handled flag of a
        // touch callback.
        return true;
    }
    
    /**
     * Requests the action for the pressed cell reference range.
     */
    private void notifyRangePressed(MotionEvent event) {
        // Packs the touch point and the reference view's current range into an ActionContext, then
        // asks the editor dialog to show menu 32 at that point.
        CalcEditorActivity activity = (CalcEditorActivity) getContext();
        CellRange activeCellRange = bookView.getReferenceView().getRange();
        ActionContext actionContext = new ActionContext();
        actionContext.put("pressedX", Integer.valueOf((int) event.getX()));
        actionContext.put("pressedY", Integer.valueOf((int) event.getY()));
        actionContext.put("currentRange", activeCellRange);
        ((EditorPanelController) activity.getViewController()).getEditorDialog().showMenu(32, actionContext);
    }
    
	@Override    
    protected final void onTouchUp(MotionEvent event, 
    		CalcViewerActivity viewerActivity) {
    	
    	// This local refers to the same EditorBookView as the field; the code below mixes both
    	// names for it.
    	EditorBookView bookView = this.bookView;
        
        // If in autoFill mode, just do a autoFill.
        if (bookView.isAutoFillMode() && autofillRequested) {
        	// Cleared first, so the autofill branch runs once for each touch that onTouchUp
        	// receives while the flag is set.
        	autofillRequested = false;
            CellRange cellRange = getSheetHandle().getSelection().getActiveRange();
            autofillRange.getActiveRange().getLastColumn();
            autofillRange.getActiveRange().getLastRow();
            int x1 = (int) event.getX();
			// Right-to-left sheets are mirrored before hit testing. Example: width 1000 and x 100
			// give 900, which is then mapped to a column.
			int x2 = (sheetDoc.isRightToLeft())?(getWidth() - (x1 + 0)):x1;
            int srcCol = getColumnAt(x2);
            int srcRow = getRowAt((int) event.getY());
            int srcC1, srcC2;
            // The release point is compared with the first column (for tab 2) or the first row
            // (otherwise) of autofillRange. The result picks which row and column of the current
            // active range are passed to CellEditHelper.autoFill as srcC1 and srcC2.
            if(autofillTab == 2) {//horizontal fill
                if (srcCol <= autofillRange.getActiveRange().getFirstColumn()) {
                    srcC1 = cellRange.getLastRow();
                    srcC2 = cellRange.getFirstColumn();
                } else {
                    srcC1 = cellRange.getLastRow();
                    srcC2 = cellRange.getLastColumn();
                }
            } else {
                if (srcRow <= autofillRange.getActiveRange().getFirstRow()) {
                    srcC1 = cellRange.getFirstRow();
                    srcC2 = cellRange.getLastColumn();
                } else {
                    srcC1 = cellRange.getLastRow();
                    srcC2 = cellRange.getLastColumn();
                }
            }
            
            //this call actually writes the proper vals to the model
            if (CellEditHelper.autoFill(srcC1, srcC2, autofillRange, (CalcEditorActivity) viewerActivity)) {
            	// On success, autofillRange is rebound to the sheet's new selection, the tab is
            	// reset and the editor views are refreshed. On failure, the sheet selection is put
            	// back to autofillRange.
            	autofillRange = sheetDoc.getSelection();
            	autofillTab = 0;
            	EditUtils.resetEditorViews((CalcEditorActivity) getContext());
            } else {
            	sheetDoc.setSelection(autofillRange);
            }
        } else {
            // Outside autofill, a release matters only when both formula and chart-data selection
            // modes are on, the selection is not locked and no sheet switch is in progress. A
            // selected shape then ends chart-shape editing; otherwise a reference range larger
            // than one cell pops up the range menu.
            CellRange activeCellRange = bookView.getReferenceView().getRange();
            if(bookView.isFormulaSelectionMode() && 
            		bookView.isChartDataSelectionMode() && !selectionLocked) {
            	if(!this.bookView.isSheetChanging()) {
            		if(selectedShape != null) {
            			bookView.setCurrentEditingChartShape(null);
            		} else if(!activeCellRange.isSingleCell()) {
            			// A single cell is not treated as the range selection.
            			notifyRangePressed(event);
            		}
            	}
            }
        }
        // Unlocked on every release, so the next gesture always starts with selectionLocked false.
        selectionLocked = false;
        
        // The anchors are set to the top-left of the active range: anchorStart holds the row and
        // anchorEnd the column. The corner drag in onScroll uses this cell as its fixed corner.
        anchorStart = sheetDoc.getSelection().getActiveRange().getFirstRow(); 
        anchorEnd = sheetDoc.getSelection().getActiveRange().getFirstColumn();
        this.bookView.invalidate();
    	
        // At most one "selectionAdjusted" event goes out per release, and only when
        // onSelectionEvent ran during the gesture.
        if (selectionAdjusted) {
            CVMutableEvent mutableCloneEvent = CVMutableEvent.create(this, "selectionAdjusted", null, null);
            eventNotifier.fireEvent(mutableCloneEvent);
            selectionAdjusted = false;
        }
    }
    
	@Override
    protected final void beforeScrollSelection(CalcViewerActivity calcViewerActivity) {
    	// When the formula box has focus and a formula is being edited, formula selection mode is
    	// switched on, so the coming drag picks references instead of moving the cell selection.
    	CalcEditorActivity editorActivity = (CalcEditorActivity) calcViewerActivity;
    	boolean reedit = bookView.isFormulaSelectionMode();
    	if(!reedit) {	// Check the re-edit mode.
    		if(editorActivity.isFormulaFocused() && bookView.isEditingFormula()) {
	        	bookView.setFormulaSelectionMode(true);
	        	reedit = true;
        	}
    	}
    	
    	// Check whether the formula is valid when the finger is touched down.
        if(editorActivity.isFormulaFocused() && !reedit) {
            String formulaString = editorActivity.getFormulaEditText().getText().toString();
            
            // The formula must be checked if it is valid.
            if(formulaString != null && formulaString.length() > 0 && formulaString.charAt(0) == '=') {
           		try {
                    getSheetHandle().getBook().getFormulaHelper().getEvaluator().parse(getSheetHandle().getIndex(), formulaString);
                } catch (FormulaException e) {
                	// Set err to be true in order to determine whether other event can be handled or not.
                	formulaError = true;
                	
           			((CalcEditorActivity) calcViewerActivity).showErrorAlert(getResources().getString(R.string.msgcal_error_header_syntax_error_title));
           			return;
                }
            }
           
            // With a valid entry, the cell is committed with keepFocus true, so the edit box stays
            // focused while the user drags.
            if (!formulaError) {
                ActionContext act_cxt = new ActionContext(2);
                act_cxt.put("keepFocus", Boolean.valueOf(true));
                calcViewerActivity.getAction(R.id.action_commit_cell).action(act_cxt);
            }
        }
        
        // In formula mode the anchor comes from the reference view's range, which is cast to
        // ReferenceSelection. Otherwise it comes from the active range of the sheet selection.
        if(bookView.isFormulaSelectionMode()) {
        	editRange = (ReferenceSelection) bookView.getReferenceView().getRange();
        	anchorStart = editRange.getFirstRow();
        	anchorEnd = editRange.getFirstColumn();
        } else {
	        anchorStart = sheetDoc.getSelection().getActiveRange().getFirstRow();
	        anchorEnd = sheetDoc.getSelection().getActiveRange().getFirstColumn();
        }
    }

	@Override
    protected final void onSelectionEvent(Object[] array) {
        // The flag is raised after the superclass has applied the selection, so onTouchUp reports
        // each adjusted drag once at release.
        super.onSelectionEvent(array);
        selectionAdjusted = true;
    }
    
    /**
     * Dispatches the selection adjusting event for the currently touched cell.
     */
	@Override
    protected final boolean onRangeSelect(int x, int y, CellRange cellRange) {
		
		// Region for the current finger touched cell.
        CellRange rangeSelection = new CellRange(y, x, y, x);

        // The touched cell is built as CellRange(y, x, y, x), matching the (row, col) order used
        // elsewhere here, so y is the row and x the column. Formula mode repaints the reference
        // view and dispatches a reference adjustment. Otherwise "selectionAdjusting" carries the
        // touched cell and a CellRange2 copy of the range. Both paths return true.
        EditorBookView bookView = this.bookView;
        if (bookView.isFormulaSelectionMode()) {
            bookView.getReferenceView().invalidate();
            return dispatchSelectionAdjust(cellRange, rangeSelection);
        } else {
            Object[] children = new Object[] {
            		rangeSelection, 
            		new CellRange2(cellRange)
            };
            CVMutableEvent mutableCloneEvent = CVMutableEvent.create(this, "selectionAdjusting", null, children);
            eventNotifier.fireEvent(mutableCloneEvent);
            return true;
        }
    }
    
    @Override
    protected final boolean onTrackerTouch(MotionEvent event) {
        // Returning false lets the touch fall through to the gesture handling instead of the
        // trackers.
        if(viewerMode || ((CalcEditorActivity) getContext()).focusedPage) {//don't accept touch while in menu
            return false;
        }
        
		// A copy of the event is taken so its location can be moved into whole-sheet coordinates
		// for the freeze-pane tracker, while the original event is still passed alongside it.
		if(sheetDoc.isFrozen()) {
	        //resizing a frozen pane starts here
	        MotionEvent motionEvent = MotionEvent.obtain(event);
	        int width = layoutModel.frozenWidth;
	        int height = layoutModel.frozenHeight; 
	        
	        //make the motionEvent fed to the dragger MotionEvent represent what the user actually intends
			if(sheetDoc.isRightToLeft() == false) {
				// Left to right, pane mode 1 adds the frozen width to x, mode 2 adds the frozen
				// height to y, mode 3 adds both, and mode 0 keeps the point. Example: frozenWidth
				// 200 and x 50 in mode 1 give 250.
				switch(getPaneMode()) {
				case 1: motionEvent.setLocation(width+motionEvent.getX(), motionEvent.getY()); break;
				case 2: motionEvent.setLocation(motionEvent.getX(), height+motionEvent.getY()); break;
				case 3: motionEvent.setLocation(width+motionEvent.getX(), height+motionEvent.getY()); break;
				default: break;
				}
			} else {
				// Right to left, the shift is the unfrozen width, which is the book view width
				// minus the frozen width and the row header width. Example: 1080 - 300 - 60 = 720.
				// Modes 0 and 2 add it to x, mode 2 also adds the height, and mode 3 adds only the
				// height.
				int unfrozenWidth;
				unfrozenWidth = getBookView().getWidth() - width - getBookView().getRowHeaderWidth();
				switch(getPaneMode()) {
				case 0: motionEvent.setLocation(unfrozenWidth + motionEvent.getX(), motionEvent.getY()); break;
				case 2: motionEvent.setLocation(unfrozenWidth + motionEvent.getX(), height+motionEvent.getY()); break;
				case 3: motionEvent.setLocation(motionEvent.getX(), height+motionEvent.getY()); break;
				default: break;
				}			
			}
			
			// The freeze-pane tracker takes the place of shapeTracker whenever the sheet is
			// frozen.
			FreezePaneTracker frozenPaneTracker = getBookView().getFreezePaneTracker();

			// The tracker have to handle the event for the moving shape in the DRAGGING state.
			if (bookView.getSelectedShapes() == null) {
				// Try to select a shape.
				selectedShape = findShapeAt((int) event.getX(), (int) event.getY());
				// Without a tracker-selected shape the touch is not consumed. A hit shape is
				// handed to the tracker unless it is a host-control shape whose control is an
				// AutoFilter; such filter buttons fall through so onSingleTapUp can open the
				// filter list.
				if (frozenPaneTracker.getSelectedShape() == null) {
					return false;
				}
				if (selectedShape != null) {
					if (!(selectedShape instanceof CVHostControlShape)) {
						frozenPaneTracker.handleTouch(motionEvent, event);
						return true;
					}
					if (!(((CVHostControlShape) selectedShape).getControl() instanceof AutoFilter)) {
						frozenPaneTracker.handleTouch(motionEvent, event);
						return true;
					}
				}
			} else { // shape dragging case
				// While a shape is dragged, MOVE events go to the tracker with tracker drawing
				// disabled. Drawing is turned back on for any other action.
				if (selectedShape != null && event.getAction() == MotionEvent.ACTION_MOVE) {
					getBookView().setEnableDrawTracker(false);
					frozenPaneTracker.handleTouch(motionEvent, event);
					return true;
				}
				if (frozenPaneTracker.handleTouch(motionEvent, event)) { // When the shape is dragged to the new location.
					getBookView().setEnableDrawTracker(true);
					selectedShape = frozenPaneTracker.getSelectedShape();
					return true;
				} else {
					getBookView().setEnableDrawTracker(true);
					// touchedOutside is consumed once and the touch is reported as handled, so the
					// sheet scrolls instead of dropping the shape selection.
					if (shapeTracker instanceof ShapeEditTracker && shapeTracker.touchedOutside) {
						// When the sheet is touched while the shape is selected, 
						// redirect the event to the onScroll() method to scroll the sheet. 
						shapeTracker.touchedOutside = false;
						return true;
					}
					selectedShape = null;
				}
			}
		} else {// begin horizontal-mode
			// The tracker have to handle the event for the moving shape in the DRAGGING state.
			if (bookView.getSelectedShapes() == null) {
				// Try to select a shape.
				selectedShape = findShapeAt((int) event.getX(), (int) event.getY());
				// The unfrozen branch uses the same rules as the frozen one, with shapeTracker fed
				// the original event in place of the freeze-pane tracker.
				if (shapeTracker.getTarget() == null) {
					return false;
				}
				if (selectedShape != null) {
					if (!(selectedShape instanceof CVHostControlShape)) {
						shapeTracker.onTouch(this, event);
						return true;
					}
					if (!(((CVHostControlShape) selectedShape).getControl() instanceof AutoFilter)) {
						shapeTracker.onTouch(this, event);
						return true;
					}
				}
			} else { // shape dragging case
				if (selectedShape != null && event.getAction() == MotionEvent.ACTION_MOVE) {
					shapeTracker.onTouch(this, event);
					return true;
				}
				
				if (shapeTracker.onTouch(this, event)) { // When the shape is dragged to the new location.
					// the tracker's target is the selected shapes: the first is the one dragged (as the frozen panes' tracker gives it)
					ShapeContainer target = (ShapeContainer) shapeTracker.getTarget();
					// After a tracked drop, selectedShape becomes the first shape of the tracker's
					// target container, or null when the container is empty or absent.
					selectedShape = target != null && target.getShapeCount() > 0 ? target.getShape(0) : null;
					return true;
				} else {
					if (shapeTracker.touchedOutside == true) { // When the sheet is touched while the shape is selected, 
						// redirect the event to the onScroll() method to scroll the sheet.
						shapeTracker.touchedOutside = false;
						return true;
					}
					selectedShape = null;
				}
			}
		}
        
        // Reached when no tracker consumed the touch, so gesture detection handles it.
        return false;
    }
    
	@Override
	protected final boolean onSheetPropertyChanged(String property, PropertyChangeEvent event) {
    	// handled starts true and turns false only for unmatched properties, or for any later
    	// property while loading with no sheet laid out. "sheetFrozen" is tested before that
    	// loading check, so it is handled even during loading.
    	boolean handled = true;
    	
    	if("sheetFrozen".equals(property)) {
            // After a freeze change the sheet is laid out again, the selected shapes' tracker is
            // re-targeted and the view layer is re-laid out to the new panes.
            layoutSheet(getWidth(), getHeight());
            
            if (shapeTracker.getTarget() != null) {
            	shapeTracker.refresh((ShapeContainer) shapeTracker.getTarget());
            }
            
            viewLayer.relayout();
            invalidate();
        } else if(loading && layoutModel.sheet == null) {
            handled = false;
        } else if("movedBy".equals(property) || "x".equals(property) || "y".equals(property)
        		|| "rowTop".equals(property) || "colLeft".equals(property)) {
            // Position and scroll changes are ignored while loading; afterwards they lay out the
            // sheet and move the shape tracker to the new coordinates.
            if(!loading) {
                layoutSheet(getWidth(), getHeight());
            	
                if (shapeTracker.getTarget() != null) {
                	shapeTracker.refresh((ShapeContainer) shapeTracker.getTarget());
                }
                
                invalidate();
            }
        } else if("sizeChanged".equals(property) || "autofit".equals(property)) {
            // The cell cache is cleared before layout so that resized or autofitted cells are
            // measured again, and both layers are reset.
            sheetModel.cellCache.clear();
            layoutSheet(getWidth(), getHeight());
            viewLayer.reset();
            shapeLayer.reset();
            
        	if (shapeTracker.getTarget() != null) {
        		shapeTracker.refresh((ShapeContainer) shapeTracker.getTarget());
        	}
            invalidate();
        } else if("pivotZoomStarted".equals(property)) {
        	// Tracking stops when a pinch zoom begins, so no shape handle is dragged at a stale
        	// scale.
        	shapeTracker.stopTracking();
        } else if("zoom".equals(property) || "pivotZoomAdjusted".equals(property)) {
            float value = (Float) event.getNewValue();
            
            // After the zoom, the trackers and layout are refreshed, shapes are rescaled and views
            // are re-laid out, then the tracker target is refreshed again at the final scale.
            refreshTrackers();
            shapeLayer.rescale();
            viewLayer.relayout();
            
        	if (shapeTracker.getTarget() != null) {
        		shapeTracker.refresh((ShapeContainer) shapeTracker.getTarget());
        	}
        } else if("pivotZoomAdjusting".equals(property)) {
            // While the zoom is in progress only the views and trackers are updated; shapes are
            // rescaled when the zoom is adjusted or finished.
            viewLayer.relayout();
            float value = (Float) event.getNewValue();
            
            refreshTrackers();
            
        } else if("cellData".equals(property) || "cellDataShifted".equals(property) || "cellFormat".equals(property)
        		|| "merge".equals(property)) {
            // Cell data changes clear the cache, lay out the sheet, reset the view layer and
            // redraw the charts whose data range meets the changed cells, all before invalidating.
            sheetModel.cellCache.clear();
            layoutSheet(getWidth(), getHeight());
            viewLayer.reset();
            
            refreshChartsForChange(event, property);
            
            invalidate();

        } else if("activeSheet".equals(property)) {
        	
        	// Switching sheets marks the selection as changed and rebuilds the cache, layout and
        	// both layers for the new sheet.
        	selectionChanged = true;
        	sheetModel.cellCache.clear();
        	
        	// Refresh the drawings and tracker.
            layoutSheet(getWidth(), getHeight());
            viewLayer.reset();
            shapeLayer.reset();
            
            // The sheet's shape container is cast to ShapeRange to read which shapes are already
            // selected on it.
            ShapeRange selectedShapes = ((ShapeRange) sheetDoc.getShapes()).getSelectedRange();
            CalcEditorActivity context = (CalcEditorActivity) getContext();
            
            // The freeze-pane tracker is attached only for frozen sheets and detached otherwise,
            // matching the branch choice in onTrackerTouch.
            if (sheetDoc.isFrozen()) {
				getBookView().attachFreezePaneTracker();
			} else {
				getBookView().detachFreezePaneTracker();
			}
            
    		// An existing shape selection hides the cell selection and becomes the activity's
    		// shape range. A focused page or promo mode only hides the cells. Otherwise the shape
    		// range is cleared and the cells are shown.
    		if (selectedShapes.size() > 0) {
    			getBookView().setCellSelectionVisible(false);
    			context.setShapeRange(selectedShapes);
    		} else if(context.focusedPage || context.isPromoMode()) { // The promo view must not clear the shape selection.
    			getBookView().setCellSelectionVisible(false);
    		} else {
    			context.setShapeRange(null);
				getBookView().setCellSelectionVisible(true);
    		}
    		
    		context.updateActionItems();
    		
            invalidate();
            
            // "sheetComplete" carries the sheet handle, and the event object is recycled right
            // after dispatch.
            CVMutableEvent mutableCloneEvent = CVMutableEvent.create(this, "sheetComplete", null, getSheetHandle());
            eventNotifier.fireEvent(mutableCloneEvent);
            mutableCloneEvent.recycle();
			
		} else if ("selction".equals(property)) {
			// "selction" only marks the selection as changed; nothing is redrawn here.
			selectionChanged = true;
		} else if("cellContent".equals(property) || "cellDataCopyPasted".equals(property) 
				 || "cellDataCutPasted".equals(property) || "clearCopy".equals(property) || "recalced".equals(property)) {
        	// Content, paste, clear-copy and recalculation changes lay out the sheet and reset the
        	// view layer without clearing the cell cache, then refresh the affected charts.
        	layoutSheet(getWidth(), getHeight());
        	viewLayer.reset();
        	
        	refreshChartsForChange(event, property);
        	
         	invalidate();
        	
         } else if ("hiddenAttributeChanged".equals(property) || "autofit".equals(property)) {
        	// "autofit" is matched by the earlier size branch first, so in practice only
        	// "hiddenAttributeChanged" reaches this layout and shape reset.
        	layoutSheet(getWidth(), getHeight());
        	shapeLayer.reset();
            
            invalidate();
         } else if("shapeSelection".equals(property)) {
            invalidate();
        } else if("shapeListChanged".equals(property)) {
            // The removed shape travels as the old value. A null old value only invalidates the
            // view.
            IShape shape = (IShape) event.getOldValue();
            if(shape != null) {
                shapeLayer.removeShape(shape);
            }
            invalidate();
        } else if("shapeProperties".equals(property)) {
            // The changed shape is the event's new value and is redrawn by itself rather than
            // resetting the whole shape layer.
            shapeLayer.refreshShape(event.getNewValue());
            invalidate();
        } else if("shapeBounds".equals(property) || "shapeRotation".equals(property)
        		|| "shapeFlipChanged".equals(property)) {
		    shapeLayer.refreshShape(event.getNewValue());
			invalidate();
        } else if("viewerMode".equals(property)) {
            // The field takes the new mode, and applyViewerMode is called with the inverse on
            // every event, even when the mode did not change.
            boolean isViewerMode = (Boolean) event.getNewValue();
            if(viewerMode != isViewerMode) {
                viewerMode = isViewerMode;
            }
            applyViewerMode(!viewerMode);
        } else if("viewCurrentSheetRightToLeft".equals(property)) {
            viewLayer.reset();
        } else if("sheetLoaded".equals(property)) {
            // Only the view showing the sheet whose index was loaded resets its layers.
            if (sheetModel.getSheetIndex() == ((Integer) event.getNewValue()).intValue()) {
                viewLayer.reset();
                shapeLayer.reset();
            }
        } else if("appStoped".equals(property)) {
            // "appStoped" resets both layers without any relayout.
            viewLayer.reset();
            shapeLayer.reset();
        } else {
        	handled = false;
        }
        return handled;
    }
	

    /**
     * 	Check whether this app use viewer mode
     * 
     * @return true if this app use viewer mode
     * */
    @Override
    public final boolean isViewerMode() {
    	return viewerMode;
    }
    
	@Override
    protected final void refreshTrackers() {
		// Re-acquire the selected shapes for the tracker.
		if(shapeTracker.getTarget() != null) {
			// The tracker is re-targeted to the activity's current shape range only when it
			// already has a target, then the sheet is laid out and redrawn.
			shapeTracker.refresh(((CalcEditorActivity) getContext()).getShapeRange());
		}
		
    	layoutSheet(getWidth(), getHeight());
    	invalidate();
    }
	
	/**
	 * This overriding method avoids the default context menu creation to be called in the viewer mode.
	 * 
	 * */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		// No context menu is built in viewer mode. touchX and touchY hold the point where the
		// pressing touch began.
		if(viewerMode == false) {
			int x = (int) touchX;
			int y = (int) touchY;
			IShape shape = selectedShape;
            
            ShapeContainer selectedShapes = ((CalcEditorActivity) getContext()).getShapeRange();
            ContextMenuRequest contextMenuRequest;
            // With a shape selection, the menu is requested only when the touched shape belongs to
            // it. A ShapeRange is checked with containsShape, and other containers with indexOf.
            if(selectedShapes!=null) {
                if(selectedShapes instanceof ShapeRange){
                    if(!(((ShapeRange) selectedShapes).containsShape(shape))) return;
                } else if(selectedShapes.indexOf(shape) == -1) return;
                
                // Shape menu request 1002 with flags 1, 2 and 5, carrying the selected shapes for
                // the menu actions.
                contextMenuRequest = new ContextMenuRequest(1002, menu, null);
    			contextMenuRequest.addFlag(1);
    			contextMenuRequest.addFlag(2);
    			contextMenuRequest.addFlag(5);
    			contextMenuRequest.put("selectedShapes", selectedShapes);
            } else {
            	// No context menu is shown when the touch is outside of the selected cells.
            	CellRange c = sheetDoc.getSelection().getRangeAt(0);
    			// With no shapes, the menu appears only when the touch lies inside the screen
    			// bounds of the first selection range. It uses request 1001 with flags 1 and 2,
    			// plus flag 3 when the copy buffer holds content.
    			Rect rect = new Rect();
    			getRangeBounds(c, rect);
    			if(rect.contains(x, y)) {
    				contextMenuRequest = new ContextMenuRequest(1001, menu, null);
    				contextMenuRequest.addFlag(1);
    				contextMenuRequest.addFlag(2);
    				if(CopyPasteBuffer.hasContent()) {
    					contextMenuRequest.addFlag(3);
    				}
    			} else {
    				return;
    			}
            }
            // The request is sent as "action_cxtmenu" with propagation aimed at the activity,
            // which builds the actual menu.
            CVMutableEvent mutableCloneEvent = CVMutableEvent.create(this, "action_cxtmenu", null, contextMenuRequest);
            mutableCloneEvent.setPropagationId("target:activity");
            eventNotifier.fireEvent(mutableCloneEvent);
		}
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
        // Viewer mode keeps the base behaviour. With a focused page or an active shape range,
        // double taps are refused.
        if(viewerMode) {
            return super.onDoubleTapEvent(event);
        }
        
        CalcEditorActivity calcActivity = (CalcEditorActivity) getContext();
        if(calcActivity.focusedPage || calcActivity.getShapeRange() != null) {
            return false;
        }

        int eventAction = event.getAction();
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // Right-to-left sheets are mirrored before mapping to a column, as in onTouchUp.
        if(sheetDoc.isRightToLeft()) {
            eventX = getWidth() - (eventX + 0);
        }
        int col = getColumnAt(eventX);
        int row = getRowAt(eventY);
        if(selectedShape == null) {
            // When the sheet's validation rules are enabled, a double tap is refused if flag 16384
            // is not allowed, or if flag 1024 is allowed and the tapped cell's format is locked.
            CvValidationRules footer = sheetDoc.getValidationRules();
            if(footer != null && footer.isEnabled()) {
            	if (!footer.isAllowed(16384)) {
            		return false;
            	}
            	if (footer.isAllowed(1024) && sheetDoc.getCellFormat(row, col).isLocked()) {
            		return false;
            	}
            }
            
            resetTouchState();
        	
            // Only UP and CANCEL act. Other actions inside the double-tap sequence return true
            // without changes.
            if(eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
                // tapHandled is set when onSingleTapUp selected a shape, and it routes this UP
                // back to onSingleTapUp instead of starting a cell edit.
                if(eventAction == MotionEvent.ACTION_UP && tapHandled) {
                    onSingleTapUp(event);
                    return false;
                }
                
                // A pending formula error consumes this tap and is cleared, so the next tap
                // behaves normally.
                if(formulaError) {
                	formulaError = false;
                	return false;
                }
                
                setCellSelectionVisible(true);
                // The selection is copied, changed and set back in one call, so listeners see a
                // single change. currentRange supplies the active cell, and the normalized
                // scratchRange supplies the extent.
                CellRange2 sel = sheetDoc.getSelection().copy();
                CellRange useRange = currentRange;
                CellRange useRangeWork = scratchRange;
                useRangeWork.normalize();
                
                if (!bookView.isFormulaSelectionMode()) {//if it isn't in formula mode
                    sel.setActiveCell(useRange.getFirstRow(), useRange.getFirstColumn());
                    sel.setRange(useRangeWork.getFirstRow(), useRangeWork.getFirstColumn(), useRangeWork.getLastRow(), useRangeWork.getLastColumn());
                    sheetDoc.setSelection(sel); 
                    
                    // "editStarted" fires when the press lasted under 500 ms on the active cell,
                    // or when the tapped cell lies in currentRange and has a cell object. Example:
                    // down at 1000 ms and up at 1300 ms is 300 ms, which counts as the quick tap.
                    // Otherwise the soft keyboard is hidden.
                    if ((event.getEventTime() - event.getDownTime() < 500L
                    		&& col == currentRange.getFirstColumn() && row == currentRange.getFirstRow()) // single tap
                    		|| (currentRange.contains(row, col) && sheetDoc.getCell(row, col) != null)) { // tap on a cell with contents
                        CVMutableEvent mutableCloneEvent = CVMutableEvent.create(this, "editStarted", null, sel);
                        eventNotifier.fireEvent(mutableCloneEvent);
                    } else {
                    	calcActivity.hanldeSoftKeyboard(false);
                    }
                }
            }
        } else {//selectedShape != null
            // With a shape under the finger, a double tap selects that shape alone in the shape
            // tracker.
            ShapeRange shapeSel = new ShapeRange();
            shapeSel.add(selectedShape);
            shapeTracker.select((ShapeContainer) shapeSel);
    	}
        return true;
    }
    
	@Override
	public boolean onDown(MotionEvent event) {
    	// The entry layout is disabled while a shape is touched and re-enabled otherwise, and it
    	// is toggled only when its state differs.
    	IShape shape = findShapeAt((int) event.getX(), (int) event.getY());
    	
    	// Disable the entry view when a shape is touched.
    	CalcEditorActivity activity  = (CalcEditorActivity)getContext();
    	View entry  = activity.findViewById(R.id.entry_layout);
    	if(shape != null){
    		if(entry.isEnabled()){
    			entry.setEnabled(false);
        	}
    	} else {
    		if(entry.isEnabled() == false){
    			entry.setEnabled(true);
    		}
    	}

		// The base handling runs before the sheet list is hidden and the editor dialog dismissed.
		// Returning true keeps the gesture detector sending the rest of the gesture.
		super.onDown(event);
		
		activity.setSheetListVisible(false);
		
		((EditorPanelController) activity.getViewController()).getEditorDialog().dismiss();
		
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent event) {
		CalcEditorActivity activity  = (CalcEditorActivity)getContext();
		// Long press starts a drag selection only when editing, with no focused page and no shape
		// range. A single-pointer press also invalidates the action buttons.
		if(activity.focusedPage == false && !viewerMode){
			try{
				if (((CalcEditorActivity) getContext()).getShapeRange() == null) {
					// Start the drag selection.
					beginLongPressSelection(event);
					
					if(event.getPointerCount() == 1){
						// Invalidate all action buttons.
						bookView.invalidateActions();
					}
					
				}
			}catch(NullPointerException ex){
				// A NullPointerException from the selection start is printed, and the button panel
				// below is still hidden.
				ex.printStackTrace();
			}
			
			((EditorPanelController) ((CalcEditorActivity) getContext()).getViewController()).getButtonPanel().hide();
			
		}
	}
	
	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		// When the other sheet is selected while dragging, this onScroll method is still called. 
		boolean result;
		// Scrolls that arrive during a sheet switch are ignored. Viewer mode only scrolls, and a
		// focused page or shape range scrolls by the raw delta.
		if (bookView.isSheetChanging()) {
			result = false;
		} else if (viewerMode) { // In the viewer mode of any apps.
			result = scrollSelection(event2, distanceX, distanceY, null, null);
		} else {
			CalcEditorActivity calcActivity = (CalcEditorActivity) this.getContext();
			if (calcActivity.focusedPage || calcActivity.getShapeRange() != null) {
				result = scrollDelta(distanceX, distanceY);
			} else {
				if (!this.bookView.isFormulaSelectionMode()) { // Hide the embedded keyboard while dragging in the CalcEditorActivity.
					calcActivity.hanldeSoftKeyboard(false);
				}
				// sel is a copy of the selection that is edited before being sent. clonedRange
				// refers to the currentRange field itself, so the edge drags change that field in
				// place.
				resetTouchState();
				CellRange2 sel = sheetDoc.getSelection().copy();
				CellRange useRange = sel.getRangeAt(0);
				CellRange clonedRange = this.currentRange;
				EditorBookView editorBookView = this.bookView;
				int x = (int) event2.getX();
				int y = (int) event2.getY();
				
				// Right-to-left sheets are mirrored before mapping the finger to a column.
				if (sheetDoc.isRightToLeft()) {
					x = getWidth() - (x + 0);
				}

				int col = getColumnAt(x);
				int row = getRowAt(y);

				// The cell under the finger goes first in every event payload built below.
				CellRange tempRange = new CellRange(row, col, row, col);
				Object[] children = new Object[2];
				children[0] = tempRange;

				// Whole-column or whole-row drags are detected from the first selection range. In
				// formula mode the reference range replaces it, both for that test and as
				// useRange.
				boolean columnDrag = this.sheetDoc.getSelection().getRangeAt(0).isEntireColumn((SsBookContext) this.bookView.getBook());
				boolean rowDrag = this.sheetDoc.getSelection().getRangeAt(0).isEntireRow(this.bookView.getBook());
				editRange = (ReferenceSelection) editorBookView.getReferenceView().getRange();
				if (editorBookView.isFormulaSelectionMode()) {
					if (editRange.isEntireColumn((SsBookContext) this.bookView.getBook())) {
						columnDrag = true;
					} else if (editRange.isEntireRow((SsBookContext) this.bookView.getBook())) {
						rowDrag = true;
					}
					useRange = editRange;
				}

				Rect outerDisplay = new Rect();
				// outerDisplay holds the screen bounds of the range whose edges can be grabbed.
				getRangeBounds(useRange, outerDisplay);

				if (columnDrag) {// Dragging the edge of the whole column selection.
					int newTouchY = (int) touchY;
					if (sheetDoc.isFrozen()) {
						// For column drags the bounds cover the full pane height; frozen sheets
						// add the pane whose index differs in bit 2 and start at 0. When bit 2 of
						// paneIndex is set, the frozen height is added to the touch y so it is
						// measured on the same scale.
						outerDisplay.bottom = editorBookView.getSheetViewHeight(paneIndex) + editorBookView.getSheetViewHeight(paneIndex ^ 2);
						outerDisplay.top = 0;

						if ((paneIndex & 2) != 0) {
							// If the cursor belongs to the unfrozen area, height of the frozen area must be added.
							newTouchY = newTouchY + this.layoutModel.frozenHeight;
						}
					} else {
						outerDisplay.bottom = editorBookView.getSheetViewHeight(paneIndex);
					}

					// The right edge is grabbed when the touch starts within 100 px of it and of
					// the vertical middle, lies nearer the right edge than the left, and
					// sheetDirty is false; once latched, the dragging flag keeps it grabbed.
					// Example: right edge 500 and touchX 450 give 350..550, which contains 500.
					if ((!editorBookView.sheetDirty
							&& touchX - 100.0F <= outerDisplay.right
							&& touchX + 100.0F >= outerDisplay.right
							&& newTouchY - 100 <= outerDisplay.bottom / 2 
							&& newTouchY + 100 >= outerDisplay.bottom / 2 
							&& outerDisplay.right - touchX < touchX - outerDisplay.left)
							|| editorBookView.dragging) {// The right edge is dragged.
						// The first column stays fixed and the last follows the finger, while the
						// selection spans row 0 to the sheet's maximum row.
						int selectStartCol = useRange.getFirstColumn();
						int selectEndCol = getColumnAt(x);

						clonedRange.setFirstCol(selectStartCol);
						clonedRange.setLastCol(selectEndCol);

						sel.setRange(0, clonedRange.getFirstColumn(), sheetDoc.getMaxRow(), clonedRange.getLastColumn());
						// The active cell is kept if still inside the range; otherwise it moves to
						// the anchor column on the same active row.
						if (!sel.contains(sel.getActiveCellRange())) {
							sel.setActiveCell(sheetDoc.getSelection().getActiveRow(), selectStartCol);
						}

						if (editorBookView.isFormulaSelectionMode()) {
							dispatchSelectionAdjust(sel.getRangeAt(0), tempRange);
						} else {
							children[1] = sel;
							onSelectionEvent(children);
						}

						// When the finger crosses to the left of the anchor column and nearer the
						// left edge, the latches flip to sheetDirty, so the next scroll is treated
						// as a left-edge drag.
						if ((selectStartCol >= layoutModel.getLeftColumn())
								&& (selectStartCol >= selectEndCol)
								&& (Math.abs(outerDisplay.left - event2.getX()) < Math.abs(
										outerDisplay.right - event2.getX()))) {
							editorBookView.sheetDirty = true;
							editorBookView.dragging = false;
						} else {
							editorBookView.sheetDirty = false;
							editorBookView.dragging = true;
						}
						result = false;
					} else if ((!editorBookView.dragging
							&& touchX - 100.0F <= outerDisplay.left
							&& touchX + 100.0F >= outerDisplay.left
							&& newTouchY - 100 <= outerDisplay.bottom / 2
							&& newTouchY + 100 >= outerDisplay.bottom / 2)
							|| editorBookView.sheetDirty) {// The left edge is dragged.
						// Here the last column is the anchor and the first column follows the
						// finger.
						int selectStartCol = useRange.getLastColumn();
						int selectEndCol = getColumnAt(x);
						Log.d("test", "#2 col1 = " + selectStartCol + ", col2 = " + selectEndCol);
						clonedRange.setLastCol(selectStartCol);
						clonedRange.setFirstCol(selectEndCol);

						sel.setRange(0, clonedRange.getFirstColumn(), sheetDoc.getMaxRow(), clonedRange.getLastColumn());
						if (!sel.contains(sel.getActiveCellRange()))
							sel.setActiveCell(this.sheetDoc.getSelection().getActiveRow(), selectStartCol);

						if (editorBookView.isFormulaSelectionMode()) {
							dispatchSelectionAdjust(sel.getRangeAt(0), tempRange);
						} else {
							children[1] = sel;
							onSelectionEvent(children);
						}

						// The latches flip back to a right-edge drag when the anchor column is
						// still on screen, the finger has passed it to the right, and the finger
						// is nearer the right edge.
						if ((selectStartCol <= getColumnAt(getWidth() - 1))
								&& (selectStartCol <= selectEndCol)
								&& (Math.abs(outerDisplay.left - event2.getX()) > Math
										.abs(outerDisplay.right - event2.getX()))) {
							editorBookView.sheetDirty = false;
							editorBookView.dragging = true;
						} else {
							editorBookView.sheetDirty = true;
							editorBookView.dragging = false;
						}
						result = false;
					} else {
						// A column selection touched away from both edges just scrolls.
						return scrollSelection(event2, distanceX, distanceY, null, null);
					}
				} else if (rowDrag) {// Dragging the edge of the whole row selection.
					// Row drags mirror the column case on the other axis. Frozen sheets add the
					// pane whose index differs in bit 1, and the frozen width is added to touch x
					// when bit 1 of paneIndex is set. overlayVisible latches the top edge and
					// autoScroll the bottom edge.
					int newTouchX = (int) touchX;
					if (sheetDoc.isFrozen()) {
						outerDisplay.right = editorBookView.getSheetViewWidth(paneIndex) + editorBookView.getSheetViewWidth(paneIndex ^ 1);
						outerDisplay.left = 0;

						if ((paneIndex & 1) != 0) {
							// Width of the frozen area must be added.
							newTouchX = newTouchX + this.layoutModel.frozenWidth;
						}
					} else {
						outerDisplay.right = editorBookView.getSheetViewWidth(paneIndex);
					}

					// The top edge is grabbed within 100 px of it and of the horizontal middle,
					// nearer the top than the bottom, and while autoScroll is false.
					if ((!editorBookView.autoScroll
							&& touchY - 100.0F <= outerDisplay.top
							&& touchY + 100.0F >= outerDisplay.top
							&& newTouchX - 100 <= outerDisplay.right / 2 
							&& newTouchX + 100 >= outerDisplay.right / 2
							&& touchY - outerDisplay.top < outerDisplay.bottom - touchY)
							|| editorBookView.overlayVisible) {// The top edge is dragged.
						// The last row is the anchor and the first row follows the finger,
						// spanning column 0 to the maximum column.
						int selectedStartRow = useRange.getLastRow();
						int selectedEndRow = getRowAt(y);

						clonedRange.setLastRow(selectedStartRow);
						clonedRange.setFirstRow(selectedEndRow);

						sel.setRange(clonedRange.getFirstRow(), 0, clonedRange.getLastRow(), this.sheetDoc.getMaxColumn());
						if (!sel.contains(sel.getActiveCellRange())) {
							sel.setActiveCell(selectedStartRow, this.sheetDoc.getSelection().getActiveColumn());
						}

						if (editorBookView.isFormulaSelectionMode()) {
							dispatchSelectionAdjust(sel.getRangeAt(0), tempRange);
						} else {
							children[1] = sel;
							onSelectionEvent(children);
						}

						// When the finger moves below the anchor and nearer the bottom edge, the
						// latch changes to a bottom-edge drag.
						if ((selectedEndRow >= selectedStartRow)
								&& (Math.abs(outerDisplay.top - event2.getY()) > Math.abs(
										outerDisplay.bottom - event2.getY()))) {
							editorBookView.overlayVisible = false;
							editorBookView.autoScroll = true;
						} else {
							editorBookView.overlayVisible = true;
							editorBookView.autoScroll = false;
						}
						result = false;
					} else if ((!editorBookView.overlayVisible
							&& touchY - 100.0F <= outerDisplay.bottom
							&& touchY + 100.0F >= outerDisplay.bottom
							&& newTouchX - 100 <= outerDisplay.right / 2
							&& newTouchX + 100 >= outerDisplay.right / 2)
							|| editorBookView.autoScroll) {// The bottom edge is dragged.
						// For the bottom edge, the first row is the anchor and the last row
						// follows the finger.
						int selectedStartRow = useRange.getFirstRow();
						int selectedEndRow = getRowAt(y);

						clonedRange.setFirstRow(selectedStartRow);
						clonedRange.setLastRow(selectedEndRow);

						sel.setRange(clonedRange.getFirstRow(), 0, clonedRange.getLastRow(), sheetDoc.getMaxColumn());
						if (!sel.contains(sel.getActiveCellRange())) {
							sel.setActiveCell(selectedStartRow, sheetDoc.getSelection().getActiveColumn());
						}

						if (editorBookView.isFormulaSelectionMode()) {
							dispatchSelectionAdjust(sel.getRangeAt(0), tempRange);
						} else {
							children[1] = sel;
							onSelectionEvent(children);
						}

						// When the finger moves above the anchor and nearer the top edge, the
						// latch changes back to a top-edge drag.
						if ((selectedEndRow < selectedStartRow)
								&& (Math.abs(outerDisplay.top - event2.getY()) < Math
										.abs(outerDisplay.bottom - event2.getY()))) {
							editorBookView.overlayVisible = true;
							editorBookView.autoScroll = false;
						} else {
							editorBookView.overlayVisible = false;
							editorBookView.autoScroll = true;
						}
						result = false;
					} else {
						return scrollSelection(event2, distanceX, distanceY, null, null);
					}
					// Dragging the bottom-right corner of the selection.
				} else if ((touchX + 50.0F >= outerDisplay.right 
						&& touchY + 50.0F >= outerDisplay.bottom
						&& touchX < outerDisplay.right + 50
						&& touchY < outerDisplay.bottom + 50) 
						|| editorBookView.isSelectionMode()) {
					// A touch within 50 px of the range's bottom-right corner starts corner
					// extension. Selection mode then stays latched, so later scrolls keep
					// extending after the finger leaves that band, until the final else branch
					// clears it.
					editorBookView.setSelectionMode(true);

					if(event2 != null) {
						lastEventAction = event2.getAction();
					}
                    
					CellRange existingSelection = sel.getActiveCellRange();
					// Only MOVE events extend the range. The action is remembered from event2
					// whenever one is given.
					if (lastEventAction == MotionEvent.ACTION_MOVE) {
                    	// The fixed corner is the anchor cell from beforeScrollSelection or
                    	// onTouchUp, and the range is extended to the finger's cell. Example:
                    	// anchor row 2, column 1 and finger at row 6, column 4 give rows 2 to 6
                    	// and columns 1 to 4.
                    	clonedRange.setFirstRow(anchorStart);
                    	clonedRange.setFirstCol(anchorEnd);
                    	clonedRange.extendToRow(row);
                    	clonedRange.extendToColumn(col);
                    	
            		    CellRange[] selectedRanges = this.selectedRanges;
                		if (selectedRanges != null) {
                			CalcUtils.excludeRanges(clonedRange, selectedRanges, 0, selectedRanges.length);
                		}
            		    
                        if (editorBookView.isFormulaSelectionMode()) {
                        	editorBookView.getReferenceView().invalidate();
                            // Formula mode sends the extended range as a reference adjustment and
                            // returns true without touching the cell selection.
                            return dispatchSelectionAdjust(clonedRange, tempRange);
                        }
                        
                        CellRange2 newSelection = new CellRange2(clonedRange);

                        // Keep the active cell if it is still inside the new selection.
                        if (clonedRange.contains(existingSelection)) {
                            // The old active cell is kept if the new range still contains it;
                            // otherwise the active cell moves to the range's top-left.
                            newSelection.setActiveCell(existingSelection.getFirstRow(), existingSelection.getFirstColumn());
                        } else {
                            newSelection.setActiveCell(clonedRange.getFirstRow(), clonedRange.getFirstColumn());
                        }
                        
                        children[1] = newSelection;
                        onSelectionEvent(children);
                    }
					
				    // Corner extension consumes the scroll, unlike the edge drags, which return
				    // false.
				    result = true;
				} else {// When the selection is finished.
					// Any other drag scrolls with the copied selection and its bounds, and ends
					// selection mode.
					scrollSelection(event2, distanceX, distanceY, sel, outerDisplay);
					editorBookView.setSelectionMode(false);
					result = false;
				}
			}
		}
		
		return result;
	}

	@Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
		boolean result = false;
		
        // A tap that follows a formula syntax error is swallowed once, and the error state is
        // cleared.
        if (formulaError) { // Error status of the formula input. 
        	formulaError = false;
        	return false;
        }
           
        CalcEditorActivity activity = (CalcEditorActivity) getContext();
        CellRange2 cellSelection = sheetDoc.getSelection();
        if (viewerMode) { // The viewer mode of any apps.
        	// In viewer mode a confirmed tap opens the context menu action.
        	activity.getAction(R.id.menu_key_cxtmenu).action(null);
        } else if(activity.focusedPage) {
            // do nothing
        } else if(activity.isEditMode() && !activity.isReadOnly()) {
            // The cell is taken from the point where the touch began, as in onSingleTapUp.
            int row = getRowAt((int) touchY);
            int col = getColumnAt((int) touchX);

            if (selectedShape == null) {
            	if (!bookView.isFormulaSelectionMode()) { // Hide the embedded keyboard when the single tap is occurred in the CalcEditActivity.
            		activity.hanldeSoftKeyboard(false);
            	}
    			if (((EditorPanelController) activity.getViewController()).getButtonPanel().isEnabled() == false) {
    				((EditorPanelController) activity.getViewController()).getButtonPanel().setEnabled(true);
    			}
                // The first confirmed tap only arms singleTapPending and returns false.
                // onSingleTapUp also arms it when the tap lands inside the existing selection.
                // Example: tapping an unselected cell selects it and arms the flag here; tapping
                // that cell again re-arms it in onSingleTapUp, and this call then opens the
                // quick-edit menu.
                if(!singleTapPending) {                    
                    singleTapPending = true;
                    return false;
                }
                
                EditorBookView calcEditorView = activity.getEditorBookView();
                if(calcEditorView == null) { 
                    return false;
                }
                // The quick-edit menu (menu 2) opens at the tap point only outside formula mode
                // and only when the tapped cell is inside the selection.
                if(!calcEditorView.isFormulaSelectionMode() && cellSelection.contains(row, col)) {
                	// The quick editing mode is activated.
                	ActionContext actionContext = new ActionContext();
                	actionContext.put("pressedX", Integer.valueOf((int) event.getX()));
                    actionContext.put("pressedY", Integer.valueOf((int) event.getY()));
                    
            		((EditorPanelController) activity.getViewController()).getEditorDialog().showMenu(2, actionContext);
                }
            } else {
            	((EditorPanelController) activity.getViewController()).getButtonPanel().hide();
            }
            // Every edit-mode tap that passes the checks above reports the tap as consumed.
            result = true;
        }
		
		return result;
	}

	@Override
    public boolean onSingleTapUp(MotionEvent event) {
		boolean result = true;
		
        if (viewerMode) {
        	result = false;
        } else {
	        CalcEditorActivity activity = (CalcEditorActivity) getContext();
	        // formulaError is not cleared here, so the onSingleTapConfirmed that follows still
	        // sees it and consumes it.
	        if (activity.focusedPage || formulaError) { 
	        	// Promo mode or error status of the formula.
	        	result = false;
	        } else {
				IShape currentShape = selectedShape;
				// A tapped shape is handled only when no shapes are selected yet, while the button
				// panel is hidden and a focused formula is committed even when shapes are
				// selected.
				if (activity.focusedPage == false && currentShape != null) {
					if (bookView.getSelectedShapes() == null) {
						if (currentShape instanceof CVHostControlShape) {
							if (!activity.isFormulaFocused()) {
								CVHostControlShape hostShape = (CVHostControlShape) currentShape;
								ShapeControl ctrl = hostShape.getControl();
								
								if(ctrl != null && ctrl instanceof AutoFilter) {
									AutoFilter af = (AutoFilter) ctrl;
				                    // The filter list is placed under the filter range's last
				                    // column, and its width is that column's width. Example:
				                    // column X at 300 and the next column at 380 give a width of
				                    // 80. The y value is the top of the row below the tapped one.
				                    int x = layoutModel.getColumnX(af.getRange().getLastColumn());
				                    int width = layoutModel.getColumnX(af.getRange().getLastColumn() + 1) - x;
									int row = getRowAt((int) event.getY());
									int y = layoutModel.getRowY(row + 1);
									
									// The filter list is shown only in the editable mode.
									if (activity.isEditMode() && !(activity.isReadOnly())) {
										// The click sound and the filter list appear only in
										// editable, non-read-only mode. Either way the tap returns
										// here without selecting the shape.
										setSoundEffectsEnabled(true);
										AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE); 
										am.playSoundEffect(AudioManager.FX_KEY_CLICK);
										
										activity.showFilterList(currentShape, af, x, y, width);
									}

									return result;
								}
							}
						} else {
							// Tapping any shape that is not a host control also closes the sheet
							// list.
							activity.setSheetListVisible(false);
						}
						
						CvValidationRules protection = activity.getBook().getActiveSheet().getValidationRules();
						// The shape may be selected when there are no validation rules, the rules
						// are disabled, or flag 1 is allowed. Frozen sheets hand the selection to
						// the freeze-pane tracker; otherwise shapeTracker selects it and
						// tapHandled is set for onDoubleTapEvent.
						if (protection == null || !protection.isEnabled() || protection.isAllowed(1)) {
							// If the frozen view exists, control for the shape selection should be different from the above.
							if (sheetDoc.isFrozen()) {
								ShapeRange shapeSel = new ShapeRange();
								shapeSel.add(selectedShape);
								getBookView().getFreezePaneTracker().setTarget(shapeSel);
							} else {
								ShapeRange shapeSel = new ShapeRange();
								shapeSel.add(selectedShape);
								shapeTracker.select((ShapeContainer) shapeSel);
								
								// Set the shape touched state.
								tapHandled = true;
							}
						}
					}

					if (activity.isFormulaFocused()) {
						// The focused formula is committed with keepFocus false, because the tap
						// moved to a shape.
						ActionContext actionContext = new ActionContext(2);
						actionContext.put("keepFocus", Boolean.valueOf(false));

						activity.getAction(R.id.action_commit_cell).action(
								actionContext);
					}
					
	            	((EditorPanelController) activity.getViewController()).getButtonPanel().hide();
				} else {
		            // A cell tap ends autofill mode.
		            if(this.bookView.isAutoFillMode()) {
		                this.bookView.setAutoFillMode(false);
		            }
		            
		        	CellRange2 cellSelection = this.sheetDoc.getSelection();
		            int row = getRowAt((int) touchY);
					int col = getColumnAt((int) touchX);
					
	                activity.setSheetListVisible(false);
		            
		            if(currentShape == null) {
		                // The selection is disabled by the sheet protection.
		            	CvValidationRules footer = sheetDoc.getValidationRules();
			            // When protection blocks the tap, singleTapPending is cleared so the next
			            // confirmed tap does not open the quick-edit menu.
			            if(footer != null && footer.isEnabled()) {
			            	if (!footer.isAllowed(16384)) {
			            		singleTapPending = false;
			            		return false;
			            	}
			            	if (!footer.isAllowed(1024) && sheetDoc.getCellFormat(row, col).isLocked()) {
			            		singleTapPending = false;
			            		return false;
			            	}
			            }
			
			            // Set the shape touched state.
						tapHandled = false;
						
		            	CellRange currentRange = cellSelection.getActiveRange();
		                // True only when the active range runs from row 0, column 0 to the sheet's
		                // maximum row and column.
		                boolean wholeSheetSelected = 
		            			(currentRange.getFirstColumn() == 0 && currentRange.getFirstRow() == 0)
		            			&&(this.sheetDoc.getMaxColumn() == currentRange.getLastColumn()) 
		            			&&(this.sheetDoc.getMaxRow() == currentRange.getLastRow());
					
		    			EditorBookView bookView = this.bookView;
		    			CellRange activeCellRange = bookView.getReferenceView().getRange();
						// A tap inside the current selection, outside formula mode and without a
						// whole-sheet selection, keeps the selection and only arms the quick-edit
						// menu.
						if(cellSelection.contains(row, col) && !bookView.isFormulaSelectionMode() && !wholeSheetSelected) {
		        			singleTapPending = true;
		        			this.bookView.setCellSelectionVisible(true);
						} else if(bookView.isFormulaSelectionMode() && bookView.isChartDataSelectionMode()
								&& editRange.firstSheet == this.bookView.getBook().getActiveSheetIndex()
								&& activeCellRange.contains(row, col) && !selectionLocked
								&& !this.bookView.isSheetChanging()) {
							// In chart-data reference picking on the reference's own sheet, a tap
							// inside the reference range arms the pending tap and pops up the
							// range menu instead of replacing the range.
							singleTapPending = true;
							if(!this.bookView.isCellSelectionShown()) {
								this.bookView.setCellSelectionVisible(true);
							}
							notifyRangePressed(event);
						} else {
			            	// Any other tap disarms the pending tap, makes this view's sheet the
			            	// selected one and ends selection mode.
			            	singleTapPending = false;
			            	
			            	// The current focused sheet is set as the contents of the editor view.
			                getSheetHandle().setSelectedSheet((short) bookView.indexOf(this));
			                
			                bookView.setSelectionMode(false);
			                
			                if (layoutModel.sheet != null) {
			                	if(bookView.isFormulaSelectionMode()) {
			                		// In formula mode the tapped cell becomes the whole reference
			                		// on this sheet, and it is sent as a chart-data or formula
			                		// selection with the cell and editRange as payload.
			                		editRange.firstSheet = editRange.lastSheet = this.sheetDoc.getIndex();
			                		editRange.set(row, col, row, col);
			                		Object children[] = new Object[] {
			                				new CellRange(row, col, row, col), editRange
			                		};
			                		
			                		if (bookView.isChartDataSelectionMode()) {
			                			eventNotifier.fireEvent(CVMutableEvent.create(this, "chartDataSelection", null, children));
			                		} else {
			                			eventNotifier.fireEvent(CVMutableEvent.create(this, "formulaSelection", null, children));
			                		}
			                	} else if (wholeSheetSelected) {
			                		// With the whole sheet selected, only the active cell moves,
			                		// directly on the live selection, and the full selection is
			                		// kept.
			                		cellSelection.setActiveCell(row, col);
			                	} else if (cellSelection.contains(row, col)) { 
			                		// A tap inside a multi-cell selection moves the active cell
			                		// through a copy, and only when the cell differs from the
			                		// current active cell.
			                		if(row != cellSelection.getActiveRow() || col != cellSelection.getActiveColumn()){
			                			CellRange2 newSelection = cellSelection.copy();
			                			newSelection.setActiveCell(row, col);
			                			sheetDoc.setSelection(newSelection);
			                		}
			                	} else {
			                		try {
			                			// Otherwise the live selection collapses to the tapped
			                			// cell. Any exception is logged and the tap still
			                			// finishes.
			                			this.sheetDoc.getSelection().setRange(row, col, row, col);
			                		} catch(Exception e) {
			                			TFLog.e(Category.CALC, e.getMessage(), e);
			                		}
			                	}
			                	if (!bookView.isFormulaSelectionMode()) {
			                		// Outside formula mode, the activity is told about the final
			                		// selection so its editor views follow it.
			                		activity.selectRange(this.sheetDoc.getSelection(), false);
			                	}
			                }
						}
		            }
	            }
	        }
        }
		
		return result;
	}
	
	@Override
	protected boolean verifyDrawable(Drawable drawable) {
		// Accepting TrackSelection drawables makes their invalidations repaint this view; any
		// other drawable is checked by the superclass.
		return (drawable instanceof TrackSelection ? true : super.verifyDrawable(drawable));
	}

}
