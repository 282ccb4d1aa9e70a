package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.item.support.CreaseButton;
import com.tf.thinkdroid.spopup.v2.item.support.LabeledIcon;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;
import com.tf.thinkdroid.R;

/**
 * The decrease or increase button at an end of a composite stepper item.
 */
public class BooleanItem extends ActionItem {

	private final boolean increase;
	private CreaseButton button;

	public BooleanItem(Context context, int id, boolean increase) {
		super(context, id);
		this.increase = increase;
	}

	@Override
	public View getView() {
		return button;
	}

	@Override
	public void layout() {
		button = new CreaseButton(mContext);
		// the word is the description the composite item gives the button (spopup_increase, spopup_decrease)
		LabeledIcon.show(button, mContext.getResources().getDrawable(ColorUtil.getStepIcon(mContext, increase, LinearLayout.HORIZONTAL)),
				mContext.getString(increase ? R.string.spopup_increase : R.string.spopup_decrease));
		super.layout();
	}

	@Override
	public void releaseLayout() {
		button = null;
		super.releaseLayout();
	}
}
