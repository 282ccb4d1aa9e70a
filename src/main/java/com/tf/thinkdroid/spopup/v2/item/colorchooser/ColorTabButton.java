/*
 * Implements one button in the color tab strip. A tap moves the highlight to this button and
 * updates the shared ColorSelection. It then either shows the tab's item in the TabView or, when
 * the tab has no item or the popup is expanded in landscape, applies colorValue directly through
 * the hosting activity. Disabled buttons are dimmed to 45% opacity, and tintable buttons show a
 * mirrored image in RTL contexts.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.v2.SPopupHost;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.R;

final class ColorTabButton extends ImageButton {
    int index;
    int colorValue;
    final TabView tabView;
    private boolean tintable = false;  // if this value is true, the image is mirrored in RTL layouts.
    /**
     * The onclicklistener for the tab button clicks
     */

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Tapping an already selected button does nothing. This check also ends the re-entrant
            // call that select triggers through TabButtonRow.selectTab, which clicks this same
            // button again.
            if (!view.isSelected()) {
                ColorTabButton selectedButton = (ColorTabButton) tabView.tabButtons.get(tabView.selection.selectedIndex);
                selectedButton.setSelected(false);
                view.setSelected(true);
                SPopupHost popUp = ((SPopupHost)tabView.context);
                SPopupManagerV2 popupManager = popUp.getSPopupManagerV2();
                boolean expandedLandscape = false;
                // The context must be an SPopupHost for this cast to succeed.
                if (tabView.resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (popupManager.isExpanded()) {
                        expandedLandscape = true;
                    }
                }

                // Clears any other highlight left behind; the button at the selection's previous
                // index was already cleared above.
                for (int i = 0; i < tabView.tabButtons.size(); ++i) {
                    if (i != tabView.selection.selectedIndex) {
                        ColorTabButton colorTabButton = (ColorTabButton) tabView.tabButtons.get(i);
                        colorTabButton.setSelected(false);
                    }
                }

                // The selection is updated before the branch below reads selectedIndex, so that
                // branch works on the new index.
                tabView.selection.select(index);
                // A tab with no item, as made by TabView.addButton, applies its color immediately,
                // as does any tab while the popup is expanded in landscape.
                if ((tabView.items.get(tabView.selection.selectedIndex) == null)
                        || (expandedLandscape)) {
                    Intent populatedIntent = new Intent();
                    populatedIntent.putExtra("color", 0);
                    if ((tabView.context != null)
                            && ((tabView.context instanceof ActionFrameWorkActivity))) {
                        ((ActionFrameWorkActivity) tabView.context).changeColor(colorValue, -1, populatedIntent);
                    }
                }
                else {
                    tabView.showItem(tabView.selection.selectedIndex);
                }
            }
        }
    };

    public final OnClickListener getClickListener() {
        return this.clickListener;
    }

    public final void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        if (isEnabled)
            this.setAlpha(1.0F);
        else
            this.setAlpha(0.45F);
    }

    public ColorTabButton(TabView tabView, Context context, int colorId, int index) {
        this(tabView, context, colorId, index, false);
    }

    /**
     * Builds a tintable button and keeps colorValue for the direct color change; buttons from the
     * four-argument constructor keep colorValue 0.
     */
    public ColorTabButton(TabView tabView, Context context, int colorId, int index, int colorValue, boolean isTintable) {
        this(tabView, context, colorId, index, true);
        this.colorValue = colorValue;
    }

    /**
     * tabView and tintable are assigned before setImageResource is called, because the overridden
     * setImageResource reads both.
     */
    private ColorTabButton(TabView tabView, Context context, int colorId, int index, boolean isTintable) {
        super(context);
        this.tabView = tabView;
        this.index = index;
        this.tintable = isTintable;

        this.setImageResource(colorId);
        // The size comes from dimension resources; TabButtonRow wraps each button in its own
        // LinearLayout, which these params fit.
        this.setLayoutParams(new LinearLayout.LayoutParams(tabView.resources.getDimensionPixelSize(R.dimen.spopup_color_tab_button_width), tabView.resources.getDimensionPixelSize(R.dimen.spopup_color_tab_button_height)));
        this.setBackgroundResource(R.drawable.spopup_color_tab_button_background);
        this.setOnClickListener(this.clickListener);
    }

    public final void setImageResource(int resourceId) {
        if ((RtlUtils.isRtlContext(this.tabView.context)) && (this.tintable))
            super.setImageBitmap(RtlUtils.loadMirroredBitmap(this.getResources(), resourceId));
        else
            super.setImageResource(resourceId);
    }

    public final void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
    }
}
