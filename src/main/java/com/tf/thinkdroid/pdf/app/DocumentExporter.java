/*
 * Prints the open PDF by copying its file bytes into the print job rather than drawing pages.
 * start hands an adapter to PrintManager, and onLayout reports the page count from pdfLib. onWrite
 * copies the file to the destination, or a temporary save of it when the document has unsaved
 * changes. onFinish closes pdfLib's document, so pdfLib must keep the document open until the job
 * ends.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Prints the document through Android's print framework: the job is the PDF file itself (with the
 * annotations not saved yet), its page count as PDFLib reads it.
 */
public class DocumentExporter
{
    private final RenderView renderView;
    private final PDFLib pdfLib;
    private final File file;

    /** file: the copy to print, null for the document's own file. */
    public DocumentExporter(RenderView renderView, PDFLib pdfLib, File file)
    {
        this.renderView = renderView;
        this.pdfLib = pdfLib;
        this.file = file;
    }

    /** Hands the job to the print framework under the document's name (RenderScreen.documentNameKey). */
    public void start(Bundle extras)
    {
        final String name = extras.getString(RenderScreen.documentNameKey);
        final Context context = renderView.getContext();
        PrintManager manager = (PrintManager)context.getSystemService(Context.PRINT_SERVICE);
        // The print framework calls the adapter's methods later, after start has returned.
        manager.print(name, new PrintDocumentAdapter()
        {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                    LayoutResultCallback callback, Bundle metadata)
            {
                // A cancelled layout reports the cancellation instead of page info. Otherwise the
                // second argument, true, says the layout changed.
                if (signal.isCanceled())
                    callback.onLayoutCancelled();
                else
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .setPageCount(pdfLib.getTotalPages()).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback)
            {
                RenderState state = renderView.getRenderState();
                File temp = null;
                try
                {
                    File source = file != null ? file : new File(state.filePath);
                    // Unsaved changes replace either source with a temporary saved copy named
                    // after the document, so the printed file includes them.
                    if (state.document.hasChanges())
                    {
                        source = temp = TempFileUtils.createTempFile(context, name);
                        state.document.save(source, false);
                    }
                    FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
                    Files.copy(source.toPath(), out);
                    out.flush();
                    // The whole file is written whatever range was asked for, and the callback
                    // reports this with ALL_PAGES.
                    callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
                }
                catch (IOException e)
                {
                    // A failed save or copy fails the job with the exception's message.
                    callback.onWriteFailed(e.getMessage());
                }
                finally
                {
                    if (temp != null)
                    {
                        // The temporary file is removed even when writing failed, then its folder,
                        // which a delete removes only when it is empty.
                        temp.delete();
                        temp.getParentFile().delete();
                    }
                }
            }

            @Override
            public void onFinish()
            {
                pdfLib.closeDocument();
            }
        }, null);
    }
}
