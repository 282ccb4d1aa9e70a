/*
 * Shows downloadable fonts in a grid, loads the list in a background task, and starts a download
 * when an uninstalled font is tapped. The instance is retained across configuration changes, so
 * the adapter and load task survive view recreation. onCreate builds the adapter once,
 * onCreateView binds it to a fresh grid, and onActivityCreated either starts the load or
 * re-registers as the task's listener. The load and download tasks call back into this fragment,
 * which refreshes the adapter.
 */
package com.tf.thinkdroid.manager.font;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.font.task.FontDownloadListener;
import com.tf.thinkdroid.manager.font.task.FontDownloadTask;
import com.tf.thinkdroid.manager.font.task.FontItem;
import com.tf.thinkdroid.manager.font.task.FontListListener;
import com.tf.thinkdroid.manager.font.task.FontListLoadTask;

import java.util.ArrayList;

/**
 * Font Download Fragment.
 */
public class FontDownloadFragment extends Fragment implements OnItemClickListener,
        FontDownloadListener, FontListListener {

    /** Font list load task */
    private FontListLoadTask loadTask;
    /** Font Adapter */
    private FontListAdapter fontAdapter;
    /** Font List view */
    private GridView gridView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On the first run this shows the progress indicator in the empty view and starts the list
        // load on the thread pool. A retained instance already has a task, so it only rebinds the
        // listener to this fragment and shows the plain empty message.
        if (loadTask == null) {
            View emptyView = gridView.getEmptyView();

            emptyView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.empty).setVisibility(View.GONE);

            loadTask = new FontListLoadTask(getActivity());
            loadTask.setListener(this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            loadTask.setListener(this);

            // Show empty view
            showEmptyState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fontAdapter = new FontListAdapter(getActivity());
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.font_download, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The grid's empty view shows whenever the adapter has no
        // items.
        View retView = inflater.inflate(R.layout.doc_manager_fragment_font_list, null);

        gridView = (GridView) retView.findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(fontAdapter);
        gridView.setEmptyView(retView.findViewById(R.id.custom_empty));

        TextView title = (TextView) retView.findViewById(R.id.recent_title);
        title.setText(R.string.a3y_download_fonts_title);
        title.setTextColor(Color.WHITE);

        TextView refer = (TextView) retView.findViewById(R.id.download_ref);
        refer.setTextColor(Color.WHITE);

        return retView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FontItem item = (FontItem) fontAdapter.getItem(position);
        // Taps on installed fonts are ignored. Each tap on an uninstalled font starts its own
        // download task, and the thread-pool executor lets several downloads run in parallel.
        if (!item.isInstalled()) {
            // Download the font
            FontDownloadTask task = new FontDownloadTask(getActivity(), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new FontItem[]{item});
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_download_font_list) {
            Intent fontList = new Intent(getActivity(), FontListActivity.class);
            startActivity(fontList);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Show empty state
     */
    private void showEmptyState() {
        View emptyView = gridView.getEmptyView();
        emptyView.findViewById(R.id.progress).setVisibility(View.GONE);
        emptyView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFontsLoaded(ArrayList<FontItem> itemList) {
        // Results that arrive after the fragment is detached are dropped. Progress is swapped for
        // the empty message, which stays visible only if the list is empty.
        if (isAdded()) {
            // Show empty
            showEmptyState();

            if (itemList != null) {
                // Change notifications are paused so that clear and addAll trigger one refresh
                // rather than one per step. A null list leaves the current items as they are.
                fontAdapter.setNotifyOnChange(false);
                fontAdapter.clear();
                fontAdapter.addAll(itemList);
                fontAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onFontDownloaded(boolean isNew, FontItem item) {
        // Only a new download marks the item installed and redraws; otherwise the item is left
        // alone.
        if (isNew) {
            item.installed = true;
            fontAdapter.notifyDataSetChanged();
        }
    }
}
