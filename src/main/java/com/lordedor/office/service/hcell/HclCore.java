/*
 * Loads an XLS or XLSX workbook and renders its pages into bitmaps for a CoreConverter caller. The
 * constructor sets up the class loader, screen scale and font managers. openDocument loads the
 * book through loadBook and makeBook, then createPage builds one CellRange per sheet into the
 * pages vectors. Page numbers are flat indexes across those vectors, and getSheetName,
 * getSheetNumOfPage, getSheetPageOfPage and getBitmap each walk them in the same sheet-then-page
 * order. getTotalPageNum and the lookup methods read pages without a null check, so they need a
 * successful openDocument first.
 */
package com.lordedor.office.service.hcell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.awt.Toolkit;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.FontManager;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.dex.CalcDexSupport;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.seltatec.io.RoBinary;
import com.tf.io.NormalizedPath;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SpreadsheetPlatform;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.view.CellRenderer;
import com.tf.thinkdroid.calc.view.RenderContext;
import com.tf.thinkdroid.common.dex.DexInitializer;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.PageExtractResult;
import com.tf.thinkdroid.common.system.SystemUtils;
import com.tf.thinkdroid.common.util.AndroidToolkit;
import com.seltatec.io.DocumentSession;
import com.tf.thinkdroid.calc.CalcFontMetrics;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.common.framework.context.ActivityContextUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Vector;

public class HclCore implements CoreConverter {
	
	private static final String TAG = "HslCore";
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes.
	 */
	public static final long LIMITS_LARGE_FILE_SIZE = 10 * 1024 * 1024;
	
	private static final int DEFAULT_THUMBNAIL_WIDTH = 400;
	private static final int DEFAULT_THUMBNAIL_HEIGHT = 400;

	/**
	 * Null before openDocument succeeds and again after closeDocument.
	 */
	private CalcDocument book;
	
	/**
	 * Indexed by sheet; each Vector holds that sheet's CellRange pages. Null until the first
	 * successful open.
	 */
	private Vector[] pages = null;
	private Context mContext;
	/**
	 * Size passed to the last createPage call, kept so a repeat call with the same size can return
	 * the pages it already built.
	 */
	private int oldWidth = 0;
	private int oldHeight = 0;

	public HclCore(Context context) {
		mContext = context;
		try
		{
			DexInitializer.init(mContext);
			ClassLoader classLoader = ClassLoaderHolder.getClassLoader();
			// Wraps whatever loader DexInitializer left current in a fresh holder.
			ClassLoaderHolder.setInstance(new ClassLoaderHolder(classLoader));
		}
		catch(Exception ex)
		{
			// The External Dex is optional, so if it is failed to load the external dex.
			TFLog.warn(Category.COMMON, "Failed to load second.jar. falling back to main class loader");
		}
		initScreenResolution(mContext);
		FontManager.setFontManager(new AndroidFontManager());
		AndroidFontExtracter.setInstance(new AndroidFontExtracter(mContext));
	}
	
	@Override
	public int cancel() {
		return 0;
	}

	@Override
	public void closeDocument() {
		if(book != null) {
			// Detaches the session before dropping the context that makeBook registered for this
			// book.
			ActivityContextUtils.getContext(book).setDocumentSession((DocumentSession) null);
			ActivityContextUtils.removeContext(book);
			book = null;
		}
		// The array itself is kept with emptied vectors, so afterwards getTotalPageNum returns 0
		// and getBitmap returns null until the next open.
		if(pages != null) 
		{
			if(pages.length > 0)
			{
				for(int i = 0; i < pages.length; i++)
				{
					pages[i].clear();
				}
			}
		}
	}

	@Override
	public int getDocumentType() {
		return 3;
	}

	@Override
	public PageExtractResult getPageExtract(int page, int width, int height, String mediaPath, int resolution, boolean convertPagePerSlide) {	
		// Only page, width and height are used; the other arguments are ignored.
		Bitmap bitmap = getBitmap(page, width, height);
		return new PageExtractResult(bitmap, null);
	}

	@Override
	public int getSheetCount() {
		return book != null ? book.getSheetCount() : 0;
	}

	@Override
	public String getSheetName(int page) {
		int cnt = 0;
		// Flat lookup: with sheets holding 1, 1 and 1 pages, page 2 is reached at sheet index 2.
		// Returns null when page is past the last page.
		for(int idx = 0 ; idx < pages.length; idx++) {
			for(int idx2 = 0; idx2 < pages[idx].size(); idx2++)
			{
				if(cnt == page)
					return getSheetNameWithIndex(idx);
				
				cnt++;
			}
		}
		return null;
	}

	@Override
	public String getSheetNameWithIndex(int index) {
		return book != null ? book.getSheetNames()[index] : null;
	}

	@Override
	public int getSheetNumOfPage(int page_number) {
		// Returns 0 when page_number is out of range, the same value as for the first sheet.
		int cnt = 0;
		for(int idx = 0 ; idx < pages.length; idx++) {
			for(int idx2 = 0; idx2 < pages[idx].size(); idx2++)
			{
				if(cnt == page_number)
					return idx;
				
				cnt++;
			}
		}
		return 0;
	}

	@Override
	public int getSheetPageOfPage(int page_number) {
		// Index of the page within its sheet; since createPage puts one range in each sheet, a
		// found page gives 0.
		int cnt = 0;
		for(int idx = 0 ; idx < pages.length; idx++) {
			for(int idx2 = 0; idx2 < pages[idx].size(); idx2++)
			{
				if(cnt == page_number)
					return idx2;
				
				cnt++;
			}
		}
		return 0;
	}

	@Override
	public String getSlideNoteString(int page) {
		return null;
	}

	@Override
	public Bitmap getThumbnail(String filePath) {
		// filePath is not read; this renders page 0 of the document already open.
		return getBitmap(0, DEFAULT_THUMBNAIL_WIDTH, DEFAULT_THUMBNAIL_HEIGHT);
	}

	@Override
	public int getTotalPageNum() {
		int totalPages = 0;
		for(int idx = 0 ; idx < pages.length; idx++) {
			totalPages += pages[idx].size();
		}
		return totalPages;
	}

	@Override
	public boolean initialize(boolean isExtractText) {
		return true;
	}

	@Override
	public int insertImage(int sheetNum, String filePath, Bitmap image) {
		return 0;
	}

	@Override
	public int insertPageAfter(int sheetNum) {
		return 0;
	}

	@Override
	public boolean newDocument(int nType, int nLastPage) {
		return false;
	}
	
	private static void initScreenResolution(Context ctx) {
		Toolkit.instance = new AndroidToolkit();
		Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Rounds the density to the nearest whole scale: 1.5 becomes 2, and 2.75 becomes 3.
		int scale = (int)(SystemUtils.getDensity(display) + 0.5f);
		Toolkit.setScale(scale);
	}

	@Override
	public int openDocument(String sPath, float fontSize, int width, int height,
			String sPassword, long memLimit) {
		// Results: 0 on success, -12 for a password failure, and -10 when the size check fails or
		// loading runs out of memory or throws IOException.
		int nRet = -10;
		NormalizedPath docPath = new NormalizedPath(sPath);
		
		// A memLimit of 0 skips the check; with memLimit 5,000,000 and a length of 6,000,000
		// nothing is loaded and -10 is returned.
		if(memLimit == 0 || docPath.length() <= memLimit) {
			try {
				book = loadBook(docPath, sPath, sPassword);
			} catch (IllegalPasswordException e) {
				return -12;
			} catch (CVPasswordCheckException e) {
				return -12;
			} catch (OutOfMemoryError e) {
				return nRet;
			} catch (IOException e) {
				return nRet;
			}
			// Pages are built only after a successful load, for width and height.
			pages = null;
			createPage(width, height);
			nRet = 0;
		}
		
		return nRet;
	}
	
	private CalcDocument loadBook(NormalizedPath docPath, String sPath,
			String sPassword) throws IOException, IllegalPasswordException, CVPasswordCheckException {
		
		// A new CalcFontMetrics is installed as the platform on every load, before makeBook reads
		// CalcFontMetrics.getInstance().
		SpreadsheetPlatform.setInstance(new CalcFontMetrics("CMCalc"));
		book = makeBook(CalcFontMetrics.getInstance(), sPath, sPassword);

		return book;
	}
	
	private CalcDocument makeBook(SpreadsheetPlatform metrics, String sPath, String sPassword)
			throws IOException, IllegalPasswordException, CVPasswordCheckException {

		// The type comes from the file's contents; any type other than TYPE_XLSX goes to the XLS
		// loader.
		final int type = CalcDexSupport.getInstance().getFilterTypeByRoBinary(sPath, RoBinary.fromFile(new File(sPath)), null);

		CalcDocument document = new CalcDocument();

		// The context is registered before loading; the finally block removes it on any failure,
		// and on success closeDocument removes it later.
		ActivityContextUtils.createContext(document);
		boolean loaded = false;
		try {
		ActivityContextUtils.getContext(document).setFilePath(sPath);
		
		ActivityContextUtils.getContext(document);
		
		// Create session for hslcore.
	    AndroidDocumentSession session = createSession(sPath); 
		
	    NormalizedPath docPath = new NormalizedPath(sPath);
		FileFilterContext fileContext = new FileFilterContext(docPath);

		if (sPassword != null) {
			// A null password leaves the filter context's password field as it was.
			fileContext.password = sPassword;
		}

		// -----------------------------------
		// create loader
		// -----------------------------------

		if (type == CalcDexSupport.TYPE_XLSX) {

			CVXlsxLoader xlsxFilter = new CVXlsxLoader(document, session);
			xlsxFilter.setFileFilterContext(fileContext);
			// A false result from doFilter becomes an IOException, which openDocument reports as
			// -10.
			if (!xlsxFilter.doFilter()) throw new IOException("cannot read " + sPath);

		} else {

			CVXlsLoader xlsFilter = new CVXlsLoader(document, session);
			xlsFilter.setFileFilterContext(fileContext);
			if (!xlsFilter.doFilter()) throw new IOException("cannot read " + sPath);
		}
		loaded = true;
		} finally {
			if (!loaded) ActivityContextUtils.removeContext(document);
		}

		return document;
	}
	
	/**
	 * Creates AndroidDocumentSession.
	 * @param filePath 
	 * @return AndroidDocumentSession
	 */
	private AndroidDocumentSession createSession(String filePath) {
		final boolean isAppendMode = false;
		String fileUri = getFileUri(filePath);
		AndroidDocumentSession.resetExternalFlag(isAppendMode);
		return new AndroidDocumentSession(mContext, fileUri);
	}
	
	private String getFileUri(String fileName) {
		NormalizedPath docPath = new NormalizedPath(fileName);
		try {
			// Converts path to URL to URI text; if either step fails, the trace is printed and
			// null is returned and passed on to the session.
			return docPath.toURL().toURI().toASCIIString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int saveDocument(String path) {
		return 0;
	}

	@Override
	public void unInitialize() {
		// Unlike closeDocument, this keeps the book and its context and only empties the page
		// vectors.
		if(pages != null) 
		{
			if(pages.length > 0)
			{
				for(int i = 0; i < pages.length; i++)
				{
					pages[i].clear();
				}
			}
		}
	}
	
	private void initCreatePage()
	{
		// Sized to the sheet count at this moment; a later book needs pages reset to null before
		// createPage runs.
		pages = new Vector[book.getSheetCount()];
		for(int i = 0; i < book.getSheetCount(); i++)
			pages[i] = new Vector<CellRange>();
	}
	
	private Vector[] createPage(int width, int height)
	{
		// Returns the pages already built for this size, so a different size is needed to rebuild
		// for the same book.
		if(width == oldWidth && height == oldHeight && pages != null)
			return pages;
		else
		{
			oldWidth = width;
			oldHeight = height;
		}
		
		if(book != null)
		{
			if(pages == null)
				initCreatePage();
			
			for(int idx = 0 ; idx < book.getSheetCount(); idx++) {
				// One page a sheet, as the viewer prints it: its cells from A1 to the last one in use.
				pages[idx].clear();
				pages[idx].add(new CellRange(0, 0, book.getSheet(idx).getLastRow(), book.getSheet(idx).getLastColumn()));
			}
		}
		return pages;
	}
	
	private Bitmap getBitmap(int page_num, int width, int height){
		Bitmap bitmap = null;
		// Null here rather than a blank bitmap when no document is open or it has no pages.
		if(pages == null || getTotalPageNum() <= 0)
			return bitmap;

		// Locking on the Bitmap class serializes creation and painting across every HclCore in the
		// process.
		synchronized (Bitmap.class) {
			// ARGB_8888 takes 4 bytes a pixel, so the 400x400 thumbnail needs 640,000 bytes.
			Bitmap bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bit);	
			int cnt = 0;
			boolean isFind = false;
			// If page_num matches no page, the bitmap is returned unpainted.
			for(int idx = 0 ; idx < pages.length && !isFind; idx++) {
				for(int idx2 = 0; idx2 < pages[idx].size(); idx2++)
				{
					if(cnt == page_num)
					{
						isFind = true;
						paintCommonContent(canvas, (CellRange)pages[idx].get(idx2), book.getSheet(idx));
						break;
					}
					cnt++;
				}
			}
			bitmap = bit;
		}
		
		return bitmap;
	}
	
	/**
	 * Draws the cells of cellRange with the viewer's cell renderer, scaled so that the range fits
	 * the bitmap behind the canvas.
	 */
	public void paintCommonContent(Canvas g2d, CellRange cellRange, CalcSheet book2) {		
		// At zoom 1 the calculator gives the range's size in unscaled sheet units, which is the
		// basis for the fit below.
		ShapeRectCalculator shapeRectCalculator = new ShapeRectCalculator(null, book2, 1f);
		int pageWidth = shapeRectCalculator.getColumnsWidth(cellRange.getFirstColumn(), cellRange.getLastColumn(), false);
		int pageHeight = shapeRectCalculator.getRowsHeight(cellRange.getFirstRow(), cellRange.getLastRow(), false);
		
		// The whole canvas is filled white before any scale or clip is applied, so margins left by
		// the fit stay white.
		int state = g2d.save(Canvas.CLIP_SAVE_FLAG);
		
		g2d.drawColor(Color.WHITE);
		g2d.restoreToCount(state);
		
		RenderContext gridPaintContext = new RenderContext();
		gridPaintContext.setSheet(book2);
		gridPaintContext.setCalculator(shapeRectCalculator);
		gridPaintContext.firstColumn = cellRange.getFirstColumn();
		gridPaintContext.lastColumn = cellRange.getLastColumn();
		gridPaintContext.firstRow = cellRange.getFirstRow();
		gridPaintContext.lastRow = cellRange.getLastRow();
		CellRenderer painterForHeader = new CellRenderer(null);
		painterForHeader.drawHeaders = false;
		painterForHeader.setSize(pageWidth, pageHeight);
		
		// Scales the page so that the whole page fits the bitmap.
		float scale = Math.min((float)g2d.getWidth() / pageWidth, (float)g2d.getHeight() / pageHeight);
		// Example: a 400x400 bitmap and an 800x200 page give min(0.5, 2.0) = 0.5, so the page is
		// drawn 400x100.
		g2d.scale(scale, scale);
		int state1 = g2d.save(Canvas.CLIP_SAVE_FLAG);
		// Clips in page units after scaling, so the renderer cannot draw past the range's size.
		g2d.clipRect(0, 0, pageWidth, pageHeight);
		
		painterForHeader.draw(g2d, gridPaintContext, false, true);
		g2d.restoreToCount(state1);
	}
	
}
