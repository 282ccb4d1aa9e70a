/*
 * Lists every annotation of the document set by init, one line each with its page, kind and text.
 * Choosing one broadcasts that page to the app's own navigation receiver and closes the screen.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.cpdf.Annotation;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The document's annotations (comments), page by page, each with its kind and text; choosing one
 * goes to its page (the viewer hears of it by the navigation broadcast).
 */
public class CommentsScreen extends Activity
{
    private static PdfDocument3 document;

    /** The document whose annotations the screen lists, shown in renderView. */
    public static void init(PdfDocument3 document, RenderView renderView)
    {
        // renderView is not kept; the screen only reads the document.
        CommentsScreen.document = document;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pdf_comments);
        // Without a document the list is empty and shows only the no-comments line.
        final Vector annotations = document == null ? new Vector() : document.getAnnotations();
        ArrayList<String> lines = new ArrayList<String>();
        for (int i = 0; i < annotations.size(); i++)
        {
            Annotation annotation = (Annotation)annotations.get(i);
            String text = annotation.getText();
            // A null text is shown as an empty string, so the line format always gets a string.
            lines.add(getString(R.string.pdf_comment_line, annotation.getPage(), getString(kindName(annotation.getType())), text == null ? "" : text));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        if (lines.isEmpty())
        {
            TextView none = new TextView(this);
            none.setText(R.string.pdf_no_comments);
            list.addHeaderView(none, null, false);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent navigation = new Intent("com.tf.intent.action.ACTION_NAVIGATION_RECEIVED");
            // Limiting the broadcast to this package keeps other apps from receiving it.
            navigation.setPackage(getPackageName());
            // The list position indexes the annotations directly. This holds because the only
            // header is the unselectable one, shown when the list is empty.
            navigation.putExtra("page_num", ((Annotation)annotations.get(position)).getPage());
            sendBroadcast(navigation);
            finish();
        });
        setContentView(list);
    }

    /**
     * Maps an annotation kind number to the string resource naming it. Kinds without a case here,
     * such as 5 or 14, fall back to the ink name.
     */
    static int kindName(int kind)
    {
        switch (kind)
        {
        case 1:
            return R.string.pdf_note;
        case 2:
            return R.string.pdf_highlight;
        case 3:
            return R.string.pdf_underline;
        case 4:
            return R.string.pdf_strikeout;
        case 7:
            return R.string.pdf_text_box;
        case 10:
            return R.string.pdf_line;
        case 11:
            return R.string.pdf_arrow;
        case 12:
            return R.string.pdf_rectangle;
        case 13:
            return R.string.pdf_ellipse;
        default:
            return R.string.pdf_ink;
        }
    }
}
