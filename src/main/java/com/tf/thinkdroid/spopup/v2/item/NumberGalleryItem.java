/*
 * A popup action item that shows a numeric value in one of two ways: as a scrolling picker over a
 * fixed list of strings, or as plain centered text when the value is not in the list. mode records
 * which one is shown, 2 for the picker and 3 for the text. setSelected picks the mode by looking
 * the value up numerically in values. Every user action goes through dispatchAction, which
 * actionBlocked can suppress. In right-to-left layouts the values list is reversed, so indexes
 * follow this instance's ordering.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;

import java.util.ArrayList;
import com.tf.thinkdroid.R;

public final class NumberGalleryItem extends ActionItem {
	public static final String[] scaleValues = new String[128];
	public static final String[] countValues = new String[320];
	protected NumberGalleryItem$NumberPickerGallery picker;
	protected ArrayList values;
	
	/**
	 * Any value other than 0 blocks every dispatch made through dispatchAction.
	 */
	public int actionBlocked = 0;
	protected TextView valueText;
	protected int selectedIndex = 0;
	protected int mode = 2;
	/**
	 * Cleared when a lookup hits a value it cannot parse. decrease and increase read it when the
	 * text view is shown.
	 */
	protected boolean numeric = true;
	
	private LinearLayout container;
	Resources resources;
	NumberGalleryAdapter adapter = null;
	
	static {
		// scaleValues runs from "0.25" to "32.0" in steps of 0.25 (0.25 + 127 × 0.25 = 32.0), and
		// countValues holds "1" to "320".
		float scale = 0.25f;
		int i;
		for (i = 0; i < 128; i++) {
			scaleValues[i] = String.valueOf(scale);
			scale += 0.25;
		}
		for (i = 0; i < 320; i++) {
			countValues[i] = String.valueOf(i + 1);
		}
	}
	
	public NumberGalleryItem(Context context, String[] values, int id) {
		super(context, id);
		mContext = context;
		resources = context.getResources();
		
		// A given array is copied into values, and null falls back to countValues.
		if (values != null) {
			fillValues(values);
		}
		if (values == scaleValues) {
			fillValues(scaleValues);
		}
		if (values == null) {
			fillValues(countValues);
		}
		RtlUtils.shouldMirrorLayout(mContext);
	}

	@Override
	public void layout() {
		container = new LinearLayout(mContext);
		container.setFocusable(true);
		
		// Zero width with weight 1 lets the item share its row's width with its siblings by
		// weight.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, resources.getDimensionPixelSize(R.dimen.spopup_stepper_button_length), 1.0f);
		
		container.setPaddingRelative(resources.getDimensionPixelSize(R.dimen.spopup_number_gallery_padding), 0, resources.getDimensionPixelSize(R.dimen.spopup_number_gallery_padding), 0);
		container.setLayoutParams(params);
		picker = new NumberGalleryItem$NumberPickerGallery(this, mContext);
		picker.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.spopup_stepper_button_length)));
		container.addView(picker);
		super.layout();
		// the value set before the row was made (the selection's font size) is the one it shows
		if (super.getSelected() != null) {
			setSelected(super.getSelected());
		}
	}

	@Override
	public View getView() {
		return container;
	}

	/**
	 * In RTL the list is reversed, so with countValues index 0 holds "320" and index 319 holds
	 * "1".
	 */
	private void fillValues(String[] strs) {
		values = new ArrayList();
		int i;
		
		boolean isRtl = RtlUtils.shouldMirrorLayout(mContext);
		if (isRtl) {
			for (i = strs.length - 1; i >= 0; i--) {
				values.add(strs[i]);
			}
		} else {
			for (i = 0; i < strs.length; i++) {
				values.add(strs[i]);
			}
		}
	}

	/**
	 * Compares values as numbers, so "12" matches "12.0", and a Float 1.5 (text "1.5") finds index
	 * 5 in the left-to-right scale list. If the list is not empty, an unparseable value or entry,
	 * including a null value, ends the search with -1 and clears numeric.
	 */
	private int indexOfValue(String value) {
		try {
			for (int i = 0; i < values.size(); i++) {
				Double current = Double.valueOf(Double.parseDouble((String) values.get(i)));
				Double input = Double.valueOf(Double.parseDouble(value));
				if (current.equals(input)) {
					return i;
				}
			}
			return -1;
		} catch (Exception e) {
			numeric = false;
		}
		return -1;
	}

	/**
	 * Passes the id and value to actionListener only while actionBlocked is 0.
	 */
	protected final void dispatchAction(int aid, Object obj) {
		if (actionBlocked == 0)
			actionListener.onAction(mContext, aid, obj);
	}

	/**
	 * Both steppers dispatch aid with a null value rather than a new value.
	 */
	public final void decrease(int aid) {
		if (mode == 2) {
			if (selectedIndex - 1 < 0) {
				selectedIndex = 1;
			}
		} else if (valueText != null) {
			if (!numeric) {
				StringBuilder tmp = new StringBuilder(valueText.getText());
				if (tmp.length() > 0) {
					char lastLetter = tmp.charAt(tmp.length() - 1);
					if (lastLetter == '+') {
						tmp.deleteCharAt(tmp.length() - 1);
					}
				}
				
			}
		}
		dispatchAction(aid, null);
	}

	public final void increase(int aid) {
		if (mode == 2) {
			if (selectedIndex + 1 >= values.size()) {
				selectedIndex = values.size() - 2;
			}
		} else if (valueText != null) {
			if (!numeric) {
				StringBuilder tmp = new StringBuilder(valueText.getText());
				if (tmp.length() > 0) {
					char lastLetter = tmp.charAt(tmp.length() - 1);
					if (lastLetter == '+') {
						tmp.deleteCharAt(tmp.length() - 1);
					}
				}
				
			}
		}
		dispatchAction(aid, null);
	}

	public final void setSingleEnabled(boolean enabled) {
		if (container != null) {
			container.setEnabled(enabled);
			if (container.getChildCount() > 0) {
				for (int i = 0; i < container.getChildCount(); i++) {
					container.getChildAt(i).setEnabled(enabled);
				}
			}
			
			// Disabled items are dimmed to 45% opacity. Their direct children are disabled as
			// well, so the picker consumes touches.
			if (enabled) {
				container.setAlpha(1f);
			} else {
				container.setAlpha(0.45f);
			}
		}
		super.setSingleEnabled(enabled);
	}

	public final void setSelected(Object obj) {
		super.setSelected(obj);
		String value = null;
		if (container != null) {
			// Only String, Integer and Float are converted. Any other type leaves value null, so
			// the lookup returns -1 and the text view is shown.
			if (obj instanceof String) {
				value = (String) obj;
			} else if (obj instanceof Integer) {
				value = Integer.toString(((Integer) obj).intValue());
			} else if (obj instanceof Float) {
				value = Float.toString(((Float) obj).floatValue());
			}
			
			selectedIndex = indexOfValue(value);
			// A value not found in the list switches to text mode: the picker is removed, and a
			// TextView that is built once and then reused shows the value and dispatches its text
			// when tapped.
			if (picker == null || selectedIndex < 0) {
				container.removeAllViews();
				if (valueText == null) {
					valueText = new TextView(mContext);
					Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.spopup_stepper_button_length));
					valueText.setLayoutParams(params);
					valueText.setGravity(Gravity.CENTER);
					valueText.setTextColor(resources.getColor(R.color.spopup_item_text_color));
					valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.spopup_number_gallery_text_size));
					valueText.setOnClickListener(new View.OnClickListener() {

						public final void onClick(View v) {
							if (isEnabled()) {
								dispatchAction(getActionId(), valueText.getText());
							}
						}
					});
				}
				valueText.setText(value);
				container.addView(valueText);
				mode = 3;
			} else {
				// Re-attaches the picker only if text mode removed it.
				if (container.indexOfChild(picker) == -1) {
					container.removeAllViews();
					container.addView(picker);
				}
				mode = 2;
				picker.refresh();
				picker.setSelection(selectedIndex);
			}
		}
	}

	public final Object getSelected() {
		// Reads from the list only while the picker is on screen; otherwise it falls back to the
		// stored selection, such as a value shown as text.
		if (picker != null && picker.isShown()) {
			return values.get(selectedIndex);
		}
		return super.getSelected();
	}

	public final String getValueText() {
		// Text mode returns what the TextView shows, and picker mode returns the list entry at
		// selectedIndex.
		if (mode == 3) {
			return valueText.getText().toString();
		}
		return String.valueOf(values.get(selectedIndex));
	}
}
