package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

/**
 * A popup item shown as one row: touching the row performs the item, a long touch shows its
 * description. Items that handle touches in their own views set mCustomLayout before layout().
 */
public abstract class BaseItem extends ActionItem {

	/** The row the item's views go into; made by layout(). */
	protected LinearLayout mItemLayout;

	/** True when the item's own views take the touches, not the row. */
	protected boolean mCustomLayout = false;

	/** Whether the row takes the focus. */
	protected boolean mFocusable = true;

	protected BaseItem(Context context, int id) {
		super(context, id);
	}

	@Override
	public View getView() {
		return mItemLayout;
	}

	@Override
	public void layout() {
		mItemLayout = new RTLSupportLinearLayout(mContext);
		mItemLayout.setOrientation(LinearLayout.HORIZONTAL);
		mItemLayout.setGravity(Gravity.CENTER_VERTICAL);
		mItemLayout.setBackgroundResource(ColorUtil.getItemBackground());
		if (!mCustomLayout) {
			mItemLayout.setClickable(true);
			mItemLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isEnabled()) {
						performAction();
					}
					onViewAction(v);
				}
			});
			mItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					showToast(v);
					return true;
				}
			});
		}
		mItemLayout.setFocusable(mFocusable);
		super.layout();
	}

	@Override
	protected void performAction() {
		onPerformAction();
	}

	/** What the row does when touched; by default it runs the item's action. */
	protected void onPerformAction() {
		onAction(getSelected());
	}

	/** Called with the touched view after the item performed. */
	protected void onViewAction(View v) {
	}

	/** Shows the view's description for a moment. */
	protected void showToast(View v) {
		CharSequence description = v.getContentDescription();
		if (description != null && description.length() > 0) {
			Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
		}
	}

	public void setContentDescription(String description) {
		if (mItemLayout != null) {
			mItemLayout.setContentDescription(description);
		}
	}
}
