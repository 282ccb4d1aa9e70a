/*
 * Prints a document through the Android print framework. doIt takes the document name and session
 * either from the activity's callback context or from the action's extras, presets media size,
 * color mode and margins, and hands an anonymous PrintDocumentAdapter to PrintManager. onLayout
 * reports the page count for the chosen media size and stores the attributes in
 * currentPrintAttribute, which onWrite then relies on. onWrite builds a PDF in one of two ways: a
 * subclass export into a session temp file, or one PdfDocument per page that is then compressed
 * and merged through a reflectively loaded PDF library. The finished PDF is then copied into the
 * print destination, and temporary files are removed unless the build is a debug build.
 */
package com.tf.thinkdroid.common.action;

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
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.base.measure.MeasureLog;
import com.tf.common.api.DocumentApi;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.print.CanvasGraphics;
import com.tf.thinkdroid.print.PrintCanvas;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import com.tf.thinkdroid.R;

/**
 * Subclasses supply the page count, the drawing of each page, orientation hints and, optionally, a
 * direct PDF export, while this class drives the print job.
 */
public abstract class PrintAction extends ActionEventUtils {
	
	/**
	 * Extras key that doIt reads for the document name when the activity is not a DocumentApi; the
	 * name becomes the print job name and the prefix of the per-page export directory.
	 */
	public static String KEY_DOCUMENT_NAME = "document_name";
	/**
	 * Extras key for the DocumentSession in the same case; the session supplies the temp file and
	 * temp directory that onWrite uses.
	 */
	public static String KEY_DOCUMENT_SESSION = "document_session";
	/**
	 * Attributes from the last successful onLayout; onWrite reads its media size and passes it to
	 * draw, so onWrite requires a layout to have run first.
	 */
	protected PrintAttributes currentPrintAttribute;
	ActionFrameWorkActivity activity;
    /**
     * Called once for each requested zero-based page index, on the canvas of a fresh single-page
     * PdfDocument.
     */
    protected abstract void draw(int index, Canvas canvas, PrintAttributes attributes);

	/**
	 * Media size preset in the print dialog; null lets doIt choose one from the default locale.
	 */
	protected abstract PrintAttributes.MediaSize getPreparedMediaSize();

	/**
	 * Null leaves the minimum margins unset on the initial attributes.
	 */
	protected PrintAttributes.Margins getPreparedMinMargins() {
		return null;
	}

	/**
	 * -1 leaves the color mode unset; any other value goes to
	 * PrintAttributes.Builder.setColorMode.
	 */
	protected int getPreparedColorModel() {
		return -1;
	}

	/**
	 * Used by onLayout to report the page count, and by onWrite to expand an all-pages request
	 * into the indices 0 to count-1.
	 */
	protected abstract int getTotalPage(PrintAttributes.MediaSize mediaSize);

	/**
	 * createPageInfo uses this to decide per page whether the PDF page keeps the media's
	 * orientation (true) or is rotated (false).
	 */
	protected abstract boolean isSameDirectionWithMedia(int index, boolean isPortait);

	/**
	 * Must write the given sorted page indices as one PDF at destPath; onWrite checks the
	 * cancellation signal again after it returns.
	 */
	protected abstract void exportPdfFile(TreeSet<Integer> exportPages, String destPath, CancellationSignal cancellationSignal);

	/**
	 * Picks the onWrite path: true uses exportPdfFile, false uses per-page rendering followed by
	 * compress and merge.
	 */
	protected abstract boolean canExportPdf();
	
	/**
	 * Start time of the current write in milliseconds; it is set only in debug builds and is read
	 * by the timing logs.
	 */
	long startTime; 
	
	public PrintAction(ActionFrameWorkActivity activity, int id) {
		super(activity, id);
		this.activity = activity;
	}

	@Override
	public void doIt(ActionContext actionContext) {
		final String documentName;
		final DocumentSession session;
		// Both values are final because the anonymous adapter below captures them for use in its
		// later callbacks.
		if(getActivity() instanceof DocumentApi) {
			ActivityContextUtils contextUtils = ActivityContextUtils.getInstance(((DocumentApi) getActivity()).getCallback());
			documentName = contextUtils.getDocumentName();
			session = contextUtils.getDocumentSession();
		} else {
			documentName = (String) actionContext.getExtra(KEY_DOCUMENT_NAME);
			session = (DocumentSession) actionContext.getExtra(KEY_DOCUMENT_SESSION);
		}

        PrintDocumentAdapter adapter = new PrintDocumentAdapter(){

            public final void onFinish() {
            	if(BuildFlags.isDebug()){
            		Log.d(PrintAction.class.getName(), "finish print adapter");
            	}
				super.onFinish();
			}

			public final void onLayout(PrintAttributes oldPrintAttr,
					PrintAttributes newPrintAttr,
					CancellationSignal cancellationSignal,
					LayoutResultCallback callback, Bundle metadata) {
				if(BuildFlags.isDebug()){
					Log.d(PrintAction.class.getName(), "start print layout");
				}
				try {
					// The page count is computed before the cancel check, so a cancelled layout
					// still pays for counting.
					int total = getTotalPage(newPrintAttr
							.getMediaSize());
					if (cancellationSignal.isCanceled()) {
						if(BuildFlags.isDebug()){
							Log.d(PrintAction.class.getName(),
									new StringBuilder().append("cancel print layout").toString());
						}
						callback.onLayoutCancelled();
					} else {
						PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(
								documentName);
						builder.setContentType(
								PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
						builder.setPageCount(total);
						PrintDocumentInfo info = builder.build();
						// Stored only on success, so onWrite uses the same attributes that
						// produced the reported count; passing true to onLayoutFinished marks the
						// layout as changed.
						currentPrintAttribute = newPrintAttr;
						callback.onLayoutFinished(info, true);
						
						if(BuildFlags.isDebug()){
							Log.d(PrintAction.class.getName(), "end print layout");
						}
					}
				} catch (Throwable t) {
					if(BuildFlags.isDebug()){
						Log.d(PrintAction.class.getName(), t.getMessage(), t);
					}
					// Any throwable, including one from getTotalPage, fails the layout with its
					// message and leaves the stored attributes untouched.
					callback.onLayoutFailed(t.getMessage());
				}
			}

			public final void onStart() {
				if(BuildFlags.isDebug()){
					Log.d(PrintAction.class.getName(), "start print adapter");
				}
				super.onStart();
			}

			public final void onWrite(PageRange[] pages,
					ParcelFileDescriptor destination,
					CancellationSignal cancellationSignal,
					WriteResultCallback callback) {

				if(BuildFlags.isDebug()){
					Log.d(PrintAction.class.getName(), "start print write");

				}
				
				if(BuildFlags.isDebug()){
					MeasureLog.mark("PDF Write Time", "PDF Write Time start");
					startTime = System.currentTimeMillis();
				}

				// Holds the last failure seen; any non-null value skips the copy step and ends in
				// onWriteFailed.
				Throwable t = null;
				FileOutputStream fos = null;
				BufferedOutputStream bos = null;
				FileInputStream fis = null;
				BufferedInputStream bis = null;
				int total = 0;
				boolean isWriteSuccessful = false;
				// Path of the prepared PDF; the outer finally deletes this path in non-debug
				// builds.
				String modelFilePath = "";
				
				try {
					// A TreeSet sorts and removes duplicates, so the overlapping ranges [0-2] and
					// [1-4] give 0,1,2,3,4, each written once.
					TreeSet<Integer> exportPages = new TreeSet<Integer>();
					loop1: for (PageRange p : pages) {
						// An ALL_PAGES entry overrides every other range: for a total of 3 it adds
						// {0,1,2} and stops the loop. The other ranges are inclusive at both ends.
						if (PageRange.ALL_PAGES.equals(p)) {
							total = getTotalPage(currentPrintAttribute.getMediaSize());
							for (int i = 0; i < total; i ++) {
								exportPages.add(i);
							}
							break loop1;
						}
						for (int i = p.getStart(); i <= p.getEnd(); i++) {
							exportPages.add(i);
						}
					}
					PrintAttributes.MediaSize format = currentPrintAttribute.getMediaSize();
					boolean canExportPdf = canExportPdf();
					
					if (cancellationSignal.isCanceled()) {
						callback.onWriteCancelled();
						return;
					} else {
						/*
						 * if lib support pdf dump : we crete one pdf file and
						 * copy it to parameter output file
						 */
						if (canExportPdf) {
							// The subclass writes the whole document into a session temp file
							// named with this prefix and suffix.
							modelFilePath = session.createTempFile("TFM_PDF_", ".pdf").getAbsolutePath();
							exportPdfFile(exportPages, modelFilePath,
									cancellationSignal);
							if (cancellationSignal.isCanceled()) {
								callback.onWriteCancelled();
								return;
							}
						} else {

							/*
							 * if lib not support pdf dump :
							 * 
							 * 1. PdfDocument to create PDF bytes -> export one
							 * page to one File for Path pdf (by
							 * PdfDocument.writeTo(OutputStream))
							 * 
							 * 2. compress each page file and merge them into one PDF
							 * (com.tf.thinkdroid.pdf.app.PDFLib)
							 * 
							 * (*.pdf + *.pdf + *.pdf --> modelFilePath*.pdf)
							 * 
							 * 3. flush modelFilePath*.pdf to parameter file
							 */
							Iterator<Integer> iterator = exportPages.iterator();
							

							String exportRootDir = session.getTempDirPath();
							// The current milliseconds are added to the document name so that
							// separate writes do not share a directory.
							final File exportDirectory = new File(exportRootDir,
									documentName + System.currentTimeMillis());

							boolean isAllPagesSuccessful = true;
							boolean isCurrentPageOpened = false;
							int pageNum = 0;
							exportDirectory.mkdirs();
							Vector<String> pdfFileList = new Vector<String>();
							// The TreeSet iterator gives ascending indices, and pdfFileList keeps
							// that order, which is the order of the merge.
							while (iterator.hasNext()) {
								pageNum = iterator.next().intValue();
								PdfDocument document = null;
								FileOutputStream tempFos = null;
								BufferedOutputStream tempBos = null;
								try {
									if (cancellationSignal.isCanceled()) {

										if(BuildFlags.isDebug()){
											Log.d(PrintAction.class.getName(), "cancel at page : " + pageNum);
										}
										callback.onWriteCancelled();
										return;
									}
									isCurrentPageOpened = true;
									document = new PdfDocument();
									// Zero-padded to six digits, for example page 7 gives
									// 000007.pdf.
									String fileName = String.format("%06d", pageNum);
									
									File pdfFile = new File(exportDirectory, fileName + ".pdf");
									tempFos = new FileOutputStream(pdfFile);
									tempBos = new BufferedOutputStream(tempFos);

									// The page size comes from createPageInfo, so the orientation
									// can differ from page to page.
									PdfDocument.Page page = document
											.startPage(createPageInfo(pageNum, format));

									Canvas c = page.getCanvas();
                                    CanvasGraphics canvas = new CanvasGraphics(c);

                                    if(BuildFlags.isDebug()){
                                        Log.d(PrintAction.class.getName(), "start draw at : " + pageNum);
                                    }

                                    // PrintCanvas wraps the page canvas through CanvasGraphics and
                                    // is passed where draw expects a Canvas.
                                    PrintCanvas printCanvas = new PrintCanvas(canvas);

									draw(pageNum, printCanvas, currentPrintAttribute);

                                    if(BuildFlags.isDebug()){
                                        Log.d(PrintAction.class.getName(), "end draw at : " + pageNum);
                                    }
									
									document.finishPage(page);
									document.writeTo(tempBos);
									document.close();
									// Only pages that were fully written are recorded for the
									// merge.
									pdfFileList.add(pdfFile.getAbsolutePath());
								} catch (Throwable th) {
									// a failed page is remembered and the remaining pages are still written
									t = th;
									// A document that is still open is closed after a failure, and
									// the loop goes on to the next page.
									if (isCurrentPageOpened) {
										if (document != null)
											document.close();
										isCurrentPageOpened = false;
									}
									isAllPagesSuccessful = false;
								} finally {
									if (tempBos != null) {
										tempBos.close();
									}
									if (tempFos != null) {
										tempFos.close();
									}
									// Runs after every page; on cancel it deletes each page file
									// written so far, including on the path that returns from
									// inside the try.
									if (cancellationSignal.isCanceled()) {
										// pdf file is broken (due to cancelled :
										// delete temp pdf files.
										for (String temp : pdfFileList) {
											new File(temp).delete();
										}
									}
								}
								isCurrentPageOpened = false;
							}
							// The merge happens only if every page succeeded; otherwise the path
							// is cleared, and the recorded throwable leads to onWriteFailed.
							if (isAllPagesSuccessful) {
								if(BuildFlags.isDebug()){
									Toast.makeText(activity, "each page PDF write: " + (System.currentTimeMillis() - startTime) / 1000f + " second, compress and merge start  ", Toast.LENGTH_LONG).show();
									Log.d(PrintAction.class.getName(), "each page PDF write : " + (System.currentTimeMillis() - startTime) / 1000f + " second, compress and merge start  ");
								}

								modelFilePath = new File(exportDirectory, "merged.pdf").getAbsolutePath();

								// On cancel this call reports onWriteCancelled and throws
								// CancellationException; the catch below records it, so the copy
								// is skipped and the finally block sends no second callback.
								compressAndMergeAndClearTemp(modelFilePath, pdfFileList, cancellationSignal, callback);

								Log.d(PrintAction.class.getName(), "PDF merge Complete : " + (System.currentTimeMillis() - startTime) / 1000f + " second.");
							} else {
								modelFilePath = "";
							}
						}
					}

					// The source is either the exportPdfFile temp file or merged.pdf, and it is
					// streamed into the descriptor the framework supplied.
					if (t == null) {
						// copy the prepared PDF into the print destination
						fos = new FileOutputStream(destination.getFileDescriptor());
						bos = new BufferedOutputStream(fos);
						fis = new FileInputStream(modelFilePath);
						bis = new BufferedInputStream(fis);
						byte[] buffer = new byte[102400];
						int read;
						while ((read = bis.read(buffer)) != -1) {
							bos.write(buffer, 0, read);
						}
						bos.flush();
						isWriteSuccessful = true;
					}
				} catch (FileNotFoundException e) {
					// All three handlers do the same thing: mark the write as failed and keep the
					// throwable for the finally block.
					isWriteSuccessful = false;
					t = e;
				} catch (IOException e) {
					isWriteSuccessful = false;
					t = e;
				} catch (Throwable e) {
					isWriteSuccessful = false;
					t = e;
				} finally {
					// The streams are closed before the callback is sent, so the destination is
					// flushed and released by the time the framework sees the result.
					IoUtils.closeQuietly((Closeable) bis);
					IoUtils.closeQuietly((Closeable) fis);

					IoUtils.closeQuietly(bos);
					IoUtils.closeQuietly(fos);

					// After a cancel no callback is sent here, because every cancel path has
					// already called onWriteCancelled; both failure branches send the same string
					// resource.
					if (!cancellationSignal.isCanceled()) {
						if (isWriteSuccessful) {
							if (BuildFlags.isDebug()) {
								Log.d(PrintAction.class.getName(), "Write Success");
							}
							callback.onWriteFinished(pages);
						} else if (t != null) {
							if (BuildFlags.isDebug()) {

								Log.d(PrintAction.class.getName(),
										"print fail with throwable : "
												+ t.getMessage(), t);
							}
							callback
									.onWriteFailed(getActivity().getString(R.string.dialog_cancel));
						} else {
							if (BuildFlags.isDebug()) {

								Log.d(PrintAction.class.getName(),
										"print fail. throwalbe == null");
							}
							callback
									.onWriteFailed(getActivity().getString(R.string.dialog_cancel));
						}
					}
					// Debug builds keep the prepared PDF on disk; other builds delete it after
					// every write attempt.
					if(!BuildFlags.isDebug()) {
						new File(modelFilePath).delete();
					}
				}

				if(BuildFlags.isDebug()){

					Log.d(PrintAction.class.getName(), "end print write");

					MeasureLog.mark("PDF Write Time", "PDF Write Time end");
					MeasureLog.report("PDF Write Time");
					
					Toast.makeText(activity, "PDF Write Complete : " + (System.currentTimeMillis() - startTime) / 1000f + " second.", Toast.LENGTH_LONG).show();
					Log.d(PrintAction.class.getName(), "PDF Write Complete : " + (System.currentTimeMillis() - startTime) / 1000f + " second.");
				}
			}
		};

		PrintManager manager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);

		PrintAttributes.Builder builder = new PrintAttributes.Builder();
		PrintAttributes.MediaSize mediaSize = getPreparedMediaSize();
		// A null from the subclass falls back to the locale. Locale.equals needs an exact match,
		// so a locale matching none of these constants leaves the media size unset.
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
		// The hook is called twice, once for the test and once for the value.
		if (getPreparedMinMargins() != null) {
			builder.setMinMargins(getPreparedMinMargins());
		}
		// Only starts the job; the adapter callbacks run later, when the framework calls them.
		manager.print(documentName, adapter, builder.build());
	}

	/**
	 * Compresses each page PDF with PDFLib.rewriteToOptimizedBitmap into path + "_compressed.pdf",
	 * then merges the compressed files in list order into modelFilePath with mergePdfFiles. Both
	 * methods are found by reflection; lookup failures, CancellationException and exceptions
	 * raised inside the library (wrapped in InvocationTargetException) all propagate to onWrite.
	 */
	final void compressAndMergeAndClearTemp(String modelFilePath, Vector<String> files, CancellationSignal token, PrintDocumentAdapter.WriteResultCallback callback) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Vector<String> compressedFileList = new Vector<String>();

		try {
			Class cls = Class.forName("com.tf.thinkdroid.pdf.app.PDFLib");
			final Method rewriteOptimizedBitmap = cls.getDeclaredMethod("rewriteToOptimizedBitmap", String.class, String.class, boolean.class);

			for(String path : files){
				File pdf = new File(path);

				if(BuildFlags.isDebug()){
					Log.d(PrintAction.class.getName(), "rewriteToOptimizedBitmap : " + path);
				}

				// The signal is checked before each page; the exception stops onWrite from copying
				// after the cancel has been reported.
				if(token.isCanceled()){
					if(BuildFlags.isDebug()){
						Log.d(PrintAction.class.getName(), "cancel on rewriteOptimizedBitmap : " + path);
					}
					callback.onWriteCancelled();
					throw new CancellationException();
				}
				// A static call, since the receiver is null; for example .../000003.pdf is
				// rewritten to .../000003.pdf_compressed.pdf with the flag passed as true.
				rewriteOptimizedBitmap.invoke(null, pdf.getAbsolutePath(), pdf
						.getAbsolutePath() + "_compressed.pdf", true);
			}

			if(token.isCanceled()){
				if(BuildFlags.isDebug()){
					Log.d(PrintAction.class.getName(), "cancel before merge.");
				}
				callback.onWriteCancelled();
				throw new CancellationException();
			}

			// The compressed names are derived from the input paths, not read back from the
			// library.
			for(String path : files){
				File pdf = new File(path + "_compressed.pdf");
				compressedFileList.add(pdf.getAbsolutePath());
			}

			Log.d(PrintAction.class.getName(), "PDF Compressed Complete : " + (System.currentTimeMillis() - startTime) / 1000f + " second.");

			Class handlerClass = Class
					.forName("com.tf.thinkdroid.pdf.app.MergeProgressListener");
			// A dynamic proxy implements the listener interface: onProgress(progress, total) is
			// printed to stderr, other methods are ignored, and every call returns null.
			Object handler = Proxy.newProxyInstance(handlerClass
					.getClassLoader(), new Class[] { handlerClass },
					new InvocationHandler() {
						public final Object invoke(Object o, Method method, Object[] objects) {
							if (method.getName().equals("onProgress")) {
								int progress = ((Integer) objects[0]).intValue();
								int total = ((Integer) objects[1]).intValue();
								System.err.println("merged /total = "
										+ progress + "/" + total);
							} else {
								System.err.println("ignore method "
										+ method.getName() + " on PDFMergeHandler.");
							}
							return null;
						}
					});
			// Looked up with the proxy's interface type as the third parameter so that it matches
			// the library's declared signature.
			final Method mergePdfFiles = cls.getDeclaredMethod("mergePdfFiles", Vector.class, String.class, handlerClass);

			mergePdfFiles.invoke(null, compressedFileList,
					new File(modelFilePath).getAbsolutePath(), handler);
		} finally {
			// Whether the merge succeeded or failed, non-debug builds delete the page files and
			// the compressed files; if delete fails, the file is marked with deleteOnExit instead.
			if(!BuildFlags.isDebug()) {
				for(String path : files) {
					File temp = new File(path);
					if(temp.exists()) {
						if(!temp.delete()) {
							temp.deleteOnExit();
						}
					}
				}
			}
			if(!BuildFlags.isDebug()) {
				for(String path : compressedFileList) {
					File temp = new File(path);
					if(temp.exists()) {
						if(!temp.delete()) {
							temp.deleteOnExit();
						}
					}
				}
			}

		}
	}

    final PdfDocument.PageInfo createPageInfo(int pageIndex, PrintAttributes.MediaSize format){
        // Media sizes are in thousandths of an inch; for example NA_LETTER, at 8500 x 11000 mils,
        // becomes 612 x 792 points.
        int width = format.getWidthMils();
        int height = format.getHeightMils();

		// 72 dpi
        width = (int) (width * 72 / 1000f);
        height = (int) (height * 72 / 1000f);

        // PageInfo.Builder takes width then height, and the arguments below are passed swapped.
        // The net effect is that true gives 612 wide by 792 tall, the same as portrait letter
        // media, while false gives 792 by 612, which is rotated.
        if (isSameDirectionWithMedia(pageIndex, format.isPortrait())) {
            int temp = width;
            width = height;
            height = temp;
        }

		// pageIndex also becomes the PageInfo page number.
		PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder(height, width, pageIndex);

		return builder.create();

    }
}
