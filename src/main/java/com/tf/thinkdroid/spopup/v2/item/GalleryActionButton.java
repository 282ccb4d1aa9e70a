/*
 * Builds one icon button for the gallery's control row and reports its use. layout() works on the
 * row slot that super.layout() prepares. It adds a relative layout holding a full-size button with
 * the icon centred over it, and sizes the slot by the owner's sortOrder, which every button of
 * that owner reads and may raise. A tap goes through performAction to actionListener, and a long
 * press shows the button's description in a toast. layout() has to run before the view is placed,
 * since it creates the child views.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tf.thinkdroid.spopup.v2.item.support.BaseItem;
import com.tf.thinkdroid.R;

/**
 * One icon button in the gallery's control row. A click reports its action id with a null payload.
 */
class GalleryActionButton extends BaseItem {
	protected Button button;
	protected LinearLayout container;
	protected int iconResId;
	protected String description;
	protected Resources resources;
	final GalleryItem owner;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public final void onClick(View view) {
			performAction();
		}
	};

	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		public final boolean onLongClick(View view) {
			int icons[] = new int[2];
			view.getLocationOnScreen(icons);
			// x and y are the button's centre in screen coordinates.
			int x = icons[0] + view.getWidth() / 2;
			int y = icons[1] + (view.getHeight() / 2);
			Toast toast = Toast.makeText(mContext, view.getContentDescription(), Toast.LENGTH_SHORT);
			// With Gravity.CENTER the x offset counts from the screen's centre, so subtracting
			// half the display width puts the toast at the button's centre: a button centred at
			// 900 on a 1080-pixel screen gives 900 - 540 = 360.
			toast.setGravity(Gravity.TOP | Gravity.CENTER, x - resources.getDisplayMetrics().widthPixels / 2, y);

			toast.show();
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};
	
	protected GalleryActionButton(GalleryItem owner, Context context, int iconResId, int actionId, String description) {
		super(context, actionId);
		this.owner = owner;
		resources = context.getResources();
		this.iconResId = iconResId;
		this.description = description;
	}

	@Override
	public void layout() {
		super.layout();
		mItemLayout.setGravity(Gravity.CENTER);
		// Width 0 lets the weight alone set the slot's share of the row.
		LinearLayout.LayoutParams mItemLayoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		// This changes owner.sortOrder itself, so later buttons also see 3.
		if (owner.sortOrder == 2) {
			owner.sortOrder++;
		}
		
		// sortOrder 1 gives weight 1, 2 and 3 give about 0.333, and 4 gives 0.25. A sortOrder of 0
		// gives Infinity from float division, not an exception.
		mItemLayoutParams.weight = 1f / owner.sortOrder;
		mItemLayout.setLayoutParams(mItemLayoutParams);
		RelativeLayout containerLayout = new RelativeLayout(mContext);
		containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mItemLayout.addView(containerLayout);
		button = new Button(mContext);
		button.setOnClickListener(clickListener);
		button.setOnLongClickListener(longClickListener);
		button.setContentDescription(description);
		button.setBackgroundResource(R.drawable.exit_dialog_button_background);
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		containerLayout.addView(button);
		container = new LinearLayout(mContext);
		container.setGravity(Gravity.CENTER);
		container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) container.getLayoutParams();
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView iconView = new ImageView(mContext);
		iconView.setImageDrawable(resources.getDrawable(iconResId));
		iconView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Clears any background so only the drawable shows.
		iconView.setBackgroundResource(0);
		container.addView(iconView);
		// Added after the button, so the icon draws on top; the icon views take no clicks, so taps
		// reach the button beneath.
		containerLayout.addView(container);
	}

	@Override
	protected void performAction() {
		int actionId = getActionId();
		actionListener.onAction(mContext, actionId, null);
	}
}
