/*
 * Lists the document's bookmarks in a fragment beside the pages and moves renderView to the chosen
 * one, reusing BookmarksScreen's entry and list building.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tf.thinkdroid.pdf.render.PdfPoint;

/**
 * The document's bookmarks beside the pages (tablets): choosing one goes to its page.
 */
public class BookmarksFragment extends Fragment
{
    private RenderView renderView;

    /** The screen's own, when the system makes the fragment anew for a recreated screen. */
    public BookmarksFragment()
    {
    }

    public BookmarksFragment(RenderView renderView)
    {
        this.renderView = renderView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A fragment the system recreated through the empty constructor has no view, so it takes
        // the one of its RenderScreen activity.
        if (renderView == null)
            renderView = ((RenderScreen)getActivity()).renderView;
        ListView list = BookmarksScreen.list(getActivity(), BookmarksScreen.entries(renderView.getRenderState().document));
        list.setOnItemClickListener((parent, view, position, id) -> {
            BookmarksScreen.Entry entry = (BookmarksScreen.Entry)parent.getItemAtPosition(position);
            // A web address wins over a page, and an entry with neither (page still 0) does
            // nothing when chosen. When no place resolved, the page is shown from point (0, 0).
            if (entry.uri != null)
                renderView.gotoURI(entry.uri);
            else if (entry.page > 0)
                renderView.gotoLocation(entry.page, 9, entry.place == null ? new PdfPoint(0, 0) : new PdfPoint(entry.place.x, entry.place.y), 0,
                        true);
        });
        return list;
    }
}
