/*
 * Draws each page into its own single-page PDF in a temporary directory owned by this instance,
 * then merges those files into one output. The inherited startPage2 calls createPageCanvas, which
 * starts a fresh PdfExportDocument and bumps pageCount; endPage calls savePage, which writes that
 * page to a file named after pageCount and records its path in savedFiles. KitKat and newer
 * devices write through getDocument(), older ones through saveAsPdf. writeMergedPdf then has
 * optimizeAndMerge rewrite every saved page through PDFLib by reflection, merge the results into
 * merged.pdf, and copies that file to the requested path.
 */
package com.tf.thinkdroid.print.pdf;

import android.graphics.Canvas;
import android.os.Build;
import android.util.Log;

import com.tf.base.BuildFlags;
import com.tf.base.measure.MeasureLog;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.pdf.export.PdfExportDocument;
import com.seltatec.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

/**
 * <code>PdfPageRenderer</code> is responsible creating one pdf file or multiple pdf files.
 */
public class PdfPageRenderer extends com.tf.thinkdroid.print.PageRenderer {
    /**
     * Absolute paths of page files written without error, in page order; a page whose write failed
     * has no entry, so the merge skips it.
     */
    Vector savedFiles = new Vector();
    String mergedPath = "";
    private PdfExportDocument pdfDocument = new PdfExportDocument();
    /**
     * Number of pages started so far; page n is saved as "n.pdf", so the first page is 1.pdf.
     */
    int pageCount = 0;
    File outputDir;

    public PdfPageRenderer(String prefix) {
        super(prefix);
        // The directory is the prefix followed by the current time in milliseconds, so renderers
        // sharing a prefix get separate directories unless created in the same millisecond.
        final File forder = StorageUtil.getTempDirectory();
        outputDir = new File(forder, prefix + System.currentTimeMillis());
        outputDir.mkdirs();
    }

    protected final byte getPageType() {
        return 0;
    }

    protected final Canvas createPageCanvas(int width, int height) {
        // On pre-KitKat devices with logging off, the previous page's document is finished here,
        // when the next page begins, and the last one in closeDocument; with logging on, savePage
        // has already finished it, and on KitKat and newer savePage's finally does. The first page
        // has no previous document to finish.
        if (pageCount > 0 && !isKitKatOrNewer() && !BuildFlags.isLogEnabled()) {
            pdfDocument.finish();
        }
        // A new document per page keeps each saved file to exactly one page.
        pdfDocument = new PdfExportDocument();
        ++pageCount;
        pdfDocument.newPage(width, height);
        return pdfDocument.getCanvas();
    }

    protected final void savePage(Canvas canvas) {
        // The name comes from the counter set in createPageCanvas, e.g. the third page goes to
        // 3.pdf.
        final File file = new File(outputDir, pageCount + ".pdf");
        if (isKitKatOrNewer()) {
            try {
                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                pdfDocument.getPage();
                try {
                    // The page is finished before writeTo; the finally closes the stream and
                    // finishes the document even when writing fails, and the return then keeps the
                    // file out of savedFiles.
                    pdfDocument.getDocument().finishPage(pdfDocument.getPage());
                    pdfDocument.getDocument().writeTo(bufferedOutputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    IoUtils.closeQuietly(bufferedOutputStream);
                    pdfDocument.finish();
                }
                savedFiles.add(file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                // new FileOutputStream
                e.printStackTrace();
            }
        } else {
            if (BuildFlags.isLogEnabled())
                Log.d("TfpdfDocument", "TfPdfWriter.saveAsPDF");
            // The page is ended before saveAsPdf writes the document.
            pdfDocument.endPage();
            try {
                if (BuildFlags.isLogEnabled())
                    Log.d("TfpdfDocument", "pdfDoc.saveAsPdf");
                pdfDocument.saveAsPdf(file.getAbsolutePath());
                savedFiles.add(file.getAbsolutePath());
                // With logging on the document is finished here, which is why createPageCanvas and
                // closeDocument skip finish in that case.
                if (BuildFlags.isLogEnabled()) {
                    Log.d("TfpdfDocument", "pdfDoc.finish");
                    pdfDocument.finish();
                }

            } catch (java.io.IOException e1) {
                e1.printStackTrace();
            }

        }
    }

    @Override
    protected final void closeDocument() {
        // Finishes the last page's document under the same condition createPageCanvas uses for
        // earlier pages.
        if (!isKitKatOrNewer() && !BuildFlags.isLogEnabled()) {
            pdfDocument.finish();
        }
    }

    /**
     * The pages are merged into outputDir first and then copied to filePath. A failure of the
     * optimize or merge step (in the library or in reaching it) reaches the caller as an
     * IOException before filePath is created; an IOException of the copy reaches it as it is.
     */
    public final void writeMergedPdf(String filePath) throws IOException {
        // The merged file sits in outputDir beside the page files until it is copied out.
        mergedPath = new File(outputDir, "merged.pdf").getAbsolutePath();
        // merge pdf file
        if (BuildFlags.isDebug()) {
            Log.d(PdfPageRenderer.class.getName(), "start pdf write");
            MeasureLog.record("PDF Write Time", "PDF Write Time start");
        }
        InputStream pdf = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        FileOutputStream fos = null;
        try {
            // Merging runs before filePath is opened, so a failed merge leaves no output file.
            optimizeAndMerge(mergedPath, savedFiles);
            fos = new FileOutputStream(filePath);
            out = new BufferedOutputStream(fos);

            pdf = new FileInputStream(mergedPath);
            in = new BufferedInputStream(pdf);

            // Copies in 100 KB chunks until read returns -1.
            byte[] buf = new byte[1024 * 100];
            int cnt = 0;
            while ((cnt = in.read(buf)) != -1) {
                out.write(buf, 0, cnt);
            }

            out.flush();
        } catch (final ClassNotFoundException e) {
            throw new IOException(e);
        } catch (final NoSuchMethodException e) {
            throw new IOException(e);
        } catch (final IllegalAccessException e) {
            throw new IOException(e);
        } catch (final IllegalArgumentException e) {
            throw new IOException(e);
        } catch (final InvocationTargetException e) {
            throw new IOException(e);
        } finally {
            IoUtils.closeQuietly((Closeable) in);
            IoUtils.closeQuietly((Closeable) pdf);

            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(fos);
            // In non-debug builds merged.pdf is deleted whether or not the copy succeeded; debug
            // builds keep it in outputDir.
            if (!BuildFlags.isDebug()) {
                final File file = new File(mergedPath);
                file.delete();
            }
        }
        if (BuildFlags.isDebug()) {
            Log.d(PdfPageRenderer.class.getName(), "end pdf write");
            MeasureLog.record("PDF Write Time", "PDF Write Time end");
            MeasureLog.print("PDF Write Time");
        }
    }

    /**
     * Loads PDFLib by name at runtime and calls its static methods with a null receiver, so any
     * lookup or invocation failure surfaces as a reflection exception that writeMergedPdf
     * converts.
     */
    private void optimizeAndMerge(String filePath, Vector paths) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        final Vector<String> vPathNew = new Vector<String>();
        try {
            final Class c = Class.forName("com.tf.thinkdroid.pdf.app.PDFLib");
            final Class[] paramTypes = { String.class, String.class, boolean.class };
            final Method method = c.getDeclaredMethod("rewriteToOptimizedBitmap", paramTypes);

            for (final Object o : paths) {
                final String inputPath = (String) o;
                final File inputFile = new File(inputPath);
                if (BuildFlags.isDebug()) {
                    Log.d(PdfPageRenderer.class.getName(), "rewriteToOptimizedBitmap : " + inputPath);
                }
                // 1차 변환
                final Object[] oParamTypes = { inputFile.getAbsolutePath(), inputFile.getAbsolutePath() + "_compressed.pdf", true };
                // Each page is rewritten beside itself with "_compressed.pdf" appended, e.g.
                // /dir/1.pdf becomes /dir/1.pdf_compressed.pdf, with the boolean argument true.
                method.invoke(null, oParamTypes);
            }

            // The compressed paths are rebuilt from paths in the same order, so the merge keeps
            // page order.
            for (final Object element : paths) {
                final File rewritePath = new File((String) element + "_compressed.pdf");
                vPathNew.add(rewritePath.getAbsolutePath());
            }
            final Class<?> cHandler = Class.forName("com.tf.thinkdroid.pdf.app.MergeProgressListener");

            // Every listener call is answered with null, so merge progress is ignored.
            final InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method calledMethod, Object[] args) {
                    return null;
                }
            };
            // The proxy implements MergeProgressListener using that interface's own class loader,
            // letting it be passed where mergePdfFiles expects a listener.
            final Object oproxyInit = Proxy.newProxyInstance(cHandler.getClassLoader(), new Class[] { cHandler }, handler);
            final Class[] paramTypes2 = { Vector.class, String.class, cHandler };
            final Method method2 = c.getDeclaredMethod("mergePdfFiles", paramTypes2);
            final File file = new File(filePath);
            final Object[] oParamTypes2 = { vPathNew, file.getAbsolutePath(), oproxyInit };
            method2.invoke(null, oParamTypes2);
        } finally {
            // In non-debug builds the original and compressed page files are deleted even if
            // rewriting or merging failed; a file that cannot be deleted now is marked for
            // deletion when the VM exits.
            if (!BuildFlags.isDebug()) {
                for (Object o : paths) {
                    File temp = new File((String) o);
                    if (temp.exists()) {
                        if (!temp.delete())
                            temp.deleteOnExit();
                    }
                }
            }
            if (!BuildFlags.isDebug()) {
                for (String filePath2 : vPathNew) {
                    File temp = new File(filePath2);
                    if (temp.exists()) {
                        if (!temp.delete())
                            temp.deleteOnExit();
                    }
                }
            }
        }

    }

    /**
     * True when the running API level is KitKat or higher.
     */
    private static boolean isKitKatOrNewer() {
        return Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT;
    }

}
