/*
 * Shows UpgradeDialog over the viewer activity when run, after a tablet-mode check whose result is
 * discarded.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.FileTypeUtils;
import com.tf.thinkdroid.common.util.UpgradeDialog;

public final class FinishAction extends CalcControlledDialog {
	public Intent intent;
	public int requestCode;

	protected FinishAction()
	{
		super(null, 0);
	}
	
	@Override
	protected final void doIt(ActionContext actionContext)
	{
		CalcViewerActivity activity = getViewer();
		
		FileTypeUtils.isTabletMode(activity);
		UpgradeDialog.show(activity, 2, null);
	}
}
