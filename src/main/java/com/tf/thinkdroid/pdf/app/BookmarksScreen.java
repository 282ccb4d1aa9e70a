/*
 * Shows the outline of the document set by init as a flat list and returns the chosen bookmark to
 * the caller. entries walks the outline depth first, making one Entry per item with its title
 * indented four spaces per level. Each entry's target is resolved to a page and region, or to a
 * normalized address. list wraps the entries in a simple adapter, and both helpers are
 * package-level so BookmarksFragment builds the same list. If init has not been called, the screen
 * shows an empty list.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.cpdf.PdfPathUtils;
import com.tf.thinkdroid.pdf.pdf.DestinationLink;
import com.tf.thinkdroid.pdf.pdf.Link;
import com.tf.thinkdroid.pdf.pdf.OutlineItem;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.UriLink;
import com.tf.thinkdroid.pdf.render.PdfRegion;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The document's bookmarks (its outline) on a screen of their own: choosing one gives back its
 * page and place ("page_num", "x_scroll", "y_scroll") or its web address ("uri").
 */
public class BookmarksScreen extends Activity
{
    /**
     * Static, so it is shared by every instance of the screen and outlives any one of them; init
     * sets it.
     */
    private static PdfDocument3 document;

    /** A bookmark: its title (indented by its depth) and where it leads. */
    static final class Entry
    {
        final String title;
        /**
         * Stays 0 until a destination resolves, and readers treat 0 as no page.
         */
        int page;
        PdfRegion place;
        String uri;

        Entry(String title)
        {
            this.title = title;
        }

        @Override
        public String toString()
        {
            return title;
        }
    }

    /** The document whose bookmarks the screen shows. */
    public static void init(PdfDocument3 document)
    {
        BookmarksScreen.document = document;
    }

    /** The bookmarks of document, in outline order, children after their parent. */
    static ArrayList<Entry> entries(PdfDocument3 document)
    {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        add(entries, document.getOutline(), "", document);
        return entries;
    }

    private static void add(ArrayList<Entry> entries, Vector items, String indent, PdfDocument3 document)
    {
        // A null list of items, as for a document without an outline or an item without children,
        // adds nothing.
        for (int i = 0; items != null && i < items.size(); i++)
        {
            OutlineItem item = (OutlineItem)items.get(i);
            Entry entry = new Entry(indent + item.getTitle());
            Link link = item.getDestination();
            if (link instanceof UriLink)
                entry.uri = PdfPathUtils.normalizeUri(((UriLink)link).getUri());
            else if (link instanceof DestinationLink)
            {
                PdfDestinationHelper destination = new PdfDestinationHelper((DestinationLink)link, document);
                // A destination that does not resolve leaves page 0 and place null.
                if (destination.resolve())
                {
                    entry.page = destination.getPage();
                    entry.place = destination.getRegion();
                }
            }
            entries.add(entry);
            // Children are loaded before they are read and added right after their parent at one
            // more indent: a chapter's sections follow it indented by four spaces, and their own
            // children by eight.
            item.loadChildren();
            add(entries, item.getChildren(), indent + "    ", document);
        }
    }

    /** A list of the entries (or a line telling there are none). */
    static ListView list(Context context, ArrayList<Entry> entries)
    {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<Entry>(context, android.R.layout.simple_list_item_1, entries));
        if (entries.isEmpty())
        {
            TextView none = new TextView(context);
            none.setText(R.string.pdf_no_bookmarks);
            // The header is not selectable, so the empty-list line cannot be chosen.
            list.addHeaderView(none, null, false);
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pdf_bookmarks);
        final ArrayList<Entry> entries = document == null ? new ArrayList<Entry>() : entries(document);
        ListView list = list(this, entries);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Entry entry = (Entry)parent.getItemAtPosition(position);
            Intent result = new Intent();
            // The caller's "cookie" extra is returned unchanged in the result.
            result.putExtra("cookie", getIntent().getStringExtra("cookie"));
            if (entry.uri != null)
                result.putExtra("uri", entry.uri);
            // page_num is always set, and it is 0 for a bookmark that has only an address or did
            // not resolve.
            result.putExtra("page_num", entry.page);
            if (entry.place != null)
            {
                result.putExtra("x_scroll", entry.place.x);
                result.putExtra("y_scroll", entry.place.y);
            }
            setResult(RESULT_OK, result);
            finish();
        });
        setContentView(list);
    }
}
