package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the commands that put pictures on the sheet: the first run starts the screen that
 * picks them (createPickIntent); its result comes back to the command, which loads the pictures
 * in the background (ImageLoadTask) and puts each one at the active cell, as one undoable step.
 */
public abstract class InsertPictureAction extends CalcEditorAction {

	/** The shape type of a picture. */
	private static final int PICTURE = 75;
	/** The size of a cell of the default size, in pixels, to size a picture in cells. */
	private static final int CELL_WIDTH = 64, CELL_HEIGHT = 20;

	ProgressDialog progressDialog;

	public InsertPictureAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	/** The pictures the pick screen returned. */
	protected abstract List getImageUris(Intent intent);

	/**
	 * The intent of the screen that picks the pictures; null for a command whose pictures come
	 * with the context (a popup's gallery).
	 */
	protected Intent createPickIntent() {
		return null;
	}

	/** Removes what the pick left behind (a photo's media entry...). */
	protected void cleanUp() {
	}

	@Override
	protected void doIt(ActionContext context) {
		Integer resultCode = getExtraResultCode(context);
		if (resultCode == null) {
			Intent intent = createPickIntent();
			if (intent != null) {
				getEditorActivity().startActivityForResult(intent, getActionID());
			} else {
				handleResult(context);
			}
		} else if (resultCode.intValue() == Activity.RESULT_OK) {
			handleResult(context);
		} else {
			cleanUp();
		}
	}

	/** The pick screen gave its result. */
	protected void handleResult(ActionContext context) {
		insertPictures(context);
	}

	/** Loads the pictures of the pick screen's result and puts them on the sheet. */
	protected void insertPictures(ActionContext context) {
		Intent intent = getExtraIntent(context);
		List uris = intent == null ? null : getImageUris(intent);
		if (uris == null || uris.isEmpty()) {
			return;
		}
		new ImageLoadTask(this).execute(uris.toArray(new Uri[uris.size()]));
	}

	void createProgressDialog() {
		progressDialog = new ProgressDialog(getEditorActivity());
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}

	/** The rotation (degrees) the picture file's EXIF orientation asks for. */
	int getImageRotation(String path) {
		if (path == null) {
			return 0;
		}
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Puts the loaded pictures on the active sheet at the active cell (called off the UI thread). */
	public void insertBinaries(final List bins) {
		final CalcEditorActivity activity = getEditorActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				insertShapes(activity, bins);
			}
		});
	}

	private static void insertShapes(final CalcEditorActivity activity, List bins) {
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null) {
			return;
		}
		CellRange2 selection = sheet.getSelection();
		final List<IShape> shapes = new ArrayList<IShape>();
		for (Object o : bins) {
			RoBinary bin = (RoBinary) o;
			int[] size = pictureSize(bin);
			int cols = Math.max(1, (size[0] + CELL_WIDTH - 1) / CELL_WIDTH);
			int rows = Math.max(1, (size[1] + CELL_HEIGHT - 1) / CELL_HEIGHT);
			int row = selection.getActiveRow();
			int col = selection.getActiveColumn();
			AutoShape shape = new AutoShape(PICTURE);
			// it ends at the top left of the cell after the ones it covers
			shape.setBounds(new CellAnchor(sheet, new CellRange(row, col, Math.min(sheet.getMaxRow(), row + rows),
					Math.min(sheet.getMaxColumn(), col + cols))));
			BlipFormat blip = new BlipFormat();
			blip.setPictureId(sheet.getBook().imagePool.add(new TFPicture(bin)));
			shape.put(IShape.BLIP_FORMAT, blip);
			sheet.getShapeContainer().addShape(shape);
			shapes.add(shape);
		}
		SheetEdits.addEdit(activity, SheetEdits.edit("Insert Picture", new Runnable() {
			public void run() {
				for (IShape shape : shapes) {
					sheet.getShapeContainer().removeShape(shape);
				}
				HeaderHiding.refresh(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				for (IShape shape : shapes) {
					sheet.getShapeContainer().addShape(shape);
				}
				HeaderHiding.refresh(activity, sheet);
			}
		}));
		HeaderHiding.refresh(activity, sheet);
	}

	/** The pixel size of a picture: {width, height}; {0, 0} when it cannot be read. */
	private static int[] pictureSize(RoBinary bin) {
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = bin.createInputStream();
			android.graphics.BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return new int[2];
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return new int[] { Math.max(0, options.outWidth), Math.max(0, options.outHeight) };
	}
}
