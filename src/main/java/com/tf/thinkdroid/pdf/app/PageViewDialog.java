/*
 * Lists three colour schemes with single choice. Picking one sets it on the open document and has
 * the view redraw, and refresh marks the entry that matches the document's current scheme. The
 * order of SCHEMES must match the order of the list's entries.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tf.thinkdroid.pdf.render.ColorScheme;

/**
 * The page view settings: the colours the pages are drawn in (normal, sepia for reading, night).
 */
public class PageViewDialog extends AlertDialog
{
    /**
     * Order matches the list: normal (the default ColorScheme), sepia, night.
     */
    private static final ColorScheme[] SCHEMES = { new ColorScheme(), new ColorScheme(Color.rgb(189, 181, 160), Color.rgb(33, 33, 33)),
            new ColorScheme(Color.rgb(25, 24, 22), Color.rgb(184, 179, 162)) };
    private final RenderView view;
    final ListView list;

    public PageViewDialog(Context context, RenderView view)
    {
        super(context);
        this.view = view;
        setTitle(R.string.pdf_color_scheme);
        list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, new String[] {
                context.getString(R.string.pdf_scheme_normal), context.getString(R.string.pdf_scheme_sepia), context.getString(R.string.pdf_scheme_night) }));
        list.setOnItemClickListener((parent, item, position, id) -> {
            RenderState state = view.getRenderState();
            // Changes only an open document whose scheme differs; the dialog closes in every case.
            if (state.documentOpen && !SCHEMES[position].equals(state.document.getColorScheme()))
            {
                state.document.setColorScheme(SCHEMES[position]);
                // The new scheme takes effect once the view redraws.
                view.redrawAnnotations();
            }
            dismiss();
        });
        setView(list);
        refresh();
    }

    /** Marks the scheme the pages are drawn in. */
    public void refresh()
    {
        RenderState state = view.getRenderState();
        // Marks nothing when no document is set or when the document's scheme matches none of the
        // three.
        for (int i = 0; i < SCHEMES.length; i++)
            if (state.document != null && SCHEMES[i].equals(state.document.getColorScheme()))
                list.setItemChecked(i, true);
    }
}
