/*
 * Home screen for the editor, built on HomeActivity. It adds buttons that start new write, calc
 * and show documents through TemplateManager, and an editor entry that opens the template screen.
 * It lets TemplateManager adjust and handle the options menu, and runs a download confirmation
 * dialog that leads to the font download screen. On each resume a background check decides whether
 * the HWP new-file button is shown. The fontRequested flag is carried across recreation through
 * the saved-instance bundle.
 */
package com.tf.thinkdroid.manager;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.thinkdroid.common.dialog.DownloadConfirmDialog;
import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.manager.font.FontDownloadActivity;
import com.tf.thinkdroid.manager.template.TemplateDownloadFragment;
import com.tf.thinkdroid.manager.template.TemplateFragment;

public class EditorHomeActivity extends HomeActivity implements DialogInterface.OnDismissListener {
	
	/**
	 * Cached editor entry view. selectView fetches it itself while it is still null, so it does
	 * not depend on onCreate having run its lookup.
	 */
	private View editorButton;
	
	/**
	 * Saved under the "isFontRequested" key in onSaveInstanceState and read back in onCreate when
	 * a bundle is given.
	 */
	private boolean fontRequested = false;
	
	@Override
	protected final void selectView (View v) {
		
		// If the layout has no editor button, the field stays null and the deselect below is
		// skipped.
		if (editorButton == null) {
			editorButton = findViewById(R.id.editor_button);
		}
		
		// The editor button is cleared before the superclass handles v. It therefore ends up
		// selected only if the superclass selects it.
		if (editorButton != null)
			editorButton.setSelected(false);
		
		super.selectView(v);
	}
	
	@Override
	public final void startSelectedActivity()
	{		
		// When the editor entry is the selected view, the template screen opens first. The
		// superclass is still called in every case.
		if ( selectedViewId == R.id.editor_button) {
			// 에디터 선택한 경우 템플릿 화면으로 
			TemplateManager.openTemplate(this);
		}
		super.startSelectedActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 템플릿 목록을 갱신한다
		if (requestCode == 100) {
			TemplateFragment templateFragment = (TemplateFragment)getFragmentManager().findFragmentByTag("TemplateFragment");
			if ( templateFragment != null && templateFragment.isAdded()) {
				templateFragment.reloadList();
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back on a template download screen does not pop that screen; it reopens the template
		// module for the fragment's file path. Any other fragment, or none, gets the default back
		// handling.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.editor_content);
		if (fragment instanceof TemplateDownloadFragment) {
			String filePath = ((TemplateDownloadFragment) fragment).getFilePath();
			TemplateManager.openTemplateModule(this, filePath);
		}
		else { 
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The superclass sees every click first; the branches below only add the editor-specific
		// buttons.
		super.onClick(v);
		final int id = v.getId();
		// Each new-document button starts a template task with its type key: "write", "calc" or
		// "show".
		if (id == R.id.write_button) {
			//new editor
			TemplateManager.runTemplateTask(this, "write");
		} 
		else if (id == R.id.cell_button){	
			//new spreadsheet
			TemplateManager.runTemplateTask(this, "calc");
		} 
		else if (id == R.id.show_button){	
			//new presentation
			TemplateManager.runTemplateTask(this, "show");
		} 
		else if (id == R.id.hwp_new_button){	
			//new hwp document
			TemplateManager.openHwpNewFile(this);
		}
		else if (id == R.id.editor_button){
			selectView(v);
			// If the sliding menu is both opened and expanded, this click only collapses it and
			// returns without opening templates.
			if (slidingMenu != null){
				slidingMenu.setSelectedView(v);
				// 이미 SlidingLayer 메뉴가 열려 있어 줄여야 하는 경우에는 줄이기만 하고, 메뉴템 선택은 하지 않는다.  
				if (slidingMenu.isOpened() && slidingMenu.isExpanded()){
					hideSlidingMenu();
					return;
				}
			}
			TemplateManager.openTemplate(this);
		}
	}

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		
		ActionBar bar = getActionBar();
	    if (bar != null) {
	    	bar.setTitle(getString(R.string.gruf_editor_title));
	    }
	    
	    // Installs the editor helper as the shared ActivityHelper, which FileFilterInfoFragment
	    // later reaches through ActivityHelper.get().
	    ActivityHelper.setHelper(new EditorActivityHelper());

		if (icicle != null) {
			fontRequested = icicle.getBoolean("isFontRequested");
		}
		
		// register event listeners
		final View write_button = findViewById(R.id.write_button);
		// Each button is optional in the layout, so its wiring is skipped when the lookup returns
		// null.
		if (write_button != null) {
			write_button.setOnClickListener(this);
			write_button.setOnLongClickListener(this);
			MenuItemUtils.setupView(write_button);
		}
		
		final View cell_button = findViewById(R.id.cell_button);
		if (cell_button != null) {
			cell_button.setOnClickListener(this);
			cell_button.setOnLongClickListener(this);
			MenuItemUtils.setupView(cell_button);
		}
		
		final View show_button = findViewById(R.id.show_button);
		if (show_button != null) {
			show_button.setOnClickListener(this);
			show_button.setOnLongClickListener(this);
			MenuItemUtils.setupView(show_button);
		}
		
		final View hwp_new_button = findViewById(R.id.hwp_new_button);
		if (hwp_new_button != null) {
			hwp_new_button.setOnClickListener(this);
			hwp_new_button.setOnLongClickListener(this);
			MenuItemUtils.setupView(hwp_new_button);
			// The HWP button starts hidden; onResume shows it only when the background check
			// reports the HWP opener as installed.
			hwp_new_button.setVisibility(View.GONE);
		}
		
		editorButton = findViewById(R.id.editor_button);
		if (editorButton != null) {
			editorButton.setOnClickListener(this);
			editorButton.setOnLongClickListener(this);
		}
		
		// removeMid stays true unless the bottom bar exists and already has a nonzero height.
		// Before the first layout pass a view's height is 0, so in onCreate this is usually true.
		boolean removeMid = true;
		final View bottomBar = findViewById(R.id.bottom_menu_holder);
		if (bottomBar != null) {
			bottomBar.setVisibility(View.VISIBLE);
			if (bottomBar.getHeight() != 0) {
				removeMid = false;
			}
		}
		
		if (removeMid) {
			View content = findViewById(R.id.editor_content);
			if (content != null) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)content.getLayoutParams();
				// Halves the top margin and copies the result to the bottom margin, then centres
				// the content; a top margin of 40 becomes 20 top and 20 bottom. The cast requires
				// the content's parent to be a FrameLayout.
				params.topMargin = params.topMargin / 2;
				params.bottomMargin = params.topMargin;
				params.gravity = Gravity.CENTER;
				content.setLayoutParams(params);
			}
		}
		
		if (slidingMenu != null) {
			// Each button is registered even if its lookup returned null, and the HWP button is
			// never registered.
			slidingMenu.registerView(write_button);
			slidingMenu.registerView(cell_button);
			slidingMenu.registerView(show_button);
			slidingMenu.registerView(editorButton);
		}
	}
	
	@Override
    protected Dialog onCreateDialog (int id) {
    	Dialog dialog = null;
    	
    	// Only id 500 yields a dialog, a DownloadConfirmDialog; any other id returns null. The
    	// activity listens for dismissal so onDismiss can act on the user's choice.
    	switch (id) {
		case 500:
			dialog = new DownloadConfirmDialog(this);
			break;
		}
    	
    	if (dialog != null) {
    		dialog.setOnDismissListener(this);
    	}
    	return dialog;
    }
	
	@Override
	public boolean onCreateOptionsMenu (final Menu menu) {
		// onPrepareOptionsMenu makes the same TemplateManager call with false instead of true.
		TemplateManager.updateMenuItems(this, menu, true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDismiss (DialogInterface dialog) {
		// Only a confirmed download dialog does anything. If "do not ask" was checked, the
		// font-download-introduced preference is stored before the font download screen starts.
		if (dialog instanceof DownloadConfirmDialog) {
			DownloadConfirmDialog confirmDialog = (DownloadConfirmDialog)dialog;
			if (confirmDialog.isConfirmed()) {
				if (confirmDialog.isDoNotAskChecked()) {
					AppPreferences.getInstance(this).setFontDownloadIntroduced(true);
				}
				Intent intent = new Intent(this, FontDownloadActivity.class);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected (final MenuItem item) {
		// TemplateManager gets the first chance; if it handles the item, the superclass is
		// skipped.
		if (TemplateManager.onMenuItemSelected(this, optionsMenu, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu (final Menu menu) {
		TemplateManager.updateMenuItems(this, menu, false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume () {
		super.onResume();
		
		// The check runs off the main thread on every resume, and its result sets the button's
		// visibility each time.
		final View hwpNewBtn = findViewById(R.id.hwp_new_button);
		if (hwpNewBtn != null) {
			new AsyncTask<Void, Integer, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					Boolean installHwpOpener = ManagerUtils.isHwpOpenerInstalled(EditorHomeActivity.this, true);
					return installHwpOpener;
				}
				@Override
				protected void onPostExecute(Boolean hwpOpenerInstalled) {
					if (isFinishing()) {	// Activity가 이미 종료된 경우 정리과정이 수행되므로 바로 종료한다.
						return;
					}
					if (hwpOpenerInstalled) {
						hwpNewBtn.setVisibility(View.VISIBLE);					   
					} 
					else {
						hwpNewBtn.setVisibility(View.GONE);
					}
				}
			}.execute();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate reads back.
		outState.putBoolean("isFontRequested", fontRequested);
	}
}
