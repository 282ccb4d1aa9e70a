/*
 * Builds a stepper for one whole number. The constructor fills values with the number strings,
 * reversed when the layout mirrors. buildLayout then adds the decrease button, a relative layout
 * with the previous, current and next texts, and the increase button, and sets backgrounds and
 * descriptions by orientation and direction. Clicks do not change the number here: callers attach
 * listeners through the two setters and call setValue. setValue clamps the index, rewrites the
 * three texts, hides the edge text at a bound and enables or disables the buttons through
 * updateButtonStates. A long press on either button shows its description in a toast.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseButton;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

import java.util.ArrayList;
import com.tf.thinkdroid.R;

/**
 * A decrease button, three number texts (previous, current, next) and an increase button, holding
 * a value kept between 1 and maxValue.
 */
public class OneNumberPicker extends RTLSupportLinearLayout {
	/**
	 * The middle text, and the only one given the picker's text colour.
	 */
	protected TextView currentText;
	private ImageButton decreaseButton;
	private ImageButton increaseButton;
	protected TextView nextText;
	protected TextView previousText;
	Context context;
	private Resources resources;
	/**
	 * The strings for 1..maxValue; in a mirrored layout they run from maxValue down, so index 0
	 * holds the largest.
	 */
	protected ArrayList values;
	/**
	 * Starts at 1, so the first updateButtonStates call in buildLayout sees the lower bound.
	 */
	private int value = 1;
	private int maxValue = 0;

	/**
	 * One instance serves both buttons, since it reads only the pressed view's description.
	 */
	private OnLongClickListener longClickListener = new ShowDescriptionOnLongClick(this);

	public OneNumberPicker(Context context, int orientation, int maxValue) {
		super(context);
		this.context = context;
		resources = context.getResources();
		this.maxValue = maxValue;
		setOrientation(orientation);
		values = new ArrayList();
		boolean isRtl = RtlUtils.shouldMirrorLayout(context);
		if (isRtl) {
			// maxValue 3 gives "3", "2", "1".
			for (int i = maxValue - 1; i >= 0; i--) {
				values.add(String.valueOf(i + 1));
			}
		} else {
			// Holds "1" to maxValue.
			for (int i = 0; i < maxValue; i++) {
				values.add(String.valueOf(i + 1));
			}
		}

		// Run here so both buttons and all three texts exist before any setter or setValue call.
		buildLayout();
	}

	/**
	 * Length runs along the orientation and becomes the width. Dimension R.dimen.spopup_number_picker_button_size is the
	 * horizontal height and the vertical width, matching the picker layout's cross size in
	 * buildLayout.
	 */
	private int getButtonLength(int orientation) {
		if (orientation == HORIZONTAL) {
			// The (int) cast drops the fraction, where getDimensionPixelSize rounds to whole
			// pixels.
			return (int) resources.getDimension(R.dimen.spopup_number_picker_breadth);
		}
		return resources.getDimensionPixelSize(R.dimen.spopup_number_picker_button_size);
	}

	/**
	 * Gives the button's height: button_size when horizontal, the picker length when vertical.
	 */
	private int getButtonThickness(int orientation) {
		if (orientation == HORIZONTAL) {
			return resources.getDimensionPixelSize(R.dimen.spopup_number_picker_button_size);
		}
		return (int) resources.getDimension(R.dimen.spopup_number_picker_length);
	}

	/**
	 * Child order is decrease (0), numbers (1), increase (2); the getChildAt(0) and getChildAt(2)
	 * calls below depend on it.
	 */
	private void buildLayout() {
		int[] arrayOfInt = null;
		decreaseButton = new CreaseButton(context);
		// false here and true for the increase button choose the two icons, each also by
		// orientation.
		decreaseButton.setImageResource(ColorUtil.getCreaseIcon(context, false, getOrientation()));
		decreaseButton.setLayoutParams(new LinearLayout.LayoutParams(getButtonLength(getOrientation()), getButtonThickness(getOrientation())));
		int textSize = resources.getInteger(R.integer.spopup_number_picker_text_size);
		RTLSupportRelativeLayout pickerLayout = new RTLSupportRelativeLayout(context);

		if (getOrientation() == HORIZONTAL) {
			// Entry 0 becomes the number area's width and entry 1 its height.
			arrayOfInt = new int[] { (int) resources.getDimension(R.dimen.spopup_number_picker_text_height),
					(int) resources.getDimension(R.dimen.spopup_number_picker_button_size) };
		} else {
			arrayOfInt = new int[] { (int) resources.getDimension(R.dimen.spopup_number_picker_button_size),
					(int) resources.getDimension(R.dimen.spopup_number_picker_text_width) };
		}

		setNumberPickerPadding(getOrientation(), pickerLayout);
		pickerLayout.setLayoutParams(new LinearLayout.LayoutParams(arrayOfInt[0], arrayOfInt[1]));
		previousText = new TextView(context);
		currentText = new TextView(context);
		currentText.setTextColor(resources.getColor(R.color.spopup_number_picker_text_color));
		nextText = new TextView(context);

		// value is still 1 here, so the texts first read 0, 1 and 2.
		previousText.setText(String.valueOf(value - 1));
		currentText.setText(String.valueOf(value));
		nextText.setText(String.valueOf(value + 1));

		ArrayList arrayList = new ArrayList();
		arrayList.add(previousText);
		arrayList.add(currentText);
		arrayList.add(nextText);

		RelativeLayout.LayoutParams numberTextViewParams;
		// Ids 1 to 3 select the placement: previous at the left or top edge, current centred, next
		// at the right or bottom edge.
		for (int i = 0, j = 1; i < arrayList.size(); i++, j++) {
			TextView current = (TextView) arrayList.get(i);
			// Each picker reuses ids 1 to 3; they are read back only by the getId() checks just
			// below.
			current.setId(j);
			// setTextSize(float) takes the integer as scaled pixels (sp).
			current.setTextSize(textSize);
			numberTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (getOrientation() == HORIZONTAL) {
				if (current.getId() == 1) {
					numberTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					numberTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
				} else if (current.getId() == 2) {
					numberTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else if (current.getId() == 3) {
					numberTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					numberTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			} else {
				if (current.getId() == 1) {
					numberTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					numberTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else if (current.getId() == 2) {
					numberTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else if (current.getId() == 3) {
					numberTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					numberTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
			}

			pickerLayout.addView(current, numberTextViewParams);
		}

		increaseButton = new CreaseButton(context);
		increaseButton.setImageResource(ColorUtil.getCreaseIcon(context, true, getOrientation()));
		increaseButton.setLayoutParams(new LinearLayout.LayoutParams(getButtonLength(getOrientation()), getButtonThickness(getOrientation())));

		addView(decreaseButton);
		addView(pickerLayout);
		addView(increaseButton);
		// The picker sizes to its three children; a parent that adds it with its own params
		// overrides these.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setBackgroundResource(R.drawable.spopup_stepper_background);

		if (getOrientation() == HORIZONTAL) {
			// In RTL the first and third children swap backgrounds and descriptions. The
			// long-press toast shows whatever description is set here.
			if (RtlUtils.isRtlContext(context)) {
				getChildAt(0).setBackgroundResource(ColorUtil.getHorizontalIncreaseBackground());
				getChildAt(0).setContentDescription(resources.getString(R.string.spopup_increase));
				getChildAt(2).setBackgroundResource(ColorUtil.getHorizontalDecreaseBackground());
				getChildAt(2).setContentDescription(resources.getString(R.string.spopup_decrease));
			} else {
				getChildAt(0).setBackgroundResource(ColorUtil.getHorizontalDecreaseBackground());
				getChildAt(0).setContentDescription(resources.getString(R.string.spopup_decrease));
				getChildAt(2).setBackgroundResource(ColorUtil.getHorizontalIncreaseBackground());
				getChildAt(2).setContentDescription(resources.getString(R.string.spopup_increase));
			}
		} else {
			getChildAt(0).setBackgroundResource(ColorUtil.getVerticalDecreaseBackground());
			getChildAt(0).setContentDescription(resources.getString(R.string.spopup_decrease));
			getChildAt(2).setBackgroundResource(ColorUtil.getVerticalIncreaseBackground());
			getChildAt(2).setContentDescription(resources.getString(R.string.spopup_increase));
		}

		// Run once with value 1: decrease starts disabled, and increase is enabled unless maxValue
		// is 1.
		updateButtonStates();

		// A disabled button does not get long presses, so the button at a bound shows no toast.
		decreaseButton.setOnLongClickListener(longClickListener);
		increaseButton.setOnLongClickListener(longClickListener);
	}

	/**
	 * Disables decrease at 1 and increase at maxValue. With maxValue 1, both stay disabled.
	 */
	private void updateButtonStates() {
		if (value == 1) {
			decreaseButton.setEnabled(false);
			increaseButton.setEnabled(value != maxValue);
		} else if (value == maxValue) {
			decreaseButton.setEnabled(true);
			increaseButton.setEnabled(false);
		} else {
			decreaseButton.setEnabled(true);
			increaseButton.setEnabled(true);
		}
	}

	public final int getValue() {
		return value;
	}

	/**
	 * Pads only along the orientation, start and end when horizontal and top and bottom when
	 * vertical, keeping the previous and next texts in from the edges.
	 */
	public void setNumberPickerPadding(int orientation, View view) {
		if (orientation == HORIZONTAL) {
			int paddingLength = (int) resources.getDimension(R.dimen.spopup_number_picker_horizontal_padding);
			
			view.setPaddingRelative(paddingLength, 0, paddingLength, 0);
		} else {
			int paddingLength = (int) resources.getDimension(R.dimen.spopup_number_picker_vertical_padding);
			
			view.setPaddingRelative(0, paddingLength, 0, paddingLength);
		}
	}

	/**
	 * A View holds one click listener, so each call replaces the last; the picker never changes
	 * value on a click itself, so the listener has to call setValue.
	 */
	public void setOnDecreaseButtonClickListener(OnClickListener listener) {
		if (decreaseButton != null) {
			decreaseButton.setOnClickListener(listener);
		}
	}

	public void setOnIncreaseButtonClickListener(OnClickListener listener) {
		if (increaseButton != null) {
			increaseButton.setOnClickListener(listener);
		}
	}

	/**
	 * Clamps to 1..maxValue: 0 becomes 1 with previous hidden, and maxValue+5 becomes maxValue
	 * with next hidden. All three texts are set to value-1, value and value+1 even when hidden.
	 */
	public void setValue(int index) {
		// The branches run in order, so index 1 takes this one even when maxValue is also 1. For
		// index 4 with maxValue 10 the last branch shows 3, 4 and 5, and both buttons end enabled.
		if (index <= 1) {
			previousText.setVisibility(View.GONE);
			nextText.setVisibility(View.VISIBLE);
			index = 1;
		} else if (index >= maxValue) {
			index = maxValue;
			previousText.setVisibility(View.VISIBLE);
			nextText.setVisibility(View.GONE);
		} else if (index > 1 && index < maxValue) {
			previousText.setVisibility(View.VISIBLE);
			nextText.setVisibility(View.VISIBLE);
		}
		// Stored after clamping; index 12 with maxValue 10 stores 10.
		value = index;
		updateButtonStates();
		previousText.setText(String.valueOf(value - 1));
		currentText.setText(String.valueOf(value));
		nextText.setText(String.valueOf(value + 1));
	}

	/**
	 * On long press, shows the pressed view's content description as a short toast beside it.
	 */
	static final class ShowDescriptionOnLongClick implements View.OnLongClickListener {
		/**
		 * Used only for its context when building the toast.
		 */
		final OneNumberPicker picker;
		
		ShowDescriptionOnLongClick(OneNumberPicker onumberpicker) {
			picker = onumberpicker;
		}
		
		/**
		 * Returns true so the long press is consumed and no click follows.
		 */
		public final boolean onLongClick(View view) {
			int[] locations = new int[2];
			view.getLocationOnScreen(locations);
			int i = locations[0];
			// Half the height puts the anchor at the view's vertical middle; a view at y 300 with
			// height 80 gives 340.
			int j = locations[1] + view.getHeight() / 2;
			Toast toast = Toast.makeText(picker.context, view.getContentDescription(),
					Toast.LENGTH_SHORT);
			// Gravity.TOP | Gravity.LEFT, so the offsets are screen coordinates: the view's left
			// edge, at its vertical centre.
			toast.setGravity(Gravity.TOP | Gravity.LEFT, i, j);
			toast.show();
			return true;
		}
	}
}
