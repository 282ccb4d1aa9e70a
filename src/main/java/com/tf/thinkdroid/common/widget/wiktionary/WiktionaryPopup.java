package com.tf.thinkdroid.common.widget.wiktionary;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tf.thinkdroid.common.widget.popup.PopupMetrics;

/**
 * A popup that shows a word's dictionary entry over the document. The caller sets the lookup task,
 * runs it and shows {@link #popupWindow} where it wants; the popup closes on a touch outside it.
 */
public class WiktionaryPopup implements IDicContentHelper {

    public WiktionaryLookupTask lookupTask;
    public PopupWindow popupWindow;

    private final Activity activity;
    private final TextView contentView;

    public WiktionaryPopup(Activity activity) {
        this.activity = activity;
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        contentView = new TextView(activity);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(activity);
        scroll.setBackgroundColor(0xFFFFFFFF);
        contentView.setTextColor(0xFF000000);
        scroll.addView(contentView);

        popupWindow = new PopupWindow(scroll, (int) PopupMetrics.getDefaultWidth(),
                (int) PopupMetrics.getDefaultHeight(), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (lookupTask != null) {
                    lookupTask.cancel(true);
                }
            }
        });
    }

    /** Shows that the word is being looked up. */
    void showLoading(String word) {
        contentView.setText(activity.getString(com.tf.thinkdroid.common.R.string.dictionary_loading, word));
    }

    @Override
    public void onContentLoaded(String word, String content) {
        contentView.setText(content);
    }

    @Override
    public void onContentFailed(String word) {
        contentView.setText(activity.getString(com.tf.thinkdroid.common.R.string.dictionary_not_found, word));
    }
}
