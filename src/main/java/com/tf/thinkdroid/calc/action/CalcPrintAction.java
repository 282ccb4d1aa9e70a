/*
 * Prints the active sheet of the viewer's book by splitting its used area or print area into
 * page-sized cell ranges and drawing one range per page. doIt fills a scale per sheet, taken from
 * the page setup percentage or fitted by calculateScale. collectPages and appendRange then walk
 * the sheet, and SheetPager.fitToPage decides where each page ends. The ranges end up in pages,
 * which getTotalPage counts and draw reads by index. draw needs doIt to have run first, because
 * document, scales and pages are only set there.
 */
package com.tf.thinkdroid.calc.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.CancellationSignal;
import android.print.PrintAttributes;

import com.tf.cvcalc.doc.CalcRow;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.PageSetup;
import com.tf.cvcalc.doc.PrintLayout;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.util.SizeUtil;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.CellRenderer;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calc.view.RenderContext;
import com.tf.thinkdroid.calc.view.ShapeRenderer;
import com.tf.thinkdroid.calcchart.view.data.RowScrollPosition;
import com.tf.thinkdroid.calcchart.view.data.ScrollPosition;
import com.tf.thinkdroid.common.action.PrintAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.DisplayInfo;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.drawing.view.FillPainter;
import com.tf.thinkdroid.pdf.export.PdfExportState;
import com.tf.thinkdroid.print.PageRenderer;

import java.awt.Dimension;
import java.util.TreeSet;
import java.util.Vector;
import com.tf.thinkdroid.R;

public final class CalcPrintAction extends PrintAction {
	/**
	 * Placeholder range added as the single page of a sheet whose type is 2; collectPages does not
	 * add it to pageCount.
	 */
	public static final CellRange emptyRange = new CellRange(0, 0, 0, 0);
	/**
	 * Print scale per sheet index as a fraction (1.0 is 100%), filled by doIt and read by
	 * SheetPager.fitToPage and draw.
	 */
	double[] scales;
	/**
	 * One pager per sheet index, created by collectPages; doIt sizes the array to the sheet count.
	 */
	private transient SheetPager[] pagers = null;

	/**
	 * Total of page ranges added by collectPages for sheets whose type is not 2.
	 */
	private int pageCount;
	private CalcDocument document = null;
	/**
	 * Page ranges per sheet index in print order; doIt recreates each vector empty.
	 */
	private Vector[] sheetPages = null;
	/**
	 * Canvas scale used by the latest draw, 72 or 55 over the display dpi, exposed through
	 * getScale.
	 */
	private float scale;
	/**
	 * Last used row and column of the sheet most recently measured by measureSheet.
	 */
	private int maxRow = 0;
	private int maxCol = 0;
	private ChartDoc[] charts = null;
	private Paint paint = FillPainter.createPaint();

	private HeaderFooterPainter pageDrawer = null;
	private Boolean hasPages = null;

	/**
	 * Page ranges of the active sheet that getTotalPage counts and draw indexes; each doIt
	 * replaces it with a copy.
	 */
	private Vector pages = new Vector();
	private short rowLimit = 0;
	private int pageIndex = 0;
	private PageRenderer printer = null;

	private int copyCount = 0;

	public CalcPrintAction(ActionFrameWorkActivity activity, int commandID) {
		super(activity, R.id.calc_action_print);
		// the book is read after the screen registers its commands: it is taken when printing
	}

	/**
	 * Builds the page ranges of one sheet into sheetPages[sheetNum] and returns a shallow
	 * Vector.clone copy that shares the CellRange objects. Without a print area the whole used
	 * area is split. With one, each region is trimmed to used cells and split on its own, so pages
	 * of later regions follow those of earlier ones.
	 */
	private Vector collectPages(int sheetNum, AutofitTarget limitRange, boolean copyingToOtherApp) {
		CalcSheet sheet = document.getSheet(sheetNum);
		boolean isChartSheet = sheet.getSheetType() == 2 ? true : false;
		// A sheet whose type is 2 gets emptyRange as its only page and skips measuring and paging.
		if (isChartSheet) {
			sheetPages[sheetNum].add(emptyRange);
		} else {
			float userScale = sheet.getZoom();
			// A print area with no regions is removed from the sheet and handled as if none were
			// set.
			if (limitRange != null && limitRange.getCount() == 0) {
				sheet.setPrintArea((AutofitTarget) null);
				limitRange = null;
			}
			// Zoom is forced to 1 so measureSheet sees unzoomed sizes, then the user's zoom is put
			// back.
			sheet.setZoom(1f);
			measureSheet(sheet);
			sheet.setZoom(userScale);
			sheet.getPrintLayout().setScale((float) scales[sheetNum]);

			pagers[sheetNum] = new SheetPager(this, sheetNum);

			/* set print area */
			if (limitRange == null) { // no print area: print all
				// Covers A1 to the last used cell, e.g. rows 0–120 and columns 0–7 when those are
				// the last used indexes.
				appendRange(sheetNum, new CellRange(0, 0, maxRow, maxCol), sheet);
			} else {
				int rangeCnt = limitRange.getCount();
				for (int index = 0; index < rangeCnt; index++) { // print area is set
					CellRange range = limitRange.get(index);
					int lastRow = range.getLastRow();
					int lastCol = range.getLastCol();

					// For a full-column region the last row becomes the highest row at or below
					// min(lastRow, maxRow) that has a row record; the scan does not depend on col,
					// so every column pass finds the same row, and it stays -1 when no record
					// exists.
					if (range.coversAllRows(document)) { // trim to the last used row
						int rowMax = -1;
						for (int col = range.getFirstCol(); col <= lastCol; ++col) {
							int row = Math.min(range.getLastRow(), maxRow);
							while (row >= 0 && sheet.getRow(row) == null) {
								row--;
							}
							rowMax = rowMax <= row ? row : rowMax;
						}
						lastRow = rowMax;
					}

					// For a full-row region the last column becomes the largest getLastColumn
					// among the region's rows that have records, or -1 when none do.
					if (range.coversAllCols(document)) { // trim to the last used column
						int colMax = -1;
						for (int row = range.getFirstRow(); row <= range.getLastRow(); ++row) {
							CalcRow cellRecord = sheet.getRow(row);
							if (cellRecord != null) {
								int col = cellRecord.getLastColumn();
								colMax = colMax <= col ? col : colMax;
							}
						}
						lastCol = colMax;
					}
					range = new CellRange(range.getFirstRow(), range.getFirstCol(), lastRow, lastCol);
					appendRange(sheetNum, range, sheet);
				}
			}
			pageCount += sheetPages[sheetNum].size();
		}
		return (Vector) sheetPages[sheetNum].clone();
	}

	/**
	 * Splits one range into page ranges appended to sheetPages[sheetNum]. fitToPage sets the
	 * exclusive endRow and endCol that fit the printable area from the pager's start cell, and
	 * each page end is clamped to the range. The next page starts where the last one ended, and
	 * the loops also stop at the sheet's max row and column.
	 */
	private final void appendRange(int sheetNum, CellRange appendRange, CalcSheet document) {
		// A trimmed region with no used rows or columns carries -1 and yields no pages.
		if (appendRange.getLastRow() == -1 || appendRange.getLastCol() == -1) {
			return; // empty range
		}
		int startRow = appendRange.getFirstRow();
		int startCol = appendRange.getFirstCol();
		// setStartRow and setStartCol move both the pager and the sheet's print layout to the
		// range's first cell.
		pagers[sheetNum].setStartRow(startRow, document);
		pagers[sheetNum].setStartCol(startCol, document);
		PrintLayout pageSetting = document.getPrintLayout();
		pageSetting.setEnd(appendRange.getLastRow(), appendRange.getLastCol());
		pageSetting.update();
		PageSetup sheetSetup = document.getPageSetup();
		short maxCol = document.getMaxCol();
		int maxRow = document.getMaxRow();
		/* divide range */
		if (sheetSetup.isOverThenDown()) { // pages across, then down
			while (startRow <= appendRange.getLastRow() && startRow <= maxRow) {
				while (startCol <= appendRange.getLastCol() && startCol <= maxCol) {
					pagers[sheetNum].fitToPage(document);
					// Pager ends are exclusive, hence the minus one: a pager end of 50 in a range
					// ending at row 99 gives a page ending at row 49.
					int endRow = Math.min(appendRange.getLastRow(), pagers[sheetNum].endRow - 1);
					int endCol = Math.min(appendRange.getLastCol(), pagers[sheetNum].endCol - 1);
					CellRange printRange = new CellRange(pagers[sheetNum].startRow,
							pagers[sheetNum].startCol, endRow, endCol);
					sheetPages[sheetNum].addElement(printRange);
					// An end row of -1 only comes from a pager end of 0; that page is still added
					// before the whole range stops.
					if (endRow == -1) {
						return; // nothing left to print
					}
					// The next page across starts at the first column that did not fit, and update
					// refreshes the layout for the new start.
					startCol = pagers[sheetNum].endCol;
					pagers[sheetNum].setStartCol(startCol, document);
					pageSetting.update();
				}
				// After a band of pages, columns restart at the range's first column and rows
				// continue below the band.
				startCol = appendRange.getFirstCol();
				pagers[sheetNum].setStartCol(startCol, document);
				startRow = pagers[sheetNum].endRow;
				pagers[sheetNum].setStartRow(startRow, document);
				pageSetting.update();
			}
		} else { // pages down, then across
			while (startCol <= appendRange.getLastCol() && startCol <= maxCol) {
				while (startRow <= appendRange.getLastRow() && startRow <= maxRow) {
					pagers[sheetNum].fitToPage(document);
					int endRow = Math.min(appendRange.getLastRow(), pagers[sheetNum].endRow - 1);
					int endCol = Math.min(appendRange.getLastCol(), pagers[sheetNum].endCol - 1);
					CellRange printRange = new CellRange(pagers[sheetNum].startRow,
							pagers[sheetNum].startCol, endRow, endCol);
					sheetPages[sheetNum].addElement(printRange);
					if (endRow == -1) {
						return; // nothing left to print
					}
					startRow = pagers[sheetNum].endRow;
					pagers[sheetNum].setStartRow(startRow, document);
					pageSetting.update();
				}
				startRow = appendRange.getFirstRow();
				pagers[sheetNum].setStartRow(startRow, document);
				startCol = pagers[sheetNum].endCol;
				pagers[sheetNum].setStartCol(startCol, document);
				pageSetting.update();
			}
		}
	}

	/**
	 * Stores the sheet's last used row and column in maxRow and maxCol, sets them as the print
	 * layout end and returns them as {row, col}.
	 */
	private int[] measureSheet(CalcSheet sheetModel) {
		maxRow = sheetModel.getLastUsedRow();
		maxCol = sheetModel.getLastUsedCol();
		sheetModel.getPrintLayout().setEnd(maxRow, maxCol);
		return new int[] { maxRow, maxCol };
	}

	public final float getScale() {
		return scale;
	}

	public final Paint getPaint() {
		return paint;
	}

	/**
	 * Left margin from the active sheet's page setup, converted by SizeUtil; the right and top
	 * getters follow the same pattern, though the top one reads the top inset.
	 */
	public final double getMarginLeft() {
		CalcSheet sheetModel = document.getActiveSheet();
		PageSetup sheetSetup = sheetModel.getPageSetup();
		return SizeUtil.convert(sheetSetup.getLeftMargin(), false);
	}

	@Override
	protected final boolean canExportPdf() {
		return false;
	}

	public final double getMarginRight() {
		CalcSheet sheetModel = document.getActiveSheet();
		PageSetup sheetSetup = sheetModel.getPageSetup();
		return SizeUtil.convert(sheetSetup.getRightMargin(), false);
	}

	/**
	 * Reads the book, computes a scale for every sheet and pages only the active sheet before
	 * handing over to the base print flow; with no pages it shows a message and returns instead.
	 */
	@Override
	public final void doIt(ActionContext actionContext) {
		document = ((CalcViewerActivity) getActivity()).getBook();
		document.getActiveSheet().getPrintLayout().reset();
		pageDrawer = new HeaderFooterPainter(document.getActiveSheet(), this);
		scales = new double[document.getSheetCount()];
		pagers = new SheetPager[document.getSheetCount()];
		sheetPages = new Vector[document.getSheetCount()];

		for (int sheetIndex = 0; sheetIndex < document.getSheetCount(); sheetIndex++) {
			document.getSheet(sheetIndex).prepare();

			// The scale comes from the page setup percentage (75 becomes 0.75) unless fit-to-page
			// is on; then calculateScale derives it and also writes a percentage back into the
			// page setup.
			scales[sheetIndex] = document.getSheet(sheetIndex).getPageSetup().isFitToPage() == false ? document
					.getSheet(sheetIndex).getPageSetup().getScale() / 100. : calculateScale(sheetIndex);

			sheetPages[sheetIndex] = new Vector();
		}

		boolean needsBrokenCopy = false;

		/* Create the print ranges of the active sheet */
		if (pages != null) {
			pages.clear();
		}
		if (document.getActiveSheet().hasPendingMode()) {
			document.getActiveSheet().setMode((byte) 16);
		}
		int sheetNum = document.getActiveSheetIndex();
		// Only the active sheet is paged; other sheets get scales and empty vectors but no pagers.
		pages = collectPages(sheetNum, document.getActiveSheet().getPrintArea(), needsBrokenCopy);
		pageDrawer.pageCount = pages.size();

		// An empty page list ends the action here, so super.doIt never runs when nothing is
		// printable.
		if (pages != null && pages.size() == 0) {
			((CalcViewerActivity) getActivity()).showToast(getActivity().getString(
					2131166778));
			return;
		} else {
			super.doIt(actionContext);
		}
	}

	/**
	 * Fits the content into fit width × fit height pages. When it already fits, it returns 1.0 and
	 * sets 100%. Otherwise it returns a two-decimal estimate, while the page setup receives the
	 * percentage found by the stepping loop.
	 */
	private double calculateScale(int sheetIndex) {
		double scale = 1.0;
		CalcSheet sheet = document.getSheet(sheetIndex);
		PageSetup sheetSetup = sheet.getPageSetup();

		AutofitTarget limitRange = sheet.getPrintArea();
		if (limitRange != null && limitRange.getCount() == 0) {
			sheet.setPrintArea((AutofitTarget) null);
			limitRange = null;
		}

		int maxPageCols = sheetSetup.getFitWidth();
		// A fit count of 0 or less means no limit in that direction and becomes Short.MAX_VALUE
		// pages.
		maxPageCols = maxPageCols > 0 ? maxPageCols : Short.MAX_VALUE;
		int maxPageRows = sheetSetup.getFitHeight();
		maxPageRows = maxPageRows > 0 ? maxPageRows : Short.MAX_VALUE;
		int pageMaxWidth = sheetSetup.getPaperSize().width * maxPageCols;
		int pageMaxHeight = sheetSetup.getPaperSize().height * maxPageRows;

		int lastRow = 0;
		int lastCol = 0;

		int pageWidth;
		int pageHeight;

		// With a print area, only the last region of the normalized area is measured.
		if (limitRange != null) {
			AutofitTarget canonicalize = limitRange.normalized();
			CellRange lastRegion = canonicalize.get(canonicalize.getCount() - 1);

			pageWidth = sheet.getColumnsWidth(lastRegion.getFirstCol(), lastRegion.getLastCol() + 1, 1f);
			pageHeight = sheet.getRowsHeight(lastRegion.getFirstRow(), lastRegion.getLastRow() + 1, 1f);
		} else {
			int[] max = measureSheet(sheet);
			lastRow = max[0];
			lastCol = max[1];

			pageWidth = sheet.getColumnsWidth(0, lastCol + 1, 1f);
			pageHeight = sheet.getRowsHeight(0, lastRow + 1, 1f);
		}

		int docWidth = pageWidth + (sheetSetup.getLeftInset() + sheetSetup.getRightInset());
		int docHeight = pageHeight + (sheetSetup.getTopInset() + sheetSetup.getBottomInset());

		if (docWidth > pageMaxWidth || docHeight > pageMaxHeight) {
			Dimension docSize = new Dimension(docWidth, docHeight);

			Dimension desired = new Dimension(pageMaxWidth, pageMaxHeight);

			// The larger ratio wins so both directions fit: content 2000×1000 against an allowed
			// 1000×2000 gives ratios 2 and 0.5, docScale 2, adjusted width 1000 and a scale of
			// 0.5.
			double docScale = Math.max((double) docSize.width / desired.width,
					(double) docSize.height / desired.height);
			Dimension adjusted = new Dimension((int) (docSize.width / docScale),
					(int) (docSize.height / docScale));

			scale = adjusted.width / (double) docWidth;
			scale *= 100;
			// Scaling by 100, casting and dividing truncates to two decimals, so 0.4567 becomes
			// 0.45.
			int intScale = (int) (scale + 0.0);
			scale = intScale / 100.0;

			if (scale < 0.1f) {
				scale = 0.1f;
				sheetSetup.setScale(10); // 10%
			} else {
				float adjustedScale = (float) scale;
				// Starting from the estimate, the scale drops by 0.1 until the scaled widths and
				// heights up to lastCol and lastRow fit the allowed size.
				do {
					int w = sheet.getColumnsWidth(0, lastCol + 1, adjustedScale);
					int h = sheet.getRowsHeight(0, lastRow + 1, adjustedScale);
					if (desired.width >= w && desired.height >= h) {
						break;
					}
					adjustedScale = (float) (adjustedScale - 0.1);
				} while (true);

				sheetSetup.setScale((int) (adjustedScale * 100));
			}
		} else {
			sheetSetup.setScale(100);
		}
		// Returns the local scale, not the field of the same name.
		return scale;
	}

	/**
	 * Renders one entry of pages: it points the active print layout at that range, fills the page
	 * white, and draws headers and footers unless a PDF export is running. It then draws cells and
	 * shapes at the layout origin, clipped to the layout size.
	 */
	@Override
	protected final void draw(int pageIndex, Canvas canvas, PrintAttributes printAttrs) {

		int height = printAttrs.getMediaSize().getHeightMils();

		pageDrawer.pageNumber = pageIndex + 1;
		CellRange cellrange = (CellRange) pages.get(pageIndex);

		CalcViewerActivity activity = (CalcViewerActivity) getActivity();
		PrintLayout pageSetting = document.getActiveSheet().getPrintLayout();
		PageSetup sheetSetup = document.getActiveSheet().getPageSetup();

		// Origin, width and height are read after update, so they reflect this page's range.
		pageSetting.startRow = cellrange.getFirstRow();
		pageSetting.startCol = cellrange.getFirstCol();
		pageSetting.setEnd(cellrange.getLastRow(), cellrange.getLastCol());
		pageSetting.update();

		int xFrom = document.getActiveSheet().getPrintLayout().originX;
		int yFrom = document.getActiveSheet().getPrintLayout().originY;

		// The scale applies only between save and restoreToCount, so only the white fill is drawn
		// scaled; the field keeps the value for getScale.
		int save = canvas.save(Canvas.CLIP_SAVE_FLAG);
		if (DeviceFeatures.isSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if ((sheetSetup.flags & 0x20) == 32) {
				scale = 55f / DisplayInfo.dpi;
			} else {
				scale = 72f / DisplayInfo.dpi;
			}
		} else {
			scale = 72f / DisplayInfo.dpi;
		}
		canvas.scale(scale, scale);

		canvas.drawColor(Color.WHITE);
		canvas.restoreToCount(save);

		ShapeRenderer tableView = new ShapeRenderer(activity, 3);
		CellRenderer gestureHandler = new CellRenderer(activity);
		gestureHandler.printing = true;
		tableView.setPrinting(true);
		int width = document.getActiveSheet().getPrintLayout().width;
		int height2 = document.getActiveSheet().getPrintLayout().height;
		gestureHandler.setSize(width, height2);
		tableView.setSize(width, height2);

		// Shapes use the horizontal scale factor times this sheet's print scale, measured from the
		// page's first cell.
		ShapeRectCalculator shapeRectCalculator = new ShapeRectCalculator(null, document.getActiveSheet(), document.getActiveSheet().getPageSetup().getScaleFactors()[0] * (float) scales[document
				.getActiveSheet().getSheetIndex()]);

		shapeRectCalculator.setOrigin(cellrange.getFirstRow(), cellrange.getFirstCol());
		RenderContext tableSubject = new RenderContext();
		tableSubject.setSheet(activity.getBookView().getActiveSheet());

		tableView.setRectCalculator(shapeRectCalculator);
		tableSubject.setRectCalculator(shapeRectCalculator);

		RowScrollPosition rowPosition = new RowScrollPosition();
		ScrollPosition colPosition = new ScrollPosition();
		rowPosition.index = cellrange.getFirstRow();
		colPosition.index = cellrange.getFirstCol();

		// The rows and columns drawn are exactly this page's.
		tableSubject.lastRow = cellrange.getLastRow();
		tableSubject.lastColumn = cellrange.getLastCol();
		tableSubject.setFirstRow(rowPosition.index);
		tableSubject.firstColumn = colPosition.index;

		pageDrawer.canvas = canvas;

		// Header and footer each draw left, center and right text in turn: section -1 or 1 picks
		// header or footer, field -1, 0 or 1 picks the position, and update follows every draw.
		if (!PdfExportState.isExporting()) {
			PageSetup pageFormat = document.getActiveSheet().getPageSetup();
			// draw header
			HeaderFooter header = pageFormat.header;
			pageDrawer.section = -1;
			if (header != null) {
				pageDrawer.field = -1;
				pageDrawer.setText(header.left);
				pageDrawer.draw(canvas);
				pageDrawer.update(canvas); // update

				pageDrawer.field = 0;
				pageDrawer.setText(header.center);
				pageDrawer.draw(canvas);
				pageDrawer.update(canvas); // update

				pageDrawer.field = 1;
				pageDrawer.setText(header.right);
				pageDrawer.draw(canvas);
				pageDrawer.update(canvas); // update
			}

			// draw footer
			header = pageFormat.footer;
			pageDrawer.section = 1;
			if (header != null) {
				pageDrawer.field = -1;
				pageDrawer.setText(header.left);
				pageDrawer.draw(canvas);
				pageDrawer.update(canvas); // update

				pageDrawer.field = 0;
				pageDrawer.setText(header.center);
				pageDrawer.draw(canvas);
				pageDrawer.update(canvas); // update

				pageDrawer.field = 1;
				pageDrawer.setText(header.right);
				pageDrawer.draw(canvas);
				pageDrawer.update(canvas); // update
			}
		}

		// draw sheet content
		canvas.translate(xFrom, yFrom);
		// The clip keeps cells and shapes beyond the page's width and height off the canvas.
		int save2 = canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(0, 0, width, height2);
		gestureHandler.draw(canvas, tableSubject, false, true);
		tableView.draw(canvas, tableSubject, false);
		canvas.restoreToCount(save2);
		tableView.setPrinting(false);
		gestureHandler.printing = false;
	}

	@Override
	protected final int getTotalPage(PrintAttributes.MediaSize mediaSize) {
		// The count ignores the media size because pages were fixed in doIt; before doIt it is 0.
		return pages != null ? pages.size() : 0;
	}

	@Override
	protected final void exportPdfFile(TreeSet allPageIndex, String tempFilePath,
			CancellationSignal cancellationSignal) {
	}

	@Override
	protected final boolean isSameDirectionWithMedia(int pageIndex, boolean isPortraitMediaSize) {
		return true;
	}

	@Override
	protected final int getPreparedColorModel() {
		return -1;
	}

	@Override
	protected final PrintAttributes.Margins getPreparedMinMargins() {
		return null;
	}

	@Override
	protected final PrintAttributes.MediaSize getPreparedMediaSize() {
		return null;
	}

	public final double getMarginTop() {
		CalcSheet sheetModel = document.getActiveSheet();
		PageSetup sheetSetup = sheetModel.getPageSetup();
		return SizeUtil.convert(sheetSetup.getTopInset(), false);
	}

	/**
	 * Valid only after doIt has sized and filled scales.
	 */
	public final double getCurrentScale() {
		CalcSheet sheet = document.getActiveSheet();
		return scales[sheet.getSheetIndex()];
	}
}
