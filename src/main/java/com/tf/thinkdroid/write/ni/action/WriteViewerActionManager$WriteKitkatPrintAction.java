/*
 * Connects the Write viewer to the platform print framework by supplying the page count and
 * exporting the chosen pages as PDF through the native interface, rather than drawing pages onto a
 * print canvas.
 */
package com.tf.thinkdroid.write.ni.action;

import android.graphics.Canvas;
import android.os.CancellationSignal;
import android.print.PrintAttributes;

import com.tf.thinkdroid.common.action.PrintAction;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.TreeSet;

class WriteKitkatPrintAction extends PrintAction {
	final WriteViewerActionManager manager;

	public WriteKitkatPrintAction(WriteViewerActionManager manager, AbstractWriteActivity activity, int printDest) {
		// printDest is not forwarded; the superclass always receives 0.
		super(activity, 0);
		this.manager = manager;
	}

	@Override
	protected int getTotalPage(PrintAttributes.MediaSize mediaSize) {
		int totalPage = 1;

		totalPage = manager.mWriteActivity.getTotalPageCount();

		return totalPage;
	}

	@Override
	protected void draw(int page, Canvas c, PrintAttributes printAttr) {
		// do nothing
	}

	@Override
	protected void exportPdfFile(TreeSet pages, String filePath, CancellationSignal cancellationSignal) {
		// The save-for-print flag is raised only for the duration of the native PDF export.
		manager.mWriteActivity.setSaveForPrint(true);
		int[] range = new int[pages.size()];
		int index = 0;
		// A TreeSet iterates in ascending order, so range lists the chosen pages sorted and
		// without duplicates.
		for (Object page : pages) {
			range[index++] = (Integer) page;
		}
		manager.mNativeInterface.savePDFPages(manager.mWriteActivity.getDocType(), manager.mWriteActivity.getDocId(), filePath, range, false, cancellationSignal);
		manager.mWriteActivity.setSaveForPrint(false);
	}

	@Override
	protected boolean isSameDirectionWithMedia(int orientation, boolean isPortrait) {
		return false;
	}

	@Override
	protected boolean canExportPdf() {
		return true;
	}

	@Override
	protected PrintAttributes.MediaSize getPreparedMediaSize() {
		return null;
	}

}
