/*
 * Loads the catalogue in two steps: onActivityCreated gets the module's categories, from
 * categoryCache or TemplateLoadTask, then onCategoryLoaded requests the templates of the first
 * category, from templateCache or this package's TemplateDownloadTask, and loadSelectedTemplate
 * fills the grid. Tapping rows starts the task package's TemplateDownloadTask. Done or Back
 * finishes the activity with the module and whether any download was started. The fragment is
 * retained, so its caches and adapter outlive activity recreation.
 */
package com.tf.thinkdroid.manager.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.template.task.SelectableTemplateItem;
import com.tf.thinkdroid.manager.template.task.TemplateDownloadRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The templates of one module (argument "selectedModule") in the template catalogue. The
 * categories are loaded first, then the templates; a tap downloads a template not yet on the
 * device, and a tap on the first row all of them. What was loaded is kept for the next request.
 */
public class TemplateDownloadFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Keyed by module; each value is a list of TemplateDownloadRequest categories, as the cast in
	 * onCategoryLoaded requires.
	 */
	final HashMap<String, ArrayList> categoryCache = new HashMap<String, ArrayList>();
	/**
	 * Keyed by category + "-" + templateName, for example "write-letters" when module write's
	 * first category has the key letters.
	 */
	final HashMap<String, ArrayList> templateCache = new HashMap<String, ArrayList>();
	TemplateSelectAdapter adapter;
	private String module;
	private TextView statusView;
	private boolean downloadedAny;

	/** The module shown: the template screen opens it again on Back. */
	public String getFilePath() {
		return module;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		module = getArguments() != null ? getArguments().getString("selectedModule", "write") : "write";
		adapter = new TemplateSelectAdapter(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.template_download, null);
		GridView grid = (GridView) view.findViewById(R.id.template_download_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		statusView = (TextView) view.findViewById(R.id.template_download_status);
		view.findViewById(R.id.template_download_done).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayList categories = categoryCache.get(module);
		if (categories != null) {
			onCategoryLoaded(module, categories);
		} else {
			new TemplateLoadTask(this).execute(new String[] { module });
		}
	}

	/** The categories of the module came (null when the catalogue could not be reached). */
	void onCategoryLoaded(String key, ArrayList categories) {
		if (!isAdded()) {
			return;
		}
		// Null and empty both end here with the "none" status, and no template request is made.
		if (categories == null || categories.isEmpty()) {
			statusView.setText(R.string.template_download_none);
			return;
		}
		TemplateDownloadRequest first = (TemplateDownloadRequest) categories.get(0);
		TemplateDownloadRequest request = new TemplateDownloadRequest();
		request.category = key;
		// Only the first category is requested; its key becomes templateName, which the list task
		// uses only to build the cache key.
		request.templateName = first.key;
		ArrayList cached = templateCache.get(request.category + "-" + request.templateName);
		if (cached != null) {
			loadSelectedTemplate(request, cached);
		} else {
			new TemplateDownloadTask(this).execute(new TemplateDownloadRequest[] { request });
		}
	}

	/** The templates of the request came (null when the catalogue could not be reached). */
	void loadSelectedTemplate(TemplateDownloadRequest request, ArrayList templates) {
		// Dismissed before the isAdded check, so a dialog shown for this load does not stay up
		// after the fragment is detached.
		ManagerUtils.dismissProgressDialog(getFragmentManager());
		if (!isAdded()) {
			return;
		}
		adapter.clear();
		if (templates != null) {
			adapter.addAll(templates);
		}
		adapter.notifyDataSetChanged();
		// The grid's first row is the download-all entry, so a list of one or fewer rows holds no
		// template to offer.
		statusView.setText(templates == null || templates.size() <= 1 ? getString(R.string.template_download_none) : "");
	}

	void showDialogIfNeeded() {
		if (isAdded()) {
			ManagerUtils.showProgressDialog(getFragmentManager(), null, getString(R.string.common_progress_msg));
		}
	}

	void prepareNetworkErrorDialog() {
		ManagerUtils.dismissProgressDialog(getFragmentManager());
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.fm_error_network_title)
				.setMessage(R.string.fm_error_network_unstable_msg)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!adapter.isEnabled(position)) {
			return;
		}
		ArrayList<SelectableTemplateItem> items = new ArrayList<SelectableTemplateItem>();
		// Row 0 gathers every later row that is not yet downloaded; any other row is sent alone,
		// as it is.
		if (position == 0) {
			for (int i = 1; i < adapter.getCount(); i++) {
				SelectableTemplateItem item = (SelectableTemplateItem) adapter.getItem(i);
				if (!item.downloaded) {
					items.add(item);
				}
			}
		} else {
			items.add((SelectableTemplateItem) adapter.getItem(position));
		}
		if (items.isEmpty()) {
			return;
		}
		// Set when a download starts, not when it succeeds, so Done reports RESULT_OK even if the
		// download later fails.
		downloadedAny = true;
		// Fully qualified because this package has its own TemplateDownloadTask, the one that
		// loads template lists.
		com.tf.thinkdroid.manager.template.task.TemplateDownloadTask task =
				new com.tf.thinkdroid.manager.template.task.TemplateDownloadTask(getActivity());
		task.setCallback(new TemplateDownloadListener(this));
		// The thread pool lets the download run beside other AsyncTasks instead of waiting in the
		// default serial queue.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, items.toArray(new SelectableTemplateItem[items.size()]));
	}

	/** Done: back to the templates of the module, reloaded when some were downloaded. */
	@Override
	public void onClick(View v) {
		// v is null when this is reached through Back in TemplateDownloadActivity.
		Activity activity = getActivity();
		Intent data = new Intent();
		data.putExtra("selectedModule", module);
		activity.setResult(downloadedAny ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		activity.finish();
	}
}
