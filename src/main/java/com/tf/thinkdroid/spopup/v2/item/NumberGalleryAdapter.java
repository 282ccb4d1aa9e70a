/*
 * Builds Gallery cells for the numeric strings in a NumberGalleryItem's values list, reading
 * values, context, resources and selectedIndex from that item on each call. Each cell shows the
 * value formatted in the default locale without grouping, and keeps the raw string as its content
 * description. The cell at selectedIndex gets its own text color.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;
import com.tf.thinkdroid.R;

public final class NumberGalleryAdapter extends BaseAdapter {

    public NumberGalleryAdapter(NumberGalleryItem numbergalleryitem) {
        item = numbergalleryitem;
    }

    public final int getCount() {
        return item.values.size();
    }

    public final Object getItem(int index) {
        return item.values.get(index);
    }

    public final long getItemId(int index) {
        return index;
    }

    /**
     * Reuses the recycled view only when it is a TextView. Every attribute is set again on each
     * call, so a reused cell never keeps the color or text of an earlier position.
     */
    public final View getView(int index, View view, ViewGroup viewgroup) {
        TextView tv;
        if(view == null) {
            tv = new TextView(item.mContext);
        } else if(view instanceof TextView) {
            tv = (TextView)view;
        } else {
            tv = new TextView(item.mContext);
        }
        // The values list must hold Strings, or the cast throws. A non-numeric string makes
        // Float.parseFloat throw NumberFormatException. For example, "12.5" shows as "12,5" in a
        // locale with a decimal comma, while the description stays "12.5".
        String value = (String)item.values.get(index);
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        format.setGroupingUsed(false);
        String str = format.format(Float.parseFloat(value));
        tv.setText(str);
        tv.setContentDescription(value);
        // The cell is breadth wide and length tall, the same sizes the stepper uses for its
        // horizontal buttons.
        Gallery.LayoutParams layoutparams = new Gallery.LayoutParams(item.resources.getDimensionPixelSize(R.dimen.spopup_stepper_button_breadth), item.resources.getDimensionPixelSize(R.dimen.spopup_stepper_button_length));
        tv.setLayoutParams(layoutparams);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.resources.getInteger(R.integer.spopup_number_gallery_text_size));
        if(item.selectedIndex == index) {
            tv.setTextColor(item.resources.getColor(R.color.spopup_number_picker_text_color));
        } else {
            tv.setTextColor(item.resources.getColor(R.color.spopup_item_text_color));
        }
        tv.setBackgroundResource(R.drawable.spopup_number_gallery_cell_background);
        return tv;
    }

    final NumberGalleryItem item;
}
