/*
 * Loads spreadsheet files for CalcViewerActivity on a worker thread and reports each outcome to
 * the viewer's handler as Message codes. loadDocument rejects a cancelled dialog and some filter
 * types early, then builds a FileFilterContext and runs the filter through runFilter. On a
 * CVPasswordCheckException it sends message 259, blocks on CalcThreadGuard until onPasswordEntered
 * stores a password and releases it, and then retries once. prepareImport blocks in the same way
 * while the charset dialog runs on the UI thread. The outcome travels through the shared
 * loadResult field, which notifyLoaded writes on success and handleLoadError writes through
 * createErrorResult.
 */
package com.tf.thinkdroid.calc;

import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;

import com.tf.base.BuildFlags;
import com.tf.common.api.ApiCallback;
import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.context.DefaultContext;
import com.tf.common.framework.context.UnsupportedFeatureList;
import com.tf.common.framework.context.UnsupportedFeatures;
import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.framework.documentloader.ImportHints;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.DocumentProperties;
import com.tf.cvcalc.doc.dex.CalcDexSupport;
import com.tf.cvcalc.doc.dex.TextImportDelimitInfo;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.io.NormalizedPath;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.doc.format.FilterFormatInfo;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.thinkdroid.common.dialog.PasswordListener;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

/**
 * Calc document loader.
 */
public class CalcDocumentLoader implements DocumentLoader, DialogInterface.OnCancelListener, PasswordListener {

	/**
	 * Construct an instance of CalcDocumentLoader.
	 * 
	 * @param viewer
	 *            The viewer
	 * @param list
	 *            The list of documents
	 */
	public CalcDocumentLoader(CalcViewerActivity viewer, List list) {
		this.viewer = viewer;
		this.documentList = list;

		// Keeps a 1024000-int working buffer strongly and a tenth-size array only through a
		// SoftReference, so the collector may reclaim the smaller one under memory pressure;
		// releaseBuffer and close drop both.
		buffer = new int[BUFFER_SIZE];
		bufferCache = new SoftReference(new int[BUFFER_SIZE / 10]);
	}

	/**
	 * Records the filter's success in filterSucceeded. On failure the document is discarded from
	 * its context. On success it stores the preferred export filter ID in the book properties and
	 * puts the filter's unsupported features first, followed by any features the context already
	 * held. It then saves the current password, which is still null if none was ever entered.
	 */
	private boolean runFilter(FilterFormatInfo f, ActivityContextUtils contextUtil) throws CVPasswordCheckException {
		filterSucceeded = f.doFilter();
		if (!filterSucceeded) {
			ActivityContextUtils.discard(document);
		} else {
			int formatID = f.getPreferredExportFilterID();
			viewer.getBook().getProperties().put("int FilterID", formatID);

			// process unsupported feature list.
			List unSupportedList = f.getUnSupportedList();
			if ((unSupportedList != null) && (unSupportedList.size() > 0)) {
				UnsupportedFeatures list = new UnsupportedFeatures();

				for (int i = 0; i < unSupportedList.size(); i++) {
					list.add((UnsupportedFeatureList) unSupportedList.get(i));
				}
				UnsupportedFeatures existList = contextUtil.getUnsupportedFeatures();
				// keep the features that are already in the context
				if( existList != null && existList.hasFeatures() ){
					Iterator it = existList.iterator();
					while( it.hasNext() ){
						list.add( (UnsupportedFeatureList)it.next() );
					}
				}
				contextUtil.setUnsupportedFeatures( list );
			}
			
			// store password
			contextUtil.setPassword(password);
		}
		
		return filterSucceeded;
	}

	// handles all errors thrown while loading
	private void handleLoadError(Throwable t) {
		// An OutOfMemoryError sends message 8 and blocks this thread until CalcThreadGuard is
		// released, then reports the document as loaded. Any other error sends message 512 and
		// stores the failure from createErrorResult. Both paths clear loadThread.
		Message sbMsg = Message.obtain();
		if(t instanceof OutOfMemoryError) {
			sbMsg.what = 8;
			viewer.getHandler().sendMessage(sbMsg);
			CalcThreadGuard.block(Thread.currentThread());
			notifyLoaded(this.document);
		} else {
			sbMsg.what = 512;
			viewer.getHandler().sendMessage(sbMsg);

			this.loadResult = createErrorResult(t);
		}
		this.loadThread = null;
	}
	
	public static void noop() {}
	
	/**
	 * When password dialog cancelled, the viewer should close also. This method closes this viewer.
	 */
	private void closeViewer() { // happens when canceling password dialog
		if (viewer != null) {
			viewer.dismissProgressDialog();
		}
		
		if (viewer != null) {
			viewer.finish();
		}
	}

	/**
	 * 201 is the same file type code that createLoadResult puts into results for new documents.
	 */
	@Override
	public final int getFileType() {
		return 201;
	}

	@Override
	public final int getFilterType(String filePath, RoBinary ro, DocumentSession dsess) { 
		return CalcDexSupport.getInstance().getFilterTypeByRoBinary(filePath, ro, dsess);
	}

	@Override
	public LoadResult createLoadResult(ApiCallback callback, int filterType) {
		// A new document is one empty sheet under the book's default name, shown as a loaded book.
		((CalcDocument) callback).getBook().addSheet(new CalcSheet((CalcDocument) callback, 0));
		// notifyLoaded sends message 256 here, so a new book reaches the viewer the same way a
		// loaded one does.
		notifyLoaded((CalcDocument) callback);
		return new LoadResult(true, callback, 201, 0, null);
	}

	@Override
	public final LoadResult loadDocument(ApiCallback callback, String filePath, int filterType) {
		LoadResult result;
		
		// A dialog cancel flag in the document's context aborts before any filter work, with code
		// 1008.
		if(((DefaultContext) ActivityContextUtils.getContext(callback)).getBoolean("dialogCancelEvent")){
			result = new LoadResult(false, callback, filterType, 1008, null);
			return result;
		}
		// Filter type 206 fails with code 1003, the same code createErrorResult gives a
		// ConversionException with error code 6.
		if (filterType == 206) {
			result = new LoadResult(false, callback, filterType, 1003, null);
			return result;
		}
		// Types 213 and 214 fail with code 1002; every other type is loaded below.
		if (filterType == 214 || filterType == 213){
			result = new LoadResult(false, callback, filterType, 1002, null);
			return result;
		} else{
			CalcDocument document = (CalcDocument) callback;
			ActivityContextUtils contextUtil = ActivityContextUtils.getContext(document);

			// prepare import.
			ImportHints importHint = contextUtil.getImportHints();
			
			// import hint
			NormalizedPath np = new NormalizedPath(filePath);
			FileFilterContext fileFilterContext = new FileFilterContext(np);
			TextImportDelimitInfo ih = null;
			// Only when prepareImport supplied hints is the text delimit info wrapped in a data
			// setter and placed under importControl for the filter.
			if (importHint != null) {
				ih = (TextImportDelimitInfo)importHint.get("text import hint");
				
				fileFilterContext.put("importControl", CalcDexSupport.getInstance().createTextFileDataSetter(document, ih, np));
			}
			
			// set flag
			viewer.setFlag(2);
			
			int format = contextUtil.getFormat();
			// Remembers the worker thread; handleLoadError sets it back to null.
			loadThread = Thread.currentThread();
			
			filterSucceeded = false;
			
			DocumentSession ro = contextUtil.getDocumentSession();
			
			// The filter is created from the loader's filePath field, which setFilePath writes,
			// while the filePath argument only feeds the FileFilterContext above.
			FilterFormatInfo filter = viewer.createLayoutHelper().createFilter(ro, format, this.filePath, document);
			try {
				if (false) {
					throw (IllegalPasswordException) null;
				}

				// A DocumentProperties is built for the document only when it has none; the
				// reference is not kept here.
				if(document.getProperties() == null) {
					new DocumentProperties(document);
				}
				
				filter.setFileFilterContext(fileFilterContext);
				// Whatever runFilter returns, notifyLoaded then sets loadResult to a success
				// result and sends message 256; afterLoad is a hook for subclasses.
				filterSucceeded = runFilter(filter, contextUtil);
				notifyLoaded(document);
				afterLoad(document);
				
			} catch (CVPasswordCheckException pe) {
				
				// ask for the password and wait until it is entered
				Message sbMsg = Message.obtain();
				// Message 259 asks the UI for a password. This thread then stays blocked until
				// onPasswordEntered stores the password and sets CalcThreadGuard.released.
				sbMsg.what = 259;
				viewer.getHandler().sendMessage(sbMsg);
				CalcThreadGuard.block(Thread.currentThread());

				try {
					if (false) {
						throw (IllegalPasswordException) null;
					}
					// The retry passes the entered password through the filter context. A second
					// CVPasswordCheckException falls into the Throwable branch, where
					// createErrorResult maps it to code 1012 because password is now non-null.
					fileFilterContext.password = password;
					
					// load.
					filterSucceeded = runFilter(filter, contextUtil);
					notifyLoaded(document);
					afterLoad(document);

				} catch (IllegalPasswordException x) {
					// Returning here skips posting LoadFinishedTask, though the outer finally
					// still sets loadFinished.
					result = new LoadResult(false, callback, filterType, 1012, null);
					return result;
					
				} catch (Throwable e) {
					handleLoadError(e);
					
				}
				
			} catch (IllegalPasswordException x) {
				result = new LoadResult(false, callback, filterType, 1012, null);
				return result;
			} catch (OutOfMemoryError o) {
				handleLoadError(o);
				
			} 
			catch (Throwable e) {
				handleLoadError(e);
				
			} finally {
				// Runs on every exit from the try, including the early returns inside it.
				loadFinished = true;
			}
			
			// Posted to the UI thread's handler, so the balloon appears after success or failure
			// alike, except on the password returns above.
			viewer.getHandler().post(new LoadFinishedTask(this));
			
			// On the out-of-memory path notifyLoaded runs after the wait, so this is a success
			// result; on other errors it is createErrorResult's failure.
			result = loadResult;
		}
		
		return result;
	}

	/**
	 * Logs the error and picks a failure code. DRMException gives 1004. Otherwise, any entered
	 * password gives 1012 whatever the error type. FileNotFoundException gives 1007, and
	 * ConversionException gives 1003 for error code 6 and 1006 for other codes. Anything else
	 * gives 1006. For example, a ConversionException with code 6 and no password yields 1003. It
	 * reads the document field, so createDocument must already have run.
	 */
	public final LoadResult createErrorResult(Throwable t) {
		CalcLogger.error("error on reading document", t);
		ActivityContextUtils contextUtil = ActivityContextUtils.getContext(document);
		int format = contextUtil.getFormat();
		LoadResult result = null;

		// check exception
		if (t instanceof DRMException) {
			result = new LoadResult(false, document, format, 1004, t);
			
		} else {
			if (password != null) { // password
				result = new LoadResult(false, document, format, 1012, t);
				
			} else if (t instanceof FileNotFoundException) {
				ActivityContextUtils cu = ActivityContextUtils.getContext(document);
				if (cu.getFilePath() == null) {
					cu.setFilePath(contextUtil.getFilePath());
				}

				result = new LoadResult(false, document, format, 1007, t);
				
			} else if (t instanceof ConversionException) {
				
				int errCode = ((ConversionException) t).getErrorCode();
				
				switch (errCode) {
				case 6:
					result = new LoadResult(false, document, format, 1003, t);
					break;

				default:
					result = new LoadResult(false, document, format, 1006, t);
					break;
				}
				
			} else {
				result = new LoadResult(false, document, format, 1006, t);
			}
		}

		return result;
	}

	/**
	 * For filter types 211 and 212, it shows the charset dialog on the UI thread and blocks the
	 * loading thread until BalloonCallback releases it. It then adds a text import hint, always
	 * built with type 211. Other types get empty hints.
	 */
	@Override
	public final ImportHints prepareImport(RoBinary ro, int filterType) {
		ImportHints importHint = new ImportHints();
	
		if (filterType == 212 || filterType == 211) {
			// this should run in ui thread.
			viewer.runOnUiThread(new DropboxBalloonTask(this, ro));

			CalcThreadGuard.block(Thread.currentThread());
			
			importHint.hints.put("text import hint", 
					CalcDexSupport.getInstance().createTextImportDelimitInfo(211));
		}		

		return importHint;
	}

	@Override
	public String getPath(String path) {
		return path;
	}

	/**
	 * Sets loadResult to success with the context's format and sends message 256 carrying the
	 * document to the viewer's handler.
	 */
	protected final void notifyLoaded(CalcDocument document) {
		ActivityContextUtils cu = ActivityContextUtils.getContext(document);
		int format = cu.getFormat();
		
		loadResult = new LoadResult(true, document, format, 0, null);
		
		// document loaded
		Message sbMsg = Message.obtain();
		sbMsg.what = 256;
		sbMsg.obj = document;
		viewer.getHandler().sendMessage(sbMsg);
	}

	/**
	 * Stores the new document in the field that createErrorResult and handleLoadError read.
	 */
	@Override
	public ApiCallback createDocument() {
		document = new CalcDocument();	
		return document;
	}

	/**
	 * Hook called after each filter run that did not throw; it does nothing here.
	 */
	protected void afterLoad(CalcDocument document) {
	}
	
	/**
	 * BalloonCallback also calls this, passing the chosen encoding.
	 */
	public final void setFilePath(String pathName) {
		this.filePath = pathName;
	}

	@Override
	public final List getDocumentList() {
		return documentList;
	}

	/**
	 * While loading is suspended the call is ignored and the release flag stays unset. After a
	 * dialog cancel it closes the viewer instead of storing the password.
	 */
	@Override
	public final void onPasswordEntered(String password) {
		if ( !loadSuspended ) {
			if (cancelled) {
				closeViewer();
			} else {
				this.password = password;
				CalcThreadGuard.released = true;
			}
		}
	}

	@Override
	public final List getUnsupportedList() {
		return null;
	}

	/**
	 * Drops the large buffer and asks the VM to run a garbage collection.
	 */
	public final void releaseBuffer() {
		buffer = null;
		System.gc();
	}
	
	/** Lets a loading thread that waits for an answer (password, charset) go on. */
	public static void cancelLoading() {
		CalcThreadGuard.releaseWaiting();
	}

	/** Frees what the loader holds once the document is loaded. */
	public final void close() {
		// Clearing the soft reference drops the smaller cached array as well.
		releaseBuffer();
		bufferCache.clear();
	}

	/**
	 * While this flag is set, onPasswordEntered does nothing; resumeLoading clears it.
	 */
	public final void suspendLoading() {
		loadSuspended = true;
		if( BuildFlags.isDebugEnabled() ) Log.d("Calcdroid", "loadHandler suspended");
	}
	
	public final void resumeLoading() {
		loadSuspended = false;
	}

	/**
	 * Marking the loader cancelled makes a later password entry close the viewer too.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		cancelled = true;
		closeViewer();
	}

	protected CalcViewerActivity viewer;

	protected CalcDocument document = null;

	private final List documentList;

	protected String filePath;

	/**
	 * Null until onPasswordEntered runs; once set, createErrorResult reports 1012 for most errors.
	 */
	protected String password;

	private final static int BUFFER_SIZE = 1024000;

	private int[] buffer;

	private SoftReference bufferCache;

	protected Thread loadThread;
	
	private boolean loadSuspended;

	protected boolean filterSucceeded = false;
	
	protected boolean loadFinished = false;
	
	private boolean cancelled;

	/**
	 * Written by notifyLoaded and by handleLoadError, and returned by loadDocument.
	 */
	protected LoadResult loadResult;
	
}
