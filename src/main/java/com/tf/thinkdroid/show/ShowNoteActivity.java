package com.tf.thinkdroid.show;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ShowNoteActivity extends Activity {
	private boolean editMode;
	boolean saved = false;
	
	/**
	 * The soft keyboard is requested only when no hardware keyboard is present and open, after a
	 * 500 ms delay.
	 */
	private void showSoftKeyboard(View v) {
		Configuration c = getResources().getConfiguration();
		final boolean isHardKeyboardAvailable = c.keyboard != Configuration.KEYBOARD_NOKEYS
				&& c.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;

		if (!isHardKeyboardAvailable) {
			v.postDelayed(new ShowNoteActivity$6(this, v), 500);
		}
	}
	
	@Override
	public void finish() {
		// The result must be set before super.finish(). An unsaved note returns RESULT_CANCELED
		// with no data.
		if(saved) {
			TextView et = (TextView) findViewById(R.id.show_note_editor);
			CharSequence text = et.getText();

			Intent data = new Intent();
			data.putExtra("note", text);
			setResult(Activity.RESULT_OK, data);
		}
		else {
			setResult(Activity.RESULT_CANCELED);
		}
		super.finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (editMode) {
			TextView et = (TextView) findViewById(R.id.show_note_editor);
			showSoftKeyboard(et);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ACTION_EDIT chooses the editable layout. Both layouts must provide the editor and the OK
		// and Cancel buttons, since they are looked up unconditionally.
		editMode = Intent.ACTION_EDIT.equals(getIntent().getAction());
		
		if (editMode) {
			// Edit mode
			setContentView(R.layout.show_note_editable);
			
		} else {
			// View mode
			setContentView(R.layout.show_note_readonly);
		}
		
		final TextView et = (TextView) findViewById(R.id.show_note_editor);
		et.requestFocus();
		
		Button btn = (Button) findViewById(R.id.show_note_btn_ok);
		btn.setOnClickListener(new ShowNoteActivity$1(this, et));
		
		btn = (Button) findViewById(R.id.show_note_btn_cancel);
		btn.setOnClickListener(new ShowNoteActivity$2(this, et));
		
		Handler handler = new Handler();
		handler.postDelayed(new ShowNoteActivity$3(this, et), 500);

		// The action bar is available only above Honeycomb.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		// The Up button goes through finish(), so the result is still set.
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		TextView et = (TextView) findViewById(R.id.show_note_editor);
		// Posted so the initial text is filled in after the view is attached.
		et.post(new ShowNoteActivity$4(this, et));
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// show keypad when dialog appears
		if (editMode) {
			TextView et = (TextView) findViewById(R.id.show_note_editor);
			showSoftKeyboard(et);
		}
	}
}
