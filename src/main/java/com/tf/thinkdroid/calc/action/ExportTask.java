/*
 * Paginates the active sheet of a spreadsheet document and renders each page as PNG images or a
 * PDF file on a background thread. The constructor prepares every sheet and computes its print
 * scale into `scales`, adjusting fit-to-page formats as it goes. `doInBackground` unpacks the task
 * arguments and calls `exportPages`, which gets page ranges from `getRanges` (which splits ranges
 * into pages through `collectRanges`) and draws each range with `drawPage` into a PNG or PDF page
 * renderer. The output is then merged, zipped or shared. `setOutputFormat`, `setResolution` and
 * `setShareMode` must be called before the task runs, and drawing changes the sheet's view manager
 * state as each page is laid out.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.tf.common.awt.Toolkit;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.xml.XmlParserFactory;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.PaperSize;
import com.tf.cvcalc.doc.PrintFormat;
import com.tf.cvcalc.doc.CalcRow;
import com.tf.cvcalc.doc.SheetViewManager;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.util.SizeUtil;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.DrawingInfo;
import com.tf.thinkdroid.calc.view.RectCalculator;
import com.tf.thinkdroid.calc.view.ShapeRenderer;
import com.tf.thinkdroid.calc.view.SheetRenderer;
import com.tf.thinkdroid.calc.view.data.ColumnData;
import com.tf.thinkdroid.calc.view.data.RowData;
import com.tf.thinkdroid.calcchart.view.data.ColumnPosition;
import com.tf.thinkdroid.calcchart.view.data.RowPosition;
import com.tf.thinkdroid.common.concurrent.BackgroundTask;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.view.PaintUtils;
import com.tf.thinkdroid.pdf.export.PdfExportSettings;
import com.tf.thinkdroid.print.PageRenderer;
import com.tf.thinkdroid.print.pdf.PdfPageRenderer;
import com.tf.thinkdroid.print.png.PngPageRenderer;
import com.seltatec.io.IoUtils;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Export task for CalcViewer.
 * Exports the sheets to PNG or PDF format.
 * 
 */
public final class ExportTask extends BackgroundTask
{
	/**
	 * An empty range, used for chart sheets.
	 */
	public static final CellRange ZERO_RANGE = new CellRange(0, 0, 0, 0);
	
	/**
	 * Scales of sheets 
	 */
    public double[] scales;
    
	/**
	 * This field indicates if this task is canceled. 
	 */
	public volatile boolean cancelled;
	
	/**
	 * Total number of page ranges collected over all sheets. 
	 */
	private int totalCount;
	
	/**
	 * The scale used while exporting pages.
	 */
	private float scale;
	
	/**
	 * Cursors used to split the ranges of each sheet into pages. 
	 */
	private transient RangeCursor[] rangeCursors = null;

	/**
	 * Document object.
	 */
	private CalcDocument document = null;
	
	/**
	 * An array which consisted of Vectors about ranges.<br>
	 * Unit of range is a page.
	 */
	private Vector[] rangesPerSheet = null;

	/**
	 * Set by `updateExtent` to the sheet's last row, and used as the end row of the default
	 * whole-sheet range in `getRanges`.
	 */
	private int maxCol = 0;
	
	/**
	 * Set by `updateExtent` to the sheet's last column, and used as the end column of the default
	 * whole-sheet range.
	 */
	private int maxRow = 0;
	
	/**
	 * Charts (not used).
	 */
	private ChartDoc[] charts = null;

	/**
	 * Paint to draw while exporting pages.
	 */
	private Paint paint = PaintUtils.createPaint();
	
	/**
	 * Renderer for page headers and footers.
	 */
	private HeaderFooterRenderer renderer = null;
	
	/**
	 * Boolean option passed as the third task argument.
	 */
	private Boolean booleanOption = null;
	
	/**
	 * Page ranges of the active sheet from the last export; `getPageCount` returns 0 until
	 * `exportPages` has filled it.
	 */
	private Vector pageRanges = new Vector();
	
	/**
	 * 0 selects PNG output and 1 selects PDF output in `exportPages`.
	 */
	private short outputFormat = 0;
	/**
	 * Only read for PNG output: 1 packs the pages into a ZIP file and 0 sends the page files
	 * through a share intent.
	 */
	private int shareMode = 0;
	/**
	 * Created per export in `exportPages` according to `outputFormat`; PNG output later reads its
	 * `files` list and PDF output its merged file.
	 */
	private PageRenderer pageWriter = null;

	/**
	 * Maps to 72, 150 or 300 dpi for values 0, 1 and 2; any other value leaves the export scale at
	 * 1.
	 */
	private int resolution = 0;
	
	/**
	 * This constructor constructs the Export object with given document.
	 * @param document The document to export.
	 */
	public ExportTask(CalcDocument document)
	{
		// Every per-sheet array is sized by the sheet count, so sheet indices are used directly as
		// array indices throughout the class.
		this.document = document;
		this.scales = new double[document.getSheetCount()];
		this.rangeCursors = new RangeCursor[document.getSheetCount()];
		this.rangesPerSheet = new Vector[document.getSheetCount()];
		for (int index = 0; index < document.getSheetCount(); index++) {
			// Each sheet is prepared before its print format and sizes are read below.
			document.getSheet(index).prepare();
			CalcSheet sheet = document.getSheet(index);
			// setting exporting scale.
			int lastColumn = 0;
			PrintFormat format = sheet.getPrintFormat();
			double sheetScale;
			// Without fit-to-page the stored percentage is used directly, so a scale of 75 gives
			// 0.75.
			if (!format.isFitToPage()) {
				sheetScale = format.getScale() / 100.0;
			}
			else {
				AutofitTarget printRanges = sheet.getPrintRanges();
				short pagesWide = format.getFitWidth();
				// A fit width or height of zero or less means no limit in that direction, so it is
				// replaced with the largest short value.
				if (pagesWide <= 0) {
					pagesWide = 32767;
				}
				short pagesTall = format.getFitHeight();
				if (pagesTall <= 0) {
					pagesTall = 32767;
				}
				// Available area is the page size multiplied by the allowed page count, e.g. 2
				// pages wide of width 1000 give 2000.
				int availableWidth = pagesWide * format.getPageSize().width;
				int availableHeight = pagesTall * format.getPageSize().height;
				int contentWidth;
				int contentHeight;
				int lastRow;
				// When print ranges exist, only the last range of the normalized list is measured,
				// and `lastRow` and `lastColumn` stay 0 for `fitScale`.
				if (printRanges != null) {
					AutofitTarget normalized = printRanges.normalize();
					// An empty list is clamped to index 0, so `getRange(0)` is still called.
					int lastIndex = normalized.getCount() - 1;
					if (lastIndex < 0) {
						lastIndex = 0;
					}
					CellRange lastRange = normalized.getRange(lastIndex);
					// Widths and heights are measured at scale 1.0; the end index is exclusive,
					// hence the `+ 1`.
					contentWidth = sheet.getColumnsWidth(lastRange.getStartColumn(), lastRange.getEndColumn() + 1, 1.0F);
					contentHeight = sheet.getRowsHeight(lastRange.getStartRow(), lastRange.getEndRow() + 1, 1.0F);
					lastRow = 0;
				}
				else {
					// Without print ranges the extent of the used cells is measured from row and
					// column 0; `updateExtent` returns the last row first and the last column
					// second.
					int[] extent = this.updateExtent(sheet);
					lastRow = extent[0];
					lastColumn = extent[1];
					contentWidth = sheet.getColumnsWidth(0, lastColumn + 1, 1.0F);
					contentHeight = sheet.getRowsHeight(0, lastRow + 1, 1.0F);
				}
				// Margins are added to the content so the whole printed area is compared with the
				// available area.
				int totalWidth = (int)(contentWidth + (format.getLeftMargin() + format.getRightMargin()));
				int totalHeight = (int)(contentHeight + (format.getTopMargin() + format.getBottomMargin()));
				// Content that already fits prints at 100 percent, and the print format is updated
				// to match.
				if (totalWidth <= availableWidth && totalHeight <= availableHeight) {
					sheetScale = 1.0;
					format.setScale(100);
				}
				else {
					// shrink the content proportionally until it fits the available pages
					Dimension contentSize = new Dimension(totalWidth, totalHeight);
					Dimension pageSize = new Dimension(availableWidth, availableHeight);
					// The larger of the two overflow ratios decides, so both directions fit; e.g.
					// total 2000x1000 against 1000x1000 gives ratio 2.
					double ratio = Math.max((double)contentSize.width / pageSize.width,
							(double)contentSize.height / pageSize.height);
					Dimension fittedSize = new Dimension((int)(contentSize.width / ratio), (int)(contentSize.height / ratio));
					// The scale is fitted width over total width, truncated to two decimals; in
					// the example above, 1000 / 2000 gives 0.5.
					sheetScale = (int)((double)fittedSize.width / totalWidth * 100.0 + 0.0) / 100.0;
					// Scales below 0.1 are raised to 0.1 (as a float widened to double), and the
					// format is set to 10 percent.
					if (sheetScale < 0.10000000149011612) {
						format.setScale(10);
						sheetScale = 0.10000000149011612;
					}
					else {
						// `fitScale` writes its refined percentage only to the print format;
						// `scales[index]` keeps the value computed here.
						fitScale(sheet, availableWidth, availableHeight, lastRow, lastColumn, (float)sheetScale);
					}
				}
			}
			// Each sheet starts with an empty range vector, which `getRanges` later appends to.
			this.scales[index] = sheetScale;
			this.rangesPerSheet[index] = new Vector();
		}
		// The header/footer renderer is bound to the sheet that is active when the task is built.
		this.renderer = new HeaderFooterRenderer(document.getActiveSheet(), this);
	}

	/**
	 * Export pages to PDF format or PNG format.
	 * @param activity the viewer activity
	 * @param destinationFilePath the file to write
	 * @param printerOptions print settings, or null to export all pages
	 * @return the number of page ranges
	 * @throws IOException
	 */
	private int exportPages(CalcViewerActivity activity, String destinationFilePath, Bundle printerOptions) throws IOException
	{
		int result = 0;

		ArrayList pageArray = null;
		String pageRangeSetting = null;
		// Without printer options, or without a page-range entry in them, every page is exported.
		if(printerOptions != null){
			String[] settings = parsePrintSettings(printerOptions);
			pageRangeSetting = settings[1];
		}
		
		// Export settings are initialized before any ranges are computed or pages are drawn.
		PdfExportSettings.init(activity.getApplicationContext());

		// When selection printing is on, the print option is changed to 16 before the ranges are
		// gathered.
		if ( document.getActiveSheet().isSelectionPrint() ) {
			document.getActiveSheet().setPrintOption((byte) 16);
		}
		
		/*
		 * Get correct ranges for the sheet.
		 */
		this.pageRanges = this.getRanges(document.getActiveSheetIndex(), document.getActiveSheet().getPrintRanges(), false);

		// Parses comma-separated pages and dash ranges against the page count; e.g. "0-2,5" with 4
		// pages gives 1 and 2, because range ends are clamped and out-of-range single pages are
		// dropped.
		if ( pageRangeSetting != null ) {
			String arr[] = null;
			int pageCount = this.pageRanges.size();

			try {
				pageArray = new ArrayList();
				arr = pageRangeSetting.split(",");
				for (int index = 0; index < arr.length; index++) {
					int idx;
					if ((idx = arr[index].indexOf("-")) != -1) {
						// Dash ranges are clamped to 1 through the page count; if the start is
						// greater than the end, nothing is added.
						int start = Math.max(1, Integer.parseInt(arr[index].substring(0, idx)));
						int end = Math.min(pageCount, Integer.parseInt(arr[index].substring(idx + 1)));
						while (start <= end) {
							pageArray.add(Integer.valueOf(start++));
						}
					}
					else {
						// Duplicates are kept, so "1,1" exports page 1 twice.
						int page = Integer.parseInt(arr[index]);
						if (page >= 1 && page <= pageCount) {
							pageArray.add(Integer.valueOf(page));
						}
					}
				}
			}
			catch (Exception e) {
				// A parse error stops parsing but keeps the pages already collected; a fully
				// invalid setting leaves an empty list, so no pages are drawn.
				e.printStackTrace();
			}
		}

		// With no page ranges, the user gets a toast message and the method returns 0.
		if(this.pageRanges.size() == 0)
		{
			String noSelection = activity.getString(2131166778);
			activity.showToast(noSelection);
		}
		else
		{
			// The destination path must contain a '/'; otherwise `substring` throws, and
			// `doInBackground` returns that exception.
			String path = destinationFilePath.substring(0,destinationFilePath.lastIndexOf("/"));
			
			// The export scale is the chosen dpi divided by the toolkit scale, and it multiplies
			// both the page size and the canvas drawing.
			if(this.resolution == 2) //2 = 300dpi
            {
                this.scale = (float)300 / Toolkit.getScale();
            }
            else if(this.resolution == 1) //1 = 150dpi
            {
                this.scale = (float)150 / Toolkit.getScale();
            }
            else if(this.resolution == 0) //0 = 72dpi
            {
                this.scale = (float)72 / Toolkit.getScale();
            }
            else
            {
                this.scale = 1;
            }

			/* 
			 * 1. Choose PageRenderer class according to outputFormat.
			 * 2. Export and draw pages.
			 */
			if(this.outputFormat == 0) // PNG
			{
				this.pageWriter = new PngPageRenderer(destinationFilePath, path);
			}
			else if(this.outputFormat == 1) // PDF
			{
				// On restricted devices running Android 4.4 or later, PDF pages use a fixed scale
				// of 0.08, which replaces the dpi-based value.
				this.pageWriter = new PdfPageRenderer(destinationFilePath);
				/*
				 * Decrease the image bitmap size on Android 4.4 (Build.VERSION_CODES.KITKAT) and later
				 */
				if(DeviceUtils.isRestrictedDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					this.scale = 0.08f;
				}
			}
			
			// This flag is global to `PdfExportSettings`, so it is set on every export to match
			// the current format.
			if (this.outputFormat == 1){
				PdfExportSettings.setUsedForPdf(true);
			}
			else{
				PdfExportSettings.setUsedForPdf(false);
			}
			
			/*
			 *  Export only the requested pages.
			 */
			if (printerOptions != null && pageArray != null) {
				// The page total in headers and footers is the full page count, even when only
				// some pages are exported.
				this.renderer.pageCount = this.pageRanges.size();
				for (int index = 0; index < pageArray.size(); index++) {
					// Requested numbers are 1-based, so page 3 draws the range at index 2.
					int pageNumber = ((Integer)pageArray.get(index)).intValue() - 1;
					// Page size in pixels is the view manager's page size times the export scale.
					Canvas image = this.pageWriter.startPage2((int)(document.getActiveSheet().getViewManager().pageWidth*this.scale), (int)(document.getActiveSheet().getViewManager().pageHeight*this.scale));
					image.scale(this.scale, this.scale);

					try {
						this.renderer.pageNumber = pageNumber + 1;
						this.drawPage(image, (CellRange)this.pageRanges.get(pageNumber), activity);
					}
					catch (Exception ex) {
					}

					// Progress reports the full page count as total and the number of requested
					// pages drawn so far as done.
					this.onProgressUpdate(new Integer[]{this.pageRanges.size(), index + 1});
					this.pageWriter.endPage(image);
				}
			}
			else {
	            // The paper size is only needed when PDF pages are sized by paper rather than by
	            // view size.
	            PaperSize pageSize = null;
	            if(this.outputFormat == 1){
	                pageSize = PrintFormat.PAPER_SIZES[document.getActiveSheet().getPrintFormat().getPaperSizeIndex()];
	            }
				
				// The renderer's page count and page number are set before drawing.
				this.renderer.pageCount = this.pageRanges.size();
				
				// This loop runs when no page list was requested and exports every range in order.
				Canvas canvas = null;
				for (int index = 0; index < this.pageRanges.size(); index++) {
				    if(this.outputFormat == 1){
				        // Paper-sized PDF pages are drawn at a fixed 0.15 scale, or at the
				        // restricted-device scale on Android 4.4 and later.
				        if(PdfExportSettings.usesPaperSize()){
				            // The page size is inches times 1000; 8.5 inches gives 8500.
				            canvas = this.pageWriter.startPage2(
				                    (int)(SizeUtil.toInch(pageSize.width)*1000),
				                    (int)(SizeUtil.toInch(pageSize.height)*1000));
				            if(DeviceUtils.isRestrictedDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				            {
				                canvas.scale(this.scale, this.scale);
				            }
				            else
				            {
				                canvas.scale(0.15f, 0.15f);
				            }
				        }
				        else if (!PdfExportSettings.usesPaperSize()) {
    				        // PDF pages that are not sized by paper use the same view-based size
    				        // and scale as PNG pages.
    				        canvas = this.pageWriter.startPage2((int)(document.getActiveSheet().getViewManager().pageWidth*this.scale), (int)(document.getActiveSheet().getViewManager().pageHeight*this.scale));
    				        canvas.scale(this.scale, this.scale);
                        }
				    }
					else{
					    canvas = this.pageWriter.startPage2((int)(document.getActiveSheet().getViewManager().pageWidth*this.scale), (int)(document.getActiveSheet().getViewManager().pageHeight*this.scale));
						canvas.scale(this.scale, this.scale);
					}

					try {
					    // Cancellation is checked before each page here and returns the page count
					    // at once, skipping the rest of the pages and the output steps.
					    if(this.cancelled){
					        return this.pageRanges.size();
					    }
                        
					    this.renderer.pageNumber = index+1;
						this.drawPage(canvas, (CellRange)this.pageRanges.get(index), activity);
					}
					catch (Exception ex) {
					}

					// A drawing failure is ignored, so the page is still ended and counted,
					// possibly blank or partly drawn.
					this.onProgressUpdate(new Integer[]{this.pageRanges.size(), index + 1});
					this.pageWriter.endPage(canvas);
				}
			}
			
			/*
			 * We have several page (PNG or PDF) files.
			 * According to the selected format and share option, make the output for sending data.
			 */
			this.pageWriter.finish();
			
		    // A cancel that arrives during the last pages is caught here, after the writer is
		    // finished but before the output is built.
		    if (this.cancelled) {
		    	return this.pageRanges.size();
		    }
			
			// PDF pages are merged into the single destination file.
			if(this.outputFormat == 1) // PDF, merged PDF file
				((PdfPageRenderer)this.pageWriter).writeMergedPdf(destinationFilePath);
			else if(this.outputFormat == 0 && this.shareMode == 1){ // PNG, ZIP file
				// Each PNG page file becomes a ZIP entry named by its position in `files`:
				// spreadSheet1.png, spreadSheet2.png, and so on.
				List fileList = ((PngPageRenderer)pageWriter).files;
				
				try {
					int sequentialNumber = 1; //sequential number for name change
					
					File outputFile = new File(destinationFilePath);
					FileOutputStream fos = new FileOutputStream(outputFile);
					ZipOutputStream zos = new ZipOutputStream(fos);
					try {
						for(Iterator iter = fileList.iterator(); iter.hasNext();){
							File currentFile = (File)iter.next();
							InputStream inputStream = new FileInputStream(currentFile);
							try {
								String name = String.valueOf(sequentialNumber++);
								// The entry counter starts at 1 and advances once per file, so
								// names follow the order of the list and not the page numbers.
								zos.putNextEntry(new ZipEntry("spreadSheet" + name + ".png"));
								IoUtils.copy(inputStream, zos);
							} finally {
								inputStream.close();
							}
						}
					} finally {
						zos.close();
					}
				} catch (Exception e) {
					// Any failure while zipping is rethrown as an IOException that keeps the
					// original exception as its cause.
					IOException ioe = new IOException(e.getMessage());
					ioe.initCause(e);
					throw ioe;
				}
			}
			else if(this.outputFormat == 0 && this.shareMode == 0){ // PNG, file list
			    // With share mode 0, the PNG files are offered to other apps as image content,
			    // titled with the document name.
			    List fileList = ((PngPageRenderer)pageWriter).files;
			    ArrayList<Uri> fileUriList = new ArrayList<Uri>();
			    
			    for(int i = 0; i < fileList.size(); i++){
			        fileUriList.add(Uri.fromFile((File)fileList.get(i)));
			    }
			    
			    Intent shareIntent = IntentUtils.createShareMultipleIntent(activity, fileUriList,
			            ActivityContextUtils.getContext(activity.getBook()).getDocumentName(), "image/*");
			    IntentUtils.startActivityIfAvailable(activity, shareIntent);
			}
				
			// The result is the total page count, even when only a subset of pages was exported.
			result = this.pageRanges.size();
		}
		
		return result;
	}

	/**
	 * This method collects the page ranges of the given range.
	 * @param sheetIndex index of the sheet
	 * @param mrange range to split into pages
	 * @param doc the sheet
	 */
	private final void collectRanges(int sheetIndex, CellRange mrange, CalcSheet doc) {
		int fromrow, endrow, startcol, endcol;
		int rowstart;
		int colstart = 0;

		// An end row or end column of -1 marks a range with no used cells, so it produces no
		// pages.
		if (mrange.getEndRow() == -1 || mrange.getEndColumn() == -1) {
			return;	// non-used area.
		}

		rowstart = mrange.getStartRow();
		endrow = mrange.getEndRow();

		colstart = mrange.getStartColumn();
		endcol = mrange.getEndColumn();

		fromrow = rowstart;
		startcol = colstart;

		// The sheet's cursor starts at the top-left of the range; `getRanges` must have created it
		// first.
		rangeCursors[sheetIndex].setRow(fromrow, doc);
		rangeCursors[sheetIndex].setColumn(startcol, doc);

		SheetViewManager svm = doc.getViewManager();
		// The view manager is given the range's last cell and updated before page breaks are
		// computed.
		svm.setLastCell(mrange.getEndRow(), mrange.getEndColumn());
		svm.update();

		PrintFormat format = doc.getPrintFormat();
		
		// Page loops also stop at the sheet's maximum row and column, even if the range extends
		// further.
		short maxcl = (short)doc.getMaxColumn();
        int maxr = doc.getMaxRow();
        boolean isLandscape = (format.isLandscape());

		// In landscape format pages go across the columns first and then down; the portrait branch
		// goes down the rows first.
		if (isLandscape) {
			while (fromrow <= endrow && fromrow <= maxr ) {
				while (startcol <= endcol && startcol <= maxcl) {
					rangeCursors[sheetIndex].computePage(doc);

					// Each page ends one before the cursor's next row and column, clamped to the
					// range; e.g. `nextRow` 41 with end row 100 gives 40.
					int endPageRow = Math.min(endrow, rangeCursors[sheetIndex].nextRow - 1);
					int endPageCol = Math.min(endcol, rangeCursors[sheetIndex].nextColumn - 1);
					CellRange range = new CellRange(rangeCursors[sheetIndex].startRow, rangeCursors[sheetIndex].startColumn, endPageRow, endPageCol);
					rangesPerSheet[sheetIndex].addElement(range);

					// An end row of -1 means the cursor's next row was 0, so collection stops for
					// this range.
					if (endPageRow == -1) {
						return;
					}
					// Moving to the next page column needs the cursor to be reset and the view
					// manager updated before the next `computePage`.
					startcol = rangeCursors[sheetIndex].nextColumn;

					rangeCursors[sheetIndex].setColumn(startcol, doc);
					svm.update();
				}

				// restore cursor position.
				startcol = colstart;
				rangeCursors[sheetIndex].setColumn(startcol, doc);

				// After a row of pages the column returns to the range start, and the next band
				// begins at the cursor's next row.
				fromrow = rangeCursors[sheetIndex].nextRow;
				rangeCursors[sheetIndex].setRow(fromrow, doc);
				svm.update();
			}
		}
		else {
			// In portrait format each column band is walked down through all of its row pages
			// before moving right.
			while (startcol <= endcol && startcol <= maxcl) {
				while (fromrow <= endrow && fromrow <= maxr ) {
					rangeCursors[sheetIndex].computePage(doc);

					int endPageRow = Math.min(endrow, rangeCursors[sheetIndex].nextRow - 1);
					int endPageCol = Math.min(endcol, rangeCursors[sheetIndex].nextColumn - 1);
					CellRange range = new CellRange(rangeCursors[sheetIndex].startRow, rangeCursors[sheetIndex].startColumn, endPageRow, endPageCol);
					rangesPerSheet[sheetIndex].addElement(range);

					// This uses the same stop condition as the landscape loop.
					if (endPageRow == -1) {
						return;
					}
					fromrow = rangeCursors[sheetIndex].nextRow;

					rangeCursors[sheetIndex].setRow(fromrow, doc);
					svm.update();
				}

				// restore cursor position.
				fromrow = rowstart;
				rangeCursors[sheetIndex].setRow(fromrow, doc);

				// After a column of pages the row returns to the range start, and the next band
				// begins at the cursor's next column.
				startcol = rangeCursors[sheetIndex].nextColumn;
				rangeCursors[sheetIndex].setColumn(startcol, doc);
				svm.update();
			}
		}
	}

	
	/**
	 * Draws a page onto the given canvas.
	 * @param canvas canvas of the page
	 * @param mrange range of the page
	 * @param activity the viewer activity
	 */
	private void drawPage(Canvas canvas, CellRange mrange, CalcViewerActivity activity) {
		CalcSheet sheet = document.getActiveSheet();
		SheetViewManager svm = sheet.getViewManager();
		// The active sheet's view manager is pointed at this page's cells, and its offsets and
		// content size are then read for layout.
		svm.startRow = mrange.getStartRow();	// start row
		svm.startColumn = mrange.getStartColumn();	// start column

		svm.setLastCell(mrange.getEndRow(), mrange.getEndColumn());
		svm.update();

		int offsetx = sheet.getViewManager().offsetX;
		int offsety = sheet.getViewManager().offsetY;
		int color = -1;
		// The color -1 is opaque white, so the page background is cleared to white.
		int saved = canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.drawColor(color);
		canvas.restoreToCount(saved);

		// New renderers are made for each page and kept in printing mode only while this page is
		// drawn.
		ShapeRenderer shapeRenderer = new ShapeRenderer(activity, 3);
		SheetRenderer sheetRenderer = new SheetRenderer(activity);
		sheetRenderer.printing = true;
		shapeRenderer.setPrinting(true);
		int width = sheet.getViewManager().contentWidth;
		int height = sheet.getViewManager().contentHeight;
		sheetRenderer.setSize(width, height);
		shapeRenderer.setSize(width, height);

		// Cell rectangles are computed at the sheet's export scale from `scales`, with the page's
		// top-left cell as origin.
		RectCalculator rectCalculator = new RectCalculator(activity.getBookView(), sheet,
				(float)this.scales[sheet.getSheetIndex()]);
		rectCalculator.setOrigin(mrange.getStartRow(), mrange.getStartColumn());

		DrawingInfo info = new DrawingInfo();
		info.setViewContext(activity.getBookView().getViewContext());
		shapeRenderer.setRectCalculator(rectCalculator);
		info.setRectCalculator(rectCalculator);

		RowPosition rowScrollPos = new RowPosition();
		ColumnPosition colScrollPos = new ColumnPosition();
		rowScrollPos.index = mrange.getStartRow();
		colScrollPos.index = mrange.getStartColumn();

		info.setBackgroundColor(-1);
		info.options = sheet.getPrintFormat().getOptions();
		// Row and column info are limited to the page range, so only cells on this page are drawn.
		info.rowInfo = rectCalculator.createRowInfo(3, mrange.getEndRow() + 1, rowScrollPos);
		info.columnInfo = rectCalculator.createColumnInfo(3, sheet.getViewManager().contentWidth, colScrollPos);
		((RowData)info.rowInfo.getData()).end = mrange.getEndRow() + 1;
		// Counts are inclusive; e.g. rows 10 through 39 give 30.
		info.rowInfo.count = mrange.getEndRow() - mrange.getStartRow() + 1;
		info.startColumn = mrange.getStartColumn();
		((ColumnData)info.columnInfo.getData()).end = mrange.getEndColumn();
		info.columnInfo.count = mrange.getEndColumn() - mrange.getStartColumn() + 1;
		// Start row and column come from the scroll positions set above, which begin at the page's
		// top-left cell.
		info.setStartRow(rowScrollPos.index);
		info.startColumn = colScrollPos.index;

		/* draw header and footer: left (-1), center (0) and right (1) sections */
		this.renderer.canvas = canvas;
		// Headers and footers are skipped when the export settings report them as handled
		// elsewhere.
		if (!PdfExportSettings.isHeaderFooterHandled()) {
			PrintFormat format = sheet.getPrintFormat();
			HeaderFooter header = format.header;
			// A vertical position of -1 places sections in the header; 1 (set below) places them
			// in the footer.
			this.renderer.verticalPosition = -1;
			if (header != null) {
				this.renderer.alignment = -1;
				this.renderer.setSection(header.left);
				this.renderer.prepare(canvas);
				this.renderer.draw(canvas);
				this.renderer.alignment = 0;
				this.renderer.setSection(header.center);
				this.renderer.prepare(canvas);
				this.renderer.draw(canvas);
				this.renderer.alignment = 1;
				this.renderer.setSection(header.right);
				this.renderer.prepare(canvas);
				this.renderer.draw(canvas);
			}
			HeaderFooter footer = format.footer;
			// The vertical position is set even when there is no footer.
			this.renderer.verticalPosition = 1;
			if (footer != null) {
				this.renderer.alignment = -1;
				this.renderer.setSection(footer.left);
				this.renderer.prepare(canvas);
				this.renderer.draw(canvas);
				this.renderer.alignment = 0;
				this.renderer.setSection(footer.center);
				this.renderer.prepare(canvas);
				this.renderer.draw(canvas);
				this.renderer.alignment = 1;
				this.renderer.setSection(footer.right);
				this.renderer.prepare(canvas);
				this.renderer.draw(canvas);
			}
		}

		// Headers and footers are drawn before this translation, in page coordinates; cells and
		// shapes are drawn after it, shifted by the view offsets.
		canvas.translate(offsetx, offsety);
		int clipSaved = canvas.save(Canvas.CLIP_SAVE_FLAG);
		// For chart sheets the clip uses the shape renderer's content size instead of the sheet
		// content size.
		if (document.getActiveSheet().getSheetType() == 2) {
			width = shapeRenderer.contentWidth;
			height = shapeRenderer.contentHeight;
		}
		// Content is clipped, so cells beyond the page's width and height are not drawn.
		canvas.clipRect(0, 0, width, height);

		// draw cells, then objects.
		sheetRenderer.draw(canvas, info);
		shapeRenderer.draw(canvas, info, false);
		canvas.restoreToCount(clipSaved);
		// Printing mode is switched off after the clip is restored, so these renderers draw for
		// screen again.
		shapeRenderer.setPrinting(false);
		sheetRenderer.printing = false;
	}
	
	/**
	 * This method returns the scale used while exporting pages.
	 * @return the export scale
	 */
	public final float getScale() {
		// Holds the scale chosen by the last `exportPages` call; it is 0 before any export.
		return this.scale;
	}

	/**
	 * This method returns the Vector containing ranges of the given sheet.
	 * A range indicates a draw area of a page.
	 * @param sheetIndex index of the sheet
	 * @param sheetFitRanges ranges to export, or null for the whole sheet
	 * @param isSelectedOption not used
	 * @return a copy of the page ranges of the sheet
	 */
	public final Vector getRanges(int sheetIndex, AutofitTarget sheetFitRanges, boolean isSelectedOption) {
		// Calling this again appends to the same per-sheet vector, because the vector is not
		// cleared here.
		CalcSheet currentSheet = this.document.getSheet(sheetIndex);

		boolean isChartSheet = currentSheet.getSheetType() == 2 ? true : false;
		if (isChartSheet) {
			// Chart sheets get a single zero range and do not add to `totalCount`.
			this.rangesPerSheet[sheetIndex].add(ZERO_RANGE);
		}
		else {
            // The extent is measured at zoom 1.0, and the user's zoom is restored afterwards.
            float backup = currentSheet.getZoom();
            currentSheet.setZoom(1.0f);
            this.updateExtent(currentSheet);
            currentSheet.setZoom(backup);

			// Page breaks are computed at the sheet's export scale, so a smaller scale fits more
			// cells on each page.
			currentSheet.getViewManager().setScale((float)this.scales[sheetIndex]);

			// A new cursor is made on each call; `collectRanges` depends on it.
			this.rangeCursors[sheetIndex] = new RangeCursor(this, sheetIndex);
			if (sheetFitRanges != null && sheetFitRanges.getCount() > 0) {
				int listSize = sheetFitRanges.getCount();
				for (int i = 0; i < listSize; i++) {
					int startCol;

					CellRange curRange = sheetFitRanges.getRange(i);

					// `startRow` holds the range's end row and `endRow` its end column; the new
					// range below uses them as its end row and end column.
					int startRow = curRange.getEndRow();
					int endRow = curRange.getEndColumn();

					// For whole-column ranges, the end row is found by scanning down from the
					// smaller of the range end and the sheet's last row until a row exists.
					if (curRange.isEntireColumn(this.document)) {
						// find the last existing row
						int pageOffset = curRange.getStartColumn();
						// `startCol` begins at -1 and ends as the largest row found, so it stays
						// -1 when every row is null.
						startCol = -1;

						while (pageOffset <= endRow) {
							int offset = Math.min(curRange.getEndRow(), maxCol);

							while (offset >= 0 && currentSheet.getRow(offset) == null) {
								offset--;
							}

							// The result can only grow, keeping the maximum over the loop.
							if (offset <= startCol)
								offset = startCol;

							pageOffset++;
							startCol = offset;
						}
					} else {
						startCol = startRow;
					}

					// For whole-row ranges, the end column becomes the largest last column over
					// the range's rows, or -1 if no row exists.
					if (curRange.isEntireRow(this.document)) {
						// find the last used column of the rows
						endRow = -1; 
						int pageOffset = curRange.getStartRow();

						while (pageOffset <= startRow) {
							CalcRow cRow = currentSheet.getRow(pageOffset);

							int offset;
							// Null rows and rows that end earlier leave the current maximum
							// unchanged.
							if (cRow == null || (offset = cRow.getLastColumn()) <= endRow) {
								offset = endRow;
							}

							++pageOffset;
							endRow = offset;
						}
					}

					// The new range has the original start and the computed ends; an end of -1
					// makes `collectRanges` skip it.
					CellRange newRange = new CellRange(curRange.getStartRow(), curRange.getStartColumn(), startCol, endRow);
					this.collectRanges(sheetIndex, newRange, currentSheet);
				}
			}
			else {
				// Without print ranges, the whole used area from `updateExtent` is paginated.
				CellRange range = new CellRange(0, 0, this.maxCol, this.maxRow);
				this.collectRanges(sheetIndex, range, currentSheet);
			}

			// `totalCount` adds up the pages of every non-chart call.
			this.totalCount += this.rangesPerSheet[sheetIndex].size();
		}

		// A shallow copy is returned, so callers can change the list without changing the stored
		// one.
		return (Vector)this.rangesPerSheet[sheetIndex].clone();
	}
	
	/**
	 * This method sets shareMode to given argument "p".
	 * @param p
	 */
	public final void setShareMode(int p)
	{
	    this.shareMode = p;
	}
	
	/**
	 * This method sets outputFormat to given argument "o".
	 * @param o
	 */
	public final void setOutputFormat(short o)
	{
		this.outputFormat = o;
	}
	
	/**
	 * This method cancels this task.
	 * @param mayInterruptIfRunning not used
	 */
	public final void cancel(boolean mayInterruptIfRunning)
	{
		// Sets a volatile flag that `exportPages` reads only in its all-pages loop and after the
		// writer is finished.
		this.cancelled = true;
	}

	/**
	 * This method returns outputFormat.
	 * @return the output format
	 */
	public final int getOutputFormat()
	{
		return this.outputFormat;
	}
	
	/**
	 * This method sets resolution to given argument "r".
	 * @param r
	 */
	public final void setResolution(int r)
	{
		this.resolution = r;
	}
	
	/**
	 * Get paper-width
	 * @return the paper width
	 */
	public final double getPaperWidth()
	{
		return SizeUtil.toUnit(this.document.getActiveSheet().getPrintFormat().getPaperWidth(), false);
	}
	
	/**
	 * Get paper-height
	 * @return the paper height
	 */
	public final double getPaperHeight()
	{
		return SizeUtil.toUnit(this.document.getActiveSheet().getPrintFormat().getPaperHeight(), false);
	}
	
	/**
	 * This method exports the pages in the background.
	 * @param params activity, destination path, boolean option and, at index 6, print settings
	 * @return the number of page ranges, or the exception that occurred
	 */
	@Override
	protected final Object doInBackground(Object... params)
	{
		Object result = null;
		
		CalcViewerActivity activity = null;
		String destinationFolderPath = null;
		Bundle printSettings = null;
		
		// Arguments are positional: 0 is the activity, 1 the destination file path, 2 a Boolean
		// option and 6 a Bundle of print settings; values of the wrong type stay null.
		if(params.length > 0)
		{
			Object activityObj = params[0];
			
			if(activityObj instanceof Activity)
			{
				activity = (CalcViewerActivity)activityObj;
			}
				
			if(params.length > 1)
			{
				Object destFolderObj = params[1];
				
				if(destFolderObj instanceof String)
				{
					destinationFolderPath = (String)destFolderObj;
				}
				
				if(params.length > 2)
				{
					Object optionObj = params[2];
					
					if(optionObj instanceof Boolean)
					{
						this.booleanOption = (Boolean)optionObj;
					}
					
					// These checks together require more than six arguments before index 6 is
					// read.
					if(params.length > 3 && params.length > 4 && params.length > 5 && params.length > 6)
					{
						Object o = params[6];
						if(o instanceof Bundle){
							printSettings = (Bundle)o;
						}
					}
				}
			}
		}
		
		// Export failures are returned as the result object and not thrown, so the caller must
		// check its type.
		if ( activity != null && destinationFolderPath != null ) {
		    try{
		        result = Integer.valueOf(this.exportPages(activity, destinationFolderPath, printSettings));
		    }
    
            catch (Exception e)
            {
                result = e;
            }
		}
		else {
			// A missing activity or destination path returns this exception without exporting
			// anything.
			result = new IllegalArgumentException("Activity and destination directory should be provided.");
		}
		
		return result;
	}
	
	/**
	 * This method references the left margine.
	 * @return the left margin
	 */
	public final double getLeftMargin(){
		return SizeUtil.toUnit(this.document.getActiveSheet().getPrintFormat().getLeftMargin(), false);
	}
	
	/**
	 * This method references the sheet's scale value.
	 * @return the scale of the active sheet
	 */
	public final double getSheetScale(){
		return this.scales[this.document.getActiveSheet().getSheetIndex()];
	}

	/**
	 * This method references the page's count.
	 * @return the number of pages
	 */
	public final int getPageCount(){
		// Returns the count from the last export, or 0 before one.
		return this.pageRanges.size();
	}	
	
	/**
	 * This method references Paint class instance.
	 * @return the paint
	 */
	public final Paint getPaint()
	{
		return this.paint;
	}
	
	private int[] updateExtent(CalcSheet sheet) {
        // The returned array holds the last row first and the last column second, and the view
        // manager's last cell is set to the same pair.
        this.maxCol = sheet.getLastRow();
        this.maxRow = sheet.getLastColumn();

        SheetViewManager viewManager = sheet.getViewManager();
        viewManager.setLastCell(this.maxCol, this.maxRow);

        return new int[]{ maxCol, maxRow };
    }

	/**
	 * Lowers the scale in steps of 0.1 until the sheet fits the given size, then stores it as percent.
	 */
	private static void fitScale(CalcSheet sheet, int width, int height, int col, int row, float fitScale)
    {
        while (true) {
            // The `row` parameter bounds the columns measured and `col` bounds the rows, both at
            // the current trial scale.
            int sheetHeight = sheet.getColumnsWidth(0, row + 1, fitScale);
            int sheetWidth = sheet.getRowsHeight(0, col + 1, fitScale);

            if (width >= sheetHeight && height >= sheetWidth) {
                sheet.getPrintFormat().setScale((int) (fitScale * 100));
                break;
            }

            // Each failed try lowers the scale by 0.1; the stored percentage is truncated, e.g.
            // 0.5 gives 50.
            fitScale -= 0.1;
        }
    }
	
	/**
	 * Reads the paper size (index 0) and the page range (index 1) from the print settings XML.
	 */
	private static String[] parsePrintSettings(Bundle bundle){
		Object key = null;
		String[] values = new String[2];
		try{
			// Only the print-settings XML extra is read; if it is missing, both values stay null.
			Set keyset = bundle.keySet();
			for(Iterator iter = keyset.iterator() ; iter.hasNext() ; ){
				key = iter.next();
				// The XML string is read from the bundle under this fixed key.
				if(((String)key).equals("com.directoffice.android.intent.extra.PRINT_SETTINGS_XML")){
					String printSettingsXML = (String)bundle.get((String)key);

					XmlPullParser parser = XmlParserFactory.newPullParser(false, false);

					parser.setInput(new StringReader(printSettingsXML));
					boolean papersize = false;
					boolean pagerange = false;
					boolean startparsing = false;
					int eventType = -1;
					// Reads events in order, so each value is taken from elements that follow its
					// matching feature.
					while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT){
						switch ( eventType ){
						case XmlPullParser.START_TAG:
							String name = parser.getName();
							// An si:Feature named PaperSize or PageRange arms the matching flag
							// for the elements that follow.
							if(name.equals("si:Feature")){
								int attrcount = parser.getAttributeCount();
								for(int i = 0; i < attrcount; i++){
									String attrname = parser.getAttributeName(i);
									if(attrname.equals("name")){
										String attrvalue = parser.getAttributeValue(i);
										if(attrvalue.equals("PaperSize")){
											papersize = true;
										}
										else if(attrvalue.equals("PageRange")){
											pagerange = true;
										}
									}
								}
							}
							else if(papersize && values[0] == null && name.equals("si:Option")){
								// The name attribute of the first si:Option after a PaperSize
								// feature becomes the paper size, and the flag is then cleared.
								int attrcount = parser.getAttributeCount();
								for(int i = 0; i < attrcount; i++){
									String attrname = parser.getAttributeName(i);
									if(attrname.equals("name")){
										values[0] = parser.getAttributeValue(i);
										papersize = false;
									}
								}
							}
							else if(pagerange && values[1] == null && name.equals("si:Value")){
								// The text of the first si:Value after a PageRange feature becomes
								// the range; e.g. `<si:Value>1-3</si:Value>` gives "1-3".
								startparsing = true;
							}
							break;
						case XmlPullParser.TEXT:
							// Only the first text event is taken, and both flags are then cleared
							// so later values are ignored.
							if(pagerange && startparsing){
								values[1] = parser.getText();
								startparsing = false;
								pagerange = false;
							}
							break;
						}
					}
				}
			}
		}
		catch (Throwable t) {
			// Any parse error is printed, and whatever values were read before it are returned.
			t.printStackTrace();
		}
		// Index 0 holds the paper size and index 1 the page range; either is null if it was not
		// found.
		return values;
	}
	
}
