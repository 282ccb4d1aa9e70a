package com.tf.thinkdroid.calc.edit.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes a picture of the sheet as the screen shows it: saved as a PNG file beside the document
 * (named after it and the sheet), or, for the copy item, put on the clipboard.
 */
public final class ImageExportAction extends CalcEditorAction {

	/** The item that copies the picture rather than saving it. */
	private static final int COPY_ID = R.id.calc_edit_image_export_0350;

	public ImageExportAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		if (getActionID() == COPY_ID) {
			activity.copySheetImageToClipboard();
			return;
		}
		CalcSheet sheet = SheetEdits.activeSheet(activity);
		View view = activity.getBookView();
		if (sheet == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File target = target(activity, sheet);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			activity.showToast(target.getAbsolutePath());
		} catch (IOException e) {
			activity.showToast(e.getMessage());
		} finally {
			bitmap.recycle();
		}
	}

	/** The file of the picture: "document-sheet.png" in the document's folder (the application's for a new one). */
	static File target(CalcEditorActivity activity, CalcSheet sheet) {
		ActivityContextUtils context = ActivityContextUtils.of(activity.getBook());
		String path = context == null ? null : context.getFilePath();
		File folder = path != null && new File(path).getParentFile() != null ? new File(path).getParentFile()
				: activity.getFilesDir();
		String base = path == null ? "book" : new File(path).getName().replaceFirst("\\.[^.]*$", "");
		return new File(folder, base + "-" + sheet.getName().replaceAll("[\\\\/:*?\"<>|]", "_") + ".png");
	}
}
