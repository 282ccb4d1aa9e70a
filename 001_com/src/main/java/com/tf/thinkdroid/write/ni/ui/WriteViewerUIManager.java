package com.tf.thinkdroid.write.ni.ui;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The viewer's screen parts: find bar, context menu, toasts (one at a time) and the progress
 * dialogs of long tasks, one per task id.
 */
public class WriteViewerUIManager implements IWriteUIManager {

	protected final AbstractWriteActivity activity;
	private FinderView finderView;
	private IWriteContextMenuHandler contextMenuHandler;
	private Toast toast;
	private boolean showPageToast = true;
	private final SparseArray<ProgressDialog> progressDialogs = new SparseArray<ProgressDialog>();

	public WriteViewerUIManager(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void initializeUI() {
		contextMenuHandler = activity.createContextMenuHandler();
	}

	@Override
	public void handleAfterDocumentLoaded() {
		for (int i = progressDialogs.size() - 1; i >= 0; i--) {
			dismiss(progressDialogs.valueAt(i));
		}
		progressDialogs.clear();
	}

	@Override
	public boolean onPrepareOptionsMenu(ActionBarManager actionBarManager) {
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (contextMenuHandler != null && contextMenuHandler.isShowingCurrentContextMenu()) {
			contextMenuHandler.dismissContextMenu();
		}
	}

	@Override
	public FinderView getFinderView() {
		if (finderView == null) {
			finderView = new FinderView(activity);
			finderView.setVisibility(View.GONE);
			activity.addContentView(finderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return finderView;
	}

	@Override
	public boolean isFinderView() {
		return finderView != null;
	}

	@Override
	public IWriteContextMenuHandler getContextMenuHandler() {
		if (contextMenuHandler == null) {
			contextMenuHandler = activity.createContextMenuHandler();
		}
		return contextMenuHandler;
	}

	@Override
	public void showToastMessage(String message) {
		cancelToast();
		toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	@Override
	public void showZoomToast(float zoom) {
		showToastMessage(Math.round(zoom * 100) + "%");
	}

	/** With false the page number is not shown as a toast when the page changes. */
	public void setShowPageToastState(boolean show) {
		this.showPageToast = show;
	}

	@Override
	public void handleProgressDlg(int id, int progress, String message, boolean dismiss) {
		ProgressDialog dialog = progressDialogs.get(id);
		if (dismiss) {
			if (dialog != null) {
				progressDialogs.remove(id);
				dismiss(dialog);
			}
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setCancelable(false);
			dialog.setIndeterminate(progress < 0);
			if (progress >= 0) {
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMax(100);
			}
			progressDialogs.put(id, dialog);
		}
		dialog.setMessage(message);
		if (progress >= 0) {
			dialog.setProgress(progress);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private static void dismiss(ProgressDialog dialog) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The viewer has no S-popup. */
	@Override
	public int getSPopupDepthViewId(int itemId) {
		return -1;
	}

	@Override
	public boolean isShowSPopup() {
		return false;
	}
}
