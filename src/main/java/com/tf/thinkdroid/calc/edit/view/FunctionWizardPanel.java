/*
 * Builds and runs a popup panel for picking a spreadsheet function to insert. It offers a grouped
 * browsing list and a search mode made of a text field and a suggestion list. The searchMode flag
 * decides which of functionList and searchPanel is visible, and every listener and refresh() reads
 * or changes that same flag. Choosing an entry in either list packs its name and description into
 * an ActionContext, dismisses the popup, runs the insert-function action and records the name as
 * recently used. When setPendingApply(true) was called earlier, hiding the popup restarts cell
 * editing at the active cell.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TwoLineListItem;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellInputListener;
import com.tf.thinkdroid.calc.edit.FunctionWizardHelper;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.SoftInputUtils;
import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.container.ContainerItem;
import com.tf.thinkdroid.spopup.v2.item.ChartTitleEditItem;
import com.tf.thinkdroid.spopup.v2.item.ContainerTitleItem;

/**
 * Holds the panel's views and the search state that every listener shares; all callbacks come
 * through Android view and popup listeners and read and write these same fields.
 */
public final class FunctionWizardPanel {
    /**
     * Used for resources, system services, the insert action, the book view and the handler used
     * by requestSearchFocus.
     */
    CalcEditorActivity activity;
    private PopupItemList popup;

    // Resources
    Resources resources;

    // Views
    EditText searchField;
    /**
     * Holds the cancel button and resultList; it is always shown or hidden opposite to
     * functionList.
     */
    View searchPanel;
    /**
     * Shows the suggestions from FunctionWizardHelper.createSuggestionAdapter for the upper-cased
     * query; refresh() first gives it an empty ArrayAdapter.
     */
    ListView resultList;
    /**
     * Grouped function list; group 0 is collapsed each time the popup is hidden.
     */
    ExpandableListView functionList;
    /**
     * Clears the query in search mode; its image and click sound follow whether the query is
     * empty.
     */
    ImageButton toggleButton;

    // Group type passed to the title item
    protected int groupType = 1;

    // Indicate the search mode is on
    boolean searchMode = false;

    // Search text
    CharSequence searchText;

    // True if waiting to apply
    boolean pendingApply;

    // Whether the search field currently has focus
    boolean hasFocus;
    /**
     * Captured before any setTextColor(Color.GRAY) call, so entering search mode can restore the
     * field's original colors.
     */
    ColorStateList normalTextColors;

    /**
     * Fills the given popup with a header and the "funcWizard" item, wires every listener and
     * makes the popup maximized and not dockable; no adapter is set on functionList here,
     * refresh() does that.
     */
    public FunctionWizardPanel(CalcEditorActivity activity, PopupItemList popup) {
        this.activity = activity;
        this.popup = popup;

        if (false) {
            this.popup.setViewType(3);
        } else {
            this.popup.setViewType(5);
        }

        this.popup.setHeader(new ContainerTitleItem(activity, activity.getResources().getString(
                R.string.calc_edit_function_wizard_title), -1, groupType), new ContainerItem(activity));

        LayoutInflater inflater = activity.getLayoutInflater();
        resources = activity.getResources();
        // Inflated with no parent; the layout is attached to the popup through the
        // ChartTitleEditItem added below.
        View wizardLayout = inflater.inflate(R.layout.calc_editor_function_wizard, null);

        searchField = (EditText) wizardLayout.findViewById(R.id.calc_edit_view_search_field);
        searchPanel = wizardLayout.findViewById(R.id.calc_edit_view_search_panel);
        Button cancelButton = (Button) searchPanel.findViewById(R.id.calc_edit_view_wizard_cancel_button);
        cancelButton.setBackground(activity.getResources().getDrawable(R.drawable.calc_edit_function_wizard_panel_drawable_0437));
        resultList = (ListView) searchPanel.findViewById(R.id.calc_edit_view_result_list);
        // A cache color hint of 0 is transparent, so the list background still shows while
        // scrolling.
        resultList.setCacheColorHint(0);

        functionList = (ExpandableListView) wizardLayout.findViewById(R.id.calc_edit_view_function_list);
        // setLayerType exists only from Honeycomb on, so the version check keeps older devices
        // from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            functionList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Keeps function names and syntax left-to-right even under a right-to-left locale.
        functionList.setTextDirection(View.TEXT_DIRECTION_LTR);
        resultList.setTextDirection(View.TEXT_DIRECTION_LTR);

        // Group indicator for collapsed and expanded groups
        StateListDrawable indicators = new StateListDrawable();
        // The negated attribute matches any group that is not expanded, so collapsed groups get
        // the first drawable and expanded groups the second.
        indicators.addState(EMPTY_STATE,
                resources.getDrawable(R.drawable.calc_edit_function_wizard_panel_drawable_0234));
        indicators.addState(EXPANDED_STATE,
                resources.getDrawable(R.drawable.calc_edit_function_wizard_panel_drawable_0235));
        functionList.setGroupIndicator(indicators);

        popup.addItem("funcWizard", new ChartTitleEditItem(wizardLayout, -1));
        toggleButton = (ImageButton) wizardLayout
                .findViewById(R.id.calc_edit_view_wizard_sound_toggle);
        // Sound starts off to match the empty query; onTextChanged turns it on once a real query
        // is typed.
        toggleButton.setSoundEffectsEnabled(false);

        this.activity.setPendingFlag(this.activity.getFormulaController().isEditing());
        normalTextColors = searchField.getTextColors();

        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Outside search mode the field holds the hint, so there is nothing to clear.
                // setText("") already fires onTextChanged, which rebuilds resultList and resets
                // the icon; the adapter set next is again the empty-query one.
                if (searchMode) {
                    searchField.setText("");
                    ListAdapter adapter2 = FunctionWizardHelper.createSuggestionAdapter(
                            FunctionWizardPanel.this.activity, "");
                    resultList.setAdapter(adapter2);
                }
            }
        });

        functionList.setCacheColorHint(0);
        functionList.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                CalcEditorActivity activity = FunctionWizardPanel.this.activity;
                try {
                    // Only TwoLineListItem rows are function entries; any other view falls through
                    // to return false, leaving the click to the list's default handling.
                    if ((v != null) && (v instanceof TwoLineListItem)) {
                        TwoLineListItem item = (TwoLineListItem) v;
                        ActionContext ctx = new ActionContext();
                        // text1 carries the function name and text2 its description, passed to the
                        // action under the keys "name" and "desc".
                        ctx.put("name", item.getText1().getText()); //$NON-NLS-1$
                        ctx.put("desc", item.getText2().getText()); //$NON-NLS-1$

                        // notify to close the panel
                        activity.getSPopupView().dismiss();
                        activity.getAction(R.id.calc_edit_insert_function).action(ctx);
                        FunctionWizardHelper.recordRecentFunction(activity, (String) item
                                .getText1().getText());

                        EditorBookView bookView = ((EditorBookView) activity.requireBookView());
                        // Unlike the search-result path, choosing from the grouped list also turns
                        // on formula selection mode in the book view.
                        bookView.setFormulaSelectionMode(true);

                        // close soft input method
                        InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                        // Returning true marks the child click as handled.
                        return true;
                    }
                } catch (NullPointerException e) {
                    // ignored
                } catch (Exception e) {
                    // ignored
                }
                return false;
            }
        });

        // Same steps as the child click, except the keyboard is hidden before the dismiss and
        // formula selection mode is left unchanged.
        resultList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView parent, View v, int position, long id) {
                CalcEditorActivity activity = FunctionWizardPanel.this.activity;
                try {
                    if ((v != null) && (v instanceof TwoLineListItem)) {
                        TwoLineListItem item = (TwoLineListItem) v;
                        ActionContext ctx = new ActionContext();
                        ctx.put("name", item.getText1().getText()); //$NON-NLS-1$
                        ctx.put("desc", item.getText2().getText()); //$NON-NLS-1$

                        // close soft input method
                        InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

                        // notify to close the panel
                        activity.getSPopupView().dismiss();
                        activity.getAction(R.id.calc_edit_insert_function).action(ctx);

                        FunctionWizardHelper.recordRecentFunction(activity, (String) item
                                .getText1().getText());

                    }
                } catch (NullPointerException e) {
                    // ignored
                } catch (Exception e) {
                    // ignored
                }
            }
        });

        searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // The keyboard is requested on every touch, even when search mode is already on.
                SoftInputUtils.showSoftInputSafely(
                        (InputMethodManager) FunctionWizardPanel.this.activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE),
                        searchField, 0, null);
                if (searchMode == false) {
                    searchMode = true;
                    // refresh() makes the field unfocusable in touch mode outside search mode, so
                    // this first touch is what lets it take focus.
                    searchField.setFocusableInTouchMode(true);
                    // This fires onTextChanged with an empty query; searchMode is already true, so
                    // that call only loads empty-query suggestions and the empty-query icon.
                    searchField.setText("");
                    searchField.setTextColor(normalTextColors);
                    functionList.setVisibility(View.GONE);
                    searchPanel.setVisibility(View.VISIBLE);
                }

                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Stored for requestSearchFocus, which acts only when the field last had focus.
                FunctionWizardPanel.this.hasFocus = hasFocus;
                // This only applies outside search mode. Gaining focus empties the field, and
                // losing focus puts back the resource string R.string.calc_edit_function_search_hint.
                if (searchMode == false) {
                    if (hasFocus) {
                        searchField.setText("");
                    } else {
                        if (!searchField.getText().equals(
                                resources.getString(R.string.calc_edit_function_search_hint))) {
                            searchField.setText(resources
                                    .getString(R.string.calc_edit_function_search_hint));
                        }
                    }
                }
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing while not in search mode, without a touch, switches to search mode here
                // as the touch listener does; the hint text alone does not count as typing.
                if (searchMode == false) {
                    String temp = s.toString();
                    if (s.length() > 0
                            && !temp.equals(resources
                                    .getString(R.string.calc_edit_function_search_hint))) {

                        // The flag is set before setText and insert because both fire this
                        // listener again; with searchMode true those nested calls skip this block
                        // and do not loop.
                        searchMode = true;
                        searchField.setFocusableInTouchMode(true);
                        searchField.setText("");
                        // Any copy of the resource string R.string.calc_edit_function_search_hint is removed from the typed
                        // text, so only the user's own characters are put back. If the field held
                        // that string plus "S", only "S" is inserted.
                        s = temp.replace(
                                resources.getString(R.string.calc_edit_function_search_hint),
                                "");
                        searchField.getEditableText().insert(searchField.getSelectionStart(), s);
                        searchField.setTextColor(normalTextColors);
                        functionList.setVisibility(View.GONE);
                        searchPanel.setVisibility(View.VISIBLE);
                    }
                }

                // The nested calls from setText and insert already set searchText; the outer call
                // then overwrites it with the stripped text, which holds the same characters.
                searchText = s;

                ListAdapter adapter2 = FunctionWizardHelper.createSuggestionAdapter(
                        FunctionWizardPanel.this.activity, searchText.toString().toUpperCase(java.util.Locale.ENGLISH));
                resultList.setAdapter(adapter2);

                // An empty query, or one equal to the resource string, shows image R.drawable.calc_edit_toggle_button_image_00b0 with
                // sound effects off. Any other query shows R.drawable.calc_edit_toggle_button_image with sound effects on.
                if (searchText.length() == 0
                        || searchText.toString().equals(
                                FunctionWizardPanel.this.activity.getResources().getString(
                                        R.string.calc_edit_function_search_hint))) {
                    toggleButton.setImageResource(R.drawable.calc_edit_toggle_button_image_00b0);
                    toggleButton.setSoundEffectsEnabled(false);
                } else {
                    toggleButton.setImageResource(R.drawable.calc_edit_toggle_button_image);
                    toggleButton.setSoundEffectsEnabled(true);
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // searchMode is cleared before the hint is written back, so the onTextChanged
                // fired by setText skips the search-mode switch; it then sets searchText to the
                // hint and picks the empty-query icon.
                searchMode = false;
                if (!searchField.getText().equals(
                        resources.getString(R.string.calc_edit_function_search_hint))) {
                    searchField.setText(resources
                            .getString(R.string.calc_edit_function_search_hint));
                }
                // Gray marks the hint text, as refresh() does outside search mode.
                searchField.setTextColor(Color.GRAY);
                toggleButton.setImageResource(R.drawable.calc_edit_toggle_button_image_00b0);
                functionList.setVisibility(View.VISIBLE);
                searchPanel.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) FunctionWizardPanel.this.activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            }
        });

        this.popup.setMaximized(true);
        this.popup.setDockable(false);

        this.popup.addListener(new OnPopupListener() {
            @Override
            public final void onPopupDocked(int eventSource) {
            }

            @Override
            public final void onPopupHidden(int eventSource) {
                CalcEditorActivity activity = FunctionWizardPanel.this.activity;
                // The flag is cleared first, so one setPendingApply(true) restarts editing on one
                // hide only.
                if (pendingApply == true) {
                    pendingApply = false;

                    EditorBookView boView = activity.getEditorBookView();
                    CellRange2 range = boView.getBook2().getSelection();
                    CellInputListener cellInputController = activity.getFormulaController();
                    CalcDocument doc = boView.getDocument();
                    // Editing restarts on the active sheet at the first row and column of the
                    // selection's active range, and the formula bar is then updated to match.
                    cellInputController.beginCellEdit(doc, doc.getActiveSheetIndex(),
                            range.getActiveRange().getFirstRow(), range.getActiveRange().getFirstCol(), true);
                    activity.updateFormulaBar();
                }

                if (activity.getFormulaController() != null) {
                    activity.hanldeSoftKeyboard(false);
                }

                // Only group 0 is collapsed; any other expanded group keeps its state for the next
                // show.
                functionList.collapseGroup(0);
                functionList.requestLayout();
            }

            @Override
            public final void onPopupShown(int eventSource) {
            }

            @Override
            public final void onPopupUndocked(int eventSource) {
            }
        });

    }

    /**
     * Rebuilds both list adapters, then restores the views from searchMode and searchText. In
     * search mode searchText must already be set; entering search mode always goes through
     * onTextChanged, which sets it.
     */
    public final void refresh() {
        ExpandableListAdapter adapter = FunctionWizardHelper.createFunctionAdapter(activity);
        functionList.setAdapter(adapter);

        // An empty placeholder; in search mode it is replaced a few lines below.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1);
        resultList.setAdapter(adapter2);

        if (searchMode == true) {
            searchField.setFocusableInTouchMode(true);
            searchField.setTextColor(normalTextColors);
            functionList.setVisibility(View.GONE);
            searchPanel.setVisibility(View.VISIBLE);
            // setText fires onTextChanged, which sets searchText to the field's new text, loads
            // suggestions and picks the icon before the steps that follow.
            searchField.setText(searchText);
            searchField.setSelection(searchText.length());

            ListAdapter adapter3 = FunctionWizardHelper.createSuggestionAdapter(activity,
                    searchText.toString().toUpperCase(java.util.Locale.ENGLISH));
            resultList.setAdapter(adapter3);

            // Only the non-empty icon is set here, and sound effects are left as they were; for an
            // empty query the icon chosen by onTextChanged stays.
            if (searchText.length() != 0) {
                toggleButton.setImageResource(R.drawable.calc_edit_toggle_button_image);
            }
        } else {
            // Outside search mode the field cannot take focus in touch mode until the touch
            // listener enables it.
            searchField.setFocusableInTouchMode(false);
            toggleButton.setImageResource(R.drawable.calc_edit_toggle_button_image_00b0);
            if (!searchField.getText().equals(
                    resources.getString(R.string.calc_edit_function_search_hint))) {
                searchField.setText(resources
                        .getString(R.string.calc_edit_function_search_hint));
            }
            searchField.setTextColor(Color.GRAY);
            functionList.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.GONE);
        }
    }

    // State sets
    private static final int[] EXPANDED_STATE = new int[] { android.R.attr.state_expanded, };
    private static final int[] EMPTY_STATE = new int[] { -android.R.attr.state_expanded, };

    /**
     * Passing true makes the next popup hide restart cell editing at the active cell of the
     * selection.
     */
    public final void setPendingApply(boolean pending) {
        this.pendingApply = pending;
    }

    /**
     * Focus is requested again only if the field had it at the last focus change, and the request
     * runs 500 ms later on the activity's handler instead of right away.
     */
    public final void requestSearchFocus() {
        if (hasFocus) {
            Handler handler = activity.getHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    searchField.requestFocus();
                }
            }, 500);
        }
    }
}
