/*
 * Hosts a cell-by-cell grid editor: a book view showing the sheet, a text field for the selected
 * cell, and an action toolbar. onCreate registers every action under a view id before wiring
 * buttons, the menu and Back to getAction, so every control routes through the same lookup. The
 * book view reports touches, selection changes and double taps through fireEvent, which resyncs
 * the text field and toolbar and then relays the event back to the book view through a
 * PropertyChangeSupport. The toolbar is placed in the action bar or in the layout, depending on
 * DateFormatUtil.isTablet.
 */
package com.tf.thinkdroid.calcchart.gridcontrol;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calcchart.EventNotifier;
import com.tf.thinkdroid.calcchart.gridcontrol.action.ApplyFormulaAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.ClearAllAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.ClearFormulaAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.RemoveColumnAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.RemoveRowAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.SaveAndExitAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.ToggleColumnFreezeAction;
import com.tf.thinkdroid.calcchart.gridcontrol.action.ToggleRowFreezeAction;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.DisplayInfo;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.ViewerHost;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.spopup.PopupActionPerformer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class GridControlActivity extends ActionFrameWorkActivity implements EventNotifier, ViewerHost, PropertyChangeListener {
    private GridControlEditText cellEditor;
    GridControlBookView bookView;
    /**
     * The book view is the only listener added to it; every event passed to propertyChange ends up
     * there.
     */
    private PropertyChangeSupport changeSupport;
    /**
     * Decides both where the toolbar lives and whether onCreateOptionsMenu adds a menu item to
     * host it.
     */
    private boolean useToolBar = false;
    private ActionToolBar toolBar = null;

    public final GridControlEditText getCellEditor() {
        return this.cellEditor;
    }

    /**
     * Relies on toolBar from onCreate; calling it before then throws NullPointerException.
     */
    public final void setToolBarButtonEnabled(int buttonId, boolean enabled) {
        this.toolBar.setEnabled(buttonId, enabled);
    }

    @Override
    public final void fireEvent(PropertyChangeEvent evt) {
        // Every branch falls through to propertyChange at the end, so the book view sees each
        // event even after it has been handled here.
        if (evt.getPropertyName().equals("touchDown")) {
            this.cellEditor.clearFocus();
        } else if (evt.getPropertyName().equals("selectionAdjusting")) {
            // A selection change replaces the field's text with the new cell's value, throwing
            // away any unsaved typing, and refreshes the freeze and clear buttons for the new
            // selection.
            this.cellEditor.setText(getCellText());
            updateToolBarState();
            if (this.cellEditor.isFocused()) {
                // While editing, the caret moves to the end of the new text, and the sheet is
                // scrolled into view 200 ms later.
                this.cellEditor.setSelection(this.cellEditor.length());
                this.bookView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        GridControlActivity.this.bookView.scrollSheetIntoView();
                    }
                }, 200L);
            }
        } else if (evt.getPropertyName().equals("doubleTap")) {
            // A double tap puts the caret at the end of the text and gives the field focus, which
            // in GridControlEditText shows the keyboard.
            this.cellEditor.setSelection(this.cellEditor.length());
            this.cellEditor.requestFocus();
            scheduleBookRefresh();
        }
        propertyChange(evt);
    }

    public final void setEditButtonEnabled(boolean enabled) {
        View button = findViewById(R.id.edit_btn);
        button.setEnabled(enabled);
        // The button is dimmed to 45% opacity while disabled.
        button.setAlpha(enabled ? 1.0f : 0.45f);
    }

    public final GridControlBookView getBookView() {
        return this.bookView;
    }

    public final String getCellText() {
        String text = this.bookView.getSheetView().getCellValue();
        // A null cell value becomes "", so the text field never receives null; right-to-left
        // sheets have their digits passed through TextUtil.substituteDigitsInText.
        if (text == null) {
            text = "";
        } else if (this.bookView.isRightToLeft()) {
            text = TextUtil.substituteDigitsInText(text.toCharArray());
        }
        return text;
    }

    @Override
    public void onModeChanged(boolean sdiOn) {
    }

    @Override
    protected StateUpdater createStateUpdater() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fullScreener.listener = this;
        this.fullScreener.setFullScreen(true);
        GridControlSheetInfo sheetInfo = (GridControlSheetInfo) getIntent().getExtras().getParcelable("gridControl");
        if (sheetInfo == null) {
            RuntimeException e = new RuntimeException("SheetInfo must be not null");
            Log.e("GridControlActivity", "SheetInfo must be not null. on onCreate", e);
            e.printStackTrace();
            finish();
        }
        // Actions are registered before any view is wired, because the clearFormula and
        // fillFormula buttons below take their listeners straight from getAction.
        setActionPerformer(new PopupActionPerformer());
        putAction(R.id.done, new SaveAndExitAction(this, R.id.done));
        putAction(R.id.toggleRowFreeze, new ToggleRowFreezeAction(this, R.id.toggleRowFreeze));
        putAction(R.id.toggleColFreeze, new ToggleColumnFreezeAction(this, R.id.toggleColFreeze));
        putAction(R.id.removeRow, new RemoveRowAction(this, R.id.removeRow));
        putAction(R.id.removeCol, new RemoveColumnAction(this, R.id.removeCol));
        putAction(R.id.clearAll, new ClearAllAction(this, R.id.clearAll));
        putAction(R.id.clearFormula, new ClearFormulaAction(this, R.id.clearFormula));
        putAction(R.id.fillFormula, new ApplyFormulaAction(this, R.id.fillFormula));
        ActivityUtils.prepare(this);
        DisplayInfo.init(this);
        setContentView(R.layout.cc_grid_control_activity_main);
        this.useToolBar = DateFormatUtil.isTablet((Context) this);
        GridControlSheetInfo sheetInfo2 = (GridControlSheetInfo) getIntent().getExtras().getParcelable("gridControl");
        this.cellEditor = (GridControlEditText) findViewById(R.id.editCellText);
        View funcButton = findViewById(R.id.edit_btn);
        View acceptButton = findViewById(R.id.insert_btn);
        // The edit button starts disabled; GridControlEditText enables it only while the field has
        // focus and holds text.
        setEditButtonEnabled(false);
        funcButton.setOnClickListener(getAction(R.id.clearFormula));
        funcButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                return false;
            }
        });
        acceptButton.setOnClickListener(getAction(R.id.fillFormula));
        acceptButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                return false;
            }
        });
        this.bookView = (GridControlBookView) findViewById(R.id.book);
        // The sheet info is read from the intent a second time here and handed to the book view.
        this.bookView.setSheetInfo(sheetInfo2);
        this.bookView.setEventNotifier(this);
        this.changeSupport = new PropertyChangeSupport(this);
        // Added only after bookView is found, and removed again in onDestroy.
        this.changeSupport.addPropertyChangeListener(this.bookView);
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(15);
        getActionBar().setDisplayShowHomeEnabled(false);
        // On large layouts the toolbar is shown inside the action bar, otherwise in the layout.
        if (this.useToolBar) {
            // Outside the layout, this toolbar gets its place as the action view of a menu item in
            // onCreateOptionsMenu.
            this.toolBar = new ActionToolBar(this);
        } else {
            this.toolBar = (ActionToolBar) findViewById(R.id.actionToolBar);
            this.toolBar.setVisibility(View.VISIBLE);
        }
        Resources res = getResources();
        boolean isRtl = this.bookView.isRightToLeft();
        // Views appear in call order: a divider, five buttons with a spacer between each pair, and
        // a closing divider. Right-to-left sheets get mirrored icons for the column buttons.
        this.toolBar.addDivider();
        this.toolBar.addButton(R.id.toggleRowFreeze, res.getString(R.string.freeze_row), res.getDrawable(R.drawable.cc_grid_header_selector));
        this.toolBar.addSpacer();
        this.toolBar.addButton(R.id.toggleColFreeze, res.getString(R.string.freeze_column), isRtl ? res.getDrawable(R.drawable.freeze_col_selector_rtl) : res.getDrawable(R.drawable.freeze_col_selector));
        this.toolBar.addSpacer();
        this.toolBar.addButton(R.id.removeRow, res.getString(R.string.remove_row), res.getDrawable(R.drawable.gcc_remove_row_icon));
        this.toolBar.addSpacer();
        this.toolBar.addButton(R.id.removeCol, res.getString(R.string.remove_column), isRtl ? res.getDrawable(R.drawable.gcc_remove_col_icon_rtl) : res.getDrawable(R.drawable.gcc_remove_col_icon));
        this.toolBar.addSpacer();
        this.toolBar.addButton(R.id.clearAll, res.getString(R.string.clear_all), res.getDrawable(R.drawable.gcc_reset_icon));
        this.toolBar.addDivider();
        this.toolBar.setEnabled(R.id.toggleRowFreeze, true);
        this.toolBar.setEnabled(R.id.toggleColFreeze, true);
        this.toolBar.setEnabled(R.id.removeRow, true);
        this.toolBar.setEnabled(R.id.removeCol, true);
        this.toolBar.setEnabled(R.id.clearAll, true);
        // Runs last, after the toolbar, the editor and the listeners are all in place.
        this.bookView.resetSelection();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        // The Done item has order 1 and the toolbar item has order 0, so the toolbar is placed
        // ahead of Done.
        MenuItem item = m.add(0, R.id.done, 1, R.string.done);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.accept_edit_mode);
        if (this.useToolBar) {
            MenuItem toolMenu = m.add(0, 1, 0, "toolbar");
            toolMenu.setActionView(this.toolBar);
            toolMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(m);
    }

    @Override
    protected void onDestroy() {
        // The book view is detached from this activity's change support before the activity is
        // torn down.
        this.bookView.removeListeners();
        this.changeSupport.removePropertyChangeListener(this.bookView);
        super.onDestroy();
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow runs the same save-and-exit action as Back.
        if (itemId == android.R.id.home) {
            itemId = R.id.done;
        }
        // Every selected item must have an action registered under its id, or getAction returns
        // nothing to call action on.
        getAction(itemId).action(null);
        return super.onOptionsItemSelected(item);
    }

    @Override // java.beans.PropertyChangeListener
    public void propertyChange(PropertyChangeEvent event) {
        // PropertyChangeSupport drops events whose old and new values are equal and non-null, so
        // those events never reach the book view.
        this.changeSupport.firePropertyChange(event);
    }

    public final void updateToolBarState() {
        // Clear All is disabled while columns are frozen; the freeze buttons follow whatever the
        // book view reports.
        setToolBarButtonEnabled(R.id.clearAll, !this.bookView.isColumnsFrozen());
        setToolBarButtonEnabled(R.id.toggleRowFreeze, this.bookView.canFreezeRows());
        setToolBarButtonEnabled(R.id.toggleColFreeze, this.bookView.canFreezeColumns());
    }

    public final void scheduleBookRefresh() {
        // Scrolling is posted 200 ms later instead of being done inside the current event.
        this.bookView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                GridControlActivity.this.bookView.scrollSheetIntoView();
            }
        }, 200L);
    }

    @Override
    public void hanldeSoftKeyboard(boolean show) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when hiding was requested and the input method is active.
        if (this.bookView != null && !show && manager.isActive()) {
            manager.hideSoftInputFromWindow(this.bookView.getWindowToken(), 0);
        }
        if (this.cellEditor != null) {
            // Clearing focus runs GridControlEditText.onFocusChange, which reverts the field to
            // the cell's stored text.
            this.cellEditor.clearFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the activity closes only if the save-and-exit action closes
        // it.
        getAction(R.id.done).action(null);
    }
}
