/*
 * Fills in the hooks of the shared print action from the engine view. The page count comes from
 * the view, each page is drawn by the engine onto the sheet's canvas, and the orientation test
 * compares a page's shape with the sheet's. PDF export is reported as not offered, but
 * exportPdfFile still hands the chosen pages to SendAsPdfTask.writePdf.
 */
package com.lordedor.office;

import android.content.Context;
import android.graphics.Canvas;
import android.print.PrintAttributes;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Prints the shown HWP document through the print framework: each page drawn on an A4 sheet.
 */
class HwpPrintAction extends AbstractPrintAction {
	private final LordedorOfficeEngineView view;

	HwpPrintAction(Context context, LordedorOfficeEngineView view) {
		super(context);
		this.view = view;
	}

	@Override
	protected boolean canExportPdf() {
		return false;
	}

	@Override
	protected PrintAttributes.MediaSize getPreparedMediaSize() {
		return PrintAttributes.MediaSize.ISO_A4;
	}

	@Override
	protected void draw(int pageNumber, Canvas canvas, PrintAttributes attributes) {
		// The page is stretched to the canvas's full width and height, so its aspect ratio is kept
		// only if it matches the sheet's.
		view.getEngine().drawPreviewPage(canvas, pageNumber, 0, 0, canvas.getWidth(), canvas.getHeight());
	}

	@Override
	protected void exportPdfFile(TreeSet<Integer> pageNumbers, String filePath) {
		try {
			SendAsPdfTask.writePdf(view.getEngine(), pageNumbers, filePath);
		} catch (IOException e) {
			// The override declares no checked exception, so the IOException is passed on wrapped.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected int getTotalPage(PrintAttributes.MediaSize mediaSize) {
		return view.getNumberOfPages();
	}

	@Override
	protected boolean isSameDirectionWithMedia(int pageNumber, boolean mediaIsPortrait) {
		LordedorOfficeEngine engine = view.getEngine();
		// For a page 600 wide and 800 high, 600 <= 800 gives portrait, and on portrait media the
		// result is true. A square page counts as portrait.
		return (engine.getPageWidth(pageNumber) <= engine.getPageHeight(pageNumber)) == mediaIsPortrait;
	}
}
