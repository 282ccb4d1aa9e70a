package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.item.colorchooser.StandardColorChooserItem;

/**
 * The colour chooser of a popup page: the grid of standard colours, with or without the "no
 * colour" (automatic) choice; picking one runs the item's action with the colour, -1 for none.
 */
public class ColorChooserItem extends StandardColorChooserItem {

	/** The value of the "no colour" (automatic) choice. */
	public static final int NO_COLOR = -1;

	protected final boolean noColorChoice;

	/**
	 * @param noColorChoice whether the chooser offers "no colour"
	 * @param tintable whether the colours may be set lighter or darker (the standard grid here)
	 */
	public ColorChooserItem(Context context, int id, boolean noColorChoice, boolean tintable) {
		super(context, id);
		this.noColorChoice = noColorChoice;
	}

	@Override
	public void layout() {
		super.layout();
		View grid = getView();
		if (noColorChoice && grid instanceof ViewGroup) {
			TextView none = new TextView(mContext);
			none.setText("No color");
			none.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isEnabled()) {
						setSelected(Integer.valueOf(NO_COLOR));
						onAction(Integer.valueOf(NO_COLOR));
					}
				}
			});
			// the choice has a row of the grid to itself
			((ViewGroup) grid).addView(none, new android.widget.GridLayout.LayoutParams(
					android.widget.GridLayout.spec(android.widget.GridLayout.UNDEFINED),
					android.widget.GridLayout.spec(0, ((android.widget.GridLayout) grid).getColumnCount())));
		}
	}
}
