package com.tf.thinkdroid.calc.action;

import android.graphics.Canvas;
import android.os.CancellationSignal;
import android.print.PrintAttributes;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.CellRenderer;
import com.tf.thinkdroid.calc.view.RenderContext;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calc.view.ShapeRenderer;
import com.tf.thinkdroid.pdf.export.PdfExportDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Prints the viewer's document through Android's print framework: one page per shown sheet, with
 * the sheet's cells at 100% from A1 as far as the page goes; the pages are exported as a PDF of
 * their own. (The screens print through the paged print, {@link CalcPrintAction}; the export
 * to PDF draws its pages here.)
 */
public class SheetPrintAction extends com.tf.thinkdroid.common.action.PrintAction {

	private final CalcViewerActivity viewer;

	public SheetPrintAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
		this.viewer = activity;
	}

	/** The shown sheets, in order: one page each. */
	private List<CalcSheet> pages() {
		List<CalcSheet> sheets = new ArrayList<CalcSheet>();
		CalcDocument book = viewer.getBook();
		for (int i = 0; book != null && i < book.getSheetCount(); i++) {
			if (!book.getSheet(i).isHidden()) {
				sheets.add(book.getSheet(i));
			}
		}
		return sheets;
	}

	@Override
	protected void draw(int index, Canvas canvas, PrintAttributes attributes) {
		List<CalcSheet> sheets = pages();
		if (index < sheets.size()) {
			drawSheet(viewer, canvas, sheets.get(index), canvas.getWidth(), canvas.getHeight());
		}
	}

	@Override
	protected PrintAttributes.MediaSize getPreparedMediaSize() {
		return PrintAttributes.MediaSize.ISO_A4;
	}

	@Override
	protected int getTotalPage(PrintAttributes.MediaSize mediaSize) {
		return pages().size();
	}

	@Override
	protected boolean isSameDirectionWithMedia(int index, boolean isPortait) {
		return true;
	}

	@Override
	protected boolean canExportPdf() {
		return true;
	}

	@Override
	protected void exportPdfFile(TreeSet<Integer> exportPages, String destPath, CancellationSignal cancellationSignal) {
		List<CalcSheet> sheets = pages();
		PdfExportDocument pdf = new PdfExportDocument();
		try {
			for (Integer index : exportPages) {
				if (cancellationSignal != null && cancellationSignal.isCanceled()) {
					return;
				}
				if (index < sheets.size()) {
					pdf.newPage(ExportHelper.PAGE_WIDTH, ExportHelper.PAGE_HEIGHT);
					drawSheet(viewer, pdf.getCanvas(), sheets.get(index), ExportHelper.PAGE_WIDTH, ExportHelper.PAGE_HEIGHT);
					pdf.endPage();
				}
			}
			pdf.saveAsPdf(destPath);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			pdf.finish();
		}
	}

	/** Draws a sheet's used cells, and its shapes and charts, at 100% from A1 on a page of the size. */
	static void drawSheet(CalcViewerActivity activity, Canvas canvas, CalcSheet sheet, int width, int height) {
		ShapeRectCalculator model = new ShapeRectCalculator(null, sheet, 1f);
		RenderContext context = new RenderContext();
		context.setSheet(sheet);
		context.setCalculator(model);
		context.lastRow = Math.min(sheet.getLastRow(), model.findRow(3, height).index);
		context.lastColumn = Math.min(sheet.getLastColumn(), model.findColumn(3, width).index);
		CellRenderer renderer = new CellRenderer(activity);
		renderer.drawHeaders = false;
		renderer.setSize(width, height);
		renderer.draw(canvas, context, false, true);
		ShapeRenderer shapes = new ShapeRenderer(activity, 3);
		shapes.setSize(width, height);
		shapes.draw(canvas, context, false);
	}
}
