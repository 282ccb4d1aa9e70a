/*
 * Shows a float value between a decrease button and an increase button, with a label in the
 * middle. value is shared by the click listeners, the long-click listener, setSelected and
 * getSelected. Each change rounds the result, refreshes the label, and calls updateButtons to
 * disable a button once value reaches its bound. layout() builds the views. setSelected can run
 * before or after layout, because it and updateButtons skip views that do not exist yet.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseButton;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;
import com.tf.thinkdroid.R;

public final class NumberStepperItem extends ActionItem {

    /**
     * Of the arguments, only min is used, as the minimum. The maximum is fixed at 55, with a step
     * of 0.1 and 2 decimal places, overriding the defaults above. value stays 0 until setSelected.
     */
    public NumberStepperItem(Context context, int id, float f, float min, float f2) {
        super(context, id);
        maxValue = 100F;
        minValue = 0.0F;
        step = 1.0F;
        value = 0.0F;
        decimalPlaces = 0;
        // orientation stays 0, which is LinearLayout.HORIZONTAL, because nothing in this class
        // changes it.
        orientation = 0;
        // Long-clicking the label forwards to the root. Long-clicking a button applies three steps
        // at once, 0.3 with a step of 0.1, clamped to the range; the label, its description and
        // the buttons' enabled state are refreshed.
        longClickListener = new android.view.View.OnLongClickListener() {

            public final boolean onLongClick(View view) {
                if(view == valueView)
                    rootLayout.performLongClick();
                else
                if(view == decreaseButton)
                    for(int ii = 0; ii < 3; ii++) {
                        value = Math.max(minValue, roundToPrecision(value - step));
                        valueView.setText(Float.toString(value));
                        valueView.setContentDescription(Float.toString(value));
                        updateButtons();
                    }

                else
                if(view == increaseButton)
                    for(int jj = 0; jj < 3; jj++) {
                        value = Math.min(maxValue, roundToPrecision(value + step));
                        valueView.setText(Float.toString(value));
                        valueView.setContentDescription(Float.toString(value));
                        updateButtons();
                    }

                return true;
            }

        };
        resources = context.getResources();
        maxValue = 55F;
        minValue = min;
        step = 0.1F;
        decimalPlaces = 2;
        return;
    }

    /**
     * With decimalPlaces at 0 the value is returned unchanged. Otherwise the loop runs
     * decimalPlaces - 1 times, so with 2 the scale is 10 and results round to one decimal. The int
     * cast truncates toward zero, so the ±0.5 rounds halves away from zero. For example, 0.34
     * gives 3.4 + 0.5 = 3.9, which truncates to 3, so the result is 0.3. Likewise -0.26 gives -2.6
     * - 0.5 = -3.1, which truncates to -3, so the result is -0.3.
     */
    private float roundToPrecision(float f) {
        if(decimalPlaces != 0) {
            float scale = 1.0F;
            for(int i = 1; i < decimalPlaces; i++)
                scale *= 10F;

            f = (float)(int)(f * scale + (f <= 0.0F ? -0.5F : 0.5F)) / scale;
        }
        return f;
    }

    /**
     * A horizontal button is as wide as the breadth dimension; a vertical one is as wide as the
     * length dimension. Here getDimension is truncated, while getDimensionPixelSize rounds.
     */
    private int getButtonSize(int orientation) {
        int size;
        if(orientation == LinearLayout.HORIZONTAL) {
            size = (int)resources.getDimension(R.dimen.spopup_stepper_button_breadth);
        } else {
            size = resources.getDimensionPixelSize(R.dimen.spopup_stepper_button_length);
        }
        return size;
    }

    /**
     * Returns the other dimension of the pair, used as the button's height, so vertical buttons
     * are length wide and breadth tall.
     */
    private int getValueSize(int orientation) {
        int size;
        if(orientation == LinearLayout.HORIZONTAL) {
            size = resources.getDimensionPixelSize(R.dimen.spopup_stepper_button_length);
        } else {
            size = (int)resources.getDimension(R.dimen.spopup_stepper_button_breadth);
        }
        return size;
    }

    /**
     * Increase is enabled only while value < maxValue, and decrease only while value > minValue.
     * For example, with minValue 0 and value 0, decrease is disabled. The null checks let this run
     * before layout().
     */
    void updateButtons() {
        boolean flag = false;
        boolean flag1 = true;
        if(increaseButton != null) {
            ImageButton imagebutton = increaseButton;
            if(value < maxValue) {
                flag = flag1;
            }
            imagebutton.setEnabled(flag);
        }
        if(decreaseButton != null) {
            ImageButton imagebutton1 = decreaseButton;
            if(value <= minValue) {
                flag1 = false;
            }
            imagebutton1.setEnabled(flag1);
        }
    }

    public final Object getSelected() {
        return Float.valueOf(value);
    }

    public final View getView() {
        return rootLayout;
    }

    /**
     * The local orientation hides the field and is read back from the root after it has been set.
     */
    public final void layout() {
        rootLayout = new RTLSupportLinearLayout(mContext);
        rootLayout.setOrientation(orientation);
        rootLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.setBackgroundResource(R.drawable.spopup_stepper_background);
        int orientation = rootLayout.getOrientation();
        decreaseButton = new CreaseButton(mContext);
        decreaseButton.setImageResource(ColorUtil.getStepIcon(mContext, false, orientation));
        decreaseButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(getButtonSize(orientation), getValueSize(orientation)));
        // A single click does not clamp to minValue, unlike a long click; the disabled state set
        // by updateButtons is what stops clicks at the bound.
        decreaseButton.setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view) {
                value = roundToPrecision(value - step);
                valueView.setText(Float.toString(value));
                valueView.setContentDescription(Float.toString(value));
                updateButtons();
            }
        });
        rootLayout.addView(decreaseButton);
        valueView = new TextView(mContext);
        int[] size;
        // The label has the same footprint as the buttons: breadth by length when horizontal,
        // swapped when vertical.
        int [] horSize = { (int)resources.getDimension(R.dimen.spopup_stepper_button_breadth), (int)resources.getDimension(R.dimen.spopup_stepper_button_length) };
        int [] verSize = { (int)resources.getDimension(R.dimen.spopup_stepper_button_length), (int)resources.getDimension(R.dimen.spopup_stepper_button_breadth) };
        size = orientation == LinearLayout.HORIZONTAL ? horSize : verSize;
        valueView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(size[0], size[1]));
        valueView.setGravity(Gravity.CENTER);
        // Float.toString ignores the locale, so zero shows as "0.0", unlike the locale formatting
        // in the adapters.
        valueView.setText(Float.toString(value));
        valueView.setContentDescription(Float.toString(value));
        rootLayout.addView(valueView);
        increaseButton = new CreaseButton(mContext);
        increaseButton.setImageResource(ColorUtil.getStepIcon(mContext, true, orientation));
        increaseButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(getButtonSize(orientation), getValueSize(orientation)));
        increaseButton.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View view) {
                value = roundToPrecision(value + step);
                valueView.setText(Float.toString(value));
                valueView.setContentDescription(Float.toString(value));
                updateButtons();
            }
        });
        rootLayout.addView(increaseButton);
        // In RTL contexts the first child, still the decrease button, gets the right-end
        // background and the "increase" description. Unlike CompositeItem, this checks only
        // isRtlContext, not forced RTL.
        if (orientation == 0) {
	        if (RtlUtils.isRtlContext(mContext) == true) {
                rootLayout.getChildAt(0).setBackgroundResource(ColorUtil.getRightBackground());
                rootLayout.getChildAt(0).setContentDescription(resources.getString(R.string.spopup_increase));
                rootLayout.getChildAt(2).setBackgroundResource(ColorUtil.getLeftBackground());
                rootLayout.getChildAt(2).setContentDescription(resources.getString(R.string.spopup_decrease));
	        } else {
                rootLayout.getChildAt(0).setBackgroundResource(ColorUtil.getLeftBackground());
                rootLayout.getChildAt(0).setContentDescription(resources.getString(R.string.spopup_decrease));
                rootLayout.getChildAt(2).setBackgroundResource(ColorUtil.getRightBackground());
                rootLayout.getChildAt(2).setContentDescription(resources.getString(R.string.spopup_increase));
	        }
        } else {
            rootLayout.getChildAt(0).setBackgroundResource(ColorUtil.getTopBackground());
            rootLayout.getChildAt(0).setContentDescription(resources.getString(R.string.spopup_decrease));
            rootLayout.getChildAt(2).setBackgroundResource(ColorUtil.getBottomBackground());
            rootLayout.getChildAt(2).setContentDescription(resources.getString(R.string.spopup_increase));   
        }
        // This runs once both buttons exist, so the enabled states match the initial value; the
        // long-click listener is attached afterwards.
        updateButtons();
        valueView.setOnLongClickListener(longClickListener);
        decreaseButton.setOnLongClickListener(longClickListener);
        increaseButton.setOnLongClickListener(longClickListener);
    }
    
    /**
     * Accepts a String, Integer or Float. Any other type leaves value unchanged but still
     * refreshes the buttons, and null is ignored. The parsed value is rounded but not clamped. For
     * example, "2.37" gives 23.7 + 0.5 = 24.2, so value becomes 2.4. A non-numeric String throws
     * NumberFormatException. Only the label text is refreshed here, not its content description.
     */
    @Override
    public final void setSelected(Object obj) {
        if(obj != null) {
            String text = null;
            if(obj instanceof String)
                text = (String)obj;
            else
            if(obj instanceof Integer)
                text = Integer.toString(((Integer)obj).intValue());
            else
            if(obj instanceof Float)
                text = Float.toString(((Float)obj).floatValue());
            if(text != null) {
                value = roundToPrecision(Float.parseFloat(text));
                if(valueView != null)
                    valueView.setText(Float.toString(value));
            }
            updateButtons();
        }
    }

    private Resources resources;
    private RTLSupportLinearLayout rootLayout;
    /**
     * maxValue, minValue and step are public, so other code can change the range after
     * construction; updateButtons and the listeners read them on each use.
     */
    public float maxValue;
    public float minValue;
    public float step;
    float value;
    private int decimalPlaces;
    private int orientation;
    private ImageButton increaseButton;
    private ImageButton decreaseButton;
    TextView valueView;
    private android.view.View.OnLongClickListener longClickListener;
}
