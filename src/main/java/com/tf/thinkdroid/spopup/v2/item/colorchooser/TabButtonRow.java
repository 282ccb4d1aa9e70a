/*
 * Lays out the color tab buttons in one horizontal row and acts as the ColorSelection listener for
 * its TabView. Each button is wrapped in its own LinearLayout that takes a sixth of the row's
 * weight. It is registered in the TabView's tabButtons under its index and given a long-press
 * toast showing its content description near the button.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

final class TabButtonRow extends RTLSupportLinearLayout implements TabSelectListener {
    final TabView tabView;

    /**
     * Creates the TabButtonRow
     * @param owner The owner TabView
     * @param context The Context
     */

    public TabButtonRow(TabView owner, Context context) {
        super(context);
        this.tabView = owner;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setOrientation(HORIZONTAL);
        this.setLayoutParams(layoutParams);
        this.setWeightSum(1.0F);
    }

    /**
     * The OnLongClickListener to show the tooltip text
     */

    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {
            // The toast is placed at the button's left edge on screen, at the button's vertical
            // middle.
            int[] viewPosition = new int[2];
            view.getLocationOnScreen(viewPosition);

            int offsetX = viewPosition[0];
            int offsetY = viewPosition[1] + view.getHeight() / 2;
            Toast toast = Toast.makeText(tabView.context,
                    view.getContentDescription(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.LEFT | Gravity.TOP, offsetX, offsetY);
            toast.show();
            // Returning true consumes the long press, so a normal click is not also performed.
            return true;
        }
    };

    @Override
    public final void selectTab(int index) {
        // Index 2 only moves the highlight to button 2. Every other index runs that button's click
        // logic, which does nothing if the button is already selected.
        if (index == 2) {
            tabView.resetSelection();
        } else {
            tabView.clickTab(index);
        }
    }

    public final void addButtonWithIndex(int resid, int index, int colorValue, String desc) {
        // TabView.addButton passes its own index argument here as colorValue, while index is the
        // next shared slot number; this button is tintable.
        ColorTabButton button = new ColorTabButton(tabView, tabView.context, resid, index, colorValue, true);
        button.setContentDescription(desc);
        button.setOnLongClickListener(longClickListener);
        LinearLayout tabLayout = new LinearLayout(tabView.context);
        LayoutParams layoutParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // With a weightSum of 1, six wrappers fill the row exactly and fewer leave space unused.
        layoutParam.weight = 1.0F / 6.0F;
        layoutParam.gravity = 19;   // 0x13
        tabLayout.addView(button);
        this.addView(tabLayout, layoutParam);
        // Registering under index lets TabView and ColorTabButton find the button by the same
        // number used for its item.
        tabView.tabButtons.append(index, button);
    }

    public final void addButton(int resid, int index, String desc) {
        ColorTabButton button = new ColorTabButton(tabView, tabView.context, resid, index);
        button.setContentDescription(desc);
        button.setOnLongClickListener(longClickListener);
        LinearLayout colorTabLayout = new LinearLayout(tabView.context);
        LayoutParams layoutParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParam.weight = 1.0F / 6.0F;
        layoutParam.gravity = 19;   // 0x13
        colorTabLayout.addView(button);
        this.addView(colorTabLayout, layoutParam);
        tabView.tabButtons.append(index, button);
    }
}
