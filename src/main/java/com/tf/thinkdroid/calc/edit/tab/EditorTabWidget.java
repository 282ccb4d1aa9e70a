package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorPanelController;
import com.tf.thinkdroid.calc.view.tab.TabWidget;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.SoftInputUtils;

/**
 * The editor's sheet tab strip: the viewer's strip, whose tabs have a menu and can be renamed. On
 * a writable document a long press on a tab opens the sheet menu, and a tap on the tab picked the
 * name editor (an edit box shown in the page container under the strip) with the sheet's name; a
 * valid name is applied to the sheet, Back cancels.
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

    /** The long press waited for on a tab, and whether it came (the touch's end then picks nothing). */
    private Runnable longPress;
    private boolean longPressed;
    /** Where the touch went down, to tell a drag from a held press. */
    private float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A long press (held past the long-press timeout) opens the tab's sheet menu; a tap picks
        // the tab, and a tap on the tab picked renames it.
        final int index = getTabAt(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && index >= 0 && isEditEnabled()) {
            final int x = (int) event.getX(), y = (int) event.getY();
            downX = event.getX();
            downY = event.getY();
            longPressed = false;
            longPress = new Runnable() {
                public void run() {
                    longPressed = true;
                    showSheetMenu(index, x, y);
                }
            };
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && longPress != null && !longPressed) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                removeCallbacks(longPress);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPress);
            if (longPressed) {
                longPressed = false;
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP && index >= 0 && index == editorActivity.getBook().getActiveSheetIndex() && isEditEnabled()) {
                startNameEdit(index, null);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Opens the sheet menu (insert, delete, hide...: the context menu's kind 16) for the sheet of
     * the tab pressed at x, y, which is picked first: its commands work on the active sheet.
     */
    void showSheetMenu(int index, int x, int y) {
        CalcDocument doc = editorActivity.getBook();
        if (index != doc.getActiveSheetIndex() && getParent() instanceof EditorTabContainer) {
            ((EditorTabContainer) getParent()).onTabPicked(index);
        }
        boolean hidden = false;
        int shown = 0;
        for (int i = 0; i < doc.getSheetCount(); i++) {
            if (doc.getSheet(i).isHidden()) {
                hidden = true;
            } else {
                shown++;
            }
        }
        ActionContext context = new ActionContext();
        context.put("pressedX", Integer.valueOf(x));
        context.put("pressedY", Integer.valueOf(y));
        context.put("existHidden", Boolean.valueOf(hidden));
        context.put("isTabHidden", Boolean.valueOf(doc.getSheet(index).isHidden()));
        context.put("existOneTab", Boolean.valueOf(shown <= 1));
        ((EditorPanelController) editorActivity.getViewController()).getEditorDialog().showMenu(16, context);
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
