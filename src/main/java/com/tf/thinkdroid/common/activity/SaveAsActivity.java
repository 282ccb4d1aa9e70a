/*
 * Adds a file-name field and, when asked, a group of format buttons to the folder chooser's layout
 * in onCreate; onClick reads them on OK and returns the path. items and formatGroup stay null when
 * no format is offered.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.manager.local.ChooseDirectoryActivity;

import java.io.File;

/**
 * The Save As screen, which answers "com.tf.intent.action.SAVE_AS" (IntentUtils): the folder is
 * chosen as in the folder chooser, from "init_dir"; the file name is typed, "init_name" first; with
 * "is_select_format" a format of "radio_item_list" is picked, "selected_radio_item_id" first, and
 * the name takes its extension, else the name takes "extension". The file's whole path comes back
 * in "selected_dir", the format picked in "selected_radio_item_id".
 */
public class SaveAsActivity extends ChooseDirectoryActivity {

	private EditText nameField;
	private RadioGroup formatGroup;
	private SaveAsRadioItem[] items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// An existing "initDirPath" extra is kept; otherwise "init_dir" is copied under that key
		// before super.onCreate runs, so it is already in the intent then.
		if (!intent.hasExtra("initDirPath")) {
			intent.putExtra("initDirPath", intent.getStringExtra("init_dir"));
		}
		super.onCreate(savedInstanceState);
		int titleResId = intent.getIntExtra("titleResId", 0);
		String title = titleResId != 0 ? getString(titleResId) : intent.getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		ViewGroup root = (ViewGroup) findViewById(R.id.choose_directory_list).getParent();
		nameField = new EditText(this);
		nameField.setSingleLine(true);
		nameField.setText(intent.getStringExtra("init_name"));
		// Index 2 inside the list's parent puts the name field among the chooser's own views; the
		// format group goes in at 3, right after it.
		root.addView(nameField, 2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Parcelable[] list = intent.getParcelableArrayExtra("radio_item_list");
		if (intent.getBooleanExtra("is_select_format", false) && list != null) {
			items = new SaveAsRadioItem[list.length];
			formatGroup = new RadioGroup(this);
			for (int i = 0; i < list.length; i++) {
				items[i] = (SaveAsRadioItem) list[i];
				RadioButton button = new RadioButton(this);
				button.setId(items[i].id);
				button.setText(items[i].textResId);
				formatGroup.addView(button);
			}
			// Without a "selected_radio_item_id" extra the first format is checked; an empty list
			// gives -1, which leaves no button checked.
			formatGroup.check(intent.getIntExtra("selected_radio_item_id", items.length > 0 ? items[0].id : -1));
			root.addView(formatGroup, 3);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.choose_directory_ok) {
			super.onClick(v);
			return;
		}
		String name = nameField.getText().toString().trim();
		// A blank name does nothing and keeps the screen open.
		if (name.length() == 0) {
			return;
		}
		int format = formatGroup == null ? -1 : formatGroup.getCheckedRadioButtonId();
		String extension = getIntent().getStringExtra("extension");
		// The checked format's extension replaces "extension"; with no group, format is -1 and the
		// intent's value is kept.
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i].id == format) {
				extension = items[i].extension;
			}
		}
		if (extension != null && extension.length() > 0) {
			if (!extension.startsWith(".")) {
				extension = "." + extension;
			}
			// Example: "report.txt" with "docx" becomes "report.docx"; "Report.DOCX" stays as is
			// because case is ignored; ".profile" has its dot at 0 and becomes ".profile.docx".
			if (!name.toLowerCase().endsWith(extension.toLowerCase())) {
				int dot = name.lastIndexOf('.');
				name = (dot > 0 ? name.substring(0, dot) : name) + extension;
			}
		}
		Intent data = new Intent();
		data.putExtra("selected_dir", new File(current, name).getPath());
		// The format is -1 when no format group was shown.
		data.putExtra("selected_radio_item_id", format);
		setResult(RESULT_OK, data);
		finish();
	}
}
