/*
 * Receives popup and tab-action callbacks for the calc editor, and only tab-action changes have an
 * effect: they ask the activity's popup view to restore saved states. The popup show, hide, dock,
 * undock, guide-button and content-change callbacks do nothing.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.os.Bundle;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.OnTabActionListener;
import com.tf.thinkdroid.spopup.v2.PopupManager;

public final class CalcPopupListener implements OnPopupListener, OnTabActionListener {
    /**
     * The popup view is fetched from this activity anew on each restore call rather than being
     * cached.
     */
    private CalcEditorActivity activity;
    public int currentTab;
    private PopupManager popupManager;

    @Override
    public final void onPopupUndocked(int eventSource) {

    }

    @Override
    public final void onPopupShown(int eventSource) {

    }

    @Override
    public final void onPopupHidden(int eventSource) {

    }

    @Override
    public final void onPopupDocked(int eventSource) {

    }

    public CalcPopupListener(CalcEditorActivity activity, PopupManager popupManager) {
        this.activity = activity;
        this.popupManager = popupManager;
    }

    @Override
    public final void onGuideButtonChanged(int eventSource, boolean disabled) {
    }

    /**
     * The mode argument is not read, so eventSource alone picks which states are restored, each
     * with a null Bundle.
     */
    @Override
    public final void onTabActionChanged(int mode, int eventSource) {
        // Event source 2 dispatches event 1 first. Event 4 is dispatched for every source, and
        // always after event 1.
        if (eventSource == 2) {
            activity.getSPopupView().restoreState(1, (Bundle) null);
        }

        activity.getSPopupView().restoreState(4, (Bundle) null);
    }

    @Override
    public final void onTabActionContentChanged(int mode, int eventSource) {
    }

}
