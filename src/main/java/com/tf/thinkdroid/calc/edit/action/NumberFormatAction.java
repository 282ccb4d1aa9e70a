/*
 * Builds an accounting number-format code from a currency symbol and a decimal-place count picked
 * in the popup, and applies it to the selected cells. doIt starts from the built-in accounting
 * template, pads its digit and dash parts for the decimals, splices the symbol in at a spot chosen
 * by the symbol's category and whether it leads, then has SheetEdits set each cell format's index
 * to the workbook lookup of that code. It then stores the accounting resource ID in the shared
 * formatIndex, announces its label and restarts the controller.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.thinkdroid.calc.RefreshableAction;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorUtil;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class NumberFormatAction extends CellActionBase implements RefreshableAction {

	public NumberFormatAction(CalcEditorActivity activity, int actionID) {
		// actionID is not forwarded; this constructor always registers under the accounting format
		// ID.
		super(activity, R.id.calc_edit_accounting_format);
	}

	/**
	 * The number format command of the format popup (its item R.id.calc_edit_number_format, titled titleID): it
	 * runs with the symbol and decimal places picked there, while cells are selected.
	 */
	public NumberFormatAction(TFActivity activity, int actionID, int titleID, ActionController controller) {
		super(activity, actionID);
		// Replaces the controls set by the superclass with the single cell-selection control;
		// attachControls is called only after the array is set.
		this.controls = new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) };
		attachControls();
	}


	@Override
	public void refreshState() {
	    getEditorActivity().getController().get(3).update();
	}


	@Override
	protected void doIt(ActionContext context) {
        CalcEditorActivity activity = getEditorActivity();
        
        // The picked values arrive in a nested context under this key; both extras are unboxed
        // from Integer.
        ActionContext t = (ActionContext) context.getExtra("thinkdroid.action.selected");
		int symbolIndex = (Integer) t.getExtra("symbolIndex");
		int decPlace = (Integer) t.getExtra("decimalPlace");

		Workbook book = activity.getEditorBookView().getBook().getBook();
		int symbolCategoryIndex = CalcEditorUtil.getSymbolCategory(symbolIndex);
		// The base is the accounting template without symbol and decimals; the symbol's category
		// selects the splice rule below.
		String format = FormatConstants.builtInFormats[3][0];

		// Zero decimals keeps the template; for a positive count each "0" becomes the decimal
		// pattern and each quoted dash gets matching padding, since String.replace changes every
		// occurrence.
		if (decPlace > 0) {
			format = format.replace("0", CalcEditorUtil.getDecimalPattern(decPlace));
			format = format.replace("\"-\"", "\"-\"" + CalcEditorUtil.getDecimalPadding(decPlace));
		}

		// Index 0 means no symbol, so the code stays symbol-free.
		if (symbolIndex != 0) {
			String symbol = CalcEditorUtil.getSymbolText(symbolIndex, false);

			// Each category names the marker the symbol is attached to: a leading symbol goes
			// before that marker, a trailing one just before the "*" fill, e.g. in category 2 each
			// "-*" becomes "-" + symbol + "*". A category outside 0 to 4 leaves the code
			// unchanged.
			switch (symbolCategoryIndex) {
			case 0: // _-
				if (CalcEditorUtil.isSymbolLeading(symbolIndex)) {
					format = format.replace("_-;", symbol + "_-;");
				} else {
					format = format.replace("-*", "-" + symbol + "*");
				}
				break;
			case 1: // _-; \-
				if (CalcEditorUtil.isSymbolLeading(symbolIndex)) {
					format = format.replace("_-;", symbol + "_-;");
					format = format.replace("\\-", symbol + "\\-");
				} else {
					format = format.replace("_-*", "_-" + symbol + "*");
				}
				break;
			case 2: // -
				format = format.replace("-*", "-" + symbol + "*");
				break;
			case 3: // _
				if (CalcEditorUtil.isSymbolLeading(symbolIndex)) {
					format = format.replace("_ ;", symbol + "_ ;");
				} else {
					format = format.replace("_ *", "_ " + symbol + "*");
				}
				break;
			case 4: // _(
				format = format.replace("_(*", "_(" + symbol + "*");
				break;
			}
		}

		final String code = format;
		SheetEdits.changeFormats(activity, code, new SheetEdits.FormatChange() {
			public void apply(CellFormat cellFormat, Workbook workbook) {
				// Each affected cell format gets the index the workbook returns for the finished
				// code.
				cellFormat.formatIndex = workbook.numberFormats.lookup(code);
			}
		});
		// Stores the accounting category's resource ID, not the workbook index, in the static
		// shared with CellActionBase.
		formatIndex = resourceIdFor(3);

		getEditorActivity().announce(getEditorActivity().getNumberFormatLabel(formatIndex), false);

        activity.getController().start();
	}

	@Override
	protected void onBeforeApply() {
	}


	@Override
	protected void onApply() {
	    // Same controller refresh as refreshState.
	    getEditorActivity().getController().get(3).update();
	}

}
