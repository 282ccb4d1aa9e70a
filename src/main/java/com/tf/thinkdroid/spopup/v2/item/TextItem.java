/*
 * Builds a single-line text row for the popup, with an optional "more" image button at the
 * trailing edge, and lets the item's selection carry the row's text. The constructors only store
 * the title, description and button flag, and the TextView exists only after layout(). Until then,
 * getSelected, getVisibility, isEnabled and setSelected rely on the base item alone. After
 * layout(), setSelected with a String replaces the shown text, and getSelected returns it while
 * the view is on screen. Performing the action runs onAction with no extras, then tells each
 * ItemSelectedListener with position -1 and the item's id.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.support.BaseItem;

import java.util.ArrayList;
import com.tf.thinkdroid.R;

/**
 * Used in spopup. It is a text item which is created in single line.
 */
public class TextItem extends BaseItem {

    protected String text;
    protected boolean showButton = false;
    protected TextView textView;
    protected String description;
    private Resources resources;

    /**
     * Builds with the button shown, whatever showButton is, and with no description.
     */
    @Deprecated
    public TextItem(Context context, String title, boolean showButton, int actionName) {
        this(context, title, true, actionName, (byte) 0);
    }

    /**
     * The byte parameter only sets this signature apart from the public ones; no description is
     * stored.
     */
    @Deprecated
    private TextItem(Context context, String title, boolean showButton, int actionName, byte unused) {
        super(context, actionName);
        this.text = title;
        this.resources = context.getResources();
        this.showButton = showButton;
    }

    /**
     * Also builds with the button shown and with no description.
     */
    @Deprecated
    public TextItem(Context context, String title, boolean showButton, int actionName, char str) {
        super(context, actionName);
        this.text = title;
        this.resources = context.getResources();
        this.showButton = true;
    }

    /**
     * Delegates to the byte overload, which stores the description that layout() uses as the
     * content description.
     */
    public TextItem(Context context, String title, boolean showButton, int actionName, String str) {
        this(context, title, showButton, actionName, str, (byte) 0);
    }

    public TextItem(Context context, String title, boolean showButton, int actionName, String str, byte unused) {
        super(context, actionName);
        this.text = title;
        this.resources = context.getResources();
        this.showButton = showButton;
        this.description = str;
    }

    /**
     * Only the first title is used; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public TextItem(Context context, String[] title, boolean showButton, int actionName, String str) {
        this(context, title[0], showButton, actionName, str);
    }

    /**
     * onAction runs before any listener is told.
     */
    @Override
    protected final void onPerformAction() {
        onAction(null);
        
        if (mListeners != null) {
            for (ItemListener listener : (ArrayList<ItemListener>) mListeners) {
                if (listener instanceof ItemSelectedListener) {
                    ((ItemSelectedListener)listener).onItemSelected(-1, mId);
                }
            }
        }
    }
    
    @Override
    protected final void onViewAction(View v) {
        // Only older platforms show the description as a toast.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            showToast(v);
        }
    }

    @Override
    public int getId() {
        return super.getId();
    }

    /**
     * Returns the row's current text only while the text view is on screen; before layout() or
     * while hidden, the base value is returned.
     */
    @Override
    public Object getSelected() {
        if(textView != null && textView.isShown()) {
            return text;
        } else {
            return super.getSelected();
        }
    }

    /**
     * Returns the container that layout() fills with the text view and, if requested, the button.
     */
    @Override
    public View getView() {
        return mItemLayout;
    }

    /**
     * Reads the text view's visibility once it exists, even when a parent hides it; setVisibility
     * keeps the two in step.
     */
    @Override
    public int getVisibility() {
        if (textView != null) {
            return textView.getVisibility();
        }
        return super.getVisibility();
    }
    
    /**
     * Like getSelected, this trusts the text view only while it is on screen.
     */
    @Override
    public boolean isEnabled() {
        if(textView != null && textView.isShown()) {
            return textView.isEnabled();
        } else {
            return super.isEnabled();
        }
    }

    /**
     * super.layout() runs first; the text view and then the optional button are appended to
     * mItemLayout after whatever the base layout adds.
     */
    @Override
    public void layout() {
        super.layout();
        this.setContentDescription(this.description);

        int margin = (int) resources.getDimension(R.dimen.spopup_text_item_margin);

        // Width 0 with weight 1 gives the text all the space the button leaves, so a long title is
        // ellipsized instead of pushing the button off the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // setMarginStart exists only from API 17; older versions get a plain left margin, which
        // does not flip in right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(margin);
        } else {
            layoutParams.setMargins(margin, 0, 0, 0);
        }
        this.textView = new RTLSupportTextView(mContext);
        this.textView.setText(text);
        this.textView.setSingleLine();
        this.textView.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity is set per direction, so the text starts at the right edge in right-to-left
        // contexts.
        if (RtlUtils.isRtlContext(mContext)) {
            this.textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            this.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(R.integer.spopup_item_text_size));
        this.textView.setTextColor(resources.getColor(R.color.spopup_item_text_color));
        this.textView.setLayoutParams(layoutParams);
        this.mItemLayout.addView(this.textView);

        // The button is transparent, has no padding and carries its own "more" content
        // description.
        if (this.showButton) {
            ImageButton imageButton = new ImageButton(mContext);
            imageButton.setPadding(0, 0, 0, 0);
            imageButton.setImageResource(R.drawable.spopup_text_item_more_icon);
            imageButton.setBackgroundColor(Color.TRANSPARENT);
            imageButton.setContentDescription(resources.getString(R.string.spopup_more));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams1.setMarginEnd(margin);
            } else {
                layoutParams1.setMargins(0, 0, margin, 0);
            }
            // The button sits at the opposite edge from the text's start: left in right-to-left
            // contexts, right otherwise.
            if (RtlUtils.isRtlContext(mContext)) {
                layoutParams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            } else {
                layoutParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
            imageButton.setLayoutParams(layoutParams1);
            this.mItemLayout.addView(imageButton);
        }
    }
    
    /**
     * Null or non-String values leave the text as it is; before layout(), even a String reaches
     * only the base item and does not change the text.
     */
    @Override
    public void setSelected(Object selected) {
        super.setSelected(selected);
        if(this.textView != null && (selected instanceof String)) {
            this.text = (String)selected;
            this.textView.setText(text);
        }
    }

    /**
     * Hides the text view as well as the base item, so getVisibility, which reads the text view,
     * reports the same value.
     */
    @Override
    public void setVisibility(int visibility) {
        if (this.textView != null) {
            this.textView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }
}
