package com.tf.thinkdroid.calc.ctrl;

import android.util.SparseArray;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * The controls of a spreadsheet screen, by kind: {@link #SHEETS_LOADED} the whole document is
 * read, {@link #CELL_SELECTION} cells (not a shape) are selected, {@link #WORKSHEET} the active
 * sheet is a worksheet (not a chart sheet).
 */
public class ActionController {

	public static final int SHEETS_LOADED = 0;
	public static final int CELL_SELECTION = 5;
	public static final int WORKSHEET = 6;

	private final CalcViewerActivity activity;
	private final SparseArray<CalcCtrlBase> controls = new SparseArray<CalcCtrlBase>();
	private final android.util.SparseIntArray options = new android.util.SparseIntArray();
	private boolean started;

	public ActionController(CalcViewerActivity activity) {
		this.activity = activity;
	}

	/** The control of a kind, made on first use. */
	public CalcCtrlBase get(final int kind) {
		CalcCtrlBase control = controls.get(kind);
		if (control == null) {
			control = createControl(kind);
			controls.put(kind, control);
		}
		return control;
	}

	/** Makes the control of a kind; a screen with more kinds makes them in a subclass. */
	protected CalcCtrlBase createControl(final int kind) {
		return new CalcCtrlBase() {
			@Override
			public boolean isAvailable() {
				return ActionController.this.isAvailable(kind);
			}
		};
	}

	boolean isAvailable(int kind) {
		if (!started) {
			return false;
		}
		CalcDocument book = activity.getBook();
		CalcSheet sheet = book == null ? null : book.getActiveSheet();
		switch (kind) {
		case CELL_SELECTION:
			return sheet != null && sheet.getSelectionType() != 2;
		case WORKSHEET:
			return sheet != null && sheet.getSheetType() != 2;
		default:
			return activity.isSheetsLoaded();
		}
	}

	/**
	 * Remembers a value the screen's commands pick up next time (e.g. 2: the font colour picked
	 * last, which the font colour button applies again).
	 */
	public void setOption(int kind, int value) {
		options.put(kind, value);
	}

	/** The value remembered for the kind; the default when none is. */
	public int getOption(int kind, int defaultValue) {
		return options.get(kind, defaultValue);
	}

	/** Starts following the screen: every control is checked once. */
	public void start() {
		started = true;
		for (int i = 0; i < controls.size(); i++) {
			controls.valueAt(i).update();
		}
	}
}
