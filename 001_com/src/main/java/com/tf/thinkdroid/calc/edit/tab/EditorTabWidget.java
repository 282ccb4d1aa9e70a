package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.tab.TabWidget;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.SoftInputUtils;

/**
 * The editor's sheet tab strip: the viewer's strip, whose tabs can also be renamed. A long press
 * on a tab of a writable document opens the name editor (an edit box shown in the page container
 * under the strip) with the sheet's name; a valid name is applied to the sheet, Back cancels.
 */
public final class EditorTabWidget extends TabWidget {

    final CalcEditorActivity editorActivity;
    /** The edit box of the name editor. */
    final EditText nameEdit;
    /** The index of the sheet whose tab is being renamed, or null. */
    Integer editingTab;
    private final TabPageContainer pageContainer;

    public EditorTabWidget(Context context) {
        super(context);
        this.editorActivity = (CalcEditorActivity) context;
        this.pageContainer = new TabPageContainer(context);
        this.nameEdit = new EditText(context);
        this.nameEdit.setSingleLine(true);
        TabWidgetListener listener = new TabWidgetListener(this, this);
        this.nameEdit.setOnKeyListener(listener);
        this.nameEdit.setOnFocusChangeListener(listener);
        this.pageContainer.addPage(2, this.nameEdit, null, null);
    }

    /** The container the name editor is shown in, laid out under the strip. */
    TabPageContainer getPageContainer() {
        return pageContainer;
    }

    /** Whether the strip is in its container (its tabs can be shown and picked). */
    public boolean isInitialized() {
        return getParent() != null;
    }

    public EditText getRenameEditText() {
        return nameEdit;
    }

    @Override
    public boolean isEditing() {
        return editingTab != null;
    }

    @Override
    public void stopEditing() {
        hideNameEditor();
    }

    @Override
    public void dismissMenus() {
        dismissMenu();
    }

    /** Closes the name editor's box when no tab is being renamed any more. */
    void dismissMenu() {
        if (editingTab == null) {
            pageContainer.dismissSelected();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A long press (held past the long-press timeout) renames the tab; a tap picks it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEditEnabled()
                && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            int index = getTabAt(event.getX(), event.getY());
            if (index >= 0) {
                startNameEdit(index, null);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** Opens the name editor for the sheet, with the given text or else the sheet's name. */
    void startNameEdit(int index, String text) {
        CalcDocument doc = editorActivity.getBook();
        CalcSheet sheet = doc == null ? null : doc.getSheet(index);
        if (sheet == null) {
            return;
        }
        editingTab = Integer.valueOf(index);
        nameEdit.setText(text != null ? text : sheet.getName());
        nameEdit.setSelection(nameEdit.length());
        pageContainer.showPage(2);
        nameEdit.requestFocus();
        SoftInputUtils.showSoftInputSafely((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE),
                nameEdit, 0, null);
    }

    /** Closes the name editor and its keyboard; the tab keeps its name. */
    void hideNameEditor() {
        editingTab = null;
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
        pageContainer.dismissSelected();
    }

    /** Draws the tabs again with the sheets' current names. */
    void refreshTabs() {
        CalcDocument doc = editorActivity.getBook();
        if (doc != null) {
            setSheetNames(doc.getSheetNames());
        }
        invalidate();
    }

    /** Gives the sheet being renamed the name, and tells the editor the sheet name changed. */
    void applyName(String name) {
        CalcDocument doc = editorActivity.getBook();
        CalcSheet sheet = (doc == null || editingTab == null) ? null : doc.getSheet(editingTab.intValue());
        if (sheet == null) {
            return;
        }
        sheet.setName(name);
        refreshTabs();
        CVMutableEvent evt = CVMutableEvent.obtain(doc, "sheetName", null, name);
        editorActivity.notifyEvent(evt);
        evt.recycle();
    }

    /**
     * Whether a character may not stand in a sheet name at its 1-based position: none of
     * : \ / ? * [ ] anywhere, and no apostrophe first.
     */
    static boolean isInvalidNameChar(int position, char c) {
        return ":\\/?*[]".indexOf(c) >= 0 || (position == 1 && c == '\'');
    }

    /** Opens the name editor again on the tab being renamed, with the text that was refused. */
    static void restoreNameEdit(EditorTabWidget widget, String text) {
        if (widget.editingTab != null) {
            widget.startNameEdit(widget.editingTab.intValue(), text);
        }
    }
}
