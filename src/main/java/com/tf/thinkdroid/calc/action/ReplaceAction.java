package com.tf.thinkdroid.calc.action;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.SearchHelper;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Asks for the text to find (the keyword dialog); its OK button finds the first cell showing it.
 * The viewer changes no cell, so the found cell is only selected.
 */
public class ReplaceAction extends CalcControlledDialog implements DialogInterface.OnClickListener {

	/** The id of the keyword dialog of the screen. */
	static final int KEYWORD_DIALOG = 264;

	public ReplaceAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		getViewer().showDialog(KEYWORD_DIALOG);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText field = ((Dialog) dialog).findViewById(R.id.keywrod);
		String keyword = field == null ? null : field.getText().toString();
		if (keyword == null || keyword.length() == 0) {
			return;
		}
		CalcViewerActivity viewer = getViewer();
		SearchHelper helper = viewer.getSearchHelper();
		if (helper == null) {
			helper = new SearchHelper(viewer);
		}
		helper.reset();
		helper.onKeywordChange(keyword);
		helper.onNext();
	}
}
