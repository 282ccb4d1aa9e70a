/*
 * Links the formula editor and the cell view so that text typed in either one shows in the other,
 * and drives the editor UI from focus and key events. The editor's afterTextChanged sets
 * updatingText, copies the text into the cell view and clears the flag; the cell view's listener
 * copies back only while the flag is clear, which stops the two views from echoing each other.
 * Gaining focus starts cell editing and fills the editor's dropdown with texts from neighbouring
 * cells in the same column, while losing focus collapses the panels, hides the keyboard and resets
 * the editors. Instances come only from create, which registers all the listeners.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A util class for #CellEditTextView and #CalcEditText
 * 
 * 
 */
final class EditorTextWatcher implements TextWatcher,
        View.OnFocusChangeListener, View.OnKeyListener {

    /** 길게 누르기 */
    private final int longPressTimeout =
            ViewConfiguration.getLongPressTimeout();
    /**
     * Event time of the first Enter down, used to measure a long press.
     */
    private long keyDownTime;
    /**
     * Set once Enter has been held for longPressTimeout, and cleared on the matching key up.
     */
    private boolean longPressed;
    /** 스프레드시트의 셀의 데이터를 보여주는 에디터 */
    private CellEditTextView cellView;
    /** 스프레드시트의 수식을 입력하기 위한 에디터 */
    CalcEditText editText;
    /** 참조한 Activity */
    private CalcEditorActivity activity;
    /**
     * True while afterTextChanged writes into the cell view; the cell view's listener reads it so
     * that it does not copy the text back.
     */
    boolean updatingText;

    /**
     * initialize the watcher
     * 
     * @param act
     *            Activity
     * @param editText
     *            Formula editor
     * @param cellView
     *            Cell value report viewer
     */
    public static EditorTextWatcher create(CalcEditorActivity act,
            CalcEditText editText, CellEditTextView cellView) {
        // The constructor is private, so listener setup happens only here: the editor gets focus,
        // text and key listeners, and the cell view gets an anonymous text listener.
        EditorTextWatcher watcher = new EditorTextWatcher(act, editText, cellView);
        watcher.editText.setOnFocusChangeListener(watcher);
        watcher.editText.addTextChangedListener(watcher);
        watcher.editText.setOnKeyListener(watcher);
        watcher.cellView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public final void afterTextChanged(Editable s) {
                if(!watcher.updatingText){
                    // The cursor is placed at the end of the copied text.
                    watcher.editText.setContents(s.toString());
                    watcher.editText.setSelection(s.toString().length());
                }
            }
        });
        return watcher;
    }

    /**
     * constructor
     * 
     * @param act
     * @param editText
     * @param cellView
     */
    private EditorTextWatcher(CalcEditorActivity act, CalcEditText editText,
            CellEditTextView cellView) {
        activity = act;
        this.editText = editText;
        this.cellView = cellView;
    }

    /**
     * 텍스트 갱신 중 표시를 해제한다.
     */
    public final void resetUpdatingText() {
        updatingText = false;
    }
    
    /**
     * TextWatcher method
     */ /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public final void afterTextChanged(Editable s) {
        int lineCount;
        
        updatingText = true;
        // Empty text collapses the panels and disables the confirm button; any other text enables
        // it.
        if (s.toString().equals("")) {
            ((EditorPanelController) activity.getViewController()).collapsePanels();
            CalcEditorActivity.setViewEnabled(activity.findViewById(R.id.confirm_btn), false);
        } else {
            CalcEditorActivity.setViewEnabled(activity.findViewById(R.id.confirm_btn), true);
        }

        // A lone "=" while the toggle is hidden also collapses the panels before the toggle is
        // shown.
        if (s.toString().equals("=") && activity.getFormulaController().getInputState().toggleButton.getVisibility() != View.VISIBLE) {            
            ((EditorPanelController) activity.getViewController()).collapsePanels();
            activity.getFormulaController().getInputState().showToggle();
        }

        // Any text starting with "=" shows the toggle; other text hides it only when the key bar
        // preference is off.
        if (s.toString().startsWith("=")) {
            activity.getFormulaController().getInputState().showToggle();
        } else if (!CalcPreferences.isKeyBarEnabled(activity)) {
            activity.getFormulaController().getInputState().hideToggle();
        }

        lineCount = editText.getLineCount();
        // getLineCount can be 0 before layout, so at least one line is kept, and both views get
        // the same count.
        if (lineCount <= 0) {
            lineCount = 1;
        }
        editText.setLines(lineCount);
        cellView.setLines(lineCount);

        // The cell view's own listener fires here but sees updatingText and does not copy the text
        // back.
        cellView.setContents(s.toString());
        cellView.setSelection(s.toString().length());
        cellView.updateLayout(activity);
        updatingText = false;
    }
    
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }
    
    /**
     * OnFocusListener method
     */ /*
     * (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if(!DateFormatUtil.isTablet(activity)){
                activity.getActionbarManager().setItemVisible(R.id.filter_object_menu_sub1, false);
                activity.getActionbarManager().setItemVisible(R.id.control_button_menu_sub1, false);
            }
            
            activity.beginCellEdit();

            int lineCount = editText.getLineCount();
            if (lineCount > 1) {
                // min(1, n) is always 1 here, so a multi-line editor shrinks to one line when it
                // gains focus.
                lineCount = Math.min(1, editText.getLineCount());
                editText.setLines(lineCount);
            }

            final CalcSheet calcSheet = activity.getEditorBookView().getBook2();
            final CellRange2 activeCellRange = calcSheet.getSelection();
            final List<String> list = new ArrayList<String>();
            final int currentRow = activeCellRange.getActiveRow();
            final int currentCol = activeCellRange.getActiveColumn();

            // 바로 위쪽 셀 순회
            for (int i = currentRow - 1; i >= 0; i--) {
                // The upward scan stops at the first cell with empty text; number cells are
                // skipped but do not stop it, and a repeated text is added once, e.g. rows 4..1
                // holding "a", "7", "a", "" yield just "a".
                String string = calcSheet.getCellText(i, currentCol);
                if (string.length() == 0) {
                    break;
                }

                if (!list.contains(string) && !calcSheet.getCell(i, currentCol).isNumber()) {
                    list.add(string);
                }
            }

            // 바로 아래쪽 셀 순회
            int lastRow = calcSheet.getLastRow();
            // The downward scan follows the same rules up to the sheet's last row, and its texts
            // come after those found above.
            for (int i = currentRow + 1; i <= lastRow; i++) {
                String string = calcSheet.getCellText(i, currentCol);
                if (string.length() == 0) {
                    break;
                }

                if (!list.contains(string) && !calcSheet.getCell(i, currentCol).isNumber()) {
                    list.add(string);
                }
            }

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_dropdown_item_1line, list);
            // These texts become the editor's completion dropdown.
            editText.setAdapter(adapter);
            
            activity.getActionbarManager().refresh();
        } else {
            ((EditorPanelController) activity.getViewController()).collapsePanels();
            // On focus loss the editor goes back to one line before the keyboard is hidden and the
            // editor views are reset.
            editText.setLines(1);
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            EditUtils.resetEditorViews(activity);
        }
    }
    
    /**
     * OnKeyListener method
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        int action = event.getAction();
        boolean handled = false;

        // The center key commits the cell only on its first down event and only while formula
        // input is enabled; repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (activity.isFormulaEnabled()
                        && event.getRepeatCount() <= 0) {
                    activity.performAction(R.id.action_commit_cell, (ActionContext) null);

                    handled = true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter is tracked only when no dropdown item is selected, and every Enter path
            // returns false, so the event also goes on to the view's normal handling.
            if (editText.getListSelection() < 0) {
                if (action == KeyEvent.ACTION_DOWN) {
                    // 롱키로 탈출하기
                    if (!longPressed) {
                        if (event.getRepeatCount() <= 0) {
                            keyDownTime = event.getEventTime();
                        } else if (event.getEventTime() - keyDownTime >= longPressTimeout) {
                            longPressed = true;
                            handled = false;
                            return handled;
                        }
                    }
                } else if (action == KeyEvent.ACTION_UP) {
                    // A normal Enter release returns at once, and the release that ends a long
                    // press clears the flag.
                    if (!longPressed) {
                        return handled;
                    } else {
                        longPressed = false;
                    }
                }
            }
        }

        return handled;
    }
}
