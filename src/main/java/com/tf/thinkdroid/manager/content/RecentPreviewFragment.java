/*
 * Shows recent files as pages of a grid in a RecentPreviewViewPager, reloading them through
 * RecentFilesLoadTask when the activity is created, when the media or file observer fires, or when
 * an item fails to open. Each finished load builds a new RecentPreviewAdapter, copies the grid
 * size and animations onto it, and swaps it into the pager and page indicator. A saved-thumbnail
 * broadcast only redraws the current adapter, deferred to onResume through reloadNeeded while not
 * resumed. Observers and the receiver are registered in onCreateView and released in
 * onDestroyView.
 */
package com.tf.thinkdroid.manager.content;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.ThumbnailCache;
import com.tf.thinkdroid.manager.local.LocalFileManager;
import com.tf.thinkdroid.manager.observer.MediaObserver;
import com.tf.thinkdroid.manager.widget.IconPageIndicator;

import java.io.File;
import java.util.ArrayList;

public class RecentPreviewFragment extends Fragment implements ViewPager.OnPageChangeListener, ListLoadListener {
  private View emptyView;
  public RecentPreviewAdapter adapter;
  FileOperations fileOperator;
  private RecentFilesLoadTask loadTask;
  private MediaObserver mediaObserver, fileObserver;

  private Animation slideInAnim, slideOutAnim, fadeInAnim, fadeOutAnim;
  private RecentPreviewViewPager viewPager;
  private IconPageIndicator pageIndicator;
  /**
   * Static, so all instances share them; onCreate reads them from resources and onLoaded copies
   * them onto RecentPreviewAdapter's own static fields.
   */
  public static int columnCount, rowCount, pageSpacing;
  /**
   * firstLoad gates the empty-view switch and the right-to-left jump to the last page;
   * pendingReload marks a load that loadRecentFiles deferred until onResume.
   */
  private boolean firstLoad = true, pendingReload;
  /**
   * Set when a thumbnail broadcast arrives while the fragment is not resumed; onResume then
   * notifies the adapter.
   */
  boolean reloadNeeded;
  long lastClickTime;

  /**
   * force skips the resumed check; an unforced call while not resumed is deferred to onResume.
   * Each call cancels the previous task and starts a new one, whose result replaces the adapter.
   */
  void loadRecentFiles(boolean force) {
    if (!force && !isResumed()) {
      pendingReload = true;
    } else {
      if (loadTask != null) {
        // cancel(false) lets the old task finish its current row; its loop checks isCancelled, and
        // a cancelled AsyncTask gets onCancelled instead of onPostExecute, so its result never
        // reaches onLoaded.
        loadTask.cancel(false);
      }
      // No filter is set, so every existing recent file is listed.
      loadTask = new RecentFilesLoadTask(getActivity());
      loadTask.setListener(this);
      loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * Two passes decide whether to redraw: first any item whose disk thumbnail is stale, then, if
   * none, the first item with no disk thumbnail whose thumbnail the content resolver reports as
   * present.
   */
  private BroadcastReceiver thumbnailReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (getActivity() == null || adapter == null) {
        return;
      }
      boolean shouldRefresh = false;
      // If thumb is updated, refresh the view.
      if (isAdded() && adapter.items != null && adapter.getItems() != null) {
        for (FileItem fileItem : adapter.getItems()) {
          if (ThumbnailCache.isDiskThumbnailStale(fileItem)) {
            shouldRefresh = true;
          }
        }
      }
      // If thumb is not updated, check if thumbnail is presented in DB but not
      // on disk.
      if (!shouldRefresh && adapter.items != null && adapter.getItems() != null) {
        for (FileItem fileItem : adapter.getItems()) {
          if (ThumbnailCache.hasDiskThumbnail(fileItem)) {
            continue;
          }
          Uri uri = Uri.fromFile((File) fileItem.file);
          if (ThumbnailUtils.hasThumbnail(context.getContentResolver(), uri)) {
            shouldRefresh = true;
            break;
          }
        }
      }
      if (shouldRefresh) {
        if (isResumed()) {
          adapter.mObservable.notifyChanged();
        } else {
          reloadNeeded = true;
        }
      }
    }
  };

  /**
   * Switches the empty view from its loading indicator to the no-files text; does nothing once the
   * fragment is detached.
   */
  private void showEmptyState() {
    if (isAdded()) {
      emptyView.setVisibility(View.VISIBLE);
      emptyView.findViewById(R.id.recent_preview_loading).setVisibility(View.GONE);
      emptyView.findViewById(R.id.recent_preview_empty_text).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Called through the page indicator; walks each page the pager holds, row by row and cell by
   * cell, hiding each cell's touch layer and showing its expand control, skipping cells that lack
   * either view. Each page is taken to be a ViewGroup of LinearLayout rows.
   */
  @Override
  public void onPageSelected(int position) {
    // Remove the focus highlight when switching page.
    for (int p = 0; p < viewPager.getChildCount(); ++p) {
      ViewGroup page = (ViewGroup) viewPager.getChildAt(p);
      for (int r = 0, rc = page.getChildCount(); r < rc; ++r) {
        LinearLayout row = (LinearLayout) page.getChildAt(r);
        for (int c = 0; c < row.getChildCount(); ++c) {
          View layout = row.getChildAt(c);
          View touchLayer = layout.findViewById(R.id.recent_preview_touch_layer);
          if (touchLayer != null) {
            touchLayer.setVisibility(View.GONE);
          }
          View expand = layout.findViewById(R.id.recent_preview_expand);
          if (expand != null) {
            expand.setVisibility(View.VISIBLE);
          }
        }
      }
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onLoadStarted() {
    // Only on the first load is the empty view switched to its empty text before results arrive;
    // later loads leave the current pages on screen.
    if (firstLoad) {
      showEmptyState();
    }
  }

  @Override
  public void onLoaded(final ArrayList data) {
    // A result arriving after the fragment is detached is dropped.
    if (!isAdded() || getActivity() == null) {
      return;
    }
    adapter =
        new RecentPreviewAdapter(getActivity(), data, new RecentPreviewItemListener(this));
    // These settings are static on the adapter class, so they apply to every RecentPreviewAdapter
    // at once.
    RecentPreviewAdapter.columnCount = columnCount;
    RecentPreviewAdapter.rowCount = rowCount;
    RecentPreviewAdapter.pageSpacing = pageSpacing;
    adapter.slideInAnimation = slideInAnim;
    adapter.slideOutAnimation = slideOutAnim;
    adapter.fadeOutAnimation = fadeOutAnim;
    adapter.fadeInAnimation = fadeInAnim;
    viewPager.setAdapter(adapter);
    pageIndicator.setViewPager(viewPager);
    pageIndicator.notifyDataSetChanged();
    if (data.size() == 0) {
      pageIndicator.setVisibility(View.GONE);
      showEmptyState();
    } else {
      pageIndicator.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
    // In a right-to-left layout the first load opens on the last page, e.g. index 2 when there are
    // 3 pages.
    if (firstLoad && RtlUtils.isRtlContext(getActivity())) {
      viewPager.setCurrentItem(adapter.getCount() - 1);
    }
    firstLoad = false;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Forced because the fragment is not resumed yet; an unforced call would only set
    // pendingReload.
    loadRecentFiles(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A retained fragment keeps this instance and its fields across configuration changes, while
    // its view is rebuilt through onCreateView and onDestroyView.
    setRetainInstance(true);
    Activity activity = getActivity();
    fileOperator = new LocalFileManager(activity);
    columnCount = getResources().getInteger(R.integer.recent_preview_columns);
    rowCount = getResources().getInteger(R.integer.recent_preview_rows);
    pageSpacing = getResources().getInteger(R.integer.recent_preview_page_spacing);
    slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
    slideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
    fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left);
    fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Create new View
    View view = inflater.inflate(R.layout.recent_preview_fragment, null);

    emptyView = view.findViewById(R.id.recent_preview_empty);
    viewPager = (RecentPreviewViewPager) view.findViewById(R.id.recent_preview_pager);
    pageIndicator = (IconPageIndicator) view.findViewById(R.id.recent_preview_indicator);
    pageIndicator.setOnPageChangeListener(this);
    pageIndicator.setFocusable(false);
    // Both observers force a reload, so the list refreshes even while the fragment is not resumed.
    mediaObserver = new MediaObserver(getActivity(), MediaObserver.TYPE_MEDIA, new Runnable() {
      @Override
      public void run() {
        loadRecentFiles(true);
      }
    });
    mediaObserver.register(getActivity());
    fileObserver = new MediaObserver(getActivity(), MediaObserver.TYPE_FILE, new Runnable() {
      @Override
      public void run() {
        loadRecentFiles(true);
      }
    });
    fileObserver.register(getActivity());
    if (isAdded()) {
      emptyView.setVisibility(View.VISIBLE);
      emptyView.findViewById(R.id.recent_preview_loading).setVisibility(View.VISIBLE);
      emptyView.findViewById(R.id.recent_preview_empty_text).setVisibility(View.GONE);
    }

    IntentFilter filter = new IntentFilter("com.tf.intent.action.SAVE_THUMBNAIL");
    filter.addDataScheme("file");
    getActivity().registerReceiver(thumbnailReceiver, filter);

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ThumbnailCache.cancelDiskTasks();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    final Activity activity = getActivity();
    if (activity != null) {
      // Undoes the registrations made in onCreateView, pairing each view creation with one
      // removal.
      mediaObserver.unregister(activity);
      fileObserver.unregister(activity);
      activity.unregisterReceiver(thumbnailReceiver);
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // The deferred load runs 500 ms after resuming and is unforced, so if the fragment pauses
    // again before then it is deferred once more. Clearing reloadNeeded here skips the adapter
    // redraw below, since a fresh adapter is on its way.
    if (pendingReload) {
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          loadRecentFiles(false);
        }
      }, 500);
      pendingReload = reloadNeeded = false;
    }
    if (reloadNeeded) {
      // adapter is non-null here because the receiver sets reloadNeeded only after its own adapter
      // null check.
      adapter.mObservable.notifyChanged();
      reloadNeeded = false;
    }
  }
}
