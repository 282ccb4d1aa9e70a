/*
 * Builds the viewer's screen parts for its activity and keeps the ones that live across calls.
 * initializeUI makes the context menu handler and fills the action bar; the find bar is made on
 * the first getFinderView call, wired to the action manager's find handlers and added over the
 * activity's content. A new toast cancels the last one first. Progress dialogs are kept by task
 * id: a dialog is made on its task's first update, reused on later ones, and closed by a dismiss
 * call or when the document has loaded.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnOptionsListener;
import com.tf.thinkdroid.common.widget.OnPreviousListener;
import com.tf.thinkdroid.common.widget.OnReplaceListener;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionID;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;

/**
 * The viewer's screen parts: the commands of its action bar and menu, find bar, context menu,
 * toasts (one at a time) and the progress dialogs of long tasks, one per task id.
 */
public class WriteViewerUIManager implements IWriteUIManager {

	protected final AbstractWriteActivity activity;
	/**
	 * Null until getFinderView first runs; isFinderView reports only whether it was made.
	 */
	private FinderView finderView;
	private IWriteContextMenuHandler contextMenuHandler;
	private Toast toast;
	private boolean showPageToast = true;
	/**
	 * Holds an entry per task id from its first update until that task is dismissed or the
	 * document loads.
	 */
	private final SparseArray<ProgressDialog> progressDialogs = new SparseArray<ProgressDialog>();

	public WriteViewerUIManager(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void initializeUI() {
		// getContextMenuHandler makes one too when it is still null; this call replaces any
		// handler it made earlier.
		contextMenuHandler = activity.createContextMenuHandler();
		ActionBarManager actionBarManager = activity.getActionbarManager();
		// With no action bar manager no items are added, and no error follows.
		if (actionBarManager != null) {
			addActionBarItems(actionBarManager, activity.getResources());
		}
	}

	/**
	 * Gives the action bar the viewer's commands, each under the id its action manager runs (the
	 * bar's items hand their id to the manager): the first in the bar, the others in its menu. The
	 * viewer finds through the search field the activity puts in the bar.
	 */
	protected void addActionBarItems(ActionBarManager m, Resources r) {
		m.addItem(WriteViewerActionID.write_action_show_zoom_dialog, r.getString(R.string.write_zoom_title), null, true);
		m.addItem(WriteViewerActionID.write_action_show_properties_activity, r.getString(R.string.write_menu_properties), null, true);
		m.addGroupItem(WriteViewerActionID.write_menu_goto, r.getString(R.string.write_goto_page_title), null, true, true);
		m.addGroupItem(WriteViewerActionID.write_action_save_as, r.getString(R.string.str_wri_dlg_btn_save_as), null, true, true);
		m.addGroupItem(WriteViewerActionID.write_action_save_as_pdf, r.getString(R.string.write_menu_save_as_pdf), null, true, true);
		m.addGroupItem(WriteViewerActionID.write_action_show_kitkat_print_dialog, r.getString(R.string.write_menu_print), null, true, true);
		m.addGroupItem(WriteViewerActionID.write_action_send, r.getString(R.string.write_menu_send), null, true, true);
		m.addGroupItem(WriteViewerActionID.write_action_encoding_initailize, r.getString(R.string.write_reset_encoding_title), null, true, false);
		m.addGroupItem(WriteViewerActionID.write_menu_about, r.getString(R.string.write_menu_about), null, true, true);
	}

	@Override
	public void handleAfterDocumentLoaded() {
		// Every task's dialog is closed and the map emptied, so a later update for any id makes a
		// new dialog.
		for (int i = progressDialogs.size() - 1; i >= 0; i--) {
			dismiss(progressDialogs.valueAt(i));
		}
		progressDialogs.clear();
	}

	@Override
	public boolean onPrepareOptionsMenu(ActionBarManager actionBarManager) {
		// The encoding can be asked again only for a text document whose encoding was kept.
		DocumentSessionManager dsm = activity.getDocumentSessionManager();
		actionBarManager.setItemVisible(WriteViewerActionID.write_action_encoding_initailize, dsm != null
				&& WriteMaintainEncodingUtils.existsEncodingFile(dsm.getDocumentSession()));
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// With no handler yet, or no context menu showing, nothing happens.
		if (contextMenuHandler != null && contextMenuHandler.isShowingCurrentContextMenu()) {
			contextMenuHandler.dismissContextMenu();
		}
	}

	@Override
	public FinderView getFinderView() {
		if (finderView == null) {
			finderView = new FinderView(activity);
			// Stays hidden until a find action shows it.
			finderView.setVisibility(View.GONE);
			// The bar's keyword, buttons and options go to the find context's handlers.
			IWriteActionManager actions = activity.getWriteActionManager();
			finderView.setOnKeywordChangeListener((OnKeywordChangeListener) actions.getFinderViewAction(WriteViewerActionID.write_action_keyword_change));
			finderView.setOnNextListener((OnNextListener) actions.getFinderViewAction(WriteViewerActionID.write_action_find_next));
			finderView.setOnPreviousListener((OnPreviousListener) actions.getFinderViewAction(WriteViewerActionID.write_action_find_previous));
			finderView.setOnOptionsListener((OnOptionsListener) actions.getFinderViewAction(WriteViewerActionID.write_action_find_option));
			finderView.setOnReplaceListener((OnReplaceListener) actions.getFinderViewAction(WriteViewerActionID.write_action_replace));
			// Index 0 is match case and index 1 whole word, as the option handler receives them.
			finderView.setOption(0, activity.getString(R.string.write_find_match_case));
			finderView.setOption(1, activity.getString(R.string.write_find_whole_word));
			// Runs only on the first call, because the field then keeps the bar; later calls
			// return the same view.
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
		// Cancelling first keeps one toast at a time instead of letting messages queue.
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
		// A zoom of 1.25 gives "125%"; 0.333 gives 33.3, which rounds to "33%".
		showToastMessage(Math.round(zoom * 100) + "%");
	}

	/** With false the page number is not shown as a toast when the page changes. */
	public void setShowPageToastState(boolean show) {
		this.showPageToast = show;
	}

	@Override
	public void handleProgressDlg(int id, int progress, String message, boolean dismiss) {
		ProgressDialog dialog = progressDialogs.get(id);
		// A dismiss for an id without a dialog does nothing.
		if (dismiss) {
			if (dialog != null) {
				progressDialogs.remove(id);
				dismiss(dialog);
			}
			return;
		}
		// A finishing activity gets no new dialog and no update to an existing one.
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setCancelable(false);
			// The style is fixed when the dialog is made: a negative progress gives a spinner;
			// zero or more gives a bar from 0 to 100. If the first call sends 40 and a later one
			// sends -1, the bar stays, its message changes and its progress stays at 40.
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
		// Repeated updates for the same id reuse the showing dialog and do not show it again.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private static void dismiss(ProgressDialog dialog) {
		// A dialog that is not showing is left as it is.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The viewer has no S-popup. */
	@Override
	public int getSPopupDepthViewId(int itemId) {
		// -1 means that no depth view holds the item.
		return -1;
	}

	@Override
	public boolean isShowSPopup() {
		return false;
	}
}
