/*
 * Searches the media store for files whose names contain a keyword and fills the search fragment's
 * adapter with them. onPreExecute clears the adapter and shows the loading view. doInBackground
 * collects matches into a private list off the UI thread. onPostExecute or onCancelled then moves
 * that list into the adapter on the UI thread and updates the count view and empty view;
 * onPostExecute also updates the action bar. The fragment's searchTask field decides whether a
 * cancelled task may still publish its matches.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;

import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileListAdapter;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.FileTypeUtil;

final class SearchTask extends AsyncTask {
    final SearchFragment fragment;
    Context context;
    FileListAdapter adapter;
    private final ArrayList<FileItem> results = new ArrayList<FileItem>();

    public SearchTask(SearchFragment fragment, Context context, FileListAdapter adapter) {
        this.fragment = fragment;
        this.context = context;
        this.adapter = adapter;
    }

    protected final Object doInBackground(Object[] params) {
        String[] searchName = (String[])params;
        adapter.setNotifyOnChange(false);

        String selection = MediaFileQuery.buildAllSelection(fragment.getActivity());

        String keyword = searchName[0];
        // Lowering the keyword once, and lowering each file name below, makes the match
        // case-insensitive.
        keyword = keyword.toLowerCase();
        Cursor c = context.getContentResolver().query(SearchFragment.contentUri, SearchFragment.PROJECTION, selection, null, "title ASC");
        if(c != null) {
            try {
            int column_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            while (c.moveToNext()) {
                // 작업이 취소된 경우 더이상 작업을 할 필요가 없음
                if(isCancelled()) break;

                String path = c.getString(column_index);
                // The name is the text after the last '/'. For example, "/sdcard/Docs/Report.PDF"
                // gives "Report.PDF", which matches keyword "rep" as "report.pdf". A path without
                // '/' gives lastIndexOf -1, so the whole path is used.
                String filename = path.substring(path.lastIndexOf('/') + 1);
                if (filename.toLowerCase().contains(keyword)) {
                    LocalFile file = new LocalFile(path);
                    // Hidden files are kept only when the preference to show them is on, and
                    // directories are dropped on the next line.
                    boolean isValid =
                            AppPreferences.getInstance(context).isShowHiddenFiles() || !StorageUtil.isHiddenFile(file);
                    if(!file.isDirectory() && isValid) {
                        FileItem image = new FileItem();
                        image.file = file;
                        image.size = file.getFileSize();
                        image.modifiedTime = file.lastModified();
                        image.title = file.getName();
                        image.iconRes = FileTypeUtil.getIconRes(file.getName());
                        image.description = file.getPath();
                        results.add(image);
                    }
                }
            }
            } finally {
                c.close();
            }
        }
        // Matches reach the UI thread through the results field, not through the return value.
        return null;
    }

    private void addResults() {
        for (FileItem item : results) {
            adapter.add(item);
        }
        // Clearing the list keeps a later call from adding the same items twice.
        results.clear();
    }

    protected final void onCancelled() {
        // A search that a newer one replaced leaves the adapter to it.
        if (fragment.searchTask == this) {
            addResults();
        }
        // The count is read after any partial results were added, so it matches what the list
        // shows.
        final int count = adapter.getCount();
        if(fragment.resultCountView != null) {
            fragment.resultCountView.setText(String.format(context.getString(R.string.MSG_TOT_FILE), count));
        }
        fragment.showEmptyView();
        adapter.notifyDataSetChanged();
    }

    protected final void onPostExecute(Object result) {
        addResults();
        fragment.showEmptyView();
        final int count = adapter.getCount();
        if(fragment.resultCountView != null) {
            fragment.resultCountView.setText(String.format(context.getString(R.string.MSG_TOT_FILE), count));
        }
        if(count > 0) {
            fragment.actionMenuBar.setVisibility(View.VISIBLE);
        } else {
            fragment.actionMenuBar.setVisibility(View.GONE);
        }
        fragment.showEmptyView();
        adapter.notifyDataSetChanged();
    }

    protected final void onPreExecute() {
        fragment.showToast(context.getString(R.string.MSG_SCANNING));
        fragment.showLoadingView();
        adapter.clear();
    }
}
