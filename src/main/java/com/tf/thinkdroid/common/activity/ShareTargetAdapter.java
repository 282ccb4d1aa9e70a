/*
 * Lists the activities that answer the send intent, minus those in this program's own package,
 * sorted by display name, and builds one icon-and-label row for each. A position picked in the
 * list maps through getTargetIntent to a copy of the send intent aimed at that activity's
 * component. The package manager and icon size are read from the chooser passed in.
 */
package com.tf.thinkdroid.common.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps that take the send intent, other than this one, each with its icon and label.
 */
class ShareTargetAdapter extends BaseAdapter {

	private final Context context;
	private final SendChooserActivity chooser;
	private final Intent sendIntent;
	/**
	 * Filled only in the constructor, so positions stay the same for getItem, getView and
	 * getTargetIntent.
	 */
	private final List<ResolveInfo> targets = new ArrayList<ResolveInfo>();

	ShareTargetAdapter(Context context, SendChooserActivity chooser, Intent sendIntent) {
		this.context = context;
		this.chooser = chooser;
		this.sendIntent = sendIntent;
		List<ResolveInfo> found = chooser.packageManager.queryIntentActivities(sendIntent, 0);
		for (ResolveInfo info : found) {
			// the chooser forwards to other apps; this program's own activities are left out
			if (!context.getPackageName().equals(info.activityInfo.packageName)) {
				targets.add(info);
			}
		}
		// Sorting by loaded label, e.g. "Mail" before "Notes", fixes the order the rows show in.
		Collections.sort(targets, new ResolveInfo.DisplayNameComparator(chooser.packageManager));
	}

	/** The send intent aimed at the target at the given position. */
	Intent getTargetIntent(int position) {
		ActivityInfo info = targets.get(position).activityInfo;
		// A copy is made so the adapter's own send intent keeps no component and can serve every
		// position.
		Intent intent = new Intent(sendIntent);
		intent.setComponent(new ComponentName(info.packageName, info.name));
		return intent;
	}

	@Override
	public int getCount() {
		return targets.size();
	}

	@Override
	public Object getItem(int position) {
		return targets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list never changes after construction, so the position can serve as a stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds its two children: the icon at index 0 and the label at
		// index 1, in the order they are added below.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// The padding is 8dp in pixels, e.g. 16 px at density 2.0.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			ImageView icon = new ImageView(context);
			// An icon size of zero or less falls back to WRAP_CONTENT, so the icon keeps its own
			// size.
			int size = chooser.iconSize > 0 ? chooser.iconSize : LinearLayout.LayoutParams.WRAP_CONTENT;
			row.addView(icon, new LinearLayout.LayoutParams(size, size));
			TextView label = new TextView(context);
			label.setPadding(pad, 0, 0, 0);
			row.addView(label);
		}
		ResolveInfo info = targets.get(position);
		// Icon and label are loaded on every bind, so a recycled row shows the new target.
		Drawable icon = info.loadIcon(chooser.packageManager);
		((ImageView) row.getChildAt(0)).setImageDrawable(icon);
		((TextView) row.getChildAt(1)).setText(info.loadLabel(chooser.packageManager));
		return row;
	}
}
