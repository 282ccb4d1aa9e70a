/*
 * Adapts LordedorOfficeEngine to the CoreConverter interface so a service can open a document,
 * count its pages and render pages or a thumbnail as bitmaps. The expected order is initialize
 * (install app data if needed, start the engine, set options), then openDocument, then page
 * queries, then closeDocument. mLastError carries openDocument's result into getTotalPageNum and
 * is returned unchanged by the insert and save methods. A static counter shared by all instances
 * and guarded by sCoreLock lets finalize finish the global engine once the last core is collected.
 * Sheet, slide-note and hyperlink queries return fixed values.
 */
package com.lordedor.office.service.hwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lordedor.office.LordedorOfficeEngine;
import com.lordedor.office.service.common.HyperLinkCallback;
import com.lordedor.office.service.common.HyperLinkInfo;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.OfficeBaseService;
import com.tf.thinkdroid.common.service.PageExtractResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import com.tf.thinkdroid.R;

public class HwpCore implements CoreConverter {

	private static final String TAG = "HwpCore";
	
	/**
	 * File size cap used by getThumbnail: 3 * 1024 * 1024 = 3,145,728 bytes.
	 */
	private final static int LARGESIZE = 3 * 1024 * 1024;

	/**
	 * Last operation's error code.
	 */
	private int mLastError = 0;

	/**
	 * Number of cores created and not yet finalized; the global engine is finished with the last.
	 */
	private static int sLiveCores = 0;

	/**
	 * Guards sLiveCores, which the constructor and finalize change from different threads.
	 */
	private static final Object sCoreLock = new Object();

	/**
	 * Set when installing app data or starting the engine failed during initialize.
	 */
	private boolean mInitFailed = false;
	
	private Context mContext;

	private boolean mLimits = false;

	private LordedorOfficeEngine mEngine = null;

	private boolean mIsRTL = false;
	
	/**
	 * Horizontal resolution passed to the engine when opening a document
	 * (screen width in pixels divided by 5).
	 */
	private int mDpiX;

	/**
	 * Vertical resolution passed to the engine when opening a document
	 * (screen height in pixels divided by 5).
	 */
	private int mDpiY;
	
	private int mBitmapWidth;
	private int mBitmapHeight;
	
	/**
	 * Construct a HwpCore.
	 */
	public HwpCore(final Context context) {
		mContext = context;
		// Counts this core as live before anything else, so finalize's decrement always has a
		// matching increment.
		synchronized (sCoreLock) {
			sLiveCores++;
		}
		mEngine = new LordedorOfficeEngine();
		// Example: a 1080x1920 display gives mDpiX 216 and mDpiY 384.
		final int[] pixelCnt = getDevicePixelCountXY(context);
		mDpiX = pixelCnt[0] / 5;
		mDpiY = pixelCnt[1] / 5;
	}

	/**
	 * Returns the default display's size in pixels as {width, height}.
	 */
	private int[] getDevicePixelCountXY(final Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		int[] result_value = { 0, 0 };
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		result_value[0] = metrics.widthPixels;
		result_value[1] = metrics.heightPixels;
		return result_value;
	}
	
	/**
	 * Close the open document, and release the related resources.
	 */
	@Override
	public void closeDocument() {
		// Only the document is closed here; the engine instance stays usable for a later
		// openDocument or getThumbnail until finalize destroys it.
		if(mEngine != null) {
			mEngine.close();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int cancel() {
		return 0;
	}

	
	/**
	* Create a new document.
	* @return Always true.
	*/
	@Override
	public boolean newDocument(int documentType, int mode) {
		return true;
	}
	
	@Override
	public int insertImage(int page, String path, Bitmap bm) {
		return mLastError;
	}
	
	@Override
	public void unInitialize() {
		
	}
	
	@Override
	public int insertPageAfter(final int page) {
		
		return mLastError;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// The per-instance engine is destroyed before the shared count drops, so the global finish
		// never runs while this instance is still alive.
		if(mEngine != null) {
			mEngine.destroy();
			mEngine = null;
		}
		synchronized (sCoreLock) {
			sLiveCores--;
			// Only the last core to be collected calls the static finish.
			if (sLiveCores == 0) {
				LordedorOfficeEngine.finish();
			}
		}
		super.finalize();
	}

	@Override
	public int openDocument(final String path, final float zoom, final int width, final int height, final String passwd, final long limitFileSize) {
		// A limitFileSize of 0 disables the size check; otherwise files larger than the limit are
		// rejected with -10 without reaching the engine.
		if (limitFileSize == 0 || (new File(path).length() <= limitFileSize)) {
			mLastError = mEngine.open(path, passwd, mDpiX, mDpiY);
			// Engine results 6 and 11 are reported as -12; any other nonzero result becomes -10,
			// and 0 passes through unchanged.
			if (mLastError == 6 || mLastError == 11) {
				mLastError = -12;
			} else if (mLastError != 0) {
				mLastError = -10;
			}
		} else {
			mLastError = -10;
		}

		return mLastError;
	}

	@Override
	public int saveDocument(final String path) {
		return mLastError;
	}

	/**
	 * Get current document's type.
	 */
	@Override
	public int getDocumentType() {
		return 5;
	}

	@Deprecated
	private int openDocument(final String path, final float zoom, final int width, final int height) {
		return mLastError;
	}

	@Deprecated
	private int openDocument(final String path, final float zoom, final int width, final int height, final String password) {
		return mLastError;
	}

	@Override
	public int getSheetCount() {
		return -1;
	}

	@Override
	public int getTotalPageNum() {
		int pageCount = -1;
		// Gives -1 unless the last open succeeded, so page counts are never read from a failed or
		// missing document.
		if (mLastError == 0 && mEngine != null) {
			pageCount = mEngine.getNumberOfPages();
		}
		return pageCount;
	}

	@Override
	public String getSheetName(int sheetIndex) {
		return null;
	}

	@Override
	public int getSheetNumOfPage(int pageIndex) {
		return -1;
	}

	@Override
	public int getSheetPageOfPage(int pageIndex) {
		return -1;
	}

	@Override
	public String getSlideNoteString(int pageIndex) {
		return null;
	}

	private void registerFonts() {
		
	}
	
	/**
	 * Initialize the core.
	 * @param limits Is the memory size for the core limited, or not.
	 * @return Success
	 */
	@Override
	public boolean initialize(final boolean limits) {
		mLimits = limits;
		// Returns false if data install or engine start failed with an IOException.
		mInitFailed = false;
		// initHwpApp signals IOExceptions only through mInitFailed, which is cleared first so a
		// failure in an earlier call does not leak into this one.
		initHwpApp();
		return !mInitFailed;
	}
	
	private void initHwpApp() {
		File destDir = mContext.getFilesDir();
		//Lordedor data update
		InputStream input = mContext.getResources().openRawResource(R.raw.appdata);
		// The app data is installed into the files directory only when this check returns true.
		boolean bEqual = LordedorOfficeEngine.needAppDataUpdate(input, destDir);
		if(bEqual == true) {
			try {
				// installAppData gets a freshly opened stream instead of the one already handed to
				// needAppDataUpdate.
				input.close();
				input = mContext.getResources().openRawResource(R.raw.appdata);
				LordedorOfficeEngine.installAppData(mContext, null, input, destDir);
			} catch (IOException e) {
				e.printStackTrace();
				mInitFailed = true;
			}
		}
		
		// The engine is started even if installing the data failed; the failure is still reported
		// through mInitFailed.
		try {
			input.close();
			
			LordedorOfficeEngine.start(destDir);
		} catch (IOException e) {
			e.printStackTrace();
			mInitFailed = true;
		}
		
		// Options 0 through 4 are each set to 1 on this instance, whether or not the start above
		// succeeded.
		if(mEngine != null) {
			mEngine.setOption(0, 1);
			mEngine.setOption(1, 1);
			mEngine.setOption(2, 1);
			mEngine.setOption(3, 1);
			mEngine.setOption(4, 1);
		}
	}

	/* Deprecated codes from here */

	@Deprecated
	private HyperLinkInfo[] getHyperLinkInfo(final int pageNumber) {
		return getHyperLinkInfoImpl(pageNumber, null, 0, 0);
	}

	private Bitmap saveThumbnail(final int width, final int height) {
		return null;
	}
	
	private Bitmap savePasswordThumbnail(final int width, final int height) {
		return null;
	}
	
	@Deprecated
	private Bitmap getPageBitmap(final int screenWidth, final int screenHeight,
			final int pageNum, final HyperLinkCallback callback) {
		mBitmapWidth = screenWidth;
		mBitmapHeight = screenHeight;
		
		return getPageBitmapImpl(screenWidth, screenHeight, pageNum, callback,
				true, null, false);
	}
	
	@Deprecated
	private Bitmap getPageBitmap(final int screenWidth, final int screenHeight,
			final int pageNum, final HyperLinkCallback callback, final int color) {
		Bitmap tempBitmap = null;
		tempBitmap = getPageBitmapImpl(screenWidth, screenHeight, pageNum,
				callback, false, null, false);
		return OfficeBaseService.getBitmapWithColor(tempBitmap, screenWidth, screenHeight, color);
	}
	
	@Deprecated
	private Bitmap getPageBitmapIncOleLink(final int screenWidth, final int screenHeight,
			final int pageNum, String pathOleLink, final HyperLinkCallback callback) {
		mBitmapWidth = screenWidth;
		mBitmapHeight = screenHeight;
		
		return getPageBitmapImpl(screenWidth, screenHeight, pageNum,
				callback, true, pathOleLink, true);
	}
	
	@Override
	public String getSheetNameWithIndex(int shtIdx) {
		return null;
	}

	private Bitmap getPageShotImpl(final int pageNumber, final int totalWidth, final int totalHeight) {
		Bitmap resultBitmap=null;
		if(mEngine == null) {
			return null;
		}
		
		int pageWidth = mEngine.getPageWidth(pageNumber);
		int pageHeight = mEngine.getPageHeight(pageNumber);

		// Picks the smaller scale so the whole page fits inside the target box while keeping its
		// aspect ratio. Example: an 800x1200 page into 400x300 gives ratios 0.5 and 0.25, so zoom
		// 0.25 and a 200x300 canvas.
		float fZoom = Math.min((float)totalWidth / (float)pageWidth, (float)totalHeight / (float)pageHeight);
		
		int canvasWidth = (int) (((float)pageWidth) * fZoom);
		int canvasHeight = (int) (((float)pageHeight) * fZoom);
		
		// RGB_565 has no alpha channel, so the canvas is filled with white before the engine draws
		// the page.
		resultBitmap = Bitmap.createBitmap(
				canvasWidth, canvasHeight, Config.RGB_565);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawColor(Color.WHITE);
		mEngine.drawPreviewPage(canvas, pageNumber, 0, 0, canvasWidth, canvasHeight);

		return resultBitmap;
	}

	@Override
	public PageExtractResult getPageExtract(int page, int width, int height, String docPath, int imageOption, boolean noMemory) {
		PageExtractResult tmpPageRes;

		// imageOption == 0 is passed as the save flag; the overload called here renders through
		// getPageShotImpl and uses only the size and page arguments.
		tmpPageRes = getPageBitmapImpl(width, height, page, imageOption == 0, docPath, noMemory, imageOption);
		
		return tmpPageRes;
	}

	public HyperLinkInfo[] getHyperLinkInfoImpl(int pageNumber, Point p, int w, int h) {
		HyperLinkInfo[] hyperLinkArray = null;
		
		return hyperLinkArray;
	}

	@Deprecated
	private int insertHyperLinkInfo(int pageNumber, int textIndex, int textLength, String link, Rect pos) {
		return mLastError;
	}

	public Bitmap getPageBitmapImpl(int totalWidth, int totalHeight, int page, HyperLinkCallback callback, boolean save,
										String docPath, boolean noMemory) {
		Bitmap resultBitmap = null;

		return resultBitmap;
	}

	public PageExtractResult getPageBitmapImpl(int totalWidth, int totalHeight, int page, boolean save,
									String docPath, boolean noMemory, int imageOption) {
		// The result holds only the rendered bitmap; its second part is always null here.
		PageExtractResult tmpPageRes = new PageExtractResult(getPageShotImpl(page, totalWidth, totalHeight), null);

		return tmpPageRes;
	}

	public HyperLinkInfo[] getOleInfoImpl(int page, Point p, String docPath, int w, int h) {
		HyperLinkInfo[] oleInfoArray = null;

		return oleInfoArray;
	}

	@Override
	public Bitmap getThumbnail(String path) {
		Bitmap resultBitmap = null;
		
		// Opens with a 3 MiB cap and renders page 0 into a 400x300 box; if the open fails, the
		// result is null.
		if (openDocument(path, 0, 400, 300, null, LARGESIZE) == 0) {
			resultBitmap = getPageShotImpl(0 ,400, 300);
		}
		
		// Runs whether or not the open succeeded, so the engine never keeps the thumbnail's
		// document open.
		closeDocument();
		
		return resultBitmap;
	}
	
}
