package com.tf.thinkdroid.show.widget;

import android.content.Context;

import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.action.ShowActionHandler;
import com.tf.thinkdroid.spopup.v2.item.PopupItem;

import java.util.ArrayList;

/**
 * Popup grid of layout thumbnails for one master. Clicks select and apply a layout.
 */
public final class LayoutPopupGrid extends PopupItem {

    private LayoutThumbnailAdapter adapter;
    Context context;

    /** {@link ShowDoc} that contains master in it */
    ShowDoc doc;

    /** {@link Master} to display the containing slides of it */
    Master master;

    /** A list of ids of {@link Layout}s that belong to the {@link Master} */
    private ArrayList layouts;

    /** Pointer to {@link ShowActionHandler} */
    private ShowActionHandler actionHandler;

    /**
     * Constructor
     */
    public LayoutPopupGrid(Context context, ArrayList array, int bgResId, int itemResId,
            ShowActionHandler actionHandler, ShowDoc doc, Master master, boolean isForTablet) {
        // The public constructor passes null items, fixed resource values and no close button to
        // the private one. The array, bgResId, itemResId and isForTablet arguments are not used.
        this(context, null, 3, R.id.show_item_layout_grid, false);
        this.context = context;

        this.actionHandler = actionHandler;
        this.doc = doc;
        this.master = master;
    }

    /**
     * Private constructor
     */
    private LayoutPopupGrid(Context context, ArrayList array, int bgResId, int itemResId, boolean showCloseButton) {
        super(context, array, bgResId, itemResId, showCloseButton);
    }

    /**
     * Refresh popup
     */
    public final void refresh() {
        // Does nothing until setAdapter has created the adapter.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Get {@link Master} that it belongs to
     * 
     * @return
     */
    public final Master getMaster() {
        return master;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setAdapter() {
        if (mGridView != null) {
            // The id list is read once here. A later change in the document's layouts is not seen
            // by this adapter.
            layouts = doc.getLayoutIdsForMaster(master);
            adapter = new LayoutThumbnailAdapter(actionHandler, doc, layouts, master);
            mGridView.setAdapter(adapter);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setListener() {
        mGridView.setOnItemClickListener(new LayoutItemClickListener(this, actionHandler));
    }
}
