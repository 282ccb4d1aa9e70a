/*
 * Expandable list adapter for the function lists that inflates the fixed group and child layouts,
 * ignoring the groupLayout and childLayout passed in; every other argument goes to
 * SimpleExpandableListAdapter unchanged.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;

	final class RecentFunctionAdapter extends SimpleExpandableListAdapter {

		public RecentFunctionAdapter(Context context, List groupData, int groupLayout,
				String[] groupFrom, int[] groupTo, List childData, int childLayout,
				String[] childFrom, int[] childTo) {
			super(context, groupData, R.layout.cv_list_expandable_control_group, groupFrom,
					groupTo, childData, R.layout.cv_list_expandable_control_child, childFrom,
					childTo);
		}
	}
