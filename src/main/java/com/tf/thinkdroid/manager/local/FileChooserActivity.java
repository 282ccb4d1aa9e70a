/*
 * Lets the user walk the local folders, starting from extra "initDirPath" or the default storage
 * path, and check files in a multiple-choice list. OK returns the paths of the checked files in
 * the folder on screen as a String array with RESULT_OK; Cancel returns RESULT_CANCELED.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Chooses local files, for an upload: a tap on a folder goes into it, a tap on a file checks or
 * unchecks it. The paths of the checked files come back in "filePaths".
 */
public class FileChooserActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Runs parallel to the adapter's rows: the File at index i is the row at position i, so
	 * clicked and checked positions index straight into it.
	 */
	private final ArrayList<File> entries = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private ListView list;
	private TextView pathText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_directory);
		pathText = (TextView) findViewById(R.id.choose_directory_path);
		list = (ListView) findViewById(R.id.choose_directory_list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.choose_directory_ok).setOnClickListener(this);
		findViewById(R.id.choose_directory_cancel).setOnClickListener(this);
		String start = getIntent().getStringExtra("initDirPath");
		show(new File(start != null ? start : StorageUtil.getDefaultPath()));
	}

	private void show(File dir) {
		pathText.setText(dir.getPath());
		// Checked positions belong to the old folder's rows, so they are cleared to keep them from
		// marking rows of the new folder; checks never carry across folders.
		list.clearChoices();
		entries.clear();
		adapter.clear();
		File parent = dir.getParentFile();
		// The parent comes first, as "..". At a root, or when the parent can't be read, there is
		// no ".." row.
		if (parent != null && parent.canRead()) {
			entries.add(parent);
			adapter.add("..");
		}
		File[] children = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return !f.isHidden();
			}
		});
		// listFiles gives null when the folder can't be listed, which leaves only the ".." row.
		if (children != null) {
			Arrays.sort(children);
			for (File f : children) {
				entries.add(f);
				adapter.add(f.isDirectory() ? f.getName() + File.separator : f.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = entries.get(position);
		if (f.isDirectory()) {
			show(f);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.choose_directory_ok) {
			ArrayList<String> paths = new ArrayList<String>();
			// isFile() leaves out ".." and folders. For example, rows "..", "a.doc" and "b/" all
			// checked give only the path of a.doc.
			for (int i = 0; i < entries.size(); i++) {
				if (list.isItemChecked(i) && entries.get(i).isFile()) {
					paths.add(entries.get(i).getPath());
				}
			}
			Intent data = new Intent();
			data.putExtra("filePaths", paths.toArray(new String[paths.size()]));
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
