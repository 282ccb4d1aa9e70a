package com.tf.thinkdroid.spopup.v2.item;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

/**
 * Lists the gallery's folders off the screen's thread: the fixed folders, then the other folders
 * of the media store, then their icons. The progress shows meanwhile.
 */
final class LoadTask extends AsyncTask<ArrayList, Void, ArrayList> {
	final GalleryItem owner;

	LoadTask(GalleryItem owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		if (owner.contentView != null) {
			owner.contentView.setProgressVisibility(View.VISIBLE);
			owner.contentView.setGridVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected ArrayList doInBackground(ArrayList... lists) {
		ArrayList entries = lists[0];
		owner.loadDefaultFolders(entries);
		if (!owner.cancelled) {
			owner.loadFolders(entries);
		}
		if (!owner.cancelled) {
			owner.loadThumbnails(owner.folderAdapter, entries);
		}
		return entries;
	}

	@Override
	protected void onPostExecute(ArrayList entries) {
		if (owner.contentView != null) {
			owner.contentView.setProgressVisibility(View.GONE);
			owner.contentView.setGridVisibility(View.VISIBLE);
		}
		if (owner.folderAdapter != null) {
			owner.folderAdapter.notifyDataSetChanged();
		}
	}
}
