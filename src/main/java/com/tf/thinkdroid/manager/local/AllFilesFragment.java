/*
 * Lists local files of the selected type in a list or a grid that share one FileListAdapter, and
 * lets the user select files to share, upload or delete. A filter choice reaches onFilterSelected,
 * which starts a FileLoadTask with a query selection from MediaFileQuery and cancels any load
 * still running. Mount broadcasts, a content observer and a MediaObserver start reloads, while
 * thumbnail-saved broadcasts only redraw rows. Selection state lives on the adapter
 * (selectionEnabled, favoriteEnabled, selected positions), and updateButtons rebuilds the action
 * bar from it after each change. The instance is retained, so adapter, loadTask, currentFileType
 * and savedPosition outlive the view, whose receivers and observers onCreateView registers and
 * onDestroyView removes.
 */
package com.tf.thinkdroid.manager.local;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.tf.thinkdroid.common.receiver.MediaMountListener;
import com.tf.thinkdroid.common.receiver.MediaMountReceiver;
import com.tf.thinkdroid.common.widget.TwListViewWrapper;
import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.FileActionListener;
import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileFilterMenuView;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.FileListAdapter;
import com.tf.thinkdroid.manager.FileOperations;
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
import com.tf.thinkdroid.manager.local.task.DeleteCallback;
import com.tf.thinkdroid.manager.local.task.DeleteTask;
import com.tf.thinkdroid.manager.observer.MediaObserver;
import com.tf.thinkdroid.manager.util.FileActions;
import com.tf.thinkdroid.manager.widget.FileActionIconView;
import com.tf.thinkdroid.manager.widget.FileActionMenuBar;
import com.tf.thinkdroid.manager.widget.ViewModePrefs;

import java.util.ArrayList;

public class AllFilesFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, MediaMountListener, FileActionListener, ItemCheckListener, SelectionListener,
        ItemDeleteListener, ItemMenuListener, DeleteCallback, Refreshable
{
    /**
     * Registered for com.tf.intent.action.SAVE_THUMBNAIL. It only redraws existing rows without
     * reloading, and only in view modes 1 and 2, so in mode 0 a saved thumbnail shows up only
     * after some other redraw.
     */
    protected BroadcastReceiver mediaReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (isAdded() && fileAdapter != null)
            {
                if (fileAdapter.viewMode == 2 || fileAdapter.viewMode == 1)
                {
                    fileAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    /* UI */
    private TwListViewWrapper listView;
    /**
     * The grid and the list sit in the same container. updateViewMode keeps only one of them
     * visible and attached to the adapter.
     */
    private GridView gridView;
    /**
     * Its viewMode field decides which view is active. updateButtons and the thumbnail receiver
     * read it, and onDestroyView saves it to preferences.
     */
    protected FileListAdapter fileAdapter;

    // Main buttons
    protected FileActionMenuBar actionMenuBar;
    protected View shareButton;
    private View uploadButton;
    protected View deleteButton;
    protected View listModeButton;
    protected View iconModeButton;
    protected View detailModeButton;
    protected View selectButton;

    // Selection buttons
    protected FileActionIconView selectionCountView;
    // End UI

    protected boolean twoPane;

    /**
     * Given this fragment as its MediaMountListener. It is registered in onCreateView and
     * unregistered in onDestroyView.
     */
    private MediaMountReceiver mediaMountReceiver;
    /**
     * The most recent load. loadFileList cancels it if it is still running, and onActivityCreated
     * treats a non-null value as a retained instance.
     */
    private FileLoadTask loadTask;
    /**
     * A LocalFileManager that also serves as the adapter's filter and as the file operator handed
     * to DeleteTask.
     */
    private FileOperations fileOperator;

    /**
     * Shared by list and grid as their empty view. It holds the message and progress views that
     * showLoading and hideLoading toggle.
     */
    View emptyView;
    private FileFilterMenuView filterMenuView;
    private Toast toast;
    private ContentChangeObserver contentObserver;

    private MediaObserver mediaObserver;

    /**
     * elapsedRealtime of the last favorite toggle. The MediaObserver callback skips reloads within
     * 500 ms of it.
     */
    long lastActionTime;
    /**
     * First visible row saved before a view-mode switch and in onDestroyView, then restored on
     * both views.
     */
    private int savedPosition;

    /**
     * -1 means no type has been loaded yet. Media and storage changes do not reload until
     * onFilterSelected sets a type.
     */
    int currentFileType = -1;

    /**
     * Whether the loading progress is shown in the empty view.
     */
    static boolean loading = false;

    /*
     * constructor
     */
    public AllFilesFragment()
    {
    }


    /*
     * methods
     */
    static void showToast(AllFilesFragment fragment, int msgId)
    {
        // Static, package-level entry point for code that holds only a fragment reference.
        fragment.showToast(msgId);
    }

    // Modes 0 and 2 use the list, mode 1 uses the grid.
    private void updateViewMode(int newMode)
    {
        // Modes 0 and 2 set up the views the same way. The hidden view's adapter is set to null so
        // only one view is bound to the adapter.
        if (newMode == 0)
        {
            this.listView.setAdapter(fileAdapter);
            this.listView.setVisibility(View.VISIBLE);
            this.gridView.setAdapter(null);
            this.gridView.setVisibility(View.GONE);
        }
        else if (newMode == 2)
        {
            this.listView.setAdapter(fileAdapter);
            this.listView.setVisibility(View.VISIBLE);
            this.gridView.setAdapter(null);
            this.gridView.setVisibility(View.GONE);
        }
        else if (newMode == 1)
        {
            this.listView.setAdapter(null);
            this.listView.setVisibility(View.GONE);
            this.gridView.setAdapter(fileAdapter);
            this.gridView.setVisibility(View.VISIBLE);
        }
        this.fileAdapter.viewMode = newMode;

        // Redraws every row so they are rebuilt for the new mode.
        this.fileAdapter.notifyDataSetChanged();
        // The position is applied to both views because only one of them is visible, and it is not
        // known here which one savedPosition came from.
        this.listView.setSelection(this.savedPosition);
        this.gridView.setSelection(this.savedPosition);
    }

    /**
     * The message is hidden now and shown again 300 ms later by ShowMessageUnlessLoading, unless a new
     * load has set loading in the meantime.
     */
    static void hideLoading(AllFilesFragment fragment)
    {
        // The flag is cleared before the delayed show is posted. Example: hideLoading at t=0 and a
        // new load at t=100 sets loading again, so at t=300 the runnable leaves the message
        // hidden.
        loading = false;
        View msg = fragment.emptyView.findViewById(R.id.empty_view_msg);
        if (msg != null)
        {
            msg.setVisibility(View.GONE);
            fragment.emptyView.postDelayed(new ShowMessageUnlessLoading(fragment, msg), 300L);
        }

        View progress = fragment.emptyView.findViewById(R.id.empty_view_progress);
        if (progress != null)
        {
            // Only the progress group is hidden here; showLoading also shows progress_label and
            // progress_bar, which stay visible inside it.
            progress.setVisibility(View.GONE);
        }
    }

    private void showToast(int msgId)
    {
        // Skipped when detached, since there is no context for a toast.
        if (!isAdded())
            return;

        Activity activity = this.getActivity();
        if (activity == null)
        {
            return;
        }

        // A single Toast is reused, so quick messages replace its text and do not queue one after
        // another.
        if (toast != null)
        {
            toast.setText(msgId);
        }
        else
        {
            toast = Toast.makeText(activity, msgId, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    private void loadFileList(int type)
    {
        if (this.loadTask != null)
        {
            // Only a RUNNING task is cancelled; a PENDING one is left alone. A cancelled AsyncTask
            // does not run onPostExecute, so an older, slower load cannot replace the newer list.
            if (this.loadTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                this.loadTask.cancel(true);
            }
        }

        String selection = null;
        Activity activity = this.getActivity();
        this.loadTask = new FileLoadTask(this, this.getActivity());
        // The query selection for the type is the task's only parameter.
        selection = MediaFileQuery.getSelection(activity, type);
        // Uses the thread pool so the load does not wait behind other AsyncTasks on the default
        // serial executor.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { selection });
    }

    final void showLoading()
    {
        // Setting the flag stops any pending ShowMessageUnlessLoading from showing the empty
        // message during the load.
        loading = true;
        View msg = this.emptyView.findViewById(R.id.empty_view_msg);
        if (msg != null)
        {
            msg.setVisibility(View.GONE);
        }

        View progress = this.emptyView.findViewById(R.id.empty_view_progress);
        if (progress != null)
        {
            progress.setVisibility(View.VISIBLE);
            // Looked up without null checks; these views are expected whenever empty_view_progress
            // exists.
            this.emptyView.findViewById(R.id.progress_label).setVisibility(View.VISIBLE);
            this.emptyView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        }
    }

    /*
     * interface OnItemClickListener 
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!isAdded())
            return;

        FileItem item = (FileItem) fileAdapter.getItem(position);

        // In selection mode a tap toggles the row. Only when opening a file does the tap guard
        // apply.
        if (fileAdapter.selectionEnabled)
        {
            this.fileAdapter.toggleItem(position, true);
        }
        else
        {
            if (ManagerUtils.isTapBlocked())
                return;

            boolean open = FileOpener.openFile(this.getActivity(), (LocalFile) item.file);
            // A false result from openFile is treated as the file being gone: the list reloads and
            // the toast names the file.
            if (!open)
            {
                // The file could not be opened, so refresh the list.
                this.reloadList(false);

                String fileDeletedMsg = this.getActivity().getString(R.string.manager_file_deleted, item.file.getName());
                Toast.makeText(this.getActivity(), fileDeletedMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * interface OnItemLongClickListener 
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!isAdded())
            return false;

        // The toast shows only when selection mode starts, not on later long presses.
        if (!this.fileAdapter.selectionEnabled)
        {
            this.showToast(R.string.manager_selection_enabled);
        }

        this.fileAdapter.selectionEnabled = true;
        // Favorite toggling is turned off while selecting and turned back on by exitSelectionMode.
        this.fileAdapter.favoriteEnabled = false;
        this.fileAdapter.selectPosition(position);
        this.fileAdapter.notifyDataSetChanged();
        this.updateButtons();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /*
     * interface MediaMountListener
     */
    @Override
    public final void onMediaChanged()
    {
        // The cache is cleared even when no reload follows. Reloads wait until a filter has set
        // currentFileType to something other than -1.
        MediaFileQuery.clearCache();
        if (isAdded() && this.currentFileType != -1)
        {
            this.reloadList(false);
        }
    }

    /*
     * interface MediaMountListener 
     */
    @Override
    public final void onStorageChanged()
    {
        // Same handling as onMediaChanged.
        MediaFileQuery.clearCache();
        if (isAdded() && this.currentFileType != -1)
        {
            this.reloadList(false);
        }
    }

    @Override
    public final void onFilterSelected(int newType)
    {
        // Runs only on a change. Example: from -1, type 0 loads; a second call with 0 does
        // nothing. Selection is cleared first because its positions refer to the old list.
        if (this.currentFileType != newType)
        {
            this.fileAdapter.setSortMode(newType);
            this.exitSelectionMode();
            this.currentFileType = newType;
            this.loadFileList(this.currentFileType);
        }

    }

    @Override
    public final void onItemChecked(FileItem item, boolean isAllChecked)
    {
        // The time is stored so the MediaObserver callback ignores the media change this toggle
        // causes. A true isAllChecked adds a favorite, and false removes it.
        this.lastActionTime = SystemClock.elapsedRealtime();
        if (isAllChecked)
        {
            FileActions.addFavorite(this.getActivity(), item.file);
        }
        else
        {
            FileActions.removeFavorite(this.getActivity(), item.file, true, true);
        }
    }

    @Override
    public final void onItemDelete(FileItem item)
    {
        ArrayList<LocalFile> list = new ArrayList<LocalFile>();
        list.add((LocalFile) item.file);
        try
        {
            // The single file becomes the operator's selection. A FileException is printed and not
            // rethrown.
            this.fileOperator.setSelectedFiles(list);
        }
        catch (FileException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSelectionChanged()
    {
        // Unchecking the last selected item ends selection mode.
        if (this.fileAdapter.getSelectedPositions().size() == 0)
        {
            this.showToast(R.string.manager_selection_disabled);
            exitSelectionMode();
        }
        else
        {
            this.updateButtons();
            this.fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemDeleted(final FileItem item)
    {
        if (!isAdded())
            return;

        // Removes the row directly, with no reload.
        this.fileAdapter.remove(item);
    }

    public final void reloadList(boolean exitSelectionMode)
    {
        // Uses the current type as it is, and starts the load before selection is cleared.
        this.loadFileList(this.currentFileType);
        if (exitSelectionMode)
        {
            this.exitSelectionMode();
        }
    }

    @Override
    public final void onItemMenu(FileItem item)
    {
        String[] paths = new String[1];
        paths[0] = item.file.getPath();
        // The uploader receives an array even for one file, as the multi-select upload does.
        ActivityHelper.get().startUploaderActivity(this.getActivity(), paths);
    }

    @Override
    public final void onMessage(String msg)
    {
        // The list reloads and selection mode ends before the message is shown.
        this.reloadList(true);
        Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Read in onCreate and written in onDestroyView. An override changes where the view mode is
     * stored.
     */
    public String getViewModePrefKey()
    {
        return "allfile_viewmode_pref_key";
    }

    // Main buttons
    protected void updateButtons()
    {
        if (this.fileAdapter.selectionEnabled)
        {
            this.selectButton.setVisibility(View.GONE);
            this.selectionCountView.setVisibility(View.VISIBLE);

            int selectionCount = this.fileAdapter.getSelectedPositions().size();
            // The count shown is capped; for example, 1200 selected shows "999".
            if (selectionCount > 999)
            {
                selectionCount = 999;
            }
            String selectionCountText = String.format("%d", selectionCount);
            this.selectionCountView.setText(selectionCountText);

            // The extended menu and all mode buttons are hidden while selecting.
            this.actionMenuBar.setExtMenuVisible(false);

            this.iconModeButton.setVisibility(View.GONE);
            this.listModeButton.setVisibility(View.GONE);
            this.detailModeButton.setVisibility(View.GONE);
        }
        else
        {
            this.actionMenuBar.setExtMenuVisible(true);

            this.selectButton.setVisibility(View.VISIBLE);
            this.selectionCountView.setVisibility(View.GONE);

            // Outside selection, the only mode button shown switches to the next mode: from 0 it
            // is detail (to 1) on two-pane screens and list (to 2) otherwise, and from 1 or 2 it
            // is icon (back to 0), as onClick maps them.
            if (this.fileAdapter.viewMode == 0)
            {
                if (this.twoPane)
                {
                    this.detailModeButton.setVisibility(View.VISIBLE);
                    this.listModeButton.setVisibility(View.GONE);
                }
                else
                {
                    this.detailModeButton.setVisibility(View.GONE);
                    this.listModeButton.setVisibility(View.VISIBLE);
                }

                this.iconModeButton.setVisibility(View.GONE);
            }
            else if (this.fileAdapter.viewMode == 2)
            {
                this.iconModeButton.setVisibility(View.VISIBLE);
                this.listModeButton.setVisibility(View.GONE);
                this.detailModeButton.setVisibility(View.GONE);
            }
            else if (this.fileAdapter.viewMode == 1)
            {
                this.iconModeButton.setVisibility(View.VISIBLE);
                this.listModeButton.setVisibility(View.GONE);
                this.detailModeButton.setVisibility(View.GONE);
            }
        }

        // Update the buttons enabled.
        ArrayList<Integer> selectedPositions = this.fileAdapter.getSelectedPositions();
        if (selectedPositions.size() != 0)
        {
            this.shareButton.setVisibility(View.VISIBLE);
            this.uploadButton.setVisibility(View.VISIBLE);

            boolean canDelete = true;
            // Delete is offered only if every selected file can be written. The loop stops at the
            // first file that cannot.
            for (Integer pos : selectedPositions)
            {
                FileItem item = (FileItem) this.fileAdapter.getItem(pos);
                canDelete = item.file.canWrite();
                if (!canDelete)
                {
                    break;
                }
            }

            if (canDelete)
            {
                this.deleteButton.setVisibility(View.VISIBLE);
            }
            else
            {
                // The toast appears only when delete goes from visible to hidden, so adding more
                // read-only files does not repeat it.
                if (deleteButton.getVisibility() == View.VISIBLE)
                {
                    this.showToast(R.string.manager_delete_fail_multi);
                }

                this.deleteButton.setVisibility(View.GONE);
            }
            this.uploadButton.setVisibility(View.GONE);
        }
        else
        {
            this.uploadButton.setVisibility(View.GONE);
            this.shareButton.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
        }

        // The whole bar is hidden for an empty list, and refresh applies all the changes above.
        if (this.fileAdapter.getCount() == 0)
        {
            this.actionMenuBar.setVisibility(View.GONE);
        }
        else
        {
            this.actionMenuBar.setVisibility(View.VISIBLE);
        }

        this.actionMenuBar.refresh();
    }

    /**
     * Turns favorites back on, clears the selection, redraws the rows and rebuilds the buttons.
     */
    public void exitSelectionMode()
    {
        this.fileAdapter.selectionEnabled = false;
        this.fileAdapter.favoriteEnabled = true;
        this.fileAdapter.clearSelection();
        this.fileAdapter.notifyDataSetChanged();
        this.updateButtons();
    }

    protected final void deleteSelectedFiles()
    {
        if (!isAdded())
        {
            return;
        }

        // Positions are turned into items now, so the task works on FileItem objects rather than
        // list positions.
        ArrayList<Integer> selectedPositions = this.fileAdapter.getSelectedPositions();
        FileItem[] items = new FileItem[selectedPositions.size()];
        for (int i = 0; i < selectedPositions.size(); ++i)
        {
            items[i] = (FileItem) this.fileAdapter.getItem(selectedPositions.get(i));
        }

        // This fragment is both an argument of the task and its DeleteCallback.
        DeleteTask task = new DeleteTask(this.getActivity(), this, this.fileOperator);
        task.setCallback(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items);
    }

    @Override
    public final void onDeleteCancelled()
    {
        // Selection is kept during the reload, and the buttons are updated right away from the
        // current adapter state.
        this.reloadList(false);
        this.updateButtons();
        Toast.makeText(this.getActivity(), R.string.manager_library_failed, Toast.LENGTH_SHORT).show();
    }

    /*
     * interface Refreshable
     */
    @Override
    public final boolean needsRefresh()
    {
        // Called by the activity's back handling. While selecting, it leaves selection and returns
        // false so the back press is used up.
        if (fileAdapter.selectionEnabled)
        {
            showToast(R.string.manager_selection_disabled);

            exitSelectionMode();
            return false;
        }

        return true;
    }


    /*
     * Fragment Life cycle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Cleared on every creation so the first query of this activity is built fresh.
        MediaFileQuery.clearCache();

        ActionBar ab = this.getActivity().getActionBar();
        if (ab != null)
        {
            ab.setTitle(R.string.manager_all_files);
        }

        // A non-null loadTask means a retained instance whose load already started, so the filter
        // is restored and progress shown. On first creation currentFileType is -1, so any type
        // counts as a change in onFilterSelected.
        if (this.loadTask == null)
        {
            // The type defaults to 0 when there are no arguments. currentFileType is reset to -1
            // so setFileFilter's type is taken as a change.
            int initFileType = 0;
            Bundle args = this.getArguments();
            if (args != null)
            {
                initFileType = args.getInt("initFileType", 0);
            }

            this.currentFileType = -1;
            this.filterMenuView.setFileFilter(initFileType);
        }
        else
        {
            this.filterMenuView.setFileFilter(this.currentFileType);
            this.showLoading();
        }

        // Builds the button state for the restored or fresh adapter.
        this.updateButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets the tap guard when any result comes back, as onResume does.
        ManagerUtils.resetTapGuard();
    }

    @Override
    public void onClick(View v)
    {
        // Every button is ignored while the tap guard blocks.
        if (ManagerUtils.isTapBlocked())
        {
            return;
        }

        if (v == this.listModeButton)
        {
            this.savedPosition = this.listView.getFirstVisiblePosition();
            this.updateViewMode(2);
            this.updateButtons();
        }
        else if (v == this.iconModeButton)
        {
            // The icon button can be pressed from the grid (mode 1) or the list (mode 2), so the
            // position is read from whichever view is showing.
            if (this.fileAdapter.viewMode == 1)
            {
                this.savedPosition = this.gridView.getFirstVisiblePosition();
            }
            else
            {
                this.savedPosition = this.listView.getFirstVisiblePosition();
            }
            this.updateViewMode(0);
            this.updateButtons();
        }
        else if (v == this.detailModeButton)
        {
            this.savedPosition = this.listView.getFirstVisiblePosition();
            this.updateViewMode(1);
            this.updateButtons();
        }
        else if (v == this.selectButton)
        {
            // Starts selection with nothing selected, unlike a long press, which selects the
            // pressed row.
            this.showToast(R.string.manager_selection_enabled);
            this.fileAdapter.clearSelection();
            this.fileAdapter.selectionEnabled = true;
            this.fileAdapter.favoriteEnabled = false;
            this.fileAdapter.notifyDataSetChanged();
            this.updateButtons();
        }
        else if (v == this.selectionCountView)
        {
            this.showToast(R.string.manager_selection_disabled);
            this.exitSelectionMode();
        }
        // Main buttons
        else if (v == this.shareButton)
        {
            // Marks the tap guard before acting. onResume and onActivityResult reset it.
            ManagerUtils.markTapPending();

            ArrayList<Integer> selectedPositions = this.fileAdapter.getSelectedPositions();
            ArrayList<LocalFile> list = new ArrayList<LocalFile>();
            for (Integer pos : selectedPositions)
            {
                FileItem item = (FileItem) this.fileAdapter.getItem(pos);
                list.add((LocalFile) item.file);
            }
            try
            {
                this.fileOperator.setSelectedFiles(list);
            }
            catch (FileException e)
            {
                e.printStackTrace();
            }
        }
        else if (v == this.uploadButton)
        {
            ManagerUtils.markTapPending();

            ArrayList<Integer> selectedPositions = this.fileAdapter.getSelectedPositions();
            // The paths follow the order of getSelectedPositions.
            String[] paths = new String[selectedPositions.size()];

            for (int i = 0; i < selectedPositions.size(); ++i)
            {
                FileItem item = (FileItem) this.fileAdapter.getItem(selectedPositions.get(i));
                paths[i] = item.file.getPath();
            }
            ActivityHelper.get().startUploaderActivity(this.getActivity(), paths);
        }
        else if (v == this.deleteButton)
        {
            AppPreferences prefs = AppPreferences.getInstance(getActivity());
            // The dialog appears only when confirmation is enabled. Only the positive button
            // deletes; anything else does nothing.
            if (prefs.isDeletionConfirmed())
            {
                String title = this.getString(R.string.manager_delete_dialog_title);
                String message = this.getString(R.string.manager_delete_msg);
                String positiveText = this.getString(R.string.manager_dialog_ok);
                String negativeText = this.getString(R.string.manager_dialog_cancel);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            deleteSelectedFiles();
                        }
                    }
                };

                MessageDialogFragment.showDialog(this.getActivity(), title, message, positiveText, negativeText, listener);
            }
            else
            {
                deleteSelectedFiles();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained instance is not created again on configuration changes, so the adapter,
        // loadTask and currentFileType built here outlive the view.
        this.setRetainInstance(true);

        this.twoPane = this.getResources().getBoolean(R.bool.two_pane);

        this.fileOperator = new LocalFileManager(this.getActivity());

        // This fragment listens for selection, check, delete and menu events, and fileOperator is
        // the adapter's filter.
        this.fileAdapter = new FileListAdapter(this.getActivity());
        this.fileAdapter.selectionEnabled = false;
        this.fileAdapter.extraEnabled = false;
        this.fileAdapter.favoriteEnabled = true;
        this.fileAdapter.thumbnailsVisible = true;
        this.fileAdapter.setSelectionListener(this);
        this.fileAdapter.setCheckListener(this);
        this.fileAdapter.setDeleteListener(this);
        this.fileAdapter.setMenuListener(this);
        this.fileAdapter.setFilter(this.fileOperator);

        // Set the default view mode according to preference
        int viewMode = ViewModePrefs.getViewMode(this.getActivity(), this.getViewModePrefKey());
        // When ViewModePrefs returns -1, two-pane screens start in mode 1 (grid) and others in
        // mode 0 (list).
        if (viewMode == -1)
        {
            if (this.twoPane)
            {
                this.fileAdapter.viewMode = 1;
            }
            else
            {
                this.fileAdapter.viewMode = 0;
            }
        }
        else
        {
            this.fileAdapter.viewMode = viewMode;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Mount broadcasts carry a file: data URI, and an IntentFilter without that scheme would
        // not match them.
        filter.addDataScheme("file");
        this.mediaMountReceiver = new MediaMountReceiver(this);
        this.getActivity().registerReceiver(this.mediaMountReceiver, filter);

        View rootView = inflater.inflate(R.layout.file_list_activity, null);

        // Action bar
        this.actionMenuBar = (FileActionMenuBar) rootView.findViewById(R.id.action_menubar);

        this.emptyView = rootView.findViewById(R.id.empty_view_layout);

        // Both views get the adapter and the empty view here. The updateViewMode call below then
        // detaches the one that is hidden.
        this.listView = new TwListViewWrapper(this.getActivity(), null);
        this.listView.setAdapter(this.fileAdapter);
        this.listView.setEmptyView(this.emptyView);
        this.listView.setOnItemClickListener(this);
        this.listView.setLongClickable(true);
        this.listView.setOnItemLongClickListener(this);
        this.listView.setMultiSelectListener(new SelectionHandler2(this, (byte) 0));
        ManagerUiHelper.applyTheme(this.getActivity(), this.listView);

        this.gridView = new GridView(this.getActivity());
        this.gridView.setAdapter(this.fileAdapter);
        this.gridView.setEmptyView(this.emptyView);
        this.gridView.setOnItemClickListener(this);
        this.gridView.setOnItemLongClickListener(this);
        ManagerUiHelper.configureGrid(this.getActivity(), this.gridView);

        FrameLayout listContainer = (FrameLayout) rootView.findViewById(R.id.list_container);
        listContainer.setBackgroundResource(R.drawable.background_holo_light);
        // The list wrapper and the grid are stacked in one FrameLayout, and visibility picks which
        // one shows.
        listContainer.addView(this.listView.getView());
        listContainer.addView(this.gridView);

        // Main buttons
        this.selectButton = rootView.findViewById(R.id.action_select);
        this.selectButton.setOnClickListener(this);
        this.selectionCountView = (FileActionIconView) rootView.findViewById(R.id.action_selection_count);
        this.selectionCountView.setOnClickListener(this);

        this.shareButton = rootView.findViewById(R.id.action_share);
        this.shareButton.setOnClickListener(this);

        this.uploadButton = rootView.findViewById(R.id.action_upload);
        this.uploadButton.setOnClickListener(this);

        this.deleteButton = rootView.findViewById(R.id.action_delete);
        this.deleteButton.setOnClickListener(this);

        this.iconModeButton = rootView.findViewById(R.id.action_icon_mode);
        this.iconModeButton.setOnClickListener(this);
        this.listModeButton = rootView.findViewById(R.id.action_list_mode);
        this.listModeButton.setOnClickListener(this);
        this.detailModeButton = rootView.findViewById(R.id.action_detail_mode);
        this.detailModeButton.setOnClickListener(this);

        // Must run after both views and all mode buttons exist, since it touches the views and
        // restores savedPosition.
        this.updateViewMode(this.fileAdapter.viewMode);

        FrameLayout filterMenuContainer = (FrameLayout) rootView.findViewById(R.id.file_filter_menu);
        // This fragment is the filter menu's click listener, so choosing a filter reaches
        // onFilterSelected.
        this.filterMenuView = new FileFilterMenuView(this.getActivity());
        this.filterMenuView.setFileFilterMenuClickListener(this);
        filterMenuContainer.addView(this.filterMenuView);

        // Register an observer for media change.
        this.contentObserver = new ContentChangeObserver(this, new Handler());
        // Passing true also reports changes to URIs under filesUri.
        this.getActivity().getContentResolver().registerContentObserver(MediaFileQuery.filesUri, true, this.contentObserver);

        this.mediaObserver = new MediaObserver(this.getActivity(), MediaObserver.MEDIA_URI, new Runnable()
        {
            @Override
            public final void run()
            {
                // Changes are ignored unless the fragment is resumed. Example: a favorite toggled
                // at 10000 ms and a change at 10300 ms gives 300, not more than 500, so it is
                // skipped; a change at 10600 ms reloads.
                if (!isAdded() || !isResumed())
                {
                    return;
                }

                // Check if a file action ran before triggering a reload.
                long now = SystemClock.elapsedRealtime();
                if (now - lastActionTime > 500)
                {
                    reloadList(false);
                }
            }
        });
        this.mediaObserver.register(getActivity());

        // Refresh the thumbnails when one has been saved.
        IntentFilter filter2 = new IntentFilter("com.tf.intent.action.SAVE_THUMBNAIL");
        // Like the mount filter, this needs the file scheme to match broadcasts that carry a file
        // URI.
        filter2.addDataScheme("file");
        this.getActivity().registerReceiver(this.mediaReceiver, filter2);


        // Restores the position a retained instance saved in onDestroyView.
        this.listView.setSelection(this.savedPosition);
        this.gridView.setSelection(this.savedPosition);

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Thumbnail work is cancelled only on final destroy, not when just the view is torn down.
        ThumbnailCache.cancelRunningTasks();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Saves the view mode and unregisters everything registered in onCreateView, so the next
        // onCreateView can register again.
        ViewModePrefs.setViewMode(this.getActivity(), this.getViewModePrefKey(), this.fileAdapter.viewMode);
        this.getActivity().unregisterReceiver(this.mediaMountReceiver);

        Activity activity = this.getActivity();
        if (activity != null)
        {
            this.mediaObserver.unregister(activity);

            activity.getContentResolver().unregisterContentObserver(this.contentObserver);
            activity.unregisterReceiver(this.mediaReceiver);
        }

        // Reads the position from the view that is active, to restore in the next onCreateView.
        if (this.fileAdapter.viewMode == 1)
        {
            this.savedPosition = this.gridView.getFirstVisiblePosition();
        }
        else
        {
            this.savedPosition = this.listView.getFirstVisiblePosition();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resets the tap guard when returning to this screen.
        ManagerUtils.resetTapGuard();
    }

    /**
     * Posted by hideLoading. It checks the static loading flag when it runs, not when it was
     * posted, and shows the empty message only if no load has started since and the fragment is
     * still attached.
     */
    static final class ShowMessageUnlessLoading implements Runnable
    {
        final AllFilesFragment fragment;
        final View view;

        ShowMessageUnlessLoading(AllFilesFragment fragment, View view)
        {
            this.fragment = fragment;
            this.view = view;
        }

        @Override
        public final void run()
        {
            if (fragment.isAdded() && !AllFilesFragment.loading)
            {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
