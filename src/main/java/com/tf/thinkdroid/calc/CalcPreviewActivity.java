/*
 * Preview variant of the viewer. It runs CalcViewerActivity's setup with the preview layout and
 * shows an action bar titled with the file path. The bar holds only a Done item, which is
 * registered as an ActivityAction. updateActionItems does nothing, so the item stays enabled.
 */
package com.tf.thinkdroid.calc;

import android.content.res.Resources;
import android.os.Bundle;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.action.ActivityAction;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionBarFactory;

public class CalcPreviewActivity extends CalcViewerActivity {

	/**
 * 	@param savedInstanceState	If the activity is being re-initialized after
* 								previously being shut down then this Bundle contains the data it most
* 								recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		int previewLayoutId = R.layout.preview;
		onCreate( savedInstanceState, previewLayoutId, false );
	}
	
	@Override
	protected final void initActionBar() {
        ActivityContextUtils contextUtil = ActivityContextUtils.getContext(getBook());
		ActionBarManager abManager = ActionBarFactory.create((ActionFrameWorkActivity) this);
		setActionbarManager(abManager);
		abManager.setVisible(true);
		abManager.setListener(this);
		String title = contextUtil.getFilePath();
		abManager.setTitle(title);
		// savedOrientation is inherited from the viewer and sets the bar's initial orientation.
		abManager.setOrientation(savedOrientation);

		Resources r = getResources();
		abManager.addItem(Integer.valueOf(R.id.calc_preview_done), r.getString( R.string.done ), r.getDrawable(R.drawable.ab_done), true);
		abManager.setItemEnabled(R.id.calc_preview_done, true);

	}
	
	/**
	 * Only the Done id gets an action; the viewer's other actions are not registered here.
	 */
	@Override
	public final void registerActions(){
		//action bar
		putAction(R.id.calc_preview_done, new ActivityAction(this, R.id.calc_preview_done));
	}
	
	@Override
	public final void updateActionItems(){
		return;
	}
}
