package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.common.widget.MultiSelectListener;
import com.tf.thinkdroid.manager.file.LocalMultiRoot;
import com.tf.thinkdroid.manager.DefaultFileEntry;

/**
 * This is a multi select listener which is attached to the files viewer 
 * to get notified about multi select happening on files viewer
 * 
 */
final class LocalFragmentListener implements MultiSelectListener {

	final LocalFragment fragment;
	
	private LocalFragmentListener(LocalFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The byte argument is ignored. It only selects this constructor.
	 */
	LocalFragmentListener(LocalFragment fragment, byte b) {
		this(fragment);
	}
	
	@Override
	public final void onMultiSelectStop() {
		// Ending a multi-select with nothing checked shows a tip and resets the selection.
		// Otherwise selection mode starts, with the tip toast shown only on entry.
		if (fragment.fileAdapter.getSelectedPositions().size() == 0) {
			// no items selected.
			fragment.showToast(R.string.list_tip_selection_empty);
			fragment.resetSelection();
		} else {
			if (!fragment.fileAdapter.selectionEnabled) {
				// entering selection mode
				fragment.showToast(R.string.action_edit_tip);
			}
			fragment.fileAdapter.selectionEnabled = true;
			fragment.fileAdapter.favoriteEnabled = false;
			fragment.fileAdapter.notifyDataSetChanged();
			
			// change buttons
			fragment.refreshActionButtons();
		}
		
	}

	@Override
	public final void onMultiSelected(int position) {
		// the entry is unchecked unless the directory is a root
		// or the entry is a default entry
		boolean ignoreSelection = true;
		
		if (fragment.currentDirectory instanceof LocalMultiRoot) {
			ignoreSelection = false;
		} else if (fragment.fileAdapter.getItem(position) instanceof DefaultFileEntry){
			ignoreSelection = false;
		}
		if (ignoreSelection) {
			fragment.fileAdapter.toggleItem(position, false);
		}
		
	}

}
