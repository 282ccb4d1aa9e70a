/*
 * Shows the recently used files in either a list-style page view or a grid, both fed by one
 * FileListAdapter, and lets the user open, favorite, select, share, upload or remove entries. The
 * list comes from a ListLoadTask built by createThumbnailTask and restarted whenever the filter
 * menu reports a new filter; onLoadStarted and onLoaded then refill the adapter. Removals and the
 * rescan run through a DeleteTask from createLoadTask, whose callbacks drop items and report
 * completion, with isScanning choosing the final toast. The adapter's selectionEnabled,
 * favoriteEnabled and viewMode fields are the shared state, and updateUi must follow any change to
 * them so the buttons match. Views, observers and the broadcast receiver are created in
 * onCreateView, before onActivityCreated uses the filter menu, and are released in onDestroyView.
 */
package com.tf.thinkdroid.manager.content;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.widget.TwListViewWrapper;
import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.FileActionListener;
import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileFilterMenuView;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileListAdapter;
import com.tf.thinkdroid.manager.FileOperations;
import com.tf.thinkdroid.manager.HomeActivity;
import com.tf.thinkdroid.manager.ItemActionListener;
import com.tf.thinkdroid.manager.ItemCheckListener;
import com.tf.thinkdroid.manager.ItemDeleteListener;
import com.tf.thinkdroid.manager.ItemMenuListener;
import com.tf.thinkdroid.manager.ManagerUiHelper;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.Refreshable;
import com.tf.thinkdroid.manager.SelectionListener;
import com.tf.thinkdroid.manager.ThumbnailCache;
import com.tf.thinkdroid.manager.dialog.MessageDialogFragment;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.local.FileOpener;
import com.tf.thinkdroid.manager.local.LocalFileManager;
import com.tf.thinkdroid.manager.observer.MediaObserver;
import com.tf.thinkdroid.manager.util.FileActions;
import com.tf.thinkdroid.manager.widget.FileActionIconView;
import com.tf.thinkdroid.manager.widget.FileActionMenuBar;
import com.tf.thinkdroid.manager.widget.ViewModePrefs;

import java.util.ArrayList;

/**
 * The fragment for displaying recently used files.
 * */
public class RecentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener, 
            FileActionListener, DeleteListener, ListLoadListener, ItemActionListener, ItemCheckListener, 
            SelectionListener, ItemDeleteListener, ItemMenuListener, Refreshable {
    protected FileActionMenuBar  actionMenuBar;
    protected TwListViewWrapper pageView;
    protected GridView gridView;
    protected FileListAdapter adapter;
    private FileActionIconView doneButton;
    private View listViewButton;
    private View detailViewButton;
    private View gridViewButton;
    private View selectButton;
    private View shareAllButton;
    private View uploadAllButton;
    protected View emptyView;
    protected View selectedActionButton;
    protected View optionalButton;
    private FileFilterMenuView fileFilterMenu;
    /**
     * Set by onItemChecked; the internal-storage observer compares the current elapsed time
     * against it to ignore changes that arrive right after a favorite toggle.
     */
    protected long lastOpenTime;
    /**
     * Static, so it is shared by every instance of this class and its subclasses; the delayed
     * runnable in hideLoading reads it to learn whether showLoading ran in the meantime.
     */
    static boolean loading = false;
    /**
     * Records whether the most recent DeleteTask was a rescan or a removal; onDeleteFinished reads
     * it to pick the toast and to decide whether to clear the adapter.
     */
    private boolean isScanning;
    /**
     * One Toast is kept and reused by showMessage, so a new message replaces the text of the
     * previous one instead of queueing another toast.
     */
    private Toast toast;
    private MediaObserver externalObserver;
    private MediaObserver internalObserver;
    /**
     * -1 is the "no filter applied yet" sentinel; onFilterSelected only reloads when the requested
     * filter differs from this value.
     */
    private int fileFilter = -1;
    /**
     * Besides holding the running list task, this doubles as a marker: because the instance is
     * retained, a non-null value in onActivityCreated means the views are being rebuilt for an
     * existing fragment.
     */
    private ListLoadTask thumbnailTask;
    private FileOperations fileOperator;
    /**
     * First visible row of whichever view was showing; saved before view switches and in
     * onDestroyView, then applied to both views by setViewMode and onCreateView.
     */
    private int scrollPosition;
    protected boolean prefersListMode;
    
    /**
     * Redraws rows when a thumbnail has been saved, but only in view modes 2 and 1; mode 0 is
     * skipped, and nothing happens once the fragment is detached.
     */
    protected BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(isAdded() && adapter != null &&
                    (adapter.viewMode == 2 || adapter.viewMode == 1)) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar bar = getActivity().getActionBar();
        if (bar != null) {
            bar.setTitle(R.string.recentfiles_title);
        }

        if (thumbnailTask == null) { // init case
            // Setting -1 makes any real filter differ from the current one, so onFilterSelected
            // does not skip the first selection as unchanged.
            fileFilter = -1; // the name is assigned. but a filtering is not started.
            fileFilterMenu.setFileFilter(0);
        } else { //restore case
            // Restore case: the rebuilt filter menu gets the filter that was in use, and the
            // loading state is shown until the retained task reports back.
            fileFilterMenu.setFileFilter(fileFilter);
            showLoading();
        }

        // Syncs the buttons with the adapter state carried over from before.
        updateUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ManagerUtils.resetTapGuard();
    }
    
    @Override
    public void onClick(View v) {
        if (!isResumed() || ManagerUtils.isTapBlocked()) {
            return;
        }
        
        // optional button
        if (v == optionalButton) {
            // The optional button starts a rescan; the confirmation dialog appears only when the
            // deletion-confirmation preference is on, and the scan starts only on the positive
            // button.
            if (AppPreferences.getInstance(getActivity()).isDeletionConfirmed()) {
                MessageDialogFragment.showDialog(getActivity(),
                        getString(R.string.scan_disabledcacheremoval),
                        getString(R.string.scan_disabledcacheremovalconfirm),
                        getString(R.string.ok), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {                                
                                    startScanTask();
                                }
                            }
                        }
                );
            } else {
                startScanTask();
            }
        // Listview button
        } else if (v == listViewButton) {
            // Saves the first visible row of the view currently shown, the grid in mode 1 and the
            // page view otherwise, so setViewMode can scroll the new view to the same row.
            if(adapter.viewMode == 1) {
                scrollPosition = gridView.getFirstVisiblePosition();
            } else {
                scrollPosition = pageView.getFirstVisiblePosition();
            } 
            setViewMode(0); 
            updateUi();
        // Detailview button
        } else if (v == detailViewButton) {
            // The detail and grid buttons are only made visible by updateUi while in mode 0, when
            // the page view is the visible one, so its position is the one saved.
            scrollPosition = pageView.getFirstVisiblePosition();
            setViewMode(2);
            updateUi();
        // Tileview button
        } else if (v == gridViewButton) {
            scrollPosition = pageView.getFirstVisiblePosition();
            setViewMode(1);
            updateUi();
        // Select button
        } else if(v == selectButton) {
            showMessage(R.string.select_begintoast);
            setSelectionMode(true);
        // Done button
        } else if(v == doneButton) {
            showMessage(R.string.select_finishtoast);
            setSelectionMode(false);
        // Share all button
        } else if(v == shareAllButton) {
            // Arms the tap guard before the hand-off; here it is cleared only on failure,
            // otherwise by onResume or onActivityResult when the user comes back.
            ManagerUtils.markTapPending();
            ArrayList<LocalFile> files = new ArrayList<LocalFile>();
            ArrayList<Integer> positions = adapter.getSelectedPositions();
            for (Integer position : positions) {
                // Each selected row is cast to LocalFile, so the adapter must hold only local
                // files here.
                files.add((LocalFile) ((FileItem) adapter.getItem(position)).file);
            }
            try {
                fileOperator.setSelectedFiles(files);
            } catch (FileException e) {
                e.printStackTrace();
                ManagerUtils.resetTapGuard();
                // String.valueOf turns a null message into the text "null" rather than throwing.
                Toast.makeText(getActivity(), String.valueOf(e.getLocalizedMessage()),
                        Toast.LENGTH_SHORT).show();
            }
        // Upload all button
        } else if(v == uploadAllButton) {
            ManagerUtils.markTapPending();
            ArrayList<Integer> positions = adapter.getSelectedPositions();
            // Paths are collected in the order returned by getSelectedPositions.
            String[] filepaths = new String[positions.size()];
            for (int i = 0; i < positions.size(); i++) {
                filepaths[i] = ((FileItem) adapter.getItem(positions.get(i))).file.getPath();
            }
            ActivityHelper.get().startUploaderActivity(getActivity(), filepaths);
        // Delete all button
        } else if(v == selectedActionButton) {
            ArrayList<Integer> positions = adapter.getSelectedPositions();
            // The selected items are copied into a final array before the dialog opens, so the
            // dialog callback acts on the selection as it was at click time.
            final FileItem[] deletionItems = new FileItem[positions.size()];

            for (int i = 0; i < positions.size(); i++) {
                Integer index = positions.get(i);
                deletionItems[i] = (FileItem) adapter.getItem(index);
            }

            if (AppPreferences.getInstance(getActivity()).isDeletionConfirmed()) {
                MessageDialogFragment.showDialog(getActivity(),
                        getString(R.string.recentfiles_clearAll),
                        getString(R.string.recentfiles_clearAllConfirm),
                        getString(R.string.ok), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    startItemTask(deletionItems);
                                }
                            }
                        }
                );
            } else {
                 startItemTask(deletionItems);
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefersListMode = getResources().getBoolean(R.bool.default_tablet_list_mode);
        fileOperator = new LocalFileManager(getActivity());
        adapter = new FileListAdapter(getActivity());
        // Starts outside selection mode with the favorite checkbox active; the two flags are
        // always flipped together elsewhere.
        adapter.selectionEnabled = false;
        adapter.favoriteEnabled = true;
        adapter.extraEnabled = false;
        adapter.thumbnailsVisible = true;
        adapter.setCheckListener(this);
        adapter.setSelectionListener(this);
        adapter.setDeleteListener(this);
        adapter.setMenuListener(this);
        adapter.setActionListener(this);
        adapter.setFilter(fileOperator);
        
        // -1 means no saved view mode; the tablet resource then picks mode 1 when true and mode 0
        // otherwise, e.g. a true resource with no saved value yields mode 1, which setViewMode
        // shows in the grid.
        int viewMode = ViewModePrefs.getViewMode(getActivity(), getViewModePrefKey());
        if (viewMode == -1) {
            if (prefersListMode) {
                adapter.viewMode = 1;
            } else {
                adapter.viewMode = 0;
            }
        } else {
            adapter.viewMode = viewMode;
        }

        // Keeping the instance is what lets thumbnailTask, fileFilter and scrollPosition carry
        // over into the next onCreateView and onActivityCreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.recentfiles_fragment, null);

        emptyView = view.findViewById(R.id.emptyfilelist);
        
        // Create and configure the page view and grid view
        pageView = new TwListViewWrapper(getActivity(), null);
        // Both views are given the adapter here, but setViewMode then detaches it from whichever
        // view is hidden.
        pageView.setAdapter(adapter);
        pageView.setEmptyView(emptyView);
        pageView.setLongClickable(true);
        pageView.setOnItemClickListener(this);
        pageView.setOnItemLongClickListener(this);
        pageView.setMultiSelectListener(new RecentFragmentListener(this));
        
        ManagerUiHelper.applyTheme(getActivity(), pageView);
        
        gridView = new GridView(getActivity());
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        gridView.setLongClickable(true);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        
        ManagerUiHelper.configureGrid(getActivity(), gridView);
        
        FrameLayout pageContainer = (FrameLayout) view.findViewById(R.id.filepage_framelayout);
        pageContainer.setBackgroundResource(R.drawable.background_holo_white);
        // Both views live in the same frame; setViewMode decides which one is visible.
        pageContainer.addView(pageView.getView());
        pageContainer.addView(gridView);
        
        actionMenuBar = (FileActionMenuBar) view.findViewById(R.id.actionmenubar);
        listViewButton = view.findViewById(R.id.listviewbutton);
        listViewButton.setOnClickListener(this);
        detailViewButton = view.findViewById(R.id.detailviewbutton);
        detailViewButton.setOnClickListener(this);
        gridViewButton = view.findViewById(R.id.gridviewbutton);
        gridViewButton.setOnClickListener(this);
        
        selectButton = view.findViewById(R.id.selectbutton);
        selectButton.setOnClickListener(this);
        doneButton = (FileActionIconView) view.findViewById(R.id.donebutton);
        doneButton.setOnClickListener(this);
        
        optionalButton = view.findViewById(R.id.optionalbutton);
        // The optional and selected-action buttons may be absent from the layout, so every use of
        // them in this class checks for null.
        if (optionalButton != null) {
            optionalButton.setOnClickListener(this);
        }
       
        selectedActionButton = view.findViewById(R.id.selectedactionbutton); 
        if (selectedActionButton != null) {
            selectedActionButton.setOnClickListener(this);
        }
        
        shareAllButton = view.findViewById(R.id.shareallbutton);
        shareAllButton.setOnClickListener(this);
        uploadAllButton = view.findViewById(R.id.uploadallbutton);
        uploadAllButton.setOnClickListener(this);
        
        // The view mode is applied before updateUi so the toggle buttons reflect the mode that is
        // actually shown.
        setViewMode(adapter.viewMode);
        updateUi();

        FrameLayout filterContainer = (FrameLayout) view.findViewById(R.id.filtermenu_framelayout);
        fileFilterMenu = new FileFilterMenuView(getActivity());
        fileFilterMenu.setFileFilterMenuClickListener(this);

        filterContainer.addView(fileFilterMenu);
        if (isFilterMenuEnabled()) {
            filterContainer.setVisibility(View.VISIBLE);
        } else {
            filterContainer.setVisibility(View.GONE);
        }
      
        // On external media changes, reloads the list and leaves selection mode, but only while
        // the fragment is attached.
        externalObserver = new MediaObserver(getActivity(),
                MediaObserver.EXTERNAL_STORAGE_URI, new Runnable() {
            @Override
            public final void run() {
                if (isAdded()) {
                    refreshFileFilter();
                    setSelectionMode(false);
                }
            }
        });
        externalObserver.register(getActivity());
        
        internalObserver = new MediaObserver(getActivity(),
                MediaObserver.INTERNAL_STORAGE_URI, new Runnable() {
                @Override
                public final void run() {                    
                    // Changes within 500 ms after a file was opened do not reload the list.
                    long currTime = SystemClock.elapsedRealtime();
                    // Example: a favorite toggled at 10000 ms and a change reported at 10300 ms
                    // gives 300, which is not over 500, so no reload; a change at 10600 ms gives
                    // 600 and reloads.
                    if ((currTime - lastOpenTime) > 500) {
                        refreshFileFilter();
                        setSelectionMode(false);
                    }
                }
            });
       
        internalObserver.register(getActivity());

        // Only broadcasts of this action that carry a file: URI match, because the filter requires
        // the file data scheme.
        IntentFilter filter = new IntentFilter("com.tf.intent.action.SAVE_THUMBNAIL");
        filter.addDataScheme("file");
        getActivity().registerReceiver(scanReceiver, filter);

        // Restores the position saved by onDestroyView of the previous views; both views are set
        // so either mode starts at that row.
        pageView.setSelection(scrollPosition);
        gridView.setSelection(scrollPosition);
        
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ThumbnailCache.cancelRunningTasks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view mode is stored under a key chosen by the fragment tag, so a tag other than
        // these two saves nothing.
        if(getTag().equals("RecentFragment")) {
            ViewModePrefs.setViewMode(getActivity(), "recent_viewmode_pref_key", adapter.viewMode);
        } else if (getTag().equals("FavoriteFragment")) {
            ViewModePrefs.setViewMode(getActivity(), "favorite_viewmode_pref_key", adapter.viewMode);
        }

        Activity activity = getActivity();
        // The observers and receiver registered in onCreateView are released only when an activity
        // is still attached.
        if(activity != null) {
            externalObserver.unregister(getActivity());
            internalObserver.unregister(getActivity());
            activity.unregisterReceiver(scanReceiver);
        }

        // scroll position
        if(adapter.viewMode == 1) {
            scrollPosition = gridView.getFirstVisiblePosition();
        } else {
            scrollPosition = pageView.getFirstVisiblePosition();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isAdded() || adapter.getCount() <= 0) {
            return;
        }
     
        if(adapter.selectionEnabled) {
            adapter.toggleItem(position, true);
        } else {
            if (ManagerUtils.isTapBlocked()) {
                return;
            }
            
            FileItem selected = null;
            // An out-of-range position is only logged; selected stays null and the tap does
            // nothing.
            try {
                selected = (FileItem) adapter.getItem(position);
            } catch (IndexOutOfBoundsException e) {
                Log.e("RecentFragment", e.getMessage());
            }
            if (selected != null) {
                if (!selected.file.isDirectory()) {
                    // A false result from openAndRecordFile is treated as the file being missing.
                    if (!FileOpener.openAndRecordFile(getActivity(),
                            (LocalFile) selected.file, shouldOpenExternal())) {
                        Toast.makeText(getActivity(),
                                getString(R.string.open_filenotfound, selected.file.getName()),
                                Toast.LENGTH_SHORT)
                                .show();
                        /* and if the file is not existing, make it removed from DB. */
                        startItemTask(selected);
                    }
                } else {
                    // Directories are opened in the local browser, and a HomeActivity host also
                    // switches to its local tab.
                    ActivityHelper.get().startLocal(getActivity(), selected.file.getPath());
                    Activity activity = getActivity();
                    if(activity != null) {
                        if(activity instanceof HomeActivity) {
                            ((HomeActivity)activity).selectLocalView(R.id.tab_localMenuBtn);
                        }
                    }
                }

            }
        }
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isAdded()) {
            return false;
        }
        
        showMessage(R.string.select_begintoast);
        
        adapter.selectionEnabled = true;
        adapter.favoriteEnabled = false;
        adapter.selectPosition(position);
        adapter.notifyDataSetChanged();
        updateUi();
        
        return true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Clears any tap guard left armed when the user returns to this screen.
        ManagerUtils.resetTapGuard();
    }
    
    /**
     * Shows a message toast
     * @param resId
     */
    void showMessage(int resId) {
        if(!isAdded()) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Reusing the existing Toast replaces its text, so rapid messages do not stack up.
        if (toast != null) {
            toast.setText(resId);
        } else {
            toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    private void setButtonsEnabled(boolean enabled) {
        // Share, upload and selected-action buttons are not touched here; updateUi controls their
        // visibility.
        selectButton.setEnabled(enabled);
        if (optionalButton != null) {
            optionalButton.setEnabled(enabled);
        }
        detailViewButton.setEnabled(enabled);
        listViewButton.setEnabled(enabled);
        gridViewButton.setEnabled(enabled);
    }

    private void startItemTask(FileItem ... items) {
        // The flag is set before the task starts so onDeleteFinished shows the removal toast; a
        // new task is built each call because an AsyncTask can run only once.
        isScanning = false;
        DeleteTask deleteTask =
                createLoadTask(getActivity(), isScanning);
        deleteTask.setListener(this);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
    }

    final void startScanTask() {
        // The scan task gets an empty item array together with the scanning flag; what it removes
        // is up to the task created by createLoadTask.
        isScanning = true;
        DeleteTask deleteTask =
                createLoadTask(getActivity(), isScanning);
        deleteTask.setListener(this);

        FileItem[] files = new FileItem[0];
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, files);
    }

    @Override
    public final void onItemAction(FileItem item) {
        // Removes a single row through the same delete path as the bulk action.
        startItemTask(new FileItem[]{item});
    }

    @Override
    public final void onItemMenu(FileItem item) {
        String[] filepaths = {item.file.getPath()};
        // Starts the uploader for just this item's path.
        ActivityHelper.get().startUploaderActivity(getActivity(), filepaths);
    }

    @Override
    public void onItemChecked(FileItem item, boolean isChecked) {
        // Recording the time lets the internal-storage observer skip the change notifications that
        // follow a favorite toggle for 500 ms.
        lastOpenTime = SystemClock.elapsedRealtime();
        if(isChecked) {
            FileActions.addFavorite(getActivity(), item.file);
        } else {
            FileActions.removeFavorite(getActivity(), item.file, true, true);
        }
    }

    @Override
    public final void onItemDelete(FileItem item) {
        ArrayList<LocalFile> files = new ArrayList<LocalFile>();
        files.add((LocalFile)item.file);
        try {
            fileOperator.setSelectedFiles(files);
        } catch (FileException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSelectionChanged() {
        // Deselecting the last selected row ends selection mode entirely; otherwise only the
        // buttons and rows are refreshed.
        if (adapter.getSelectedPositions().size() == 0) {
            showMessage(R.string.select_finishtoast);
            resetSelection();
        } else {
            updateUi();
            adapter.notifyDataSetChanged();
        }
    }

    protected DeleteTask createLoadTask(Context context, boolean isScanning) {
        // Removals and scans go to the recent-files content provider; subclasses can return a task
        // for another source.
        Uri provider = RecentFilesProvider.getContentUri(context);
        return new IdDeleteTask(context, provider, isScanning);
    }

    /**
     * Returns the preference key for its view mode.
     * @return
     */
    protected String getViewModePrefKey() {
        // Must match the literal used for recent files in onDestroyView so the saved mode is read
        // back.
        return "recent_viewmode_pref_key";
    }
    
    /**
     * Returns the boolean value whether the filter menu is enabled or not.
     * @return true if the filter menu is enabled, otherwise false
     */
    protected boolean isFilterMenuEnabled() {
        return true;
    }
    
    /**
     * Returns a new task that loads the file list.
     * @return the list loading task
     */
    protected ListLoadTask createThumbnailTask(Context context) {
        RecentFilesLoadTask thumbnailTask = new RecentFilesLoadTask(context);
        // The task loads with the currently applied filter, so fileFilter must be set before this
        // is called.
        thumbnailTask.setFilter(fileFilter);
        return thumbnailTask;
    }
    
    /**
     * Restarts the list loading task.
     */
    private void restartThumbnailTask() {
        // Only a task in the RUNNING state is cancelled; cancel(true) may interrupt its worker
        // thread, and callbacks from it still go to this fragment.
        if (thumbnailTask != null && thumbnailTask.getStatus() == AsyncTask.Status.RUNNING) {
            thumbnailTask.cancel(true);
        }

        // Each restart builds a fresh task because an AsyncTask instance cannot be executed twice.
        hideLoading();
        thumbnailTask = createThumbnailTask(getActivity());
        thumbnailTask.setListener(RecentFragment.this);
        thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Hides the loading progress.
     */
    private void hideLoading() {
        // The empty message is hidden at once and shown 300 ms later unless showLoading ran in
        // between; e.g. if a load finishes empty within 300 ms, loading is true again and the
        // message stays hidden.
        loading = false;
        if (isAdded()) {
            emptyView.findViewById(R.id.emptylist).setVisibility(View.GONE);
            //still scanning
            emptyView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if(isAdded() && !loading) {
                        emptyView.findViewById(R.id.emptylist).setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
            emptyView.findViewById(R.id.emptylist_loadingview).setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the loading progress.
     */
    private void showLoading() {
        // Shows the progress view and both hint views inside the empty view; the adapter is not
        // changed.
        loading = true;
        if (isAdded()) {
            emptyView.findViewById(R.id.emptylist).setVisibility(View.GONE);
            emptyView.findViewById(R.id.emptylist_loadingview).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.recent_empty_hint_open).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.recent_empty_hint_list).setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public final void onLoadStarted() {
        // Clears the old rows as soon as a new load begins, so stale entries from another filter
        // are not shown.
        if (isAdded()) {
            hideLoading();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }
   
    @Override
    public final void onLoaded(ArrayList items) {
        if (isAdded()) {
            // The loaded items replace the adapter contents; an empty result keeps the loading
            // view up, as the scan may still be running.
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
            
            if (adapter.isEmpty()) {
                /* in case of still scanning. */
                showLoading();
            }

            updateUi();
        }
    }
    
    @Override
    public final void onItemDeleted(FileItem file) {
        // Only removes the row; redrawing and the toast wait for onDeleteFinished.
        adapter.remove(file);
    }
   
    @Override
    public final void onDeleteStarted() {
        hideLoading();
    }
    
    @Override
    public final void onDeleteFinished() {
        // The toast and redraw are skipped when the fragment is detached or its activity is
        // finishing.
        if (!isAdded()) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // After a scan the adapter is cleared; the rows come back only when the list is loaded
        // again.
        if (isScanning) {
            adapter.clear();
            showMessage(R.string.recentfiles_scan_completedtoast);
        } else {
            showMessage(R.string.recentfiles_removetoast);
        }

        adapter.notifyDataSetChanged();
        
        // An empty list after deletion shows the loading view and disables the toggle and select
        // buttons.
        if (adapter.isEmpty()) {
            showLoading();
            setButtonsEnabled(false);
        }
    }
    
    @Override
    public final void onFilterSelected(int filter) {
        // Example: with fileFilter 2, selecting 2 again does nothing; refreshFileFilter first sets
        // -1 so the same filter reloads. The filter value is also passed to the adapter as its
        // sort mode.
        if (fileFilter != filter) {
            adapter.setSortMode(filter);
            resetSelection();
            fileFilter = filter;
            restartThumbnailTask();
        }
    } 
    
    /**
     * Updates the UI.
     */
    protected void updateUi() {
        // The toggle and select buttons are disabled whenever the list is empty.
        if (adapter.isEmpty()) {
            setButtonsEnabled(false);
        } else {
            setButtonsEnabled(true);
        }
        
        if(adapter.selectionEnabled) {
            selectButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            // Example: 1200 selected rows display as "999"; 12 display as "12".
            int selectedCount = adapter.getSelectedPositions().size();  

            /* The displayed count is capped at 999. */
            final int DISPLAY_MAXIMUM = 999;
            if(selectedCount > DISPLAY_MAXIMUM) {
                selectedCount = DISPLAY_MAXIMUM;
            }
            doneButton.setText(String.format("%d", selectedCount));
            actionMenuBar.setExtMenuVisible(false);
            
            if (optionalButton != null) {
                optionalButton.setVisibility(View.GONE);
            }
            
            listViewButton.setVisibility(View.GONE);
            detailViewButton.setVisibility(View.GONE);
            gridViewButton.setVisibility(View.GONE);
            
            // ActionMenuBar buttons
            ArrayList<Integer> positions = adapter.getSelectedPositions();
            int count = positions.size();
            
            if (count != 0) {
                if(selectedActionButton != null) {
                    selectedActionButton.setVisibility(View.VISIBLE);
                }
                
                shareAllButton.setVisibility(View.VISIBLE);
                uploadAllButton.setVisibility(View.VISIBLE);
                
                // Share stays visible only if fileOperator reports every selected file as
                // selected; in both branches the upload button ends up hidden.
                boolean topLevel = true;
                for (int i = 0; i < count; i++) {
                    int position = positions.get(i).intValue();
                    FileItem item = (FileItem) adapter.getItem(position);
                    if (! fileOperator.isSelected(item.file)) {
                        topLevel = false;
                        break;
                    }
                }
                
                if (topLevel) {
                    shareAllButton.setVisibility(View.VISIBLE);
                    uploadAllButton.setVisibility(View.GONE);
                } else {
                    shareAllButton.setVisibility(View.GONE);
                    uploadAllButton.setVisibility(View.GONE);
                }
            } else {
                if(selectedActionButton != null) {
                    selectedActionButton.setVisibility(View.GONE); 
                }
                
                uploadAllButton.setVisibility(View.GONE);
                shareAllButton.setVisibility(View.GONE);
            }
        } else {
            selectButton.setVisibility(View.VISIBLE);
            actionMenuBar.setExtMenuVisible(true); 
            doneButton.setVisibility(View.GONE);
            
            if(selectedActionButton != null) {
                selectedActionButton.setVisibility(View.GONE);
            }
            
            if (optionalButton != null) {
                optionalButton.setVisibility(View.VISIBLE);
            }
            
            uploadAllButton.setVisibility(View.GONE);
            shareAllButton.setVisibility(View.GONE);
            
            // In mode 0 only one toggle shows, grid when the tablet resource is true and detail
            // otherwise; modes 1 and 2 show only the button back to mode 0.
            if(adapter.viewMode == 0) {
                if (prefersListMode) {
                    gridViewButton.setVisibility(View.VISIBLE);
                    detailViewButton.setVisibility(View.GONE);
                } else {
                    gridViewButton.setVisibility(View.GONE);
                    detailViewButton.setVisibility(View.VISIBLE);
                }
                listViewButton.setVisibility(View.GONE);
            } else if(adapter.viewMode == 2) {
                listViewButton.setVisibility(View.VISIBLE);
                detailViewButton.setVisibility(View.GONE);
                gridViewButton.setVisibility(View.GONE);
            } else if(adapter.viewMode == 1) {
                listViewButton.setVisibility(View.VISIBLE);
                detailViewButton.setVisibility(View.GONE);
                gridViewButton.setVisibility(View.GONE);
            }
        }
        
        // The action menu bar is hidden whenever the adapter has no rows.
        if (adapter.getCount() == 0) {
            actionMenuBar.setVisibility(View.GONE);
        } else {
            actionMenuBar.setVisibility(View.VISIBLE);
        }
        
        actionMenuBar.refresh();
    }

    /**
     * Sets the view mode of the pageView and gridView.
     * @param mode
     */
    private void setViewMode(int mode) {
        // Modes 0 and 2 use the page view and 1 uses the grid; the adapter is detached from the
        // hidden view. Any other value only updates adapter.viewMode.
        if (mode == 0) {
            pageView.setAdapter(adapter);
            pageView.setVisibility(View.VISIBLE);
            gridView.setAdapter(null);
            gridView.setVisibility(View.GONE);
        } else if (mode == 2) {
            pageView.setAdapter(adapter);
            pageView.setVisibility(View.VISIBLE);
            gridView.setAdapter(null);
            gridView.setVisibility(View.GONE);
        } else if (mode == 1) {
            pageView.setAdapter((ListAdapter) null);
            pageView.setVisibility(View.GONE);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
        }
        
        adapter.viewMode = mode;
        adapter.notifyDataSetChanged();
        
        // Both views get the saved position so whichever is shown starts at the same row.
        pageView.setSelection(scrollPosition);
        gridView.setSelection(scrollPosition);
    }
    
    protected boolean shouldOpenExternal() {
        // Files are opened inside the app unless a subclass returns true.
        return false;
    }
    
    public final void refreshFileFilter() {
        // With the filter menu, the reload goes through setFileFilter and the filter callback;
        // without it the list task is restarted directly.
        if (isFilterMenuEnabled()) {
            // Resetting to -1 makes onFilterSelected treat the same filter as a change, so the
            // list reloads rather than being skipped by its equality check.
            int filter = fileFilter;
            fileFilter = -1;
            fileFilterMenu.setFileFilter(filter);
        } else {
            restartThumbnailTask();
        }
    }
  
    public final void resetSelection() {
        // Always leaves selection mode and re-enables the favorite checkbox, then syncs the
        // buttons.
        adapter.selectionEnabled = false;
        adapter.favoriteEnabled = true;
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        updateUi();
    }
    
    /**
     * Sets the selection mode of the adapter.
     * @param enabled  set to true to enable the selection mode. set to false to disable the selection.
     */
    private void setSelectionMode(boolean enabled) {
        // Clears any existing selection first, so both entering and leaving selection mode start
        // with no rows selected.
        adapter.clearSelection();

        adapter.selectionEnabled = enabled;
        adapter.favoriteEnabled = !enabled;

        adapter.notifyDataSetChanged();
        updateUi();
    }

    @Override
    public final boolean needsRefresh() {
        final boolean needsRefresh;
        // In selection mode this exits selection and reports that no refresh is needed; otherwise
        // it reports true and changes nothing.
        if (adapter.selectionEnabled) {
            showMessage(R.string.select_finishtoast);
            resetSelection();
            needsRefresh = false;
        } else {
            needsRefresh = true;
        }
        return needsRefresh;
    }
}
