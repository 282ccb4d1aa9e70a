/*
 * Shows the results of a keyword search over local files and lets the user open, select, upload or
 * delete them. onCreate reads the keyword from the arguments and builds one FileListAdapter.
 * onCreateView hosts both a list wrapper and a GridView over that adapter, and setViewMode shows
 * one of them. onActivityCreated starts a SearchTask on the first creation. Selection state lives
 * in the adapter, and updateViews rebuilds the bottom menu from it after each change. The instance
 * is retained, so searchTask, adapter and scrollPosition outlive view recreation.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.widget.TwListViewWrapper;
import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileListAdapter;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.ItemCheckListener;
import com.tf.thinkdroid.manager.ItemDeleteListener;
import com.tf.thinkdroid.manager.ManagerUiHelper;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.Refreshable;
import com.tf.thinkdroid.manager.SelectionListener;
import com.tf.thinkdroid.manager.dialog.DialogCallback;
import com.tf.thinkdroid.manager.dialog.MessageDialogFragment;
import com.tf.thinkdroid.manager.dialog.SearchDialogFragment;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.local.task.DeleteCallback;
import com.tf.thinkdroid.manager.local.task.DeleteTask;
import com.tf.thinkdroid.manager.util.FileActions;
import com.tf.thinkdroid.manager.widget.FileActionIconView;
import com.tf.thinkdroid.manager.widget.FileActionMenuBar;
import com.tf.thinkdroid.manager.widget.ViewModePrefs;

import java.util.ArrayList;

public class SearchFragment extends Fragment
  implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DialogCallback, ItemCheckListener, SelectionListener, ItemDeleteListener, DeleteCallback, Refreshable
{
  /**
   * MediaStore column names: row id, title and the file path column.
   */
  static final String[] PROJECTION = { "_id", "title", "_data" };
  protected View actionButton;
  FileListAdapter adapter;

  protected FileActionMenuBar actionMenuBar;
  protected FileActionIconView cancelButton;
  /**
   * The list wrapper and the grid sit in the same placeholder. setViewMode keeps only one of them
   * visible and bound to the adapter.
   */
  private TwListViewWrapper fileListView;
  private FileOperations fileDataSource;
  protected View gridModeButton;
  private GridView gridView;
  private boolean isTablet;
  private String keyword;
  private TextView keywordView;
  protected View listModeButton;
  protected View moveButton;
  /**
   * Survives view recreation because the instance is retained. A non-null value tells
   * onActivityCreated that a search was already started.
   */
  SearchTask searchTask;
  /**
   * First visible item, saved on a mode switch or in onDestroyView and restored in setViewMode and
   * onCreateView.
   */
  private int scrollPosition;
  protected View selectAllButton;
  protected View thumbnailModeButton;
  /**
   * Reused so that repeated messages replace the text of one toast instead of queuing several.
   */
  private Toast toast;
  private View uploadButton;
  TextView resultCountView;
  static final Uri contentUri = MediaStore.Files.getContentUri("external");

  /**
   * Modes 0 and 2 (2 is set by the thumbnail button) both show the list wrapper and differ only in
   * adapter.viewMode. Mode 1 shows the grid. The hidden view's adapter is set to null. Example:
   * switching from 0 to 1 detaches the list, attaches the grid, then scrolls the grid to
   * scrollPosition.
   */
  private void setViewMode(int mode) {
    if (mode == 0) {
      fileListView.setAdapter(adapter);
      fileListView.setVisibility(View.VISIBLE);
      gridView.setAdapter(null);
      gridView.setVisibility(View.GONE);
    } else if (mode == 2) {
      fileListView.setAdapter(adapter);
      fileListView.setVisibility(View.VISIBLE);
      gridView.setAdapter(null);
      gridView.setVisibility(View.GONE);
    } else if (mode == 1) {
      fileListView.setAdapter((ListAdapter)null);
      fileListView.setVisibility(View.GONE);
      gridView.setAdapter(adapter);
      gridView.setVisibility(View.VISIBLE);
    }
    adapter.viewMode = mode;
    adapter.notifyDataSetChanged();
    // Both views get the saved position, so whichever one is visible resumes there.
    fileListView.setSelection(scrollPosition);
    gridView.setSelection(scrollPosition);
  }

  void showToast(String msg)
  {
    // A toast needs the activity as its context, so a detached fragment shows nothing.
    if (!isAdded()) {
      return;
    }

    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (toast != null) {
      // There's already toast message visible.
      // Update the existing one.
      toast.setText(msg);
    }
    else {
      toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
    }
    toast.show();
  }

  final void showProgressDialog() {
    // getString and getFragmentManager need an attached fragment, so nothing is shown otherwise.
    if (isAdded()) {
      ManagerUtils.showProgressDialog(getFragmentManager(), this, getString(R.string.searching_progress));
    }
  }

  final void dismissProgressDialog() {
    ManagerUtils.dismissProgressDialog(getFragmentManager());
  }

  /**
   * Collects the file of each selected position and hands the list to the data source. A
   * FileException is printed and otherwise ignored.
   */
  private void shareSelected() {
    ArrayList files = new ArrayList();
    ArrayList<Integer> selected = adapter.getSelectedPositions();
    for (Integer position : selected) {
      FileItem item = (FileItem)adapter.getItem(position);
      files.add(item.file);
    }
    try {
      fileDataSource.setSelectedFiles(files);
    } catch (FileException e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the progress placeholder, cancels a running SearchTask and starts a new one for the
   * keyword read in onCreate. Per AsyncTask rules, a cancelled task's onPostExecute is not called.
   */
  private void startSearch() {
    showLoadingView();

    if ((searchTask != null) && (searchTask.getStatus() == AsyncTask.Status.RUNNING)) {
      searchTask.cancel(true);
    }
    searchTask = new SearchTask(this, getActivity(), adapter);
    // The thread pool executor keeps the search from queuing behind tasks on the default serial
    // executor.
    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { keyword });
  }

  /**
   * The empty view is shared by the list and the grid. This switches it to the progress
   * placeholder. Each step returns early if a view is missing, for example before onCreateView has
   * run.
   */
  final void showLoadingView()
  {
    if (fileListView == null) return;

    View view = fileListView.getEmptyView();
    if (view == null) return;

    View progressPlaceHolder = view.findViewById(R.id.progress_placeholder);
    if (progressPlaceHolder != null) {
      progressPlaceHolder.setVisibility(View.VISIBLE);
    }

    View emptyView = view.findViewById(R.id.search_empty_message);
    if (emptyView != null)
      emptyView.setVisibility(View.GONE);
  }

  /**
   * Reverse of showLoadingView: hides the progress placeholder and shows the no-results message.
   */
  final void showEmptyView()
  {
    if (fileListView == null) return;

    View view = fileListView.getEmptyView();
    if (view == null) return;

    View progressPlaceHolder = view.findViewById(R.id.progress_placeholder);
    if (progressPlaceHolder != null) {
      progressPlaceHolder.setVisibility(View.GONE);
    }

    View emptyView = view.findViewById(R.id.search_empty_message);
    if (emptyView != null)
      emptyView.setVisibility(View.VISIBLE);
  }

  @Override
public final void onSelectionChanged()
  {
    if (adapter.getSelectedPositions().size() == 0) {
      showToast(getString(R.string.MD_CANCEL_SELECTION));
      resetSelection();
    }
    else {
      updateViews();
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Turns the selected positions into FileItems up front, so the DeleteTask works on items rather
   * than positions.
   */
  protected final void executeSelectedTask() {
    if (!isAdded()) {
      return;
    }

    ArrayList selected = adapter.getSelectedPositions();
    FileItem[] selectedItems = new FileItem[selected.size()];
    for (int idx = 0; idx < selectedItems.length; ++idx) {
      selectedItems[idx] = ((FileItem)adapter.getItem((Integer)selected.get(idx)));
    }

    // This fragment is both the second constructor argument and the callback set on the next line.
    DeleteTask deleteTask = new DeleteTask(getActivity(), this, fileDataSource);

    deleteTask.setCallback(this);
    deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedItems);
  }

@Override
public final void onItemDeleted(FileItem item)
  {
    // Removes the deleted item from the adapter only while the fragment is attached.
    if (isAdded()) {
      this.adapter.remove(item);
    }
  }

  @Override
public final void onItemChecked(FileItem entry, boolean checked)
  {
    if (checked)
      FileActions.addFavorite(getActivity(), entry.file);
    else
      FileActions.removeFavorite(getActivity(), entry.file, true, true);
  }

  @Override
public final void onMessage(String keyword)
  {
    startSearch();
    resetSelection();
    showToast(keyword);
  }

  @Override
  public final void onResult(String keyword) {

    if (keyword != null) {
      FragmentManager fragMgr = getFragmentManager();
      Fragment existingFrag = fragMgr.findFragmentById(android.R.id.content);
      if (((existingFrag != null) && (!existingFrag.isResumed()))) return;
      SearchFragment fragment = new SearchFragment();
      Bundle args = new Bundle();
      args.putString("keyword", keyword);
      fragment.setArguments(args);
      FragmentTransaction fragTx = fragMgr.beginTransaction();
      fragTx.replace(android.R.id.content, fragment);
      fragTx.commit();
    }
  }

  protected final void resetSelection()
  {
    this.adapter.selectionEnabled = false;
    this.adapter.favoriteEnabled = true;
    this.adapter.clearSelection();
    this.adapter.notifyDataSetChanged();
    updateViews();
  }

  @Override
public final void onDeleteCancelled()
  {
  }

@Override
public final void onItemDelete(FileItem file)
  {
    shareSelected();
  }

  @Override
public final boolean needsRefresh()
  {
    boolean doRefresh = true;
    if (adapter.selectionEnabled) {
      showToast(getResources().getString(R.string.MD_CANCEL_SELECTION));
      resetSelection();
      doRefresh = false;
    }
    return doRefresh;
  }

  protected final void updateViews()
  {
    if (this.adapter.getCount() > 0)
      this.actionMenuBar.setVisibility(View.VISIBLE);
    else {
      this.actionMenuBar.setVisibility(View.GONE);
    }
    if (this.adapter.selectionEnabled) {
      this.selectAllButton.setVisibility(View.GONE);
      this.cancelButton.setVisibility(View.VISIBLE);
      int selected = this.adapter.getSelectedPositions().size();
      if (selected > 999) {
        selected = 999;
      }
      this.cancelButton.setText(String.format("%d", new Object[] { Integer.valueOf(selected) }));
      this.actionMenuBar.setExtMenuVisible(false);
      this.listModeButton.setVisibility(View.GONE);
      this.thumbnailModeButton.setVisibility(View.GONE);
      this.gridModeButton.setVisibility(View.GONE);
    }
    else {
      this.actionMenuBar.setExtMenuVisible(true);
      this.selectAllButton.setVisibility(View.VISIBLE);
      this.cancelButton.setVisibility(View.GONE);
      // Outside selection mode, mode 0 offers the thumbnail button on phones and no mode button on
      // tablets. Modes 1 and 2 offer only the list button.
      if (this.adapter.viewMode == 0) {
        if (isTablet) {
          thumbnailModeButton.setVisibility(View.GONE);
          gridModeButton.setVisibility(View.GONE);
        } else {
          thumbnailModeButton.setVisibility(View.VISIBLE);
          gridModeButton.setVisibility(View.GONE);
        }
        listModeButton.setVisibility(View.GONE);
      } else if (this.adapter.viewMode == 2) {
        listModeButton.setVisibility(View.VISIBLE);
        thumbnailModeButton.setVisibility(View.GONE);
        gridModeButton.setVisibility(View.GONE);
      } else if (this.adapter.viewMode == 1) {
        listModeButton.setVisibility(View.VISIBLE);
        thumbnailModeButton.setVisibility(View.GONE);
        gridModeButton.setVisibility(View.GONE);
      }
    }
    // The move button, which triggers the delete, appears only when every selected file is
    // writable. The loop stops at the first read-only one.
    boolean writable = true;
    ArrayList selected = adapter.getSelectedPositions();
    if (selected.size() != 0) {
      actionButton.setVisibility(View.VISIBLE);
      uploadButton.setVisibility(View.VISIBLE);
      for (Object position : selected) {
        int pos = ((Integer)position).intValue();
        FileItem item = (FileItem)adapter.getItem(pos);
        if (!(item.file.canWrite())) {
          writable = false;
          break;
        }
      }
      if (writable) {
        moveButton.setVisibility(View.VISIBLE);
      } else {
        // show warning toast
        if (moveButton.getVisibility() == View.VISIBLE) {
          showToast(getString(R.string.MD_READ_ONLY2));
        }
        moveButton.setVisibility(View.GONE);
      }
      uploadButton.setVisibility(View.GONE);
    } else {
      uploadButton.setVisibility(View.GONE);
      actionButton.setVisibility(View.GONE);
      moveButton.setVisibility(View.GONE);
    }
    this.actionMenuBar.refresh();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    if (this.searchTask == null)
      startSearch();
    else if (adapter.isEmpty()) showEmptyView();
    updateViews();
    // The count shown is the adapter's size at this moment.
    resultCountView.setText(String.format(getString(R.string.MDX_SEARCH_RESULT_COUNT), new Object[] { Integer.valueOf(adapter.getCount()) }));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Pairs with markTapPending in onClick: the tap guard is reset here and in onResume, once
    // control returns from an action started elsewhere.
    ManagerUtils.resetTapGuard();
  }

  @Override
  public void onCancel(DialogInterface dlg)
  {
    if ((this.searchTask != null) && (this.searchTask.getStatus() == AsyncTask.Status.RUNNING)) {
      this.searchTask.cancel(true);
    }
  }

  @Override
  public void onClick(View v)
  {
    // Every button is ignored while ManagerUtils reports taps as blocked. Mode buttons save the
    // first visible position of the view being left before switching.
    if (!ManagerUtils.isTapBlocked()) {
      if (v == this.thumbnailModeButton) {
        scrollPosition = fileListView.getFirstVisiblePosition();
        setViewMode(2);
        updateViews();
      }
      else if (v == this.listModeButton) {
        // Only when leaving the grid (mode 1) is the position read from the grid. Every other
        // switch reads it from the list.
        if (adapter.viewMode == 1) scrollPosition = gridView.getFirstVisiblePosition();
        else {
          scrollPosition = fileListView.getFirstVisiblePosition();
        }
        setViewMode(0);
        updateViews();
      }
      else if (v == this.gridModeButton) {
        scrollPosition = fileListView.getFirstVisiblePosition();
        setViewMode(1);
        updateViews();
      }
      else if (v == this.selectAllButton) {
        showToast(getString(R.string.MD_SELECTION));
        this.adapter.clearSelection();
        this.adapter.selectionEnabled = true;
        this.adapter.favoriteEnabled = false;
        this.adapter.notifyDataSetChanged();
        updateViews();
      }
      else if (v == this.cancelButton) {
        showToast(getString(R.string.MD_CANCEL_SELECTION));
        resetSelection();
      }
      else if (v == this.actionButton) {
        // Marks a tap pending before handing off, so isTapBlocked can hold further taps until the
        // guard is reset.
        ManagerUtils.markTapPending();
        shareSelected();
      }
      else if (v == this.uploadButton) {
        ManagerUtils.markTapPending();
        ArrayList selected = adapter.getSelectedPositions();
        String[] paths = new String[selected.size()];
        for (int i = 0; i < selected.size(); ++i) {
          int pos = (Integer)selected.get(i);
          FileItem item = (FileItem)adapter.getItem(pos);
          paths[i] = item.file.getPath();
        }
        ActivityHelper.get().startUploaderActivity(getActivity(), paths);
      }
      else if (v == this.moveButton) {
        // With deletion confirmation on, the delete runs only on the positive button (-1 is
        // DialogInterface.BUTTON_POSITIVE). Otherwise it runs at once.
        if (AppPreferences.getInstance(getActivity()).isDeletionConfirmed()) {
          MessageDialogFragment.showDialog(getActivity(), getString(R.string.MDX_DELETE_CONFIRM_TITLE), getString(R.string.MDX_DELETE_CONFIRM_MESSAGE), getString(R.string.MDX_DELETE_OK), getString(R.string.MDX_DELETE_CANCEL), new DialogInterface.OnClickListener()
          {
            @Override
            public final void onClick(DialogInterface dialog, int buttonNum) {
              if (buttonNum == -1)
                executeSelectedTask();
            }
          });
        }
        else
          executeSelectedTask();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
    setHasOptionsMenu(true);

    isTablet = getResources().getBoolean(R.bool.isTablet);

    keyword = getArguments().getString("keyword");

    fileDataSource = new LocalFileManager(getActivity());

    adapter = new FileListAdapter(getActivity());

    adapter.setCheckListener(this);
    adapter.setSelectionListener(this);
    adapter.setDeleteListener(this);
    adapter.setFilter(this.fileDataSource);

    // Starts outside selection mode with favorite toggles off. resetSelection turns favorites on
    // later.
    adapter.selectionEnabled = false;
    adapter.extraEnabled = false;
    adapter.favoriteEnabled = false;

    adapter.thumbnailsVisible = true;
    // -1 means no saved preference: tablets default to grid (1), phones to list (0). Otherwise the
    // mode saved in onDestroyView is reused.
    int vPref = ViewModePrefs.getViewMode(getActivity(), "search_viewmode_pref_key");
    if (vPref == -1) {
      if (isTablet) adapter.viewMode = 1;
      else {
        adapter.viewMode = 0;
      }
    }
    else adapter.viewMode = vPref;
  }

  @Override
public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle ss)
  {
    View v = inflater.inflate(R.layout.search_result_screen, null);

    this.actionMenuBar = ((FileActionMenuBar)v.findViewById(R.id.main_menu_bar));

    FrameLayout fileListPlaceHolder = (FrameLayout)v.findViewById(R.id.file_list_placeholder);

    fileListView = new TwListViewWrapper(getActivity(), null);
    fileListView.setEmptyView(v.findViewById(R.id.file_list_empty_view));
    fileListView.setOnItemClickListener(this);
    fileListView.setOnItemLongClickListener(this);
    // Multi-select gestures on the list go to a SearchListener for this fragment. The grid gets no
    // such listener.
    fileListView.setMultiSelectListener(new SearchListener(this));

    fileListView.setDivider(new ColorDrawable(getResources().getColor(R.color.listDivider)));
    fileListView.setDividerHeight(DateFormatUtil.toPixels(getActivity(), 1));
    fileListView.setSelector(R.drawable.list_selector_background);
    fileListView.setDrawSelectorOnTop(true);
    fileListView.setAdapter(adapter);
    ManagerUiHelper.applyTheme(getActivity(), fileListView);

    gridView = new GridView(getActivity());
    gridView.setAdapter(adapter);
    gridView.setEmptyView(v.findViewById(R.id.file_list_empty_view));
    gridView.setOnItemClickListener(this);
    gridView.setOnItemLongClickListener(this);
    ManagerUiHelper.configureGrid(getActivity(), gridView);
    fileListPlaceHolder.setBackgroundColor(getResources().getColor(R.color.viewBackground));
    fileListPlaceHolder.addView(fileListView.getView());
    fileListPlaceHolder.addView(gridView);
    setViewMode(adapter.viewMode);

    //////////////////
    // bottom action menu
    selectAllButton = v.findViewById(R.id.action_select_all);
    selectAllButton.setOnClickListener(this);
    cancelButton = (FileActionIconView)v.findViewById(R.id.action_cancel_button);
    cancelButton.setOnClickListener(this);

    actionButton = v.findViewById(R.id.action_action_button);
    actionButton.setOnClickListener(this);

    uploadButton = v.findViewById(R.id.action_upload_button);
    uploadButton.setOnClickListener(this);

    moveButton = v.findViewById(R.id.action_move_button);
    moveButton.setOnClickListener(this);

    listModeButton = v.findViewById(R.id.action_list_button);
    listModeButton.setOnClickListener(this);
    thumbnailModeButton = v.findViewById(R.id.action_thumbnail_button);
    thumbnailModeButton.setOnClickListener(this);
    gridModeButton = v.findViewById(R.id.action_grid_button);
    gridModeButton.setOnClickListener(this);

    keywordView = ((TextView)v.findViewById(R.id.search_result_keyword));
    // The keyword is shown in single quotes, for example 'report'.
    keywordView.setText("'" + keyword + "'");
    resultCountView = ((TextView)v.findViewById(R.id.search_result_count));
    TextView title = (TextView)v.findViewById(R.id.main_title_text_view);
    if (title != null) {
      title.setText(getResources().getString(R.string.MDS_SEARCH2, new Object[] { "'" + keyword + "'" }));
    }
    fileListView.setSelection(scrollPosition);
    gridView.setSelection(scrollPosition);
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ViewModePrefs.setViewMode(getActivity(), "search_viewmode_pref_key", adapter.viewMode);
    if (adapter.viewMode == 1) scrollPosition = gridView.getFirstVisiblePosition(); else
      scrollPosition = fileListView.getFirstVisiblePosition();
  }

  @Override
  public void onItemClick(AdapterView<?> listView, View view, int pos, long id)
  {
    if (!isAdded()) {
      return;
    }
    if (adapter.selectionEnabled) {
      adapter.toggleItem(pos, true);
    }
    else if (!ManagerUtils.isTapBlocked()) {
      FileItem item = (FileItem)adapter.getItem(pos);
      if (!FileOpener.openFile(this.getActivity(), (LocalFile)item.file)) {
        startSearch();
        Toast.makeText(getActivity(), getActivity().getString(R.string.MM_OPEN_TOAST, new Object[] { item.file.getName() }), Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> listView, View view, int pos, long id)
  {
    if (!isAdded()) {
      return false;
    }

    if (!adapter.selectionEnabled) {
      showToast(getString(R.string.MD_SELECTION));
    }
    this.adapter.selectionEnabled = true;
    this.adapter.favoriteEnabled = false;
    adapter.selectPosition(pos);
    adapter.notifyDataSetChanged();
    updateViews();
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home) {
      if (!ManagerUtils.isTapBlocked()) {
        getActivity().setResult(android.R.id.home);
        getActivity().finish();
      }
    } else if (item.getItemId() == R.id.action_search) {
      if (!ManagerUtils.isTapBlocked())
        SearchDialogFragment.showSearchDialogFragment(getActivity(), this);
    }
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    ManagerUtils.resetTapGuard();
  }
}
