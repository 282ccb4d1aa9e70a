/*
 * Implements the text editor used for cell and formula input in the spreadsheet editor activity,
 * which it reaches by casting its own Context. Touch events are gated by the cell selection, the
 * selected shapes and the mode of a CalcInputMethodState set through setTouchHandler, and a
 * touch-down can fire "editStarted" to begin cell input. Focus changes show or hide the soft
 * keyboard and refresh the formula bar. The IME Done action commits the cell, Alt+Enter can run
 * the sheet-tab action, and setContents replaces the text on the UI thread and reports it to the
 * activity when not on a tablet. bringPointIntoView positions offset zero vertically itself and
 * leaves other offsets to the superclass.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.edit.view.FormulaBarState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.SoftInputUtils;

public class CalcEditText extends AutoCompleteTextView implements View.OnFocusChangeListener {
    /**
     * Input-mode state read by dispatchTouchEvent and used by the Back key to hide the keyboard.
     * While it is null, touches other than touch-down pass straight to the superclass.
     */
    private CalcInputMethodState touchHandler;

    /**
     * Each constructor registers the view as its own focus listener, so onFocusChange runs on
     * every focus gain or loss.
     */
    public CalcEditText(Context context) {
        super(context);
        this.setOnFocusChangeListener(this);

    }

    public CalcEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setOnFocusChangeListener(this);

    }

    public CalcEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.setOnFocusChangeListener(this);

    }

    final void setTouchHandler(CalcInputMethodState touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public boolean bringPointIntoView(int offset) {    	
        // Only offset zero gets custom placement. It returns true only when the scroll position
        // actually changed.
        if (offset == 0) {
            Layout layout = getLayout();
            if (layout != null) {
                int line = layout.getLineForOffset(offset);
                int textNHeight = layout.getLineBottom(line) - layout.getLineTop(line);
                int contentHeight = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
                
                int scrollOffset;
                // For a line shorter than the content area, the line height plus the layout's top
                // padding decides the case. With line height 40, content height 100 and top
                // padding 0, 40 < 100 gives scroll 0.
                if (textNHeight < contentHeight) { // Move line to center
                	final int topPadding = -layout.getTopPadding();
                	// Check if this line is single line
                	if (textNHeight + topPadding < contentHeight) {
                		scrollOffset = 0;
                	} else {
	                    scrollOffset = (contentHeight - textNHeight) / 2;
	                    final int nextLineTop = layout.getLineTop(line + 1);
	
	                    // Check if the the next line of the text is overflow 
	                    // textview's height when that line of the text is drawn with computed scroll offset
	                    int textBottom = scrollOffset + contentHeight;
	                    if (textBottom > nextLineTop + topPadding) {
	                    	scrollOffset -= textBottom - (nextLineTop + topPadding);
	                    }
                	}
                } else { // Scroll down to offset
                    // A line at least as tall as the content area is scrolled so its top, past the
                    // layout padding, sits at the view top.
                    scrollOffset = -layout.getTopPadding();
                }
                if (getScrollY() != scrollOffset) {
                    scrollTo(0, scrollOffset);
                    return true;
                }
                return false;
            }
        }
        return super.bringPointIntoView(offset);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            CalcEditorActivity activity = (CalcEditorActivity) this.getContext();
            if (activity != null) {
                // While the activity reports the keyboard shown, Back is consumed here, so the
                // superclass never sees it.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && activity.keyboardShown) {
                    return true;
                }

                CellInputListener listener = activity.getFormulaController();
                if (listener != null) {
                    // Every other key first makes the formula controller reset its selection
                    // bounds.
                    listener.resetSelectionBounds();
                }
            }
            return super.dispatchKeyEvent(event);
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the handling reports the key as not handled
            // instead of propagating.
            return false;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        CalcEditorActivity activity = (CalcEditorActivity) this.getContext();
        // Without an activity or a book, the touch is reported as not handled and never reaches
        // the text view.
        if (activity == null || activity.getBook() == null) {
            return false;
        }

        try {
            CalcSheet sheet = activity.getBook().getActiveSheet();
            if (sheet == null) {
                return false;
            }

            FormulaBarState formulaBarState = activity.getFormulaBarState();
            // While formula bar rules are active and the selected cell's format is hidden, every
            // touch is rejected.
            if (formulaBarState != null && formulaBarState.isRulesActive()
                    && sheet.getCellFormat(sheet.getSelection().getRow(), sheet.getSelection().getColumn()).isHidden()) {
                return false;
            }

            // This check runs before the mode checks below, so a quick release reaches the text
            // view even in idle mode.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && ((event.getEventTime() - event.getDownTime()) < 500)) {
                // Handle a short tap.
                return super.dispatchTouchEvent(event);
            }

            boolean handled = false;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A touch-down always reaches the text view first, and only then may editing
                // start.
                handled = super.dispatchTouchEvent(event);

                boolean contains = activity.getShapeRange() != null
                        && activity.getShapeRange().getCount() > 0;
                // Editing starts on touch-down only when no shapes are selected, the page is not
                // focused, the sheet is not in shape selection (2), and no input session is already running.
                if (!contains && !activity.focusedPage
                        && sheet.getSelectionType() != 2) {
                    CalcEditorActivity calcActivity = (CalcEditorActivity) this.getContext();
                    calcActivity.setFormulaBarFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    BookView bookView = calcActivity.getEditorBookView();
                    CellInputListener formulaController = calcActivity.getFormulaController();
                    if (bookView != null && formulaController != null) {
                        CalcInputMethodState inputMethodState = formulaController.getInputState();
                        if (inputMethodState == null || inputMethodState.isIdle()) {
                            // The event carries the active sheet's current selection as its new
                            // value.
                            calcActivity.notifyEvent(CVMutableEvent.obtain(this, 
                                    "editStarted", null, bookView
                                    .getActiveSheet().getSelection()));

                        }
                    }

                }

                // After every touch-down the formula controller resets its selection bounds,
                // whether or not editing started.
                CellInputListener formulaController = activity.getFormulaController();
                if (formulaController != null) {
                    formulaController.resetSelectionBounds();
                }

            } else if (touchHandler == null) {
                /*
                 * We don't need touch events if the touch handler is not initialized.
                 */
                handled = super.dispatchTouchEvent(event);

            } else if (touchHandler.isIdle()) {
                /*
                 * If we are in Idle mode, ignore any touch event.
                 */

            } else if (touchHandler.isSuspended()) {
                /*
                 * If we are in Suspended mode, resume editing.
                 */
                handled = super.dispatchTouchEvent(event);

            } else if (touchHandler.isSavedMode() || touchHandler.isPendingMode()) {
                /*
                 * If we are in pending or saved mode, send touch event to child
                 * view.
                 */
                handled = super.dispatchTouchEvent(event);

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                /*
                 * If we are in opened mode, ignore only ACTION_UP event. We already
                 * processed ACTION_DOWN event.
                 */

            } else {
                /*
                 * If we are in opened mode, send all move actions to child view.
                 */
                handled = super.dispatchTouchEvent(event);

            }

            return handled;
        } catch (NullPointerException e) {
            // On a NullPointerException the event is still passed to the superclass rather than
            // dropped.
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        // Done commits the cell through the action_commit_cell action. The superclass still runs
        // afterward, so default Done handling follows the commit.
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            CalcEditorActivity activity = (CalcEditorActivity) this.getContext();
            activity.getAction(R.id.action_commit_cell).action(new com.tf.thinkdroid.common.app.ActionContext());
        }
        super.onEditorAction(actionCode);
    }

    /**
     * Losing focus hides the soft keyboard for this window and gaining focus requests it. Both
     * paths then refresh the activity's formula bar.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        Context context = this.getContext();
        InputMethodManager imm = (InputMethodManager) context
            .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (!hasFocus) {
            // Hide keyboard
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            SoftInputUtils.showSoftInputSafely(imm, this, 0, null);
        }

        CalcEditorActivity activity = (CalcEditorActivity) context;
        activity.updateFormulaBar();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        CalcEditorActivity activity = (CalcEditorActivity) getContext();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Hide the keyboard only while the cell edit view is shown
                if (activity == null || activity.getCellEditView() == null) {
                    return super.onKeyPreIme(keyCode, event);
                }

                if (touchHandler != null) {
                    touchHandler.hideKeyboard(false);
                }
                return super.onKeyPreIme(keyCode, event);
            } else if (!(event.isCtrlPressed()) && !(event.isShiftPressed()) && event.isAltPressed() && hasFocus() && isEnabled()
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                // [Alt + Enter] quick validation button
                boolean consumed = false;
                CalcEditorActivity calcActivity = (CalcEditorActivity) getContext();
                CalcSheet sheet = calcActivity.getBook().getActiveSheet();
                if (sheet != null) {
                    CellRange2 range = sheet.getSelection();
                    if (range != null) {
                        int refCol = range.getColumn();
                        int refRow = range.getRow();

                        CvValidationRules validation = sheet.getValidationRules();
                        // With validation rules enabled, the action runs only if flag 16384 is
                        // allowed and not both flag 1024 is allowed and the selected cell is
                        // hidden. With no rules or disabled rules, it always runs.
                        if (validation != null && validation.isEnabled()) {
                            if (validation.isAllowed(16384)) {
                                if (!(validation.isAllowed(1024)
                                        && sheet.getCellFormat(refRow, refCol).isHidden())) {
                                    calcActivity.performAction(R.id.calc_edit_sheet_tab, (com.tf.thinkdroid.common.app.ActionContext) null);
                                    consumed = true;
                                }
                            }
                        } else {
                            calcActivity.performAction(R.id.calc_edit_sheet_tab, (com.tf.thinkdroid.common.app.ActionContext) null);
                            consumed = true;
                        }
                    }
                }
                // An unconsumed Alt+Enter falls through to the superclass like any other key.
                if (consumed) {
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Sets the given text as the contents of this view.
     * @param formula the text to show
     */
    public void setContents(final CharSequence formula) {
        // Null clears the text at once on the calling thread, without the events sent below.
        if (formula == null ) {
            getEditableText().clear();
            return;
        }
        
        // Text equal to the current contents returns before anything is posted, so no update or
        // event fires.
        if (formula.equals(this.getText().subSequence(0, this.length()).toString())) {
        	return;
        }

        CalcEditorActivity activity = (CalcEditorActivity) getContext();
        // runOnUiThread runs the block immediately when already on the UI thread, and otherwise
        // queues it.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (formula.length() == 0) {
                    getEditableText().clear();

                    // Each focus id is set to its current value.
                    setNextFocusDownId(getNextFocusDownId());
                    setNextFocusLeftId(getNextFocusLeftId());
                    setNextFocusRightId(getNextFocusRightId());
                    setNextFocusUpId(getNextFocusUpId());
                } else {
                    setText(formula);
                }
                InputMethodManager imm = (InputMethodManager) getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Passing -1 for every selection and composing position reports the changed text
                // to the input method.
                imm.updateSelection(CalcEditText.this, -1, -1, -1, -1);

                // Only when isTablet returns false, a "textChanged" event carries the new text,
                // and the popup's state manager gets a rect from x 0 to this view's right edge,
                // spanning the visible window frame vertically.
                if (!com.tf.thinkdroid.common.util.DateFormatUtil.isTablet(getContext())) {
                    ((CalcEditorActivity)getContext()).propertyChange(CVMutableEvent.obtain(CalcEditText.this, "textChanged", null, formula));

                    final Rect visibleContentRect = new Rect();
                    getWindowVisibleDisplayFrame(visibleContentRect);
                    int tvLeft = 0;
                    int tvRight = getRight();
                    ((CalcEditorActivity)getContext()).getShownPopup().getStateManager().onTextEditViewRectChange(
                            tvLeft, visibleContentRect.top, tvRight, visibleContentRect.bottom);
                }
            }
        });

    }
}
