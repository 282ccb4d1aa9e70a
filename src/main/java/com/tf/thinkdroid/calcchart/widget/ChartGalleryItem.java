package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tf.thinkdroid.spopup.v2.item.PopupItem;

import java.util.ArrayList;
import com.tf.thinkdroid.R;

/**
 * The chart type gallery of the format popup: a grid of the chart types (see
 * {@link ChartTypeUtils#getChartTypes()}), shown by their names; picking one runs the item's
 * action with its index.
 */
public class ChartGalleryItem extends PopupItem {

    public ChartGalleryItem(Context context, ArrayList chartTypes, int numColumns, int id) {
        super(context, chartTypes, numColumns, id);
    }

    public ChartGalleryItem(Context context, ArrayList chartTypes, int numColumns, boolean showCloseButton, int id) {
        super(context, chartTypes, numColumns, id, showCloseButton);
    }

    /** The types' names: column, bar, line, pie, area. */
    @Override
    protected void setAdapter() {
        if (mGridView != null) {
            mGridView.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1,
                    mContext.getResources().getStringArray(R.array.calc_edit_chart_type_names)));
        }
    }
}
