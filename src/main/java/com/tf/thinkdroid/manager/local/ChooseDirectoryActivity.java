/*
 * Lets the user walk the folder tree and pick a folder. show() makes a directory current and
 * rebuilds two parallel lists, folders and the adapter's labels, so a tapped position maps
 * straight to its File. OK returns the current folder's path, and Cancel returns RESULT_CANCELED.
 * Browsing starts at the "initDirPath" extra, or at the default storage path.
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
import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.file.LocalMultiRoot;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Chooses a folder, for a copy, a move or a download. Extra "title": the string id of the title.
 * The chosen folder's path comes back in "selected_dir" (with the "onlineTag" it was given).
 */
public class ChooseDirectoryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	protected File current;
	/**
	 * Kept index-aligned with the adapter: list position i shows folders.get(i).
	 */
	private final ArrayList<File> folders = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private TextView pathText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_directory);
		int titleId = getIntent().getIntExtra("title", 0);
		if (titleId != 0) {
			setTitle(titleId);
		}
		pathText = (TextView) findViewById(R.id.choose_directory_path);
		ListView list = (ListView) findViewById(R.id.choose_directory_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.choose_directory_ok).setOnClickListener(this);
		findViewById(R.id.choose_directory_cancel).setOnClickListener(this);
		String start = getIntent().getStringExtra("initDirPath");
		show(new File(start != null ? start : StorageUtil.getDefaultPath()));
	}

	private void show(File dir) {
		current = dir;
		pathText.setText(dir.getPath());
		folders.clear();
		adapter.clear();
		File parent = dir.getParentFile();
		// The ".." row appears only when the parent is readable and this folder is not a storage
		// root, so the user cannot climb above a storage.
		if (parent != null && parent.canRead() && !isStorageRoot(dir)) {
			folders.add(parent);
			adapter.add("..");
		}
		// Only visible folders are listed; files and hidden folders are skipped. listFiles returns
		// null for an unreadable folder, which leaves at most the ".." row.
		File[] children = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() && !f.isHidden();
			}
		});
		if (children != null) {
			// File's natural order compares path strings, case-sensitively on Android.
			Arrays.sort(children);
			for (File f : children) {
				folders.add(f);
				adapter.add(f.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	private boolean isStorageRoot(File dir) {
		ManagedFile root = StorageRoots.getRoot(this);
		// Roots are known only when the storage root is a LocalMultiRoot; otherwise no folder
		// counts as a root.
		if (root instanceof LocalMultiRoot) {
			for (File f : ((LocalMultiRoot) root).listFiles()) {
				if (f.getPath().equals(dir.getPath())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		show(folders.get(position));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.choose_directory_ok) {
			Intent data = new Intent();
			// The folder being shown is returned; tapping rows only navigates and selects nothing.
			data.putExtra("selected_dir", current.getPath());
			String onlineTag = getIntent().getStringExtra("onlineTag");
			if (onlineTag != null) {
				data.putExtra("onlineTag", onlineTag);
			}
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
