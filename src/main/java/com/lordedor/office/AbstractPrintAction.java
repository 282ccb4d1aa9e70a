/*
 * Lets a subclass print a document through the Android print framework. doIt wraps the subclass in
 * a PrintDocumentAdapter, chooses starting print attributes from the subclass hooks or the default
 * locale, and hands the job to PrintManager. During a job, onLayout asks the subclass for the page
 * count and stores the chosen attributes in currentPrintAttribute. onWrite later reads that field,
 * so a layout must finish before a write. onWrite either copies a PDF that the subclass exports to
 * a temp file, or opens one PdfDocument page per requested page and has the subclass draw on its
 * canvas, then streams the result to the framework's descriptor.
 */
package com.lordedor.office;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;

import com.tf.base.BuildFlags;
import com.seltatec.io.DocumentSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.TreeSet;

public abstract class AbstractPrintAction {
    private static final String TAG = "AbstractPrintAction";
    /**
     * Bundle key for the String that doIt uses both as the print document name and as the tail of
     * the job name.
     */
    public static String KEY_DOCUMENT_NAME = "document_name";
    /**
     * Bundle key for the DocumentSession that supplies the temp file on the export path of
     * onWrite.
     */
    public static String KEY_DOCUMENT_SESSION = "document_session";
    protected Context context;

    /**
     * Set by each successful onLayout and read by onWrite for the media size, the page count when
     * all pages are requested, and the attributes passed to draw. It is null until the first
     * layout finishes.
     */
    protected PrintAttributes currentPrintAttribute;

    public AbstractPrintAction(Context context) {
        this.context = context;
    }


    /**
     * Converts the media size from mils (thousandths of an inch) to PDF points at 72 per inch,
     * truncating. The builder receives height in its width slot, so the swap decides the
     * orientation. For an 8500 x 11000 mil media (612 x 792 points), true from
     * isSameDirectionWithMedia gives a 612 x 792 page and false gives 792 x 612.
     */
    final PdfDocument.PageInfo createPageInfo(int numberOfPage, PrintAttributes.MediaSize mediaSize) {
        int width = (int)((72.0f * (float)mediaSize.getWidthMils() / 1000.0f));
        int height = (int)((72.0f * (float)mediaSize.getHeightMils()) / 1000.0f);
        if (isSameDirectionWithMedia(numberOfPage, mediaSize.isPortrait())) {
            int oldHeight = height;
            height = width;
            width = oldHeight;
        }
        return new PdfDocument.PageInfo.Builder(height, width, numberOfPage).create();
    }


    /**
     * True sends onWrite down the export path, where exportPdfFile writes the file and draw is
     * never called.
     */
    protected abstract boolean canExportPdf();

    /**
     * -1 means no color mode is set on the starting attributes; any other value is passed to
     * setColorMode unchanged.
     */
    protected int getPreparedColorModel() {
        return -1;
    }

    /**
     * Null leaves the minimum margins unset. doIt calls this twice, so an override should return
     * the same value each time.
     */
    protected PrintAttributes.Margins getPreparedMinMargins() {
        return null;
    }

    /**
     * Null falls back to the locale table at the end of doIt.
     */
    protected abstract PrintAttributes.MediaSize getPreparedMediaSize();

    /**
     * Expects the name and the session under the two KEY_ constants and captures both for the
     * adapter's callbacks. Nothing prints here directly: PrintManager.print starts the job, and
     * the framework then calls the adapter.
     */
    public void doIt(Bundle param) {
        final String docName = (String) param.get(KEY_DOCUMENT_NAME);
        final DocumentSession documentSession = (DocumentSession) param.get(KEY_DOCUMENT_SESSION);
        PrintDocumentAdapter printDocumentAdapter = new PrintDocumentAdapter() {

            @Override
            public void onFinish() {
                if(BuildFlags.isDebug()) {
                    Log.d(TAG,"Finish print adapter");
                }
                super.onFinish();
            }

            @Override
            public void onLayout(PrintAttributes oldPrintAttributes,
                                 PrintAttributes newPrintAttributes,
                                 CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback,
                                 Bundle extras) {
                if(BuildFlags.isDebug()) {
                    Log.d(AbstractPrintAction.class.getName(),"start print layout");
                }
                try {
                    // The page count for the newly chosen media size is computed before the cancel
                    // check, so a cancelled layout still pays for it.
                    int totalPage = getTotalPage(newPrintAttributes.getMediaSize());
                    if (cancellationSignal.isCanceled()) {
                        if (BuildFlags.isDebug()) {
                            Log.d(AbstractPrintAction.class.getName(),"cancel print layout");
                        }
                        callback.onLayoutCancelled();
                    } else {
                        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(docName);
                        builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
                        builder.setPageCount(totalPage);
                        PrintDocumentInfo printDocumentInfo = builder.build();
                        // Stored only on success, so onWrite sees the attributes of the last
                        // layout that finished.
                        currentPrintAttribute = newPrintAttributes;
                        // Reports the content as changed on every layout, even when the attributes
                        // have not changed.
                        callback.onLayoutFinished(printDocumentInfo, true);
                        if (BuildFlags.isDebug()) {
                            Log.d(AbstractPrintAction.class.getName(),"end print layout");
                        }
                    }
                } catch (Throwable throwable) {
                    if (BuildFlags.isDebug()) {
                        Log.d(AbstractPrintAction.class.getName(),throwable.getMessage(),throwable);
                    }
                    // Any throwable, including one from getTotalPage, fails the layout with its
                    // message, which may be null.
                    callback.onLayoutFailed(throwable.getMessage());
                }

            }

            @Override
            public void onStart() {
                if(BuildFlags.isDebug()) {
                    Log.d(TAG,"Start print adapter");
                }
                super.onStart();
            }

            @Override
            public void onWrite(PageRange[] pages,
                                ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                if(BuildFlags.isDebug()) {
                    Log.d(AbstractPrintAction.class.getName(),"start print write");
                }
                // Created on both paths so the finally block can close it; on the export path it
                // stays empty.
                PdfDocument pdfDocument = new PdfDocument();
                boolean isPageCreate = false;
                boolean isWriteCompletePdf = false;
                boolean isWriteCancelled = false;
                FileOutputStream os = null;
                BufferedOutputStream bos = null;
                Throwable cause = null;

                try {
                    // A sorted set merges overlapping ranges and orders the pages, so ranges 0-2
                    // and 1-4 become pages 0, 1, 2, 3, 4, each once.
                    TreeSet<Integer> pageNumbers = new TreeSet<Integer>();
                    for (int i = 0; i < pages.length; i++) {
                        PageRange pageRange = pages[i];
                        // ALL_PAGES expands to pages 0 through getTotalPage minus one for the
                        // current media. The loop then stops, since no other range could add
                        // pages.
                        if (!PageRange.ALL_PAGES.equals(pageRange)) {
                            for (int j = pageRange.getStart(); j <= pageRange.getEnd(); j++) {
                                pageNumbers.add(j);
                            }
                        } else {
                            int page = 0;
                            int totalPage = getTotalPage(currentPrintAttribute.getMediaSize());
                            for( ; page < totalPage ; page++) {
                                pageNumbers.add(page);
                            }
                            break;
                        }
                    }

                    PrintAttributes.MediaSize mediaSize = currentPrintAttribute.getMediaSize();

                    if (canExportPdf()) {
                        // The subclass writes the selected pages to a session temp file, which is
                        // then copied to the framework's descriptor in 100 KB chunks.
                        File file = documentSession.createTempFile("TFM_PDF_" , ".pdf");
                        exportPdfFile(pageNumbers,file.getAbsolutePath());
                        os = new FileOutputStream(destination.getFileDescriptor());
                        bos = new BufferedOutputStream(os);
                        FileInputStream input = new FileInputStream(file.getAbsolutePath());
                        BufferedInputStream bis = new BufferedInputStream(input);
                        try {
                            int bufferSize = 1024*100;
                            byte[] buffer = new byte[bufferSize];

                            for( ; ;) {
                                int number_of_bytes = bis.read(buffer);
                                if (number_of_bytes != -1) {
                                    bos.write(buffer, 0, number_of_bytes);
                                } else {
                                    break ;
                                }
                            }
                        } finally {
                            bis.close();
                        }
                    } else {
                        // write document
                        for (int pageNumber : pageNumbers) {
                            // Cancellation is checked before each page. Returning here still runs
                            // the finally block, where isWriteCancelled keeps the failure callback
                            // from firing.
                            if (cancellationSignal.isCanceled()) {
                                if(BuildFlags.isDebug()) {
                                    Log.d(AbstractPrintAction.class.getName(),"cancel at page : " + pageNumber);
                                }
                                callback.onWriteCancelled();
                                isWriteCancelled = true;
                                return;
                            } else {
                                PdfDocument.Page page = pdfDocument.startPage(createPageInfo(pageNumber, mediaSize));
                                // Marks a page as open until finishPage. A throw from draw leaves
                                // the flag set, so the finally block skips closing the document.
                                isPageCreate = true;
                                Canvas canvas = page.getCanvas();
                                if(BuildFlags.isDebug()) {
                                    Log.d(AbstractPrintAction.class.getName(),"start draw at : " + pageNumber);
                                }
                                draw(pageNumber, canvas, currentPrintAttribute);
                                if(BuildFlags.isDebug()) {
                                    Log.d(AbstractPrintAction.class.getName(),"end draw at : " + pageNumber);
                                }
                                pdfDocument.finishPage(page);
                                isPageCreate = false;
                            }
                        }
                    }

                    // Only the drawing path reaches here with no stream; the export path has
                    // already opened and filled bos.
                    if (bos == null) {
                        os = new FileOutputStream(destination.getFileDescriptor());
                        bos = new BufferedOutputStream(os);
                        pdfDocument.writeTo(bos);
                    }
                    bos.flush();
                    // Set only after a successful flush. The finally block treats every other
                    // outcome except cancellation as a failure.
                    isWriteCompletePdf = true;
                    // In debug builds the PdfDocument is also written to a fixed path on external
                    // storage. Any error there is caught and printed, so it cannot fail the job.
                    if(BuildFlags.isDebug()) {
                        try {
                            Log.d(AbstractPrintAction.class.getName(),"create pdf file for debug at /mnt/sdcard/out.pdf");
                            FileOutputStream fos = new FileOutputStream("/mnt/sdcard/out.pdf");
                            BufferedOutputStream b = new BufferedOutputStream(fos);
                            pdfDocument.writeTo(b);
                            b.close();
                            fos.close();
                            Log.d(AbstractPrintAction.class.getName(),"pdf file : OK");
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    cause = e;
                } catch (IOException e) {
                    cause = e;
                } catch (Throwable t) {
                    cause = t;
                } finally {
                    // a page still open would make close() throw
                    if (!isPageCreate) {
                        pdfDocument.close();
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    // Reporting failure and returning from finally skips onWriteFinished. The
                    // generic message is used when no cause was recorded.
                    if (!isWriteCompletePdf && !isWriteCancelled) {
                        if (cause != null) {
                            if(BuildFlags.isDebug()) {
                                Log.d(AbstractPrintAction.class.getName(),cause.getMessage(),cause);
                            }
                            callback.onWriteFailed(cause.getMessage());
                        } else {
                            callback.onWriteFailed("print failed");
                        }
                        return;
                    }
                }

                // Reports the requested ranges as written, not the expanded page set.
                callback.onWriteFinished(pages);
                if(BuildFlags.isDebug()) {
                    Log.d(AbstractPrintAction.class.getName(),"end print write");
                }

            }
        };


        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // Locale equals compares language, country and variant exactly, so only a default locale
        // identical to one of these constants picks a size. Any other locale leaves the media size
        // unset.
        String jobName = "TFM" + " - " + docName;
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        PrintAttributes.MediaSize mediaSize = getPreparedMediaSize();
        if (mediaSize != null) {
            builder.setMediaSize(mediaSize);
        } else {
            if (Locale.getDefault().equals(Locale.ENGLISH)) {
                builder.setMediaSize(PrintAttributes.MediaSize.NA_LETTER);
            } else if (Locale.getDefault().equals(Locale.KOREA)) {
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else if (Locale.getDefault().equals(Locale.JAPANESE)) {
                builder.setMediaSize(PrintAttributes.MediaSize.JIS_B5);
            } else if (Locale.getDefault().equals(Locale.JAPAN)) {
                builder.setMediaSize(PrintAttributes.MediaSize.JIS_B5);
            }
        }

        int colorMode = getPreparedColorModel();
        if (colorMode != -1) {
            builder.setColorMode(colorMode);
        }

        if (getPreparedMinMargins() != null) {
            builder.setMinMargins(getPreparedMinMargins());
        }
        PrintAttributes printAttributes = builder.build();
        printManager.print(jobName, printDocumentAdapter, printAttributes);
    }

    /**
     * Called once per page, in ascending page order, with the canvas of a started PDF page and the
     * attributes from the last layout.
     */
    protected abstract void draw(int pageNumber, Canvas canvas,
                                 PrintAttributes newPrintAttributes);

    /**
     * Must write the given pages as a PDF at filePath; onWrite then copies that file to the print
     * destination.
     */
    protected abstract void exportPdfFile(TreeSet<Integer> pageNumbers, String filePath);

    /**
     * Called with the new media size in onLayout, and with the stored size in onWrite when all
     * pages are requested. It should therefore return the same count for the same size.
     */
    protected abstract int getTotalPage(PrintAttributes.MediaSize mediaSize);

    /**
     * True keeps the page in the media's own orientation and false rotates it, as traced at
     * createPageInfo.
     */
    protected abstract boolean isSameDirectionWithMedia(int pageNumber, boolean mediaIsPortrait);
}
