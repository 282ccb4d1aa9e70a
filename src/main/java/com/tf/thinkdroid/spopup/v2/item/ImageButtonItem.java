/*
 * Builds a horizontal item made of an icon button followed by a narrow area that draws an arrow.
 * Both parts share one click listener and one long-click listener. A click toggles the outer
 * layout's selected state. When it moves to selected, every ItemSelectedListener in mListeners is
 * told with position -1 and this item's id. Long clicks on either part are reported as long clicks
 * of the outer layout. Once layout() has built the views, enabled and selected state are mirrored
 * onto them.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.item.support.ArrowBackground;
import com.tf.thinkdroid.spopup.v2.item.support.LabeledIcon;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

import java.util.ArrayList;

import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.R;

public final class ImageButtonItem extends ActionItem {

    /**
     * iconRes is a drawable resource id; descriptionText becomes the content description of the
     * button and the arrow, and the icon's label.
     */
    public ImageButtonItem(Context context, int id, int iconRes, String descriptionText) {
        super(context, id);
        resources = context.getResources();
        drawableRes = iconRes;
        description = descriptionText;
    }

    public final View getView() {
        return linearLayout;
    }

    /**
     * Before layout() it reports the superclass's state. Afterwards it reports the view's state,
     * which clicks toggle on their own, so the two can differ.
     */
    public final boolean isSelected() {
        boolean selected;
        if(linearLayout != null) {
            selected = linearLayout.isSelected();
        } else {
            selected = super.isSelected();
        }
        return selected;
    }

    /**
     * Builds the outer row, the button and the arrow area, then calls super.layout() last, after
     * every view exists.
     */
    public final void layout() {
        linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setBackgroundResource(ColorUtil.getItemBackground());
        // These params are only applied at the end, after the right margin is added to them; the
        // row height comes from the two-part-item-height dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.spopup_two_part_item_height));
        // inner is configured here but never added to the row.
        LinearLayout inner = new LinearLayout(mContext);
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setPadding(resources.getDimensionPixelSize(R.dimen.spopup_two_part_item_padding_left), 0, 0, resources.getDimensionPixelSize(R.dimen.spopup_two_part_item_padding_bottom));
        inner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        button = new ImageButton(mContext);
        button.setContentDescription(description);
        LabeledIcon.show(button, resources.getDrawable(drawableRes), description);
        // Resource id 0 clears the button's background, so only the row's item background shows
        // behind the icon.
        button.setBackgroundResource(0);
        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
        
        // The touch area has the fixed arrow-width dimension and fills the row's height; the arrow
        // view inside it fills the touch area.
        touchArea = new LinearLayout(mContext);
        touchArea
            .setLayoutParams(new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.spopup_two_part_item_arrow_width),
                    LinearLayout.LayoutParams.FILL_PARENT));
        View arrowArea = new View(mContext);
        arrowArea.setContentDescription(description);
        arrowArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        arrowArea.setBackgroundDrawable(new ArrowBackground(mContext));
        // The button and the touch area share the same listeners, so tapping either one toggles
        // the same selection.
        touchArea.setOnClickListener(clickListener);
        touchArea.setOnLongClickListener(longClickListener);

        
        layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.spopup_two_part_item_margin_right);

        button.setLayoutParams(new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.spopup_two_part_item_button_width),
                resources.getDimensionPixelSize(R.dimen.spopup_two_part_item_button_height)));
        linearLayout.addView(button);
        touchArea.addView(arrowArea);

        linearLayout.setLayoutParams(layoutParams);
        linearLayout.addView(touchArea);
        
        super.layout();
    }

    /**
     * Before layout() only the superclass state changes. Afterwards the row, the button and the
     * arrow view are enabled or disabled together, and the button and arrow are dimmed to 45%
     * opacity when disabled.
     */
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (linearLayout != null) {
            linearLayout.setEnabled(enabled);
        }
        if(button != null) {
            if(enabled) {
                button.setAlpha(1.0F);
            } else {
                button.setAlpha(0.45F);
            }
            button.setEnabled(enabled);
        }
        if(touchArea != null) {
            View view;
            // The arrow view is the touch area's only child; this check guards against an empty
            // touch area.
            if(touchArea.getChildCount() > 0) {
                view = touchArea.getChildAt(0);
            } else {
                view = null;
            }
            if(view != null) {
                if(enabled) {
                    view.setAlpha(1.0F);
                } else {
                    view.setAlpha(0.45F);
                }
                view.setEnabled(enabled);
            }
            touchArea.setEnabled(enabled);
        }
    }
    
    @Override
    public final void setSelected(Object obj) {
        super.setSelected(obj);
    }
    
    /**
     * Keeps the superclass flag and the row's selected state in step once the row exists.
     */
    @Override
    public final void setSelected(boolean selected) {
        super.setSelected(selected);
        if(linearLayout != null) {
            linearLayout.setSelected(selected);
        }
    }

    protected ImageButton button;
    private Resources resources;
    private int drawableRes;
    private String description;
    private android.view.View.OnLongClickListener longClickListener = new android.view.View.OnLongClickListener() {

        public final boolean onLongClick(View view) {
            // Reports the long click on the outer row, so any long-click listener attached to the
            // row handles it. linearLayout exists here because this listener is only attached
            // inside layout().
            return linearLayout.performLongClick();
        }
    };
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        // The first tap selects the item and notifies listeners. A second tap only deselects it
        // and sends no notification.
        public final void onClick(View view) {
            if(!linearLayout.isSelected()) {
                linearLayout.setSelected(true);
                if(mListeners != null) {
                    for(ItemListener itemlistener : (ArrayList<ItemListener>) mListeners) {
                        if(itemlistener instanceof ItemSelectedListener)
                            ((ItemSelectedListener)itemlistener).onItemSelected(-1, mId);
                    }
                }
            } else {
                linearLayout.setSelected(false);
            }
        }
    };
    /**
     * Package-private; it is the view returned by getView and the holder of the selected state.
     */
    LinearLayout linearLayout;
    private LinearLayout touchArea;
}
