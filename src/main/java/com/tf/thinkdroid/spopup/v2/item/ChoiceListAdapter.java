/*
 * Builds square TextView cells for the choice strings held by a ChoiceItem. Each call reads the
 * strings, context, resources and selected index directly from that item. The cell at the selected
 * index gets the selected state and its own background, while the others get the plain background.
 * Outside right-to-left contexts, the string is parsed as a number and shown in the default
 * locale's format without grouping.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;

import java.text.NumberFormat;
import java.util.Locale;
import com.tf.thinkdroid.R;

final class ChoiceListAdapter extends BaseAdapter {

    ChoiceListAdapter(ChoiceItem choiceitem) {
        choiceItem = choiceitem;
    }

    public final int getCount() {
        return choiceItem.items.length;
    }

    public final Object getItem(int index) {
        return choiceItem.items[index];
    }

    public final long getItemId(int index) {
        return index;
    }

    /**
     * Builds a new TextView on every call and never reuses the recycled view. Width and height are
     * both the choice-item-height dimension, so each cell is square.
     */
    public final View getView(int index, View view, ViewGroup viewgroup) {
        TextView textview = new TextView(choiceItem.mContext);
        textview.setGravity(Gravity.CENTER);
        int size = choiceItem.mContext.getResources().getDimensionPixelSize(R.dimen.spopup_choice_item_height);
        AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(size, size);
        textview.setLayoutParams(layoutparams);
        // The text color is the same in both branches, so only the selected state and the
        // background mark the chosen cell.
        if(index == choiceItem.mSeletedItemNumber) {
            textview.setTextColor(choiceItem.mRes.getColor(R.color.spopup_item_text_color));
            textview.setSelected(true);
            textview.setBackgroundResource(R.drawable.spopup_choice_selected_background);
        } else {
            textview.setTextColor(choiceItem.mRes.getColor(R.color.spopup_item_text_color));
            textview.setBackgroundResource(R.drawable.spopup_choice_background);
        }
        
        String text = choiceItem.items[index];
        // Only non-RTL contexts reformat the text, and Float.parseFloat throws
        // NumberFormatException for a non-numeric item. With grouping off, "1234.5" becomes
        // "1234.5" rather than "1,234.5" in an English locale, and "10.5" becomes "10,5" in a
        // locale with a decimal comma.
        if(!RtlUtils.isRtlContext(choiceItem.mContext)) {
            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
            format.setGroupingUsed(false);
            text = format.format(Float.parseFloat(text));
        }
        textview.setText(text);
        return textview;
    }

    final ChoiceItem choiceItem;
}
