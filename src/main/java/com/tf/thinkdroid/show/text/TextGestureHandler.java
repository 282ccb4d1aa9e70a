/*
 * Turns touch gestures on a selectable text view into selection changes, soft-keyboard requests
 * and context-menu placement. A single tap hit-tests the touch, widens it to a whole field if one
 * is there, and either moves the selection or toggles the menu when the same spot is tapped again.
 * Double taps and long presses select through selectAndShowMenu. onTouchUp ends a handle drag
 * (modes 1 and 2) by placing the menu beside the dragged handle, cancels editing in mode 3, and
 * resets the mode to 0. The popupShown and keyboardRequested flags and the inherited selectionMode
 * carry state from one gesture to the next.
 */
package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.PositionConstants;
import com.tf.thinkdroid.common.text.ComposingTextUtils;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSelectionController;
import com.tf.thinkdroid.show.spopup.view.EditorPopup;
import com.tf.thinkdroid.show.widget.ShowContextMenu;
import com.tf.thinkdroid.spopup.v2.PopupItemList;

import java.awt.geom.Rectangle2D;

/**
 * Handles gestures on the text editor.
 */
public final class TextGestureHandler extends BaseGestureHandler {
	
	/**
	 * Flipped by each showContextMenu call, which shows the menu only while this is false.
	 * Repeated taps on one caret therefore alternate between showing and skipping the menu. Moving
	 * to a different range clears it.
	 */
	private boolean popupShown = false;

	public TextGestureHandler(SelectableRootView rootview) {
		super(rootview);
	}

	@Override
	protected final void initialize() {
		Context c = rootView.getContext();		
		Resources res = c.getResources();		
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Handle size is 30 density-independent units converted to pixels: at density 2.0 this is
		// 60 px.
		handleSize = Math.round(30f * metrics.density);
		popupShown = false;
		keyboardRequested = false;
		updateHandle();
	}
	
	/*************************************************************************************************
	 * Public methods
	 *************************************************************************************************/
	@Override
	public final void setSelectionMode(int mode) {
		// A non-zero mode stops the caret blinker and hides the handles, and mode 0 restores both.
		// With no blinker, only the mode is stored and the view redrawn.
		selectionMode = mode;
		EditableRootView erv = (EditableRootView)rootView;
		
		if(erv.getBlinker() != null) {
			if (mode != 0) {
				erv.getBlinker().setEnabled(false);
				hideHandles();
			} else {
				erv.getBlinker().setEnabled(true);
				showHandles();
			}
		}
		rootView.invalidate();
	}
	
	/**
	 * Call back method for the one-tap
	 * This is called only when it is sure that there is no other tap coming.
	 */
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		int tx = (int)e.getX();
		int ty = (int)e.getY();
		TextPosition range = rootView.hitTest(tx, ty);
		// A tap that hits no text position is left unconsumed.
		if (range == null) {
			return false;
		}
		ShowActivity activity = (ShowActivity) rootView.getContext();
		EditorPopup popup = ((ShowEditorActivity) activity).getEditorPopup();
		//hide the secondary toolbar if it covers more than half of the screen.
		if (!activity.isLargeScreen() && activity.isPortrait() && activity.hasSecondaryBar) {
			RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.show_editor_action_bar);
			float[] displaySize = DateFormatUtil.getDisplaySize(activity);
			if (displaySize[1] / 2 < relativeLayout.getHeight()) {
				activity.hasSecondaryBar = false;
				relativeLayout.setVisibility(View.GONE);
			}
		}
		
		// Field selection 
		//
		TextPosition fieldRange = null;
		DefaultStyledDocument doc = rootView.getDocument();
		int position = range.getStart();
		// A tap inside a field widens the selection to the whole field, forward-biased at its
		// start and backward-biased at its end.
		if (AttributeSetUtils.findField(doc.getCharacterElement(position)) != null) {
			int fieldStart = doc.getFieldStart(position, (FieldData) null);
			int fieldEnd = doc.getFieldEndOffset(position, null);
			fieldRange = new TextPosition(fieldStart, PositionConstants.FORWARD, 
									fieldEnd, PositionConstants.BACKWARD, 0, 2);
		}
		
		if (fieldRange != null) {
			range = fieldRange;
		}

		// behave differently when stylus or finger input
		//
		TextPosition oldRange = rootView.getSelectionModel().getPosition();

        // The pointer index is taken from the action's pointer-index bits, so the tool type
        // belongs to the pointer that triggered the event.
        boolean isStylus = e.getToolType((e.getAction() & 0xff00) >> 8) == MotionEvent.TOOL_TYPE_STYLUS;
        // The first stylus tap only opens the keyboard and skips the menu logic. A later stylus
        // tap, or any finger tap, goes through normal selection, and finger taps clear the flag.
        if (isStylus && !keyboardRequested) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(rootView, 0);
            keyboardRequested = true;
        } else {
            if (!isStylus) {
                keyboardRequested = false;
            }

            // If handleSelection asks for a menu and the editor popup is not suppressing the next
            // one, the menu is shown at the previous selection and the tap ends here.
            boolean withMenu = handleSelection(oldRange, true, e, false);
            if (withMenu && !popup.suppressNext) {
                showContextMenu(oldRange);
                return true;
            }
        }

		if ((oldRange != null) && !oldRange.equals(range))
			popupShown = false;

        // When an input-method composition is active and its span does not start at the new caret,
        // the composing spans are cleared and input is restarted. Otherwise the keyboard would
        // keep composing at the old place. The caret is moved and the tap consumed before the
        // normal path runs.
        if (oldRange != null && !oldRange.equals(range)) {
            Editable buffer = ((EditableRootView)rootView).getEditableText();
            int composingSpanStart = ComposingTextUtils.getComposingSpanStart(buffer);
            if (composingSpanStart != -1 && composingSpanStart != range.caretOffset) {
                ComposingTextUtils.setComposingSpans(buffer);
                buffer.clearSpans();
                rootView.getSelectionModel().select(range, range, false);
                InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.restartInput(rootView);
                rootView.refreshCursor();
                return true;
            }
        }

		rootView.getSelectionModel().select(oldRange, range, false);

		boolean isConsumed = false;
		
		// Tapping the current selection again toggles the menu when the view already has focus.
		// Otherwise it only focuses the view, opens the keyboard and clears the suppression flag.
		if (oldRange != null && oldRange.equals(range)) {
			// if the range is a zero-length string,
			// just show the pop-up menu
	        InputMethodManager imm = (InputMethodManager)rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (rootView.hasFocus() && !popup.suppressNext) {
				showContextMenu(range);
			} else {
				rootView.requestFocus();
				imm.showSoftInput(rootView, 0);
                popup.suppressNext = false;
			}
			rootView.refreshCursor();
			isConsumed = true;
		} else {
			// make the SoftInputKeyboard show.
	        InputMethodManager imm = (InputMethodManager)rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// A tap that moves the selection returns false, and only requests focus and the
			// keyboard when needed.
			if (!rootView.hasFocus() || popup.suppressNext) {
				rootView.requestFocus();
				imm.showSoftInput(rootView, 0);
                popup.suppressNext = false;
			}
			
			popupShown = false;
		}
		return isConsumed;
	}	
	
	/**
	 * Call back method for double tap.
	 */
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		boolean isStylus = e.getToolType((e.getAction() & 0xff00) >> 8) == MotionEvent.TOOL_TYPE_STYLUS;
		// Stylus handling matches onSingleTapConfirmed: the first stylus double tap only opens the
		// keyboard.
		if (isStylus && !keyboardRequested) {
			InputMethodManager imm = (InputMethodManager) ((ShowActivity)rootView.getContext())
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(rootView, 0);  
			keyboardRequested = true;
		} else {
			
			if (!isStylus) {
				keyboardRequested = false;
			}
			float tx = e.getX();
			float ty = e.getY();
	        
			TextPosition range = rootView.hitTest(tx, ty);
			if (null != range) {
				// handleTap gets the first chance at the hit. When it declines, the position is
				// resolved, selected and the menu shown.
				if (!handleTap(range)) {
					selectAndShowMenu(range);
				}
			}
		}

		// Double taps are always consumed, even when nothing was hit.
		return true;
	}
	
	/**
	 * Call back method for finger long press.
	 */
	@Override
	public final void onLongPress(MotionEvent e) {

		if (rootView != null) {
			float tx = e.getX();
			float ty = e.getY();

			// Nothing is done when both handle bounds are known and the
			// touched point is on neither of them.
			Rectangle2D.Float startHandleRect = rootView.getStartHandleBounds();
			Rectangle2D.Float endHandleRect = rootView.getEndHandleBounds();
			// If either handle's bounds are unknown, the press is not filtered and goes on to
			// select at the touched point.
			if (startHandleRect != null
					&& endHandleRect != null
					&& !startHandleRect.contains(tx, ty) 
					&& !endHandleRect.contains(tx, ty)) {
				return;
			}
			TextPosition range = rootView.hitTest(tx, ty);
			if (selectAndShowMenu(range)) {
				setSelectionMode(0);
			}
		}

		// The handler is notified after every long press, whether or not a selection was made.
		if (handler != null) {
			handler.sendEmptyMessage(0);	
		}	
	}
	
	@Override
	public final boolean onTouchUp(MotionEvent e) {
		showHandles();
        
		// -1 marks that no touch is in progress.
		touchY = -1f;
		touchX = -1f;
		// Mode 1 places the menu just below the caret handle (its bottom plus the display margin).
		// Mode 2 places it at the top of the anchor handle. Without handle bounds, the view's
		// screen origin is used with anchor 1.
		if (selectionMode == 1 
				|| selectionMode == 2) {
            TextPosition range = rootView.getSelectionModel().getPosition();
            int[] pos = new int[2];                   
            rootView.getLocationOnScreen(pos);
            float x = pos[0];
            float y = pos[1];
            int anchor;
            if (selectionMode == 1) {
                Rectangle2D.Float dragingArea = rootView.getHandleBounds(range.caretOffset, range.caretBias, range.caretLine);
                if (dragingArea != null) {
                    x += (dragingArea.x);
                    y += (dragingArea.height + dragingArea.y + DisplayUtils.getMargin());
                    anchor = 1;
                } else {
                    anchor = 1;
                }
            } else {
                Rectangle2D.Float dragingArea = rootView.getHandleBounds(range.anchorOffset, range.anchorBias, range.anchorLine);
                if (dragingArea != null) {
                    x += (dragingArea.x);
                    y += (dragingArea.y);
                    anchor = 2;
                } else {
                    anchor = 1;
                } 
            }
            ShowActivity activity = (ShowActivity) rootView.getContext();
            ShowContextMenu cm = activity.getPreviewControls();
            if (cm != null) {
                // When the menu does not fit, a below-caret placement falls back to the anchor
                // handle's top. Any other placement switches to anchor 1, and if the view starts
                // above the screen top, y drops to the action bar's height.
                if (!cm.showIfFits(6, anchor, (int)x, (int)y)) {
                    if (anchor == 1) {
                        //reposition
                        Rectangle2D.Float dragingArea = rootView
                                .getHandleBounds(range.anchorOffset, range.anchorBias, range.anchorLine);
                        if (dragingArea != null) {
                            x = pos[0] + dragingArea.x;
                            y = pos[1] + dragingArea.y;
                            anchor = 2;
                        }
                    } else {
                        anchor = 1;
                        if (pos[1] < 0) {
                            y = activity.getActionBar().getHeight();
                            anchor = 1;
                        }
                    }
                }

                // check if a field exists within the range
                boolean isField = false;
                int idx = range.getStart();
                int end = range.getEnd();
                // Each character in [start, end) is checked, so a field anywhere in the selection
                // marks the menu as field-aware. An empty range yields false.
                outer:
                while (idx < end) {
                    if (AttributeSetUtils.indexOfField(rootView.getDocument().getCharacterElement(idx++).getAttributes()) != -1) {
                        isField = true;
                        break outer;
                    }
                }
                cm.show(6, rootView, anchor, 
                        Math.round(x), Math.round(y), true, isField);
            }
        } else if (selectionMode == 3) {
            rootView.cancelEdit();
        }
		boolean result = false;
		// Ending any non-zero mode resets it to 0 and reports the touch as consumed.
		if (selectionMode != 0) {
			setSelectionMode(0);
			result = true;
		}

		ShowEditorActivity activity = (ShowEditorActivity) rootView.getContext();
		if (activity != null) {
			// For Keyboard Shortcut menu
			PopupItemList currentPopupItems = activity.getEditorPopup().items;
			ShowSelectionController viewMode = (ShowSelectionController) activity.getViewMode();
			if (currentPopupItems != null && viewMode != null) {
				viewMode.onCreateView();
			}
		}

		return result;
	}

	/**
	 * Places the menu under the caret handle. Example: handle top 100, height 40, view top 200 on
	 * screen gives y = 340 plus the margin. When that y lies below the action bar's bottom edge
	 * (its height plus the content top), position 2 is used and y falls back to the view's top,
	 * 200. Only the character at the range start is checked for a field.
	 */
	private void showContextMenu(TextPosition range) {
        int[] pos = new int[2];                   
        rootView.getLocationOnScreen(pos);
    	Rectangle2D.Float dragingArea = rootView.getHandleBounds(range.caretOffset, range.caretBias, range.caretLine);
        float x = pos[0];
        float y = pos[1];
    	if (dragingArea != null) {
    		x += dragingArea.x;
    		y += dragingArea.y;
    	}
		
        ShowActivity activity = (ShowActivity) rootView.getContext();
        ShowContextMenu cm = activity.getPreviewControls();
        if (cm != null) {
            if (dragingArea != null) {
                x = pos[0] + dragingArea.x;
                y = pos[1] + dragingArea.y + dragingArea.height + DisplayUtils.getMargin();
            }

            View content = activity.findViewById(android.R.id.content);
            View actionBar = activity.findViewById(R.id.show_editor_action_bar);
            int anchor = 8;
            int position = 1;
            if (actionBar.getHeight() + content.getTop() < y) {
                position = 2;
                y = pos[1];
            }

            // check if a field is at the start of the range
            boolean isField = AttributeSetUtils.indexOfField(
                    rootView.getDocument().getCharacterElement(range.getStart()).getAttributes()) != -1;
            if (!popupShown) {
                cm.show(anchor, rootView, position, (int)x, (int)y, true, isField);
            }

            popupShown = !popupShown;
        }
	}
	
	/**
	 * Returns true whenever the range resolves against the document, even if no context menu is
	 * available. It returns false for a null or unresolvable range. Unlike showContextMenu, the
	 * menu is always shown here (anchor 6) and popupShown is untouched.
	 */
	private boolean selectAndShowMenu(TextPosition range){
		if (range != null) {
			range = range.resolve(rootView.getDocument());
			if (range != null) {
				rootView.getSelectionModel().select(range);
		        int[] pos = new int[2];                   
		        rootView.getLocationOnScreen(pos);
		    	// This starting point from the anchor handle is replaced by the caret handle's
		    	// position when a context menu exists.
		    	Rectangle2D.Float dragingArea = rootView.getHandleBounds(range.anchorOffset, range.anchorBias, range.anchorLine);
		        float x = pos[0];
		        float y = pos[1];
		    	if (dragingArea != null) {
		    		x += dragingArea.x;
		    		y += dragingArea.y;
		    	}

		        ShowActivity activity = (ShowActivity) rootView.getContext();
		        ShowContextMenu cm = activity.getPreviewControls();
		        if (cm != null) {
                    dragingArea = rootView.getHandleBounds(range.caretOffset, range.caretBias, range.caretLine);
                    if (dragingArea != null) {
                        x = pos[0] + dragingArea.x;
                        y = pos[1] + dragingArea.y + dragingArea.height + DisplayUtils.getMargin();
                    }
		        
		            View content = activity.findViewById(android.R.id.content);
		            View actionBar = activity.findViewById(R.id.show_editor_action_bar);
		            int anchor = 6;
		            int position = 1;
		            if (actionBar.getHeight() + content.getTop() < y) {
		                position = 2;
		                y = pos[1];
		            }
		            
		            // check if a field is at the start of the range
		            boolean isField = AttributeSetUtils.indexOfField(
		                    rootView.getDocument().getCharacterElement(range.getStart()).getAttributes()) != -1;
		            cm.show(anchor, rootView, position, (int)x, (int)y, true, isField);
		        }
		        
				return true;
			}
		}
		return false;
	}
}
