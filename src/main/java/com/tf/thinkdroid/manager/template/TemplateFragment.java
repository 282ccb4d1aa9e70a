/*
 * Shows the local templates of one module (write, calc or show) in a grid and handles opening,
 * installing and deleting them. The radio buttons set selectedModule, and reloadList runs a
 * TemplateListTask that replaces the adapter's contents, first cancelling any earlier run that is
 * still running. Edit mode puts the adapter into delete mode and swaps the edit and delete bars.
 * On single-pane layouts edit mode is entered when the view is built, and exitEditMode leaves it
 * unchanged. Deletions run as DeleteTemplateTask with this fragment as callback, and
 * onTemplatesDeleted removes the matching rows of the current module.
 */
package com.tf.thinkdroid.manager.template;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.Refreshable;
import com.tf.thinkdroid.manager.dialog.MessageDialogFragment;
import com.tf.thinkdroid.manager.shared.SharedInstallActivity;
import com.tf.thinkdroid.manager.template.task.DeleteTemplateTask;
import com.tf.thinkdroid.manager.template.task.OpenTemplateTask;
import com.tf.thinkdroid.manager.template.task.TemplateInfo;
import com.tf.thinkdroid.manager.template.task.TemplateListTask;
import com.tf.thinkdroid.manager.template.task.TemplateTaskCallback;
import com.tf.thinkdroid.manager.widget.FileActionMenuBar;

import java.util.ArrayList;
import java.util.List;

public class TemplateFragment extends Fragment implements
    View.OnClickListener, AdapterView.OnItemClickListener, Refreshable, TemplateItemListener, TemplateTaskCallback {

  GridView gridView;
  TemplateAdapter adapter;
  private View normalBar;
  private View editBar;
  private FileActionMenuBar actionMenuBar;
  private TemplateListTask listTask;
  private RadioButton writeRadio;
  private RadioButton calcRadio;
  private RadioButton showRadio;
  /**
   * This tag is compared against the radio tags and the items' type. It is set to "write" when
   * nothing else supplies a value.
   */
  String selectedModule = null;

  private boolean editing = false;
  /**
   * Read from a boolean resource in onCreate. Single-pane layouts stay in edit mode permanently.
   */
  private boolean twoPane = false;

  /**
   * The comparison ignores case. A tag that matches none of the three radios leaves the current
   * check state unchanged.
   */
  private void selectRadioByTag(String tag) {
    String writeTag = (String) writeRadio.getTag();
    if (writeTag != null && writeTag.equalsIgnoreCase(tag)) {
      writeRadio.setChecked(true);
    }

    String calcTag = (String) calcRadio.getTag();
    if (calcTag != null && calcTag.equalsIgnoreCase(tag)) {
      calcRadio.setChecked(true);
    }

    String showTag = (String) showRadio.getTag();
    if (showTag != null && showTag.equalsIgnoreCase(tag)) {
      showRadio.setChecked(true);
    }
  }

  /**
   * While deletable rows exist, the action bar is shown only on two-pane layouts. When none
   * remain, edit mode is left and the bar is hidden.
   */
  final void updateEditBar() {
    if (getSelectedItems().size() > 0) {
      if (twoPane) {
        actionMenuBar.setVisibility(View.VISIBLE);
      }
    } else {
      exitEditMode();
      actionMenuBar.setVisibility(View.GONE);
    }
  }

  /**
   * The single item is wrapped in an array. The thread-pool executor lets the delete run in
   * parallel rather than waiting behind other AsyncTasks.
   */
  final void deleteItem(final TemplateInfo item) {
    DeleteTemplateTask delTask = new DeleteTemplateTask(getActivity());
    delTask.setCallback(this);
    delTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TemplateInfo[]{item});
  }

  /**
   * notifyDataSetChanged makes getView rebind every cell, so that delete buttons appear on the
   * sourceType 2 rows.
   */
  private void enterEditMode() {
    editing = true;
    adapter.setDeleteMode(true);
    adapter.notifyDataSetChanged();
    normalBar.setVisibility(View.GONE);
    editBar.setVisibility(View.VISIBLE);
    actionMenuBar.refresh();
  }

  final void exitEditMode() {
    if (!twoPane) {
      return;
    }

    editing = false;
    adapter.setDeleteMode(false);
    adapter.notifyDataSetChanged();
    normalBar.setVisibility(View.VISIBLE);
    editBar.setVisibility(View.GONE);
    actionMenuBar.refresh();
  }

  /**
   * Sends every sourceType 2 row currently in the adapter to a single DeleteTemplateTask.
   */
  final void deleteSelected() {
    List<TemplateInfo> deletesList = getSelectedItems();
    TemplateInfo[] toDelArray = deletesList.toArray(new TemplateInfo[deletesList.size()]);
    DeleteTemplateTask delTask = new DeleteTemplateTask(getActivity());
    delTask.setCallback(this);
    delTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, toDelArray);
  }

  /**
   * Walks the rows in adapter order and returns an empty list when the adapter is empty.
   */
  private List<TemplateInfo> getSelectedItems() {
    List<TemplateInfo> deletesList = new ArrayList<TemplateInfo>();
    for (int i = 0; i < adapter.getCount(); i++) {
      TemplateInfo item = (TemplateInfo) adapter.getItem(i);
      // only source type 2 items are deletable
      if (item.sourceType == 2) {
        deletesList.add(item);
      }
    }
    return deletesList;
  }

  /**
   * A task is cancelled only while it is RUNNING. A null module falls back to "write" before that
   * module is passed as the task's only parameter.
   */
  public final void reloadList() {
    if (listTask != null && listTask.getStatus() == AsyncTask.Status.RUNNING) {
      listTask.cancel(true);
    }
    if (selectedModule == null) {
      selectedModule = "write";
    }

    listTask = new TemplateListTask( getActivity()) {
      @Override
      protected final void onPreExecute() {
        // The grid is detached from the adapter while loading. onPostExecute reattaches it.
        gridView.setAdapter(null);
      }

      @SuppressWarnings("unchecked")
      @Override
      protected final void onPostExecute(Object result) {
        ArrayList<TemplateInfo> list = (ArrayList<TemplateInfo>) result;

        // The task can finish after the fragment has been detached. In that case getResources and
        // the views must not be touched, so nothing is applied.
        if (isAdded()) {
          gridView.setAdapter(adapter);

          // The "show" module uses the portrait column width, and the other modules use the
          // landscape width.
          if (selectedModule.equals("show")) {
            gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.template_grid_column_width_portrait));
          } else {
            gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.template_grid_column_width_landscape));
          }

          // The list is cleared even when the result is null, so a failed load leaves the grid's
          // empty view showing.
          adapter.clear();
          if (list != null) {
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
          }

          selectRadioByTag(selectedModule);
          // Re-evaluated against the new list, which leaves edit mode if this module has no
          // deletable rows.
          updateEditBar();
        }
      }
    };
    listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{selectedModule});
  }

  /**
   * When the preference asks for confirmation, deleteItem runs only from the dialog's OK callback.
   * Otherwise the delete starts at once.
   */
  @Override
  public final void onDeleteRequested(final TemplateInfo item) {
    AppPreferences pref = AppPreferences.getInstance(getActivity());
    if (pref.isDeletionConfirmed()) {
      MessageDialogFragment.showDialog(getActivity(), getString(R.string.title_delete), getString(R.string.msg_delete_template), getString(R.string.ok), getString(R.string.cancel), new MessageDialogCallback() {
        @Override
        public void onClick() {
          deleteItem(item);
        }
      });
    } else {
      deleteItem(item);
    }
  }

  /**
   * Only items whose type matches the current module (ignoring case) are removed, since rows of
   * other modules aren't in the adapter.
   */
  @Override
  public final void onTemplatesDeleted(TemplateInfo ... deletedItems) {
    for (TemplateInfo item : deletedItems) {
      if (item.type.equalsIgnoreCase(selectedModule)) {
        adapter.remove(item);
      }
    }
    updateEditBar();
    adapter.notifyDataSetChanged();
  }

  /**
   * During two-pane editing, a refresh request only leaves edit mode and reports that no refresh
   * is needed.
   */
  @Override
  public final boolean needsRefresh() {
    if (twoPane && editing) {
      exitEditMode();
      return false;
    } else {
      return true;
    }
  }

  /**
   * setRetainInstance keeps listTask across recreation, so the list is loaded only the first time
   * the activity is created.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (listTask == null) {
      reloadList();
    }
    ActionBar actBar = getActivity().getActionBar();
    if (actBar != null) {
      actBar.setTitle(R.string.template_title_manage_local);
    }
  }

  /**
   * Result code 500 is passed to the activity, which then finishes. Request 106 reloads using the
   * "selectedModule" extra when data is present. Request 100 is the one used to start
   * SharedInstallActivity in onItemClick, and it also reloads.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 500) {
      getActivity().setResult(resultCode);
      getActivity().finish();
    }
    if (requestCode == 106) {
      if (data != null) {
        selectedModule = data.getStringExtra("selectedModule");
      }
      reloadList();
    }
    if (requestCode == 100) {
      reloadList();
    }
  }

  /**
   * Tapping the radio that is already selected only redraws the grid. The edit, delete and cancel
   * buttons are matched by view ID. Any other view, such as another radio, sets the module from
   * its tag and reloads.
   */
  @Override
  public void onClick(View v) {
    if (ManagerUtils.isTapBlocked()) {
      return;
    }

    String tag = (String) v.getTag();

    // The bar buttons have no tag, so this check can match only a radio button.
    if (selectedModule != null && selectedModule.equalsIgnoreCase(tag)) {
      adapter.notifyDataSetChanged();
    } else if (v.getId() == R.id.template_edit_button) {
      enterEditMode();
    } else if (v.getId() == R.id.template_delete_button) {
      AppPreferences pref = AppPreferences.getInstance(getActivity());
      if (pref.isDeletionConfirmed()) {
        MessageDialogFragment.showDialog(getActivity(), getString(R.string.title_batch_delete), getString(R.string.msg_delete_template_batch), getString(R.string.ok), getString(R.string.cancel), new MessageDialogCallback() {
          @Override
          public void onClick() {
            deleteSelected();
            exitEditMode();
          }
        });
      } else {
        deleteSelected();
        exitEditMode();
      }
    } else if (v.getId() == R.id.template_cancel_button) {
      exitEditMode();
    } else {
      selectedModule = tag;
      reloadList();
    }
  }

  /**
   * Because the instance is retained, the adapter, the module and the edit state survive
   * recreation. The adapter uses the application context, so it does not keep an activity alive.
   * The module comes from the arguments, with "write" as the default.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    twoPane = getResources().getBoolean(R.bool.template_isTwoPane);
    setRetainInstance(true);
    setHasOptionsMenu(true);
    ActionBar actBar = getActivity().getActionBar();
    if (actBar != null) {
      actBar.setTitle(R.string.template_title_manage_local);
    }

    if (getArguments() != null) {
      selectedModule = getArguments().getString("selectedModule", "write");
    } else {
      selectedModule = "write";
    }

    adapter = new TemplateAdapter(getActivity().getApplicationContext());
    adapter.setListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View content;
    content = inflater.inflate(R.layout.template_view, null);

    this.actionMenuBar = (FileActionMenuBar) content.findViewById(R.id.action_menu_bar);
    normalBar = content.findViewById(R.id.template_edit_button);
    normalBar.setOnClickListener(this);
    editBar = content.findViewById(R.id.template_delete_button);
    editBar.setOnClickListener(this);
    // Can run before the grid is set up because it needs only the adapter, built in onCreate, and
    // actionMenuBar, assigned just above.
    updateEditBar();

    writeRadio = (RadioButton) content.findViewById(R.id.template_radio_write);
    writeRadio.setOnClickListener(this);
    writeRadio.setTag("write");

    calcRadio = (RadioButton) content.findViewById(R.id.template_radio_cell);
    calcRadio.setOnClickListener(this);
    calcRadio.setTag("calc");

    showRadio = (RadioButton) content.findViewById(R.id.template_radio_show);
    showRadio.setOnClickListener(this);
    showRadio.setTag("show");

    gridView = (GridView) content.findViewById(R.id.file_gridview);
    gridView.setOnItemClickListener(this);
    gridView.setEmptyView(content.findViewById(R.id.file_gridview_empty_text));
    gridView.setAdapter(adapter);

    // Restores the bars for a retained instance that was in edit mode when its view was rebuilt.
    if (editing) {
      normalBar.setVisibility(View.GONE);
      editBar.setVisibility(View.VISIBLE);
    }

    if (selectedModule != null && selectedModule.equals("show")) {
      gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.template_grid_column_width_portrait));
    } else {
      gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.template_grid_column_width_landscape));
    }

    // Single-pane layouts hide the action bar and start in edit mode, which exitEditMode never
    // leaves there.
    if (!twoPane) {
      actionMenuBar.setVisibility(View.GONE);
      enterEditMode();
    }

    selectRadioByTag(selectedModule);
    return content;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (listTask != null && listTask.getStatus() == AsyncTask.Status.RUNNING) {
      listTask.cancel(true);
    }
  }

  /**
   * The tap guard blocks repeat taps until onResume resets it. Source types 0, 1, 2 and 4 are
   * opened by OpenTemplateTask. Type 3 starts the install activity with request code 100, and its
   * result reloads the list.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (ManagerUtils.isTapBlocked()) {
      return;
    }
    ManagerUtils.markTapPending();

    if (isAdded()) {
      Activity activity = getActivity();
      TemplateInfo item = (TemplateInfo) adapter.getItem(position);
      switch (item.sourceType) {
        case 2:
        case 1:
        case 4:
        case 0: {
          OpenTemplateTask openTask = new OpenTemplateTask(activity);
          openTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TemplateInfo[]{item});
          break;
        }
        case 3: {
          Intent downIntent = new Intent(getActivity(), SharedInstallActivity.class);
          IntentUtils.startActivitySafelyForResult(getActivity(), downIntent, 100);
        }
      }
    }
  }

  /**
   * The radio labels are set again from the current resources, and the tap guard is reset so that
   * taps blocked by markTapPending work again.
   */
  @Override
  public void onResume() {
    super.onResume();

    showRadio.setText(getString(R.string.module_title_slides));
    calcRadio.setText(getString(R.string.module_title_spreadsheet));
    writeRadio.setText(getString(R.string.module_title_word));

    ManagerUtils.resetTapGuard();
  }
}
