package com.tf.thinkdroid.pdf.app;

import android.net.Uri;

import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.render.PdfUpdateListener;
import com.tf.thinkdroid.pdf.render.ViewLocation;
import com.tf.thinkdroid.pdf.render.ViewRenderer;

import java.io.File;

/**
 * The state of a RenderView: the document it shows and where it came from, the page shown, what
 * the user may do with it, the text selection, reading aloud and the screen renderer. The view's
 * pieces reach it under several names (docState, state, renderState); its fields of one thing
 * under two names (currentPage and pageNo, document and engine, readingView and pageIndex) are set
 * together. screenRenderer is the screen renderer and target where the view is to go; while
 * notLaidOut is set (the view is not laid out yet) the page keptPage, the reading view readingView,
 * the zoom zoomLevel (percent * 100 or a fit mode 0 to 3), the reading zoom readingZoom and the
 * alignment align are only kept.
 */
public class RenderState
{
    public ViewRenderer screenRenderer;
    public ViewLocation target = new ViewLocation();
    public boolean notLaidOut;
    public int keptPage;
    public boolean readingView;
    public int readingZoom = 10000;
    public int zoomLevel;
    public int align = 2;

    public PdfDocument3 document;
    public PdfDocument3 engine;
    /** Told of the document's progress (RenderView's listener) under both names. */
    public PdfUpdateListener statusListener;
    public PdfUpdateListener pdfDoc;
    public ViewRenderer viewport;

    public String filePath;
    public String fileName;
    /** The content the document was handed over as (null for a file); localCopy its copy. */
    public Uri sourceUri;
    public File localCopy;
    public Object drmInfo;
    public String password;
    public boolean passwordPending;

    public boolean documentOpen;
    public boolean busy;
    public boolean dirty;
    public int currentPage;
    public int pageNo;
    /** Whether the reading view shows (the pages' text flowed to the screen). */
    public boolean pageIndex;
    public boolean readOnly;
    public boolean searchable;
    public boolean selectable;

    public boolean selecting;
    public boolean showHint;

    public boolean speaking;
    public TTSEngine ttsEngine;
    public int ttsIndex;
}
