package com.tf.thinkdroid.show.widget;

import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.common.widget.track.TrackSelection;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.ShowActionHandler;

/** Click listener used for the popup of Layouts */
final class LayoutItemClickListener implements AdapterView.OnItemClickListener {

    /** Pointer to {@link ShowActionHandler} */
    private final ShowActionHandler actionHandler;
    /** Pointer to {@link LayoutPopupGrid} that holds clicked item */
    final LayoutPopupGrid popup;

    /**
     * Constructor
     */
    LayoutItemClickListener(LayoutPopupGrid popup, ShowActionHandler actionHandler) {
        super();
        this.popup = popup;
        this.actionHandler = actionHandler;
    }

    /**
     * When user select a Layout to apply
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Set Master that contains the clicked item
        actionHandler.selectedMaster = popup.master;
        
        // clicked item's location in all popups
        int layoutItr = 0;

        // Get all popups
        LayoutPopupGrid[] popups = actionHandler.layoutPopups;

        // Find clicked item's location by summing rounds taken by searching each popups
        for (int i = 0; i < popups.length; i++) {
            
            // Add rounds taken by searching one popup
            if(popup.master.equals(popups[i].getMaster())){
                // Offset is the total layout count of the popups before this one. For example,
                // with 5 and 3 layouts, position 1 in the second popup gives 6.
                actionHandler.selectedLayoutIndex = layoutItr + position; 
            }
            layoutItr += popup.doc.getLayoutIdsForMaster(popups[i].getMaster()).size();
            // Every popup is refreshed so the old highlight clears and the new one shows.
            popups[i].refresh();
        }

        // Do apply layout
        actionHandler.applyLayout(id);

        TrackSelection selection = ((ShowEditorActivity) popup.context).getCurrentSlideView().getTrackSelection(0);
        // After a layout is applied, the first track selection leaves edit mode. That selection is
        // assumed to be a TrackBoundsView.
        if (selection != null && ((TrackBoundsView) selection).editMode) {
            ((TrackBoundsView) selection).editMode = false;
        }
    }
}
