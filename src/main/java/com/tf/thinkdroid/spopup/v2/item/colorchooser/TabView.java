/*
 * Builds a tabbed container: a TabButtonRow of buttons on top and, below it, a content area that
 * shows the view of the chosen ActionItem2. Buttons and items share one index counter, so button i
 * pairs with items entry i, which is null for buttons that only carry a color. A tab change flows
 * from a button's click listener into ColorSelection, whose listener (the row) calls back into
 * clickTab or resetSelection, and showItem swaps the content. In landscape with index 2, all items
 * are stacked at once and their buttons disabled.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.R;

public class TabView extends LinearLayout {
    Context context;
    Resources resources;
    /**
     * Maps slot index to ActionItem2; slots made by addButton have no entry, so get returns null
     * for them.
     */
    SparseArray items;

    SparseArray tabButtons;
    private TabButtonRow tabStrip;
    private LinearLayout contentView;
    private int itemCount = 0;
    /**
     * Index of the item last passed to showItem, which can differ from selection.selectedIndex.
     */
    private int selectedIndex = 0;
    private int pendingIndex = 0;
    private boolean selectable = false;
    ColorSelection selection = new ColorSelection(0);

    public TabView(Context context, boolean isStyle) {
        super(context);
        this.context = context;
        this.selectable = isStyle;
        this.resources = context.getResources();
        this.items = new SparseArray();
        this.tabButtons = new SparseArray();
        this.setOrientation(VERTICAL);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The row is created before the selection's listener is set to it below, so selection
        // changes reach selectTab.
        this.tabStrip = new TabButtonRow(this, context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.resources.getDimensionPixelSize(R.dimen.spopup_color_tab_row_height));

        params.gravity = 0x13;
        this.addView(this.tabStrip, params);
        this.contentView = new LinearLayout(this.context);
        this.contentView.setOrientation(VERTICAL);
        this.contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(this.contentView);
        this.selection.listener = this.tabStrip;    // tabStrip has implemented this listener.
    }

    /**
     * Moves the highlight to button 2 without changing the selection or the content; it relies on
     * buttons existing at both indexes.
     */
    public final void resetSelection() {

        ColorTabButton selectedButton = (ColorTabButton) this.tabButtons.get(this.selection.selectedIndex);
        selectedButton.setSelected(false);
        ColorTabButton otherButton = (ColorTabButton) this.tabButtons.get(2);
        otherButton.setSelected(true);
    }

    /**
     * Runs the button's own click logic as if it were tapped, so an already selected button is
     * left as it is.
     */
    public final void clickTab(int index) {
        ColorTabButton selectedButton = (ColorTabButton) this.tabButtons.get(index);
        View.OnClickListener clickListener = selectedButton.getClickListener();
        clickListener.onClick(selectedButton);
    }

    public final void addButton(int resourceId, int index, String description) {
        if (this.tabStrip != null) {
            TabButtonRow buttonRow = this.tabStrip;
            // Takes a slot without adding an item, so tapping this button applies its color
            // instead of showing content; index is forwarded as the button's colorValue.
            int index2 = this.itemCount++;
            buttonRow.addButtonWithIndex(resourceId, index2, index, description);
        }
    }

    public final void addItem(int resId, ActionItem2 action, String description) {
        if (this.tabStrip != null) {
            // The button is added with itemCount before the increment below, so button and item
            // land on the same index, for example slot 0 after the first call.
            this.tabStrip.addButton(resId, this.itemCount, description);
        }
        SparseArray itemsArray = this.items;
        int index = this.itemCount++;
        itemsArray.append(index, action);
    }

    public final void layoutItems(int index, boolean isLandscape) {
        // In stacked mode every item is laid out at once, and a 1dp separator follows each
        // StandardColorChooserItem. Item buttons are deselected and disabled, since all content is
        // visible.
        if ((index == 2) && (isLandscape)) {
            this.contentView.removeAllViews();

            for (int i = 0; i < this.itemCount; i++) {
                ActionItem2 actionItem = (ActionItem2) this.items.get(i);
                ColorTabButton colorTabButton;

                if (actionItem != null) {
                    actionItem.layout();
                    this.contentView.addView(actionItem.getView());
                    colorTabButton = (ColorTabButton) this.tabButtons.get(i);
                    colorTabButton.setSelected(false);
                    colorTabButton.setEnabled(false);
                }
                if (actionItem instanceof StandardColorChooserItem) {
                    View dummyView = new View(this.context);
                    dummyView.setBackgroundColor(this.resources.getColor(R.color.spopup_color_separator));
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DateFormatUtil.dipToPixel(this.context, 1));
                    layoutParams.bottomMargin = this.resources.getDimensionPixelSize(R.dimen.spopup_color_separator_margin);
                    this.contentView.addView(dummyView, layoutParams);
                }
            }

        }
        else {
            // Otherwise the last shown tab is clicked again and the item buttons re-enabled;
            // color-only buttons keep their state.
            this.clickTab(this.selectedIndex);
            for (int i = 0; i < this.itemCount; i++) {
                if (((ActionItem2) this.items.get(i)) != null) {
                    ColorTabButton tabButton = (ColorTabButton) this.tabButtons.get(i);
                    tabButton.setEnabled(true);
                }
            }
        }
    }

    public final void showItem(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        ActionItem2 selectedActionItem = (ActionItem2) this.items.get(selectedIndex);
        // For a color-only slot the index is recorded, but the previous content stays in place.
        if (selectedActionItem != null) {
            this.contentView.removeAllViews();
            selectedActionItem.layout();
            this.contentView.addView(selectedActionItem.getView());
        }
    }

    public final boolean hasSelection() {
        if (this.items.get(this.selection.selectedIndex) != null) {
            return true;
        }
        return false;
    }

    /**
     * Precondition: hasSelection is true, since a color-only slot has no item to ask.
     */
    public final Object getSelected2() {
        ActionItem2 selectedActionItem2 = (ActionItem2) this.items.get(this.selection.selectedIndex);
        return selectedActionItem2.getSelected();
    }

    public final void performAction() {
        // The selected slot must hold an item that is also an ActionItem, or this fails.
        ActionItem selectedActionItem = (ActionItem) this.items.get(this.selection.selectedIndex);
        selectedActionItem.onAction(null);
    }

    public final ColorSelection getSelection() {
        return this.selection;
    }

    public void setSelected(Object selected) {
        // Pushes the value to every item except the one under the current selection.
        for (int i = 0; i < this.itemCount; i++) {
            if (this.selection.selectedIndex != i) {
                ActionItem2 actionItem2 = (ActionItem2) this.items.get(i);
                if (actionItem2 != null) {
                    actionItem2.setSelected(selected);
                }
            }
        }

        // For selectable views, an Integer equal to pendingIndex highlights button 2, shows item 0
        // if the content is empty, and selects 2. Any other Integer re-clicks the current tab, or
        // tab 0 when 2 was selected.
        if ((selected != null) && (this.selectable) && (selected instanceof Integer)) {
            int intSelected = (Integer) selected;

            if (intSelected == this.pendingIndex) {
                this.resetSelection();

                if (this.contentView.getChildCount() == 0) {
                    this.showItem(0);
                }
                // select(2) notifies the row only when the index changes, and the row's selectTab
                // then repeats resetSelection.
                this.selection.select(2);
            }
            else {
                int i = this.selection.selectedIndex;
                if (i == 2)
                    this.clickTab(0);
                else
                    this.clickTab(i);
            }
        }
    }
}
