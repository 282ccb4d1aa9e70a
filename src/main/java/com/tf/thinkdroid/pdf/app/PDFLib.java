/*
 * Exposes a PDF engine (PdfDocument3) and an optional RenderView through one object that opens
 * documents, draws pages to canvases or bitmaps, extracts text, characters, images and links,
 * searches, navigates, and changes view and pen settings. Offscreen drawing follows a fixed order:
 * register this object as the engine listener, call loadPage (which blocks until pdfUpdate reports
 * the load finished), draw the returned drawables through a PageCanvasRenderer, then call
 * endPageDrawing. Callers use CENTIPOINT-scaled page units while the engine works at USER_DPI, so
 * coordinates are multiplied or divided by 24. Most view methods do nothing, or return null, an
 * empty list, 0, false or -1, when no view is attached.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.tf.thinkdroid.pdf.blocker.HighlightRects;
import com.tf.thinkdroid.pdf.blocker.PageBlock;
import com.tf.thinkdroid.pdf.blocker.PageBlockList;
import com.tf.thinkdroid.pdf.blocker.PageRangeQuery;
import com.tf.thinkdroid.pdf.blocker.TextChar;
import com.tf.thinkdroid.pdf.blocker.TextContainer;
import com.tf.thinkdroid.pdf.blocker.TextLine;
import com.tf.thinkdroid.pdf.cpdf.PdfPathUtils;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.BadPageNumException;
import com.tf.thinkdroid.pdf.pdf.BitmapImageCompressWriter;
import com.tf.thinkdroid.pdf.pdf.BitmapImageCompressWriter$NoneCompressableException;
import com.tf.thinkdroid.pdf.pdf.DRMException;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.DestinationLink;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.IncrementalPdfWriter;
import com.tf.thinkdroid.pdf.pdf.Link;
import com.tf.thinkdroid.pdf.pdf.NamedLink;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.OutlineItem;
import com.tf.thinkdroid.pdf.pdf.PdfDocument3;
import com.tf.thinkdroid.pdf.pdf.PdfImageWriter;
import com.tf.thinkdroid.pdf.pdf.PdfOutputBuffer;
import com.tf.thinkdroid.pdf.pdf.UriLink;
import com.tf.thinkdroid.pdf.render.ColorScheme;
import com.tf.thinkdroid.pdf.render.PageCanvasRenderer;
import com.tf.thinkdroid.pdf.render.PageDrawable;
import com.tf.thinkdroid.pdf.render.PageSize;
import com.tf.thinkdroid.pdf.render.PdfPoint;
import com.tf.thinkdroid.pdf.render.PdfRegion;
import com.tf.thinkdroid.pdf.render.PdfUpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class PDFLib implements PdfUpdateListener {
	// Values passed to setView as viewMode and to createPageRects and mapRectsToView as rectType;
	// getViewMode returns them.
	public static final int VIEW_MODE_PAGE = 1;
	public static final int VIEW_MODE_REFLOW = 2;
	
	// Fit levels share the integer range of zoom percentages, so validateZoomLevel lets 1 to 4
	// through as these codes instead of clamping them.
	public static final int VIEW_LEVEL_FIT_PAGE = 1;
	public static final int VIEW_LEVEL_FIT_WIDTH = 2;
	public static final int VIEW_LEVEL_FIT_HEIGHT = 3;
	public static final int VIEW_LEVEL_FIT_PORTRAIT = 4;
	
	// setView passes 1 and 2 through as alignments and maps any other value to 4.
	public static final int VIEW_ALIGN_LEFT = 1;
	public static final int VIEW_ALIGN_HCENTER = 2;
	public static final int VIEW_ALIGN_RIGHT = 4;
	
	// goToReflow and canGoToReflow treat REFLOW_NEXT as forward and any other value as backward.
	public static final int REFLOW_NEXT = 1;
	public static final int REFLOW_PREV = 2;

	// getSelectType returns these. select maps IMAGE and TEXT to view selection modes 3 and 4, and
	// NONE to cancelling the selection.
	public static final int SELECT_NONE = 0;
	public static final int SELECT_IMAGE = 1;
	public static final int SELECT_TEXT = 2;
	
	// Keys for getPropString and getPropDate, which read the document information through the
	// engine.
	public static final String PROP_TITLE = "Title";
	public static final String PROP_AUTHOR = "Author";
	public static final String PROP_SUBJECT = "Subject";
	public static final String PROP_KEYWORDS = "Keywords";
	public static final String PROP_CREATOR = "Creator";
	public static final String PROP_PRODUCER = "Producer";
	public static final String PROP_CREATIONDATE = "CreationDate";
	public static final String PROP_MODDATE = "ModDate";
	
	// setPenMode turns these into view selection and draw modes.
	public static final int PEN_MODE_NONE = 0;
	public static final int PEN_MODE_TEXT = 1;
	public static final int PEN_MODE_DRAW = 2;
	public static final int PEN_MODE_ERASE = 3;

	// Scale pair for coordinates: CENTIPOINT units for callers, USER_DPI units inside the engine.
	// Going outward multiplies by 7200 and divides by 300, a factor of 24, so 100 engine units
	// become 2400.
	private static final int CENTIPOINT = 7200;
	private static final int USER_DPI = 300;

	// Suffixes for the dot-prefixed temporary files that conversion and merging write beside the
	// target before the result is complete.
	private static final String CONVERTED_FILE_EXT = ".pdf.convert";
	private static final String DRAFT_FILE_EXT = ".pdf.draft";
	
	// Engine for the open document. It is null before openDocument and after closeDocument; with a
	// view attached, it is the engine the view returned when it opened the document.
	private PdfDocument3 pdfRender;
	
	// Cleared by search(query, page, compareType) and set by cancelSearch; it is package-visible,
	// and this class only writes it.
	boolean searchCancelled;
	
	// Handshake flags between loadPage and pdfUpdate, read and written only while holding this
	// object's monitor. loadingPage clears when a page load finishes; linkifiedPage is set when
	// the page's links are ready.
	private boolean loadingPage;
	private boolean linkifiedPage;
	
	private int penMode;
	private int penColor;
	private int penWidth;
	private int backgroundColor;
	private int colorFilter;
	// Kept even without a view so that the view-based openDocument overloads can hand the current
	// background to the new document.
	private Drawable backgroundDrawable;
	private int[] textSelectPopupBarButtons;
	
	// Set by the view-based openDocument overloads; the standalone overloads leave it null, which
	// turns the navigation, selection and search-highlighting methods into no-ops.
	private RenderView renderView;
	
	private boolean animatedPageTurningEnabled = false;
	private boolean autoOrientationPageFittingEnabled = false;
	// The setters store these after validateZoomLevel; in the code shown, only the getters read
	// them back.
	private int doubleTapZoomLevel = 100;
	private int landscapeZoomLevel = 1; // 1: VIEW_LEVEL_FIT_PAGE
	private int portraitZoomLevel = 1; // 1: VIEW_LEVEL_FIT_PAGE
	private int minZoomLevel = 1; // 1: VIEW_LEVEL_FIT_PAGE
	private int maxZoomLevel = 400;
	
	/**
	 * Loads a page.
	 * @param page Page number to load.
	 * @param maxW Maximum width of the image.
	 * @param maxH Maximum height of the image.
	 * @param forNavigation True to also wait until the page's links are loaded.
	 * @return A list of drawables. 
	 */
	private Vector loadPage(int page, int maxW, int maxH, boolean forNavigation) {
		// The whole load-and-wait sequence runs under this object's monitor because wait requires
		// it and pdfUpdate notifies on the same monitor. The engine listener must already be this
		// object; each caller arranges that with setListener before the call.
		synchronized (this) {
			try {
				// Both flags are reset inside the monitor before the load starts. A callback that
				// fires during pdfRender.loadPage (even on this same thread, since the lock is reentrant)
				// therefore sets the flag before the loop checks it, and the signal is not lost.
				loadingPage = true;
				linkifiedPage = false;
				
				// forNavigation is passed through so that the engine also produces links, and the
				// wait below then needs both signals.
				pdfRender.loadPage(page, USER_DPI, USER_DPI, USER_DPI, USER_DPI, maxW, maxH, false, forNavigation);
				
				// Keeps waiting until a load-finished callback clears loadingPage and, for
				// navigation loads, a links callback sets linkifiedPage. The loop also absorbs
				// wakeups that are not one of these signals. Example: forNavigation true, load
				// finished but links pending, gives false || (true && true && true), so it waits
				// again.
				while (loadingPage || (forNavigation && !loadingPage && !linkifiedPage)) {
					wait();
				}
			} catch (InterruptedException e) {
				// Restores the interrupt status that wait cleared so that callers still see the
				// interruption, and returns an empty list so there is nothing to draw.
				Thread.currentThread().interrupt();
				return new Vector();
			} catch (Exception e) {
				// Ignore it.
			}
		}
		
		// This runs outside the monitor. If the wait was left through an exception other than an
		// interrupt, the list is read anyway.
		return pdfRender.getPageDrawables(page);
	}
	
	// Merges the listed PDF files, in list order, into newPdfFile. Each non-null entry is opened
	// with an empty password in its own standalone PDFLib, appended through one shared
	// IncrementalPdfWriter, and closed before the next is opened. Output goes to a hidden draft
	// that is renamed onto the target after every file is written. On any failure the draft is
	// deleted and the original throwable is rethrown unchanged. Null arguments, or a path that
	// splitPath cannot split, return without writing.
	public static void mergePdfFiles(Vector pdfFiles, String newPdfFile, MergeProgressListener listener) throws BadCatalogException, DRMException, DamagedException, EncryptedException, OpenFileException {
		
		if(pdfFiles == null || newPdfFile == null) {
			return;
		}
		
		String[] result = PdfPathUtils.splitPath(newPdfFile);
		if( result == null ) {
			return;
		}
		// The draft name is a dot-prefixed name built from the first two parts splitPath returns,
		// joined with the platform separator and DRAFT_FILE_EXT.
		String draftFile = result[0] + File.separator + "." + result[1] + DRAFT_FILE_EXT;
		
		IncrementalPdfWriter writer = new IncrementalPdfWriter(draftFile);
		PDFLib pdflib = null;
		// Scans backward for the last usable entry so that the writer can be told which source is
		// final. Example: entries [a, b, null] give lastIndex 1, so b is written with lastPage
		// true.
		int lastIndex = pdfFiles.size() - 1;
		while (lastIndex >= 0 && (pdfFiles.get(lastIndex) == null || Uri.parse((String) pdfFiles.get(lastIndex)) == null)) {
			lastIndex--;
		}
		try {
			for( int i = 0; i < pdfFiles.size(); i++) {
				String pdfFile = (String) pdfFiles.get(i);
				
				if(pdfFile == null) {
					continue;
				}
				
				Uri pdfFileUri = Uri.parse(pdfFile);
				if(pdfFileUri == null) {
					continue;
				}
				
				// lastPage marks the last entry in the list that is neither null nor unparsable.
				boolean lastPage = (lastIndex == i);
				// A fresh instance for each source keeps the engines independent; pdflib holds the
				// one currently open so that the failure path can close it.
				pdflib = new PDFLib();
				pdflib.openDocument(pdfFileUri, "");
				
				// Hands this source's document to the shared writer and writes it out while the
				// source is still open.
				writer.setSourceData2(pdflib.getPdfRender().getDocument(), lastPage);
				writer.write();
				
				pdflib.closeDocument();
				pdflib = null;
				
				// Progress counts list positions, including skipped ones, and nothing is reported
				// for skipped entries. Example: [a, null, b] reports (1, 3) and then (3, 3).
				if ( listener != null ) {
					listener.onProgress(i + 1, pdfFiles.size());
				}
			}
		} catch (Throwable e) {

			// Cleanup order on failure: close the open source, close the writer, then delete the
			// partial draft so that no incomplete file is left behind.
			if(pdflib != null) {
				pdflib.closeDocument();
			}
			
			writer.close();
			
			new File(draftFile).delete();
			
			throw sneakyThrow(e);
		}

		if(pdflib != null) {
			pdflib.closeDocument();
		}

		writer.close();
		
		// The rename happens only after the writer is closed.
		new File(draftFile).renameTo( new File(newPdfFile) );
	}
	
	// Rewrites sourcePdf to destPdf through BitmapImageCompressWriter, passing removeAnnoti
	// through. The source is opened standalone with an empty password, and a failure while opening
	// propagates before any draft exists. As in mergePdfFiles, output goes to a hidden draft that
	// is renamed onto destPdf on success and deleted on failure, and the throwable is rethrown.
	// Null arguments or an unsplittable destination return without doing anything.
	public static void rewriteToOptimizedBitmap(String sourcePdf, String destPdf, boolean removeAnnoti)
			throws BadCatalogException, BitmapImageCompressWriter$NoneCompressableException, DRMException,
			DamagedException, EncryptedException, OpenFileException, FileNotFoundException {

		if (sourcePdf == null || destPdf == null) {
			return;
		}
		
		Uri srcFileUri = Uri.parse(sourcePdf);

		if (srcFileUri == null) {
			return;
		}
		
		String[] result = PdfPathUtils.splitPath(destPdf);
		
		if (result == null) {
			return;
		}
		
		String draftFile = result[0] + File.separator + "." + result[1] + DRAFT_FILE_EXT;
		
		PDFLib pdflib = new PDFLib();
		pdflib.openDocument(srcFileUri, "");
		
		BitmapImageCompressWriter writer = null;
		
		// writer stays null if its constructor throws, so the failure path closes it only when it
		// was created.
		try {
			writer = new BitmapImageCompressWriter(pdflib.getPdfRender().getDocument(), draftFile, removeAnnoti);
			writer.write();
		} catch (Throwable e) {
			if (writer != null) {
				writer.close();
			}
			
			pdflib.closeDocument();
			
			new File(draftFile).delete();
			
			throw e;
		}
		
		if (writer != null) {
			writer.close();
		}
		
		pdflib.closeDocument();
		
		new File(draftFile).renameTo(new File(destPdf));
	}
	
	/**
	 * Changes a view zoom level of some ranged value.
	 * @param zoom The view zoom level. Can be a percentage value, VIEW_LEVEL_FIT_PAGE, VIEW_LEVEL_FIT_WIDTH, VIEW_LEVEL_FIT_HEIGHT or VIEW_LEVEL_FIT_PORTRAIT.
	 * @return A validated zoom value.
	 */
	private int validateZoomLevel(int zoom)
	{
		// Codes 1 to 4 pass through untouched, and every other value is clamped to 25..400.
		// Examples: 3 stays 3, 10 becomes 25, 150 stays 150, 1000 becomes 400. A value from 1 to 4
		// can therefore never mean a percentage.
		if (VIEW_LEVEL_FIT_PAGE == zoom || VIEW_LEVEL_FIT_WIDTH == zoom || VIEW_LEVEL_FIT_HEIGHT == zoom || VIEW_LEVEL_FIT_PORTRAIT == zoom)
		{
			return zoom;
		}
		else
		{
			if (25 > zoom)
			{
				return 25;
			}
			else if (400 < zoom)
			{
				return 400;
			}
		}
		
		return zoom;
	}
	
	// Makes the same view call as goToReflow but with the second argument true, and returns its
	// result; false when no view is attached.
	public boolean canGoToReflow(int direction) {
		return (null != renderView) ? renderView.scrollScreenful(REFLOW_NEXT == direction, true) : false;
	}

	public void cancelSearch() {
		searchCancelled = true;
	}

	// Clears both the find range and the find manager highlight, and redraws only if at least one
	// of them was set.
	public void clearSearch() {
		if (null != renderView)
		{
			boolean invalidate = false;
			if (null != renderView.getFindRange())
			{
				renderView.setFindRange(null);
				invalidate = true;
			}

			if (renderView.getFindManager().highlight) {
				renderView.getFindManager().clear();
				invalidate = true;
			}

			if (invalidate)
			{
				renderView.invalidate();
			}
		}
	}
	
	// With a view, the view closes the document; otherwise the engine is closed directly. Both
	// references are then dropped so that the object can open another document. backgroundColor
	// and the other settings survive, but the drawable is released.
	public void closeDocument() {
		if (null != renderView) {
			renderView.closeDoc(false);
		} else if(null != pdfRender) {
		    pdfRender.close();
		}
		
		pdfRender = null;
		renderView = null;

		backgroundDrawable = null;
	}
	
	// Converts at JPEG quality 100.
	public void convertImagesToPdf(Vector paths, String destPath) {
		convertImagesToPdf(paths, destPath, 100);
	}
	
	/**
	 * The base method for conversion images to PDF.
	 * @param filePaths a paths' array of the image files
	 * @param destPath a destination named PDF file where to write the PDF data
	 */
	public void convertImagesToPdf(Vector filePaths, String destPath, int compressionInternal)
	{
		// Null or empty inputs are rejected before any file is created.
		if(filePaths == null || destPath == null)
			throw new IllegalArgumentException();
		
		if(filePaths.size() == 0 || destPath.length() == 0)
			throw new IllegalArgumentException();
		
		File convertedFile = null;
		PdfDocument3 tempDoc = null;
		try {
			String mergeTemp[] = PdfPathUtils.splitPath(destPath);
			// Temporary output goes to a dot-prefixed CONVERTED_FILE_EXT file in the destination's
			// directory, and the finally block removes it.
			String convertFile = mergeTemp[0] + File.separator + "." + mergeTemp[1] + CONVERTED_FILE_EXT;
			
			// An empty output buffer loaded as a document gives PdfImageWriter a document to work
			// with. The buffer's bytes, read again after the images are written, start the
			// destination file.
			PdfOutputBuffer imageBuffer = new PdfOutputBuffer();
			//create some empty PdfDocument to define page sizes and etc
			tempDoc = new PdfDocument3(0, 0, 0, 0, false, new ColorScheme());
			tempDoc.load(imageBuffer.getBytes(), null, null);
			
			convertedFile = new File(convertFile);
			
			PdfImageWriter imageWriter = new PdfImageWriter(tempDoc, null);
			// compressionInternal goes straight to the JPEG quality setting.
			imageWriter.setJpegQuality(compressionInternal);
			
			// Adds each image file.
			for(int idx = 0; idx < filePaths.size(); idx++)
			{
				String srcPath = (String)filePaths.get(idx);
				// Each source path is split and rebuilt as directory plus name.extension for
				// addImageFile.
				String newTemp [] = PdfPathUtils.splitPath(srcPath);
				imageWriter.addImageFile(newTemp[0], newTemp[1] + "." + newTemp[2]);
			}
			
			imageWriter.onOutputFile(convertedFile);
			
			// The destination receives the buffer's bytes followed by the whole temporary file,
			// copied 1024 bytes at a time. read returns -1 at end of stream, which ends the loop.
			OutputStream pdfOut = new FileOutputStream(destPath);
			try {
			pdfOut.write(imageBuffer.getBytes());
			
			InputStream in = new FileInputStream(convertedFile);
			try {
			int count = 0;
			byte[] buffer = new byte[1024];
			
			while((count = in.read(buffer)) > 0) {
				pdfOut.write(buffer, 0, count);
			}
			
			} finally {
				in.close();
			}
			} finally {
				pdfOut.close();
			}
		} catch (Exception e) {
			// Any exception, checked or not, escapes unchanged through sneakyThrow after the
			// finally block has run.
			throw sneakyThrow(e);
		} finally {
			// The temporary file must be removed.
			if (null != convertedFile && convertedFile.exists()) {
				try {
					convertedFile.delete();
				} catch (Exception e) {
					
				}
			}
			
			// The temporary document is closed whether or not the conversion succeeded.
			if (tempDoc != null)
			{
				tempDoc.close();
			}
		}
		
		return;
	}
	
	// Returns rectangles in CENTIPOINT-scaled page units for a range on a page. With
	// VIEW_MODE_PAGE, from..to goes to the engine as a PageRangeQuery and each highlight region is
	// converted. With VIEW_MODE_REFLOW, it picks kind-2 blocks by their position among kind-2
	// blocks. Returns null without a view, with from negative or above to, for any other rectType,
	// or when the page has no line blocks.
	public Vector createPageRects(int page, int from, int to, int rectType) {

		if( null == renderView || from < 0 || from > to) {
			return null;
		}
		
		if (VIEW_MODE_PAGE == rectType) {
			PageRangeQuery pageRangeQuery = new PageRangeQuery(from, to);
			
			// Both flags are false; only the regions of the result are used.
			HighlightRects highlightRects = pdfRender.getHighlights(pageRangeQuery, false, false, page);

			Vector pageRects = new Vector(highlightRects.regions.size());
			Rect tempRect;
			Enumeration elements = highlightRects.regions.elements();
			while (elements.hasMoreElements()) {
				PdfRegion pdfRegion = (PdfRegion) elements.nextElement();

				// Region fields width and height are a size. The right edge is (x + width) * 24, so
				// x = 300, width = 150 gives 7200 .. 10800.
				tempRect = new Rect((pdfRegion.x * CENTIPOINT / USER_DPI),
						(pdfRegion.y * CENTIPOINT / USER_DPI),
						((pdfRegion.x + pdfRegion.width) * CENTIPOINT / USER_DPI),
						((pdfRegion.y + pdfRegion.height) * CENTIPOINT / USER_DPI));

				pageRects.add(tempRect);
			}

			return pageRects;
		} else if (VIEW_MODE_REFLOW == rectType) {
			PageBlockList curPageRects = pdfRender.getLineBlocks(page);
			
			if (null == curPageRects)
			{
				return null;
			}
			
			Vector pageRects = new Vector();
			int count = 0;
			PageBlock tempBlock;
			Enumeration elements = curPageRects.getBlocks().elements();
			Rect tempRect;
			
            while (elements.hasMoreElements())
           	{
            	tempBlock = (PageBlock) elements.nextElement();
            	
            	// Only image blocks are counted.
            	if (2 != tempBlock.kind)
            	{
            		continue;
            	}
            	
            	// count is the index among kind-2 blocks only. Example: from 1 and to 2 with four
            	// such blocks returns blocks 1 and 2, and the method returns on reaching block 3.
            	if (count >= from)
            	{
            		if (count <= to)
            		{
                    	// Block fields left, top, right and bottom are corner coordinates, not a width and height, so
                    	// they convert directly.
                    	tempRect = new Rect((tempBlock.left * CENTIPOINT / USER_DPI),
                    			(tempBlock.top * CENTIPOINT / USER_DPI),
                    			(tempBlock.right * CENTIPOINT / USER_DPI),
                    			(tempBlock.bottom * CENTIPOINT / USER_DPI));

                    	pageRects.add(tempRect);
            		}
            		else
            		{
            			return pageRects;
            		}
            	}
            	
            	count++;
			}
            
			return pageRects;
		}

		return null;	
	}
	
	// Draws the whole page; getPageSize with CENTIPOINT gives the size in the units the drawing
	// rectangle uses.
	public void drawOnCanvas(int page, Canvas canvas, int maxW, int maxH) {
		PageSize pageSize = pdfRender.getPageSize(page, CENTIPOINT, CENTIPOINT);

		Rect drawingRect = new Rect(0, 0, pageSize.width, pageSize.height);
		drawOnCanvas(page, canvas, maxW, maxH, drawingRect);
	}
	
	// Renders part of a page onto a caller's canvas. drawingRect is in CENTIPOINT-scaled page
	// units and is scaled to fit within maxW by maxH pixels while keeping its aspect ratio; the
	// canvas is first filled with the scheme background. Returns at once with no document or an
	// empty rectangle.
	public void drawOnCanvas(int page, Canvas canvas, int maxW, int maxH, Rect drawingRect) {
		if (null == pdfRender || 0 >= drawingRect.width() || 0 >= drawingRect.height())
		{
			return;
		}
		
		// The listener must be set before loadPage, which waits for this object's pdfUpdate.
		pdfRender.setListener(this);
		
		Vector pageDrawables = loadPage(page, maxW, maxH, false);

        // Get the bitmap's width and height.
        int bitmapWidth = maxW;
        int bitmapHeight = maxH;
        
        // The width and height of the portion of the page that will be drawn.
        int clipW = drawingRect.width();
        int clipH = drawingRect.height();

        // Compute scale factor.  
        // The scale value must be the same for x and y axes.
        int scale = Math.min((bitmapWidth * CENTIPOINT) / clipW, (bitmapHeight * CENTIPOINT) / clipH);

        // The rectangle of the portion of the page that will be visible on the screen
        // at the end of this operation.
        int visibleX = (drawingRect.left * scale) / CENTIPOINT;
        int visibleY = (drawingRect.top * scale) / CENTIPOINT;
        int visibleW = (drawingRect.width() * scale) / CENTIPOINT;
        int visibleH = (drawingRect.height() * scale) / CENTIPOINT;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
        
		// Create the renderer.
        PageCanvasRenderer renderer = new PageCanvasRenderer(canvas, paint, null);
        
        ColorScheme colorScheme = pdfRender.getColorScheme();
        canvas.drawColor(colorScheme.background);
        // Saved so that the translate can be undone, leaving the caller's canvas matrix as it was.
        canvas.save();

        try {
        	canvas.translate(-visibleX, -visibleY);

        	renderer.prepare(scale,
        			USER_DPI, 0, 0, new PdfRegion(visibleX, visibleY, visibleW, visibleH), colorScheme);
        	
        	int count = pageDrawables.size();
        	// If a drawable throws, the loop ends; whatever was drawn so far stays, and the method
        	// continues with the filter and cleanup.
        	for (int i = 0; i < count; i++)
        	{
        		((PageDrawable) pageDrawables.elementAt(i)).draw(renderer);
        	}
        } catch (Exception e) {

        } catch (Error e) {

        }
        
        canvas.restore();

    	// A nonzero colorFilter is painted over the whole canvas after the page; 0 means no
    	// filter.
    	if (0 != colorFilter) {
    		canvas.drawColor(colorFilter);
    	}
		
		// Every path that called loadPage ends with this call once drawing is done.
		pdfRender.endPageDrawing();
		
		return;	
	}
	
	// Draws the whole page or only its right half. Example: a page width of 61200 gives a
	// right-half rectangle from 30600 to 61200, so the scaling in the rectangle overload fits half
	// the page into maxW.
	public void drawOnCanvas(int page, Canvas canvas, int maxW, int maxH, boolean rightHalf) {
		
		PageSize pageSize = pdfRender.getPageSize(page, CENTIPOINT, CENTIPOINT);

		Rect drawingRect;
		if (rightHalf) {
			int originX = pageSize.width / 2;

			drawingRect = new Rect(originX, 0, pageSize.width, pageSize.height);
		} else {
			drawingRect = new Rect(0, 0, pageSize.width, pageSize.height);
		}
		
		drawOnCanvas(page, canvas, maxW, maxH, drawingRect);
		
		return;
	}
	
	public int getBackgroundColor() {
		return backgroundColor;
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}
	
	// Copies the view's current screen bitmap into a new bitmap of the view's size with the same
	// config; null when there is no view or it has not rendered yet.
	public android.graphics.Bitmap getBitmap() {
		Bitmap bitmap = null;

		if (null != renderView) {
			RenderState renderState = renderView.getRenderState();
			if (renderState != null && renderState.screenRenderer != null) {
				
				bitmap = Bitmap.createBitmap(renderView.getWidth(), renderView.getHeight(), renderState.screenRenderer.bitmap.getConfig());
				
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(renderState.screenRenderer.bitmap, 0, 0, null);
			}
		}

		return bitmap;
	}
	
	// Whole-page variant; the rectangle overload does the scale arithmetic.
	public android.graphics.Bitmap getBitmap(int page, int maxW, int maxH) {
		PageSize pageSize = pdfRender.getPageSize(page, CENTIPOINT, CENTIPOINT);
		Rect drawingRect = new Rect(0, 0, pageSize.width, pageSize.height);
		
		return getBitmap(page, maxW, maxH, drawingRect);
	}
	
	// Uses the same scaling as drawOnCanvas but draws into a new bitmap of exactly the scaled
	// size, so the result can be smaller than maxW by maxH in one direction. Returns null with no
	// document or an empty rectangle.
	public android.graphics.Bitmap getBitmap(int page, int maxW, int maxH, Rect drawingRect) {
		
		if (null == pdfRender) {
			return null;
		}
		
		if ((0 >= drawingRect.width()) || (0 >= drawingRect.height())) {
			return null;
		}
		
		pdfRender.setListener(this);
		
		Vector pageDrawables = loadPage(page, maxW, maxH, false);

        // Get the bitmap's width and height.
        int bitmapWidth = maxW;
        int bitmapHeight = maxH;
        
        // The width and height of the portion of the page that will be drawn.
        int clipW = drawingRect.width();
        int clipH = drawingRect.height();

        // Compute scale factor.  
        // The scale value must be the same for x and y axes.
        int scale = Math.min((bitmapWidth * CENTIPOINT) / clipW, (bitmapHeight * CENTIPOINT) / clipH);

        // The rectangle of the portion of the page that will be visible on the screen
        // at the end of this operation.
        int visibleX = (drawingRect.left * scale) / CENTIPOINT;
        int visibleY = (drawingRect.top * scale) / CENTIPOINT;
        int visibleW = (drawingRect.width() * scale) / CENTIPOINT;
        int visibleH = (drawingRect.height() * scale) / CENTIPOINT;

		// RGB_565 has no alpha channel, so the background fill decides every pixel that page
		// content does not cover.
		Bitmap image = Bitmap.createBitmap(visibleW, visibleH, Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(image);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
        
		// Create the renderer.
        PageCanvasRenderer renderer = new PageCanvasRenderer(canvas, paint, image);
        
        ColorScheme colorScheme = pdfRender.getColorScheme();
        
        canvas.drawColor(colorScheme.background);

        try {
        	// No save and restore is needed because the canvas is local to this call.
        	canvas.translate(-visibleX, -visibleY);

        	renderer.prepare(scale,
        			USER_DPI, 0, 0, new PdfRegion(visibleX, visibleY, visibleW, visibleH), colorScheme);
        	
        	int count = pageDrawables.size();
        	for (int i = 0; i < count; i++)
        	{
        		((PageDrawable) pageDrawables.elementAt(i)).draw(renderer);
        	}
        } catch (Exception e) {

        } catch (Error e) {

        }
        
    	if (0 != colorFilter) {
    		canvas.drawColor(colorFilter);
    	}
		
		pdfRender.endPageDrawing();
		
		return image;
	}
	
	// Renders a whole page like getBitmap and also appends to pdfLinkItems one PdfLinkItem per
	// usable link, with link rectangles in bitmap pixels. Link areas come from getLinks after
	// drawing. Returns null with no document.
	public android.graphics.Bitmap getBitmapAndHyperlinks(int page, int maxW, int maxH, Vector pdfLinkItems) {
		if (null == pdfRender) {
			return null;
		}

		PageSize pageSize = pdfRender.getPageSize(page, CENTIPOINT, CENTIPOINT);
		pdfRender.setListener(this);
		
		// Linkify is switched on before the load, and loadPage also waits for the links signal, so
		// getLinks below sees this page's links.
		pdfRender.setLinkify(true);
		Vector pageDrawables = loadPage(page, maxW, maxH, true);

		// Get the bitmap's width and height.
		int bitmapWidth = maxW;
		int bitmapHeight = maxH;
        
		// The width and height of the portion of the page that will be drawn.
		int clipW = pageSize.width;
		int clipH = pageSize.height;

		// Compute scale factor.  
		// The scale value must be the same for x and y axes.
		int scale = Math.min((bitmapWidth * CENTIPOINT) / clipW, (bitmapHeight * CENTIPOINT) / clipH);

		// The size of the page that will be visible on the screen
		// at the end of this operation.
		int visibleW = (clipW * scale) / CENTIPOINT;
		int visibleH = (clipH * scale) / CENTIPOINT;

		Bitmap image = Bitmap.createBitmap(visibleW, visibleH, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(image);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
        
		// Create the renderer.
		PageCanvasRenderer renderer = new PageCanvasRenderer(canvas, paint, image);
        
		ColorScheme colorScheme = pdfRender.getColorScheme();
        
		canvas.drawColor(colorScheme.background);

		try {
			renderer.prepare(scale,
					USER_DPI, 0, 0, new PdfRegion(0, 0, visibleW, visibleH), colorScheme);
        	
			int count = pageDrawables.size();
			for (int i = 0; i < count; i++) {
				((PageDrawable) pageDrawables.elementAt(i)).draw(renderer);
			}
		} catch (Exception e) {

		} catch (Error e) {

		}
    	
		if (0 != colorFilter) {
			canvas.drawColor(colorFilter);
		}
    	
		// Hyperlink info
		Vector vHighlights = pdfRender.getLinks(false, page);
		if (null != vHighlights) {
			Enumeration elements = vHighlights.elements();

			while (elements.hasMoreElements()) {
				HighlightRects hr = (HighlightRects) elements.nextElement();

				// 3: link annotation, 4: linked text
				if (hr.kind == 3 || hr.kind == 4) {
					Vector regionArray = new Vector();
						
					for (Iterator it = hr.regions.iterator(); it.hasNext();) {
						PdfRegion region = (PdfRegion) it.next();
						
						// Regions are in USER_DPI units; multiplying by scale and dividing by 300
						// gives bitmap pixels. Example: left 300 at scale 70 becomes 70.
						Rect item = region.toRect();
						item.left = item.left * scale / USER_DPI;
						item.top = item.top * scale / USER_DPI;
						item.right = item.right * scale / USER_DPI;
						item.bottom = item.bottom * scale / USER_DPI;
						regionArray.add(item);
					}
					
					if (hr.kind == 3) {
						// Kind-3 links of any other type produce no item; the items made here
						// carry "goto:" followed by a page number.
						if (hr.link instanceof DestinationLink) {
							// Try to get a destination info.
							PdfDestinationHelper destItem = new PdfDestinationHelper(((DestinationLink) hr.link), pdfRender);
							
							// A destination that does not resolve adds no item.
							if (destItem.resolve()) {
								pdfLinkItems.add(new PdfLinkItem(this, "goto:" + destItem.getPage(), regionArray));
							}
						} else if (hr.link instanceof NamedLink) {
							// Handles named links.
							int destPageNo = page;
							
							// Unknown names keep the current page. Clamping keeps targets inside
							// the document: on page 1, PrevPage gives 1; on the last page,
							// NextPage gives the last page.
							String linkName = ((NamedLink) hr.link).getName();
							if (linkName.equals("FirstPage")) {
								destPageNo = 1;
							} else if (linkName.equals("PrevPage")) {
								destPageNo = Math.max(1, page - 1);
							} else if (linkName.equals("NextPage")) {
								destPageNo = Math.min(getTotalPages(), page + 1);
							} else if (linkName.equals("LastPage")) {
								destPageNo = getTotalPages(); 
							}
							
							pdfLinkItems.add(new PdfLinkItem(this, "goto:" + destPageNo, regionArray));
						}

					} else if (hr.kind == 4) {							
						// Kind-4 regions carry their target string in hr.uri, which is used as it
						// is.
						pdfLinkItems.add(new PdfLinkItem(this, hr.uri, regionArray));
					}
				}
			}
		}
    	
		pdfRender.endPageDrawing();

		return image;
	}
	
	// Without an argument, returns the outline's top items; with one, returns that item's
	// children. Children are loaded only while the wrappers are built and are unloaded again, so
	// each call reloads them. Returns an empty list with no document or when the item's outline
	// entry is null.
	public Vector getBookmarks(PdfBookmarkItem pdfBookmarkItem) {
		Vector pdfBookmarkItems = new Vector();

		if(null == pdfRender) {
			return pdfBookmarkItems;
		}
		
		if (null == pdfBookmarkItem) {
			// Returns a top item.
			Vector topItems = pdfRender.getOutline();
			if (null != topItems) {
				OutlineItem outlineItem;
				
				Enumeration elements = topItems.elements();
				while (elements.hasMoreElements()) {
					outlineItem = (OutlineItem) elements.nextElement();

					pdfBookmarkItems.add(new PdfBookmarkItem(this, outlineItem));
				}
			}
		} else {
			// Returns an expanded item.						
			if (null != pdfBookmarkItem.item) {
				pdfBookmarkItem.item.loadChildren();

				OutlineItem outlineItem;
				
				Enumeration elements = pdfBookmarkItem.item.getChildren().elements();
				while (elements.hasMoreElements()) {
					outlineItem = (OutlineItem) elements.nextElement();

					pdfBookmarkItems.add(new PdfBookmarkItem(this, outlineItem));
				}

				pdfBookmarkItem.item.unloadChildren();
			}
		}

		return pdfBookmarkItems;
	}

	// Lists every character on a page as a PdfCharacterItem with its screen rectangle, numbered
	// across blocks, plus one separator after each text line. Only TextContainer items in each
	// block are read. Returns null without a view or when the page has no line blocks.
	public Vector getCharacters(int page) {
		
		if (null == renderView) {
			return null;
		}
		
		PageBlockList pageRectList = pdfRender.getLineBlocks(page);
		if (null == pageRectList) {
			return null;
		}

		boolean isReflow = renderView.isReadingView();
		PdfRegion tempRegion = new PdfRegion();
		int charIdx = 0;
		Vector characters = new Vector();
		
		PageBlock block;
		Enumeration elements = pageRectList.getBlocks().elements();

		while (elements.hasMoreElements()) {		
			block = (PageBlock) elements.nextElement();
			
			Vector lineBasedItems = block.items;
			int lineBasedItemCount = lineBasedItems.size();

			for (int j = 0; j < lineBasedItemCount; j++) {
				Object item = lineBasedItems.elementAt(j);

				if (item instanceof TextContainer) {
					TextContainer textContainer = (TextContainer) item;

					TextLine tl = textContainer.firstLine;
					
					while (null != tl) {
						TextChar ch;
						for (ch = tl.firstChar; null != ch; ch = ch.next, charIdx ++) {

							Rect screenRect = null;

							// In reading view the reflow coordinates are used, otherwise the page
							// coordinates; both are converted to screen coordinates through the
							// view.
							if (isReflow)
							{
								// Characters flagged with 0x40 get no screen rectangle.
								if (0 == (ch.flags & 0x40)) {
									tempRegion.x = ch.readingLeft;
									tempRegion.y = ch.readingTop;
									tempRegion.width = ch.readingRight - ch.readingLeft;
									tempRegion.height = ch.readingBottom - ch.readingTop;

									screenRect = renderView.getScreenRect(page, tempRegion);
								}
							}
							else
							{
								tempRegion.x = ch.left;
								tempRegion.y = ch.top;
								tempRegion.width = ch.right - ch.left;
								tempRegion.height = ch.bottom - ch.top;

								screenRect = renderView.getScreenRect(page, tempRegion);
							}
							
							PdfCharacterItem pdfCharacterItem = new PdfCharacterItem(this, page, charIdx, ch.ch, screenRect);
							
							characters.add(pdfCharacterItem);
						}

						tl = tl.next;
						
						// After each line comes a newline if it was the last line of the block's
						// last item, a space otherwise. Separators have no rectangle but take an
						// index. Example: one container with lines ab and cd gives a0 b1 space2 c3
						// d4 newline5.
						if (null == tl && j >= lineBasedItemCount - 1) {
							// Line break after the block's last line.
							PdfCharacterItem pdfCharacterItem = new PdfCharacterItem(this, page, charIdx++, '\n', null);
							
							characters.add(pdfCharacterItem);
						}
						else
						{
							// Space between lines.
							PdfCharacterItem pdfCharacterItem = new PdfCharacterItem(this, page, charIdx++, ' ', null);
							
							characters.add(pdfCharacterItem);
						}
					}
				}
			}
		}
	
		return characters;	
	}
	
	public int getColorFilter() {
		return colorFilter;
	}
	
	/**
	 * Returns a current page number for viewing the document.
	 * @return the current page number 
	 */
	public int getCurPage() {
		return (null != renderView) ? renderView.getPageNum() : 0;
	}
	
	public int getDoubleTapZoomLevel() {
		return doubleTapZoomLevel;
	}
	
	// Collects the kind-2 blocks of a page as PdfImageItem objects numbered from 0 in block order,
	// with screen rectangles built from reflow or page coordinates to match the view mode. Returns
	// null without a view or when the page has no line blocks.
	public Vector getImages(int page) {
		
		if (null == renderView) {
			return null;
		}
		
		PageBlockList pageRectList = pdfRender.getLineBlocks(page);
		if (null == pageRectList) {
			return null;
		}

		boolean isReflow = renderView.isReadingView();
		PdfRegion tempRegion = new PdfRegion();
		PageBlock block;
		int count = 0;
		Vector imageRegions = new Vector();
		
		Enumeration elements = pageRectList.getBlocks().elements();

		while (elements.hasMoreElements()) {		
			block = (PageBlock) elements.nextElement();
            	
			// Only image blocks are collected.
			if (2 != block.kind) {
				continue;
			}

			if (isReflow)
			{
				tempRegion.x = block.readingLeft;
				tempRegion.y = block.readingTop;
				tempRegion.width = block.readingRight - block.readingLeft;
				tempRegion.height = block.readingBottom - block.readingTop;
			}
			else
			{
				tempRegion.x = block.left;
				tempRegion.y = block.top;
				tempRegion.width = block.right - block.left;
				tempRegion.height = block.bottom - block.top;
			}
			
			Rect screenRect = renderView.getScreenRect(page, tempRegion);
			
			PdfImageItem pdfImageItem = new PdfImageItem(this, page, count++, screenRect);
			
			imageRegions.add(pdfImageItem);
		}
	
		return imageRegions;
	}
	
	public int getLandscapeZoomLevel() {
		return landscapeZoomLevel;
	}
	
	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}
	
	public int getMinZoomLevel() {
		return minZoomLevel;
	}
	
	// Height in CENTIPOINT-scaled units, or 0 with no document. A NullPointerException while
	// sizing the page is reported as BadPageNumException.
	public int getPageHeight(int page) throws BadPageNumException {
		if (null == pdfRender) {
			return 0;
		}

		try {
			PageSize pageSize = pdfRender.getPageSize(page, CENTIPOINT, CENTIPOINT);

			return pageSize.height;
		} catch (NullPointerException e) {
			throw new BadPageNumException();
		}
	}
	
	// Width counterpart of getPageHeight, with the same rules for 0 and for the exception.
	public int getPageWidth(int page) throws BadPageNumException {
		if (null == pdfRender) {
			return 0;
		}

		try {
			PageSize pageSize = pdfRender.getPageSize(page, CENTIPOINT, CENTIPOINT);

			return pageSize.width;
		} catch (NullPointerException e) {
			throw new BadPageNumException();
		}
	}
	
	public PdfDocument3 getPdfRender() {
		return pdfRender;
	}

	public int getPenColor() {
		return penColor;
	}
	
	public int getPenMode() {
		return penMode;
	}
	
	public int getPenWidth() {
		return penWidth;
	}
	
	public int getPortraitZoomLevel() {
		return portraitZoomLevel;
	}
	
	public GregorianCalendar getPropDate(String id) {
		return (null != pdfRender) ? pdfRender.getInfoAsDate(id) : null;
	}
	
	public String getPropString(String id) {
		return (null != pdfRender) ? pdfRender.getInfo(id) : null;
	}
	
	// Hit-tests a view point. The image test runs first, so a point over both an image and text
	// reports SELECT_IMAGE. Both tests use reflow or page coordinates to match the view.
	public int getSelectType(int page, int x, int y) {
	    if (null != renderView)
		{
			boolean isReflow = renderView.isReadingView();
			Point pt = renderView.getPagePoint(page, x, y);
			
	        if (pdfRender.getImageAt(pt, isReflow, page) != null)
	        {
	        	return SELECT_IMAGE;
	        }
	        
	        if (pdfRender.hitTest(pt, isReflow, page))
	        {
	        	return SELECT_TEXT;
	        }
		}
	    
		return SELECT_NONE;
	}
	
	// Reads the page text without a progress listener; null with no document.
	public String getText(int page) {
		return (null != pdfRender) ? pdfRender.getPageText(page, (PdfUpdateListener) null) : null;
	}
	
	int[] getTextSelectPopupBarButtons() {
		return textSelectPopupBarButtons;
	}
	
	/**
	 * Returns the total number of pages in the document.
	 * @return The total number of pages in the document.
	 */
	public int getTotalPages() {
		return (null != pdfRender) ? pdfRender.getNumberOfPages() : 0;
	}

	/**
	 * The level of zoom to be used in the current view mode.
	 * @return The level of zoom to be used in the current view mode.
	 * If the view mode is
	 * VIEW_MODE_PAGE, it is a percentage.
	 * If the view mode is
	 * VIEW_MODE_REFLOW
	 * it is a percent for increasing font size.
	 * -1 if there is no view.
	 */
	
	public int getViewLevel() {
	    if (null != renderView)
		{
			RenderState renderState = renderView.getRenderState();
			if (renderState != null && renderState.screenRenderer != null) {
				if (renderView.isReadingView()) {
					// Reading zoom is stored as percent times 100, the form setView writes, and
					// this division undoes it.
					return renderState.readingZoom / 100;
				} else {
					int viewLevel = renderState.zoomLevel;
					
					// Stored levels 0 to 3 are fit modes resolved through renderState.screenRenderer. Larger
					// values are percent * 100.
					if (viewLevel == 0) {
						return renderState.screenRenderer.getFitPageZoom() / 100;
					}
					else if (viewLevel == 1) {
						return renderState.screenRenderer.getFitWidthZoom() / 100;
					} else if (viewLevel == 2) {
						return renderState.screenRenderer.getFitHeightZoom() / 100;
					} else if (viewLevel == 3) {
						return renderState.screenRenderer.getFitPortraitZoom() / 100;
					} else {
						// Example: a stored 15000 returns 150.
						return viewLevel / 100;
					}
				}
			}
		}
		
		return -1;
	}

	public int getViewMode() {
		if (null != renderView)
		{
		    return renderView.isReadingView() ? VIEW_MODE_REFLOW : VIEW_MODE_PAGE;
		}
		
		return -1;
	}

	// Scrolls the view to the first rectangle of an annotation target; any other rectangles are
	// ignored. The rectangle is converted from CENTIPOINT-scaled units to USER_DPI, for example
	// 2400 to 100. Target positions 1 and 2 become view positions 4 and 1, and anything else
	// becomes 7.
	public void goToAnnotation(PdfAnnotationTarget pdfAnnotationTarget) {
		if( null == renderView) {
			return;
		}
		
		int goPageNum = pdfAnnotationTarget.page;
		Rect goToRect = (Rect) pdfAnnotationTarget.rects.firstElement();
		
		// Scale
		PdfRegion destRegion = new PdfRegion(goToRect.left * USER_DPI / CENTIPOINT, goToRect.top * USER_DPI / CENTIPOINT, goToRect.width() * USER_DPI / CENTIPOINT, goToRect.height() * USER_DPI / CENTIPOINT);

		int position = -1;

		if (pdfAnnotationTarget.position == 1) {
			position = 4;
		} else if (pdfAnnotationTarget.position == 2) {
			position = 1;
		} else {
			position = 7;
		}					

		// Moves to a destination page for displaying.
		renderView.gotoLocation(goPageNum, position, destRegion, 0, true);
	}
	
	// A type-4 bookmark opens its normalized URI when normalization gives one. Every other
	// destination is treated as a DestinationLink and, once it resolves to a page above 0, is
	// shown at view position 9 with its region.
	public void goToBookmark(PdfBookmarkItem pdfBookmarkItem) {

		if (null != renderView) {
			Link link = pdfBookmarkItem.item.getDestination();
			int aType = link.getType();
			
			// 4: URI link
			if (4 == aType) {
				String uri = PdfPathUtils.normalizeUri(((UriLink) link).getUri());

				if (null != uri) {
					renderView.gotoURI(uri);
				}
			} else {
				PdfDestinationHelper destItem = new PdfDestinationHelper(((DestinationLink) pdfBookmarkItem.item.getDestination()), pdfRender);
				if (destItem.resolve()) {
					int goPageNum = destItem.getPage();
					
					if (goPageNum > 0) {
						// Moves to a destination page for displaying.
						renderView.gotoLocation(goPageNum, 9, destItem.getRegion(), 0, true);
					}
				}				
			}
		}	
	}
	
	// Takes CENTIPOINT-scaled page coordinates, converts them to USER_DPI, sets them as the view
	// target with kind 6, and scrolls there. Example: (2400, 4800) becomes (100, 200).
	public void goToLocation(int x, int y) {
		if( null == renderView) {
			return;
		}
		// Scale
		RenderState renderState = renderView.getRenderState();
		PdfPoint pdfPoint = new PdfPoint(
				x * USER_DPI / CENTIPOINT, y* USER_DPI / CENTIPOINT);
		renderState.target.set(6, pdfPoint, 0);
		renderView.scrollToLocation();
		renderView.invalidate();
	}
	
	/**
	 * Moves to the specified page number.  It does not change the view mode.
	 * @param page Page number to go to.
	 */
	public void goToPage(int page) {
		if( null == renderView) {
			return;
		}
		
		RenderState renderState = renderView.getRenderState();
		
		// While renderState.notLaidOut is set, the target page is only recorded, not shown.
		if (renderState.notLaidOut) {
			renderState.keptPage = page;
		} else {
			renderView.gotoPage(page, null, true, true);
		}
	}
	
	public void goToReflow(int direction) {
		if( null == renderView) {
			return;
		}

		renderView.scrollScreenful(REFLOW_NEXT == direction, false);
	}
	
	// Highlights in the given color and moves the view, at position 2, to the page of a result
	// from the page search.
	public void goToSearchResult(PdfSearchResult pdfSearchResult, int color) {
		if( null == renderView) {
			return;
		}
		renderView.setFindColor(color);
		
		// Builds the "index:query" string from the result fields. For example, index = 5 and query = "abc" give
		// "5:abc".
		String dest = Integer.toString(pdfSearchResult.index) + ":" + pdfSearchResult.query;
		
		renderView.gotoLocation(pdfSearchResult.page, 2, dest, 0, false);
	}
	
	public boolean isAnimatedPageTurningEnabled() {
		return animatedPageTurningEnabled;
	}

	public boolean isAutoOrientationPageFittingEnabled() {
		return autoOrientationPageFittingEnabled;
	}	
	
    // Asks the engine whether text has been read for the given value, which is passed on
    // unchanged; false with no document.
    public boolean isPageCached(int cachedData)
    {
    	return (null != pdfRender) ? pdfRender.isPageTextRead(cachedData) : false;
    }

    public boolean isPopupBarVisible() {
    	return (null != renderView) ? renderView.isPopupBarVisible() : false;
    }
    
	public boolean isTextSelected() {
		return (null != renderView) ? renderView.isTextSelected() : false;
	}
	
	// Maps rectangles in CENTIPOINT-scaled units to screen rectangles. They are converted to
	// USER_DPI regions and passed through the engine's highlight mapping for VIEW_MODE_PAGE or
	// VIEW_MODE_REFLOW; for any other rectType they are used directly with kind 1. Each resulting
	// region then goes through getScreenRect. Returns an empty list without a view or without a
	// highlight result.
	public Vector mapRectsToView(int page, Vector srcRects, int rectType) {
		Vector viewRects = new Vector();
		
		if( null == renderView) {
			return viewRects;
		}
		
		Vector centiPageRects = new Vector(srcRects.size());
		Enumeration elements = srcRects.elements();

		while (elements.hasMoreElements()) {
			Rect srcRect = (Rect) elements.nextElement();
			
			// Example: left 2400 and width 4800 become x 100 and width 200; integer division drops
			// any remainder below 24 units.
			PdfRegion region = new PdfRegion(
					srcRect.left * USER_DPI / CENTIPOINT, srcRect.top * USER_DPI / CENTIPOINT,
					srcRect.width() * USER_DPI / CENTIPOINT, srcRect.height() * USER_DPI / CENTIPOINT);
			
			centiPageRects.add(region);
		}
		
		HighlightRects highlightRects = null;

		if (VIEW_MODE_PAGE == rectType) {
			highlightRects = pdfRender.getHighlights(centiPageRects, false, renderView.isReadingView(), page);
		} else 	if (VIEW_MODE_REFLOW == rectType) {
	        highlightRects = pdfRender.getHighlights(centiPageRects, renderView.isReadingView(), page);
		} else {
			highlightRects = new HighlightRects(centiPageRects, 1);
		}

		if (null == highlightRects) {
			return viewRects;
		}
		
		if (null != highlightRects.regions) {
			elements = highlightRects.regions.elements();
			while (elements.hasMoreElements()) {
				PdfRegion pdfRegion = (PdfRegion) elements.nextElement();

				viewRects.add(renderView.getScreenRect(page, pdfRegion));
			}
		}
		
		return viewRects;
	}
	
	public Point mapViewToPoint(int viewX, int viewY, int pageNum) {
		return (null != renderView) ? renderView.getPagePoint(viewX, viewY, pageNum) : null;
	}
	
	// Opens a file without a view, loading the URI's path directly into a new engine. The static
	// helpers use this; view methods stay inactive afterwards.
	public void openDocument(Uri uri, String password) throws BadCatalogException, DRMException, DamagedException, EncryptedException, OpenFileException {		
        pdfRender = new PdfDocument3(0, 0, 0, 0, false, new ColorScheme());

		// Loads a PDF file.
        pdfRender.load(uri.getPath(), password, null);
	}
	
	// Attaches the view and lets it open the document, passing the current background color and
	// drawable, so set those first to have them at open time. The returned engine becomes
	// pdfRender.
	public void openDocument(PdfOpenHandler openHandler,
			Uri uri, String password, RenderView renderView, int defaultViewMode, int defaultZoomLevel)
					throws BadCatalogException, DRMException, DamagedException, EncryptedException, OpenFileException {		
		this.renderView = renderView;

        pdfRender = renderView.openDocument(this, openHandler, null, uri, password, defaultViewMode, defaultZoomLevel, backgroundColor, backgroundDrawable);
	}
	
	// Same as the URI overload, but the view reads from an open RandomAccessFile.
	public void openDocument(PdfOpenHandler openHandler,
			RandomAccessFile raf, String password, RenderView renderView, int defaultViewMode, int defaultZoomLevel)
					throws BadCatalogException, DRMException, DamagedException, EncryptedException, OpenFileException {		
		this.renderView = renderView;

        pdfRender = renderView.openDocument(this, openHandler, raf, null, password, defaultViewMode, defaultZoomLevel, backgroundColor, backgroundDrawable);
	}
	
	// Standalone open from a RandomAccessFile, like the URI overload without a view.
	public void openDocument(RandomAccessFile raf, String password)
			throws BadCatalogException, DRMException, DamagedException, EncryptedException {		
        pdfRender = new PdfDocument3(0, 0, 0, 0, false, new ColorScheme());
        
		pdfRender.load(raf, password, null);
	}

	// Loads that report through this listener are never cancelled from here.
	@Override
	public boolean pdfCancelled() {
		return false;
	}
	
	// Wakes loadPage: load types 5, 14 and 15 clear loadingPage, 17 sets linkifiedPage, and all
	// other types are ignored. The flags change under the same monitor that loadPage waits on, so
	// a signal sent before the wait starts is still seen by its loop.
	@Override
	public void pdfUpdate(int loadType, int progress) {
		switch (loadType) {
			case 5:
			case 14:
			case 15:

				synchronized (this) {
					loadingPage = false;
					notify();
				}

				break;
			case 17:
				
				synchronized (this) {
					linkifiedPage = true;
					notify();
				}

				break;
			default:
				break;
		}
	}
	
	// Searches one page's text and returns a PdfSearchResult per match, holding the surrounding
	// sentence and the match offset within it. The pattern is always literal and case-insensitive;
	// compareType and the start time only reach the SearchCallback used while reading the text.
	// Returns an empty list with no document, a null query or no text.
	public Vector search(String query, int page, int compareType) {
		
		long startTime = System.currentTimeMillis();
    	Vector results = new Vector();

		if(null == pdfRender) {
			return results;
		}
		
		if (null == query) {
			return results;
		}
		
		// Begins to search a document.
    	searchCancelled = false;

    	String pageText = pdfRender.getPageText(page, new SearchCallback(this, compareType, startTime, results));

		if (null == pageText) {
			return results;
		}
		
		// Use BreakIterator to extract the sentences containing the phrase.
		BreakIterator bi = BreakIterator.getSentenceInstance();
		bi.setText(pageText);
		
		// Pattern.LITERAL makes regex metacharacters in the query match themselves.
		Pattern p = Pattern.compile(query, Pattern.LITERAL | Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(pageText);
    	
		int resultNum = 0;
    	while (m.find()) {
    		int startPos, endPos;
    		
    		// Shrinking keeps the sentence lookups from stepping past a boundary at the match
    		// edges. preceding returns the last boundary strictly before its argument, so for a
    		// match starting a sentence at 4, preceding(4) gives 0, the previous sentence, while
    		// preceding(5) gives 4. Queries shorter than 3 are not shrunk.
    		if (query.length() >= 3) {
    			// Shrink the match by one character at each edge.
    			startPos = m.start() + 1;
    			endPos = m.end() - 1;
    		} else {
    			startPos = m.start();
    			endPos = m.end();
    		}

    		// Finds sentence boundaries.
    		int sentenceStart = bi.preceding(startPos);
			
    		// BreakIterator.DONE (-1) means there is no boundary, so the text start is used here
    		// and the text end below.
    		if (-1 == sentenceStart) {
    			sentenceStart = 0;
    		}
    		
    		int sentenceEnd = bi.following(endPos);
			
    		if (-1 == sentenceEnd) {
    			sentenceEnd = pageText.length();
    		}

			// The offset is taken from m.start, not the shrunk start. Example: in "Hi. Find abc
			// here. Bye.", abc matches at 9 and the sentence runs from 4 to 19, so the offset is 5
			// into "Find abc here. ".
			int indexOffset = m.start() - sentenceStart;
			String context1 = pageText.substring(sentenceStart, sentenceEnd);
			
			String context2 = context1.trim();
			
			// Trimming removes leading and trailing whitespace. The loop subtracts one for each
			// leading character before the first kept one, so two leading spaces turn offset 7
			// into 5.
			if (context2.length() < context1.length())
			{
				// Removes blank characters in prefix.
				char c = context2.charAt(0);
				
				for(int i = 0; c != context1.charAt(i); i++) {
					indexOffset--;
				}
			}
			
			// resultNum numbers the matches on this page from 0.
			results.add(new PdfSearchResult(this, query, page, resultNum++, context2, indexOffset));
    	}

		return results;
	}

	// Moves the view's find manager one step forward or backward; a null query only changes the
	// find color.
	public void search(String query, boolean forward, int color) {
		if (null == renderView) {
			return;
		}

		renderView.setFindColor(color);

		SearchManager searchManager = renderView.getFindManager();
		if (null != query) {
			if (forward) {
				searchManager.findNext(query);
			} else {
				searchManager.findPrevious(query);
			}
		}
	}
	
	// Other selectType values change nothing.
	public void select(int selectType) {
		if( null == renderView) {
			return;
		}
		
		if (SELECT_NONE == selectType) {
			renderView.cancelSelection(true);

			return;
		} else if (SELECT_IMAGE == selectType) {
			renderView.startSelection(3);			
		} else if (SELECT_TEXT == selectType) {
			renderView.startSelection(4);
		}
	}
	
	public void setAnimatedPageTurningEnabled(boolean animatedPageTurningEnabled) {
		this.animatedPageTurningEnabled = animatedPageTurningEnabled;
	}

	// The view recomputes its layout only when the value actually changes.
	public void setAutoOrientationPageFittingEnabled(boolean enabled) {
		if (autoOrientationPageFittingEnabled != enabled) {
			autoOrientationPageFittingEnabled = enabled;

			if (null != renderView)
			{
				renderView.updateLayout();
			}
		}
	}	

	// The color is stored even without a view, for the next view-based openDocument. With a
	// rendered view it is also applied, the renderer is marked dirty, and the view is redrawn.
	public void setBackgroundColor(int color) {
		backgroundColor = color;

		if (null != renderView)
		{
			RenderState renderState = renderView.getRenderState();
			if (null != renderState && null != renderState.screenRenderer)
			{
				renderState.screenRenderer.setBackgroundColor(backgroundColor);
				renderState.screenRenderer.setDirty(true);
				renderView.invalidate();
			}
		}
	}
	
	// Follows the same store-then-apply steps as setBackgroundColor, for a drawable.
	public void setBackgroundDrawable(Drawable drawable) {
		backgroundDrawable = drawable;
		
		if (null != renderView)
		{
			RenderState renderState = renderView.getRenderState();
			if (null != renderState && null != renderState.screenRenderer)
			{
				renderState.screenRenderer.setBackgroundDrawable(backgroundDrawable);
				renderState.screenRenderer.setDirty(true);
				renderView.invalidate();
			}
		}
	}
	
	// Also read by the offscreen drawing paths, which paint it over each page; 0 disables it.
	public void setColorFilter(int color) {
		colorFilter = color;
		
		if (null != renderView)
		{
			RenderState renderState = renderView.getRenderState();
			if (null != renderState && null != renderState.screenRenderer)
			{
				renderState.screenRenderer.setColorFilter(colorFilter);
				renderState.screenRenderer.setDirty(true);
				renderView.invalidate();
			}
		}
	}
	
	// Each zoom setter stores its value after validateZoomLevel, so 10 is stored as 25.
	public void setDoubleTapZoomLevel(int zoom) {
		doubleTapZoomLevel = validateZoomLevel(zoom);
	}

	public void setLandscapeZoomLevel(int zoom) {
		landscapeZoomLevel = validateZoomLevel(zoom);
	}

	public void setMaxZoomLevel(int zoom) {
		maxZoomLevel = validateZoomLevel(zoom);
	}

	public void setMinZoomLevel(int zoom) {
		minZoomLevel = validateZoomLevel(zoom);
	}

	public void setPenColor(int color) {
		penColor = color;
	}
	
	// Resets the view to draw mode 0 and cancels any selection before applying the new mode, so
	// the previous mode's state is cleared first. Text mode starts selection 4, as SELECT_TEXT
	// does. Draw mode sets draw mode 2 only outside reading view, and erase sets 2 in either view.
	// renderView is used here without a null check, so a view must be attached.
	public void setPenMode(int mode) {
		penMode = mode;
		renderView.setDrawMode(0);
		renderView.cancelSelection(false);

		if (PEN_MODE_TEXT == mode) {
			renderView.startSelection(4);
		} else if (PEN_MODE_DRAW == mode) {
			if (!renderView.isReadingView()) {
				renderView.setDrawMode(2);
			}
		} else if (PEN_MODE_ERASE == mode) {
			renderView.setDrawMode(2);
		}		
	}
	
	public void setPenWidth(int width) {
		penWidth = width;
	}
	
	public void setPortraitZoomLevel(int zoom) {
		portraitZoomLevel = validateZoomLevel(zoom);
	}
	
	// Stores a copy, so later changes to the caller's array do not reach this object.
	public void setTextSelectPopupBarButtons(int[] buttons) {
		if (null != buttons) {
			textSelectPopupBarButtons = buttons.clone();
		} else {
			textSelectPopupBarButtons = null;
		}
	}
	
	// Sets view mode, zoom and alignment. In VIEW_MODE_PAGE, fit codes become stored levels 0 to 3
	// and percentages become percent times 100. In any other mode the zoom is validated and
	// multiplied by 100, so codes 1 to 4 mean 100 to 400 percent there. Alignment is normalized
	// only in page mode.
	public void setView(int viewMode, int zoomLevel, int align) {
		
		if (null == renderView)
		{
			return;
		}

		RenderState renderState = renderView.getRenderState();
		
		if (renderState != null)
		{
			boolean reflowMode = true;
			
			if (VIEW_MODE_PAGE == viewMode) {
				reflowMode = false;

				// Views the whole page.
				if (align == VIEW_ALIGN_LEFT) {
					align = 1;
				} else if (align == VIEW_ALIGN_HCENTER) {
					align = 2;
				} else {
					align = 4;
				}				
			
				// Fit page becomes 0, or the value renderState.screenRenderer.getFitPageZoom returns for the current page
				// once a page is shown.
				if (zoomLevel == VIEW_LEVEL_FIT_PAGE) {
					zoomLevel = 0;

					if ((null != renderState.screenRenderer) && (0 < getCurPage())) {
						zoomLevel = renderState.screenRenderer.getFitPageZoom(getCurPage());
					}
				} else if (zoomLevel == VIEW_LEVEL_FIT_WIDTH) {
					zoomLevel = 1;
				} else if (zoomLevel == VIEW_LEVEL_FIT_HEIGHT) {
					zoomLevel = 2;
				} else if (zoomLevel == VIEW_LEVEL_FIT_PORTRAIT) {
					zoomLevel = 3;
				} else {
					// Example: 150 is stored as 15000, and 10 is clamped first and stored as 2500.
					zoomLevel = validateZoomLevel(zoomLevel) * 100;
				}
			} else {
				zoomLevel = validateZoomLevel(zoomLevel) * 100;
			}
			
			// While renderState.notLaidOut is set, the new values are only stored in the state. Otherwise
			// they are applied at once and the view is redrawn.
			if (renderState.notLaidOut) {
				renderState.align = align;
				renderState.readingView = reflowMode;
				renderState.zoomLevel = zoomLevel;
			} else if (null != renderState.screenRenderer) {
				renderState.screenRenderer.setAlign(align);

				renderView.calcView(reflowMode, zoomLevel, null, 0);
				renderView.invalidate();
			}
		}

		return;		
	}
	
	// Zooms the view to a rectangle given in CENTIPOINT-scaled units. After conversion to
	// USER_DPI, a negative origin or an empty size ends the call; a width under 24 units, for
	// example 20, becomes 0 and is rejected.
	public void zoom(Rect srcZoomRect) {
		if( null == renderView) {
			return;
		}
		PdfRegion zoomRect = new PdfRegion(srcZoomRect.left * USER_DPI / CENTIPOINT, srcZoomRect.top * USER_DPI / CENTIPOINT, srcZoomRect.width() * USER_DPI / CENTIPOINT, srcZoomRect.height() * USER_DPI / CENTIPOINT);

		if ((0 > zoomRect.x) || (0 > zoomRect.y) || (0 >= zoomRect.width) || (0 >= zoomRect.height)) {			
			return;
		}

		renderView.performZoom(zoomRect);

		return;	
	}

	// Rethrows any throwable unchanged without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call and the cast is unchecked after erasure,
		// so a checked throwable leaves without a throws clause. The RuntimeException return type
		// lets callers write throw sneakyThrow(e), which tells the compiler that the path ends
		// there.
		throw (T) thrown;
	}
}
