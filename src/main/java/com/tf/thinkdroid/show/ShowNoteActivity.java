/*
 * Screen that shows or edits a speaker note. An ACTION_EDIT intent picks the editable layout; any
 * other action gives the read-only one. After creation, NoteLoader fills the title and text from
 * the intent extras and then watches for edits that set saved. finish hands the text back with
 * RESULT_OK only when saved is true. The small listener and Runnable classes hold the activity and
 * do the delayed work: caret placement, soft keyboard, OK and Cancel.
 */
package com.tf.thinkdroid.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

public class ShowNoteActivity extends Activity {
	/**
	 * Set once in onCreate from the intent action. It picks the layout and whether the keyboard is
	 * shown.
	 */
	private boolean editMode;
	/**
	 * Package-visible so the helper classes can set it. It becomes true after any edit or OK, and
	 * false after loading or Cancel.
	 */
	boolean saved = false;
	
	/**
	 * The keyboard is shown only when no hardware keyboard is present and exposed. The 500 ms post
	 * lets the view settle first.
	 */
	private void showSoftKeyboard(View v) {
		Configuration c = getResources().getConfiguration();
		final boolean isHardKeyboardAvailable = c.keyboard != Configuration.KEYBOARD_NOKEYS
				&& c.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;

		if (!isHardKeyboardAvailable) {
			v.postDelayed(new ShowKeyboard(this, v), 500);
		}
	}
	
	@Override
	public void finish() {
		// Every exit path ends here. Leaving by the home button after typing still returns
		// RESULT_OK with the text, because the edit already set saved.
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
		// After a configuration change, an edit screen asks for the soft keyboard again.
		if (editMode) {
			TextView et = (TextView) findViewById(R.id.show_note_editor);
			showSoftKeyboard(et);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		editMode = Intent.ACTION_EDIT.equals(getIntent().getAction());
		
		if (editMode) {
			// Edit mode
			setContentView(R.layout.show_note_editable);
			
		} else {
			// View mode
			setContentView(R.layout.show_note_readonly);
		}
		
		// Both layouts must contain the editor and both buttons, since they are used without null
		// checks.
		final TextView et = (TextView) findViewById(R.id.show_note_editor);
		et.requestFocus();
		
		Button btn = (Button) findViewById(R.id.show_note_btn_ok);
		btn.setOnClickListener(new OkButtonClick(this, et));
		
		btn = (Button) findViewById(R.id.show_note_btn_cancel);
		btn.setOnClickListener(new CancelButtonClick(this, et));
		
		Handler handler = new Handler();
		// The caret moves after 500 ms, once the screen is shown.
		handler.postDelayed(new CaretToEnd(this, et), 500);

		// getActionBar exists only from API 11, and this check passes only above Honeycomb.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		// The home button goes through finish, so it returns a result like the buttons do.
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
		// Posting to the view runs the loader on the UI thread after the current layout pass.
		et.post(new NoteLoader(this, et));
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

	static final class OkButtonClick
			implements android.view.View.OnClickListener
	{
		final ShowNoteActivity activity;
		final TextView view;

		OkButtonClick(ShowNoteActivity activity, TextView view)
		{
			this.activity = activity;
			this.view = view;
		}

		/**
		 * The keyboard is hidden first, and finishing is posted so it runs after this click event.
		 */
		public final void onClick(View clicked)
		{
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			activity.findViewById(R.id.show_note_editor).post(new SaveAndFinish(activity));
		}
	}

	/**
	 * OK pressed: the note is kept as saved and the screen finishes, handing the text back.
	 */
	static final class SaveAndFinish
			implements Runnable
	{
		final ShowNoteActivity activity;

		SaveAndFinish(ShowNoteActivity activity)
		{
			this.activity = activity;
		}

		public final void run()
		{
			activity.saved = true;
			activity.finish();
		}
	}

	static final class CancelButtonClick
			implements android.view.View.OnClickListener
	{
		final ShowNoteActivity activity;
		final TextView view;

		CancelButtonClick(ShowNoteActivity activity, TextView view)
		{
			this.activity = activity;
			this.view = view;
		}

		public final void onClick(View clicked)
		{
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Cancel waits 100 ms after hiding the keyboard before finishing.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			(new Handler()).postDelayed(new CancelAndFinish(this), 100);
		}
	}

	/**
	 * Cancel pressed: the note is dropped and the screen finishes without a result.
	 */
	static final class CancelAndFinish
			implements Runnable
	{
		/**
		 * Reaches the activity through the click listener that posted it.
		 */
		final CancelButtonClick outer;

		CancelAndFinish(CancelButtonClick cancelClick)
		{
			outer = cancelClick;
		}

		public final void run()
		{
			outer.activity.saved = false;
			outer.activity.finish();
		}
	}

	/**
	 * Puts the caret at the end of the note once the screen is shown.
	 */
	static final class CaretToEnd
			implements Runnable
	{
		final ShowNoteActivity activity;
		final TextView view;

		CaretToEnd(ShowNoteActivity activity, TextView view)
		{
			this.activity = activity;
			this.view = view;
		}

		public final void run()
		{
			view.requestFocus();
			if (view instanceof android.widget.EditText)
			{
				android.widget.EditText edit = (android.widget.EditText) view;
				// Only the editable layout's EditText takes a selection; a plain TextView is just
				// focused.
				edit.setSelection(edit.length());
			}
		}
	}

	static final class NoteLoader
			implements Runnable
	{
		final ShowNoteActivity activity;
		final TextView view;

		NoteLoader(ShowNoteActivity activity, TextView view)
		{
			this.activity = activity;
			this.view = view;
		}

		public final void run()
		{
			android.os.Bundle bundle = activity.getIntent().getExtras();
			CharSequence title;
			CharSequence note;
			// Without extras the note starts empty under the default speaker-note title.
			if(bundle != null)
			{
				title = bundle.getCharSequence("title");
				note = bundle.getCharSequence("note");
			} else
			{
				note = "";
				title = activity.getText(R.string.show_speaker_note);
			}
			activity.setTitle(title);
			// Appending places the loaded text into the editor.
			view.append(note);

			// The reset comes before the watcher is added, so loading the note never counts as an
			// edit.
			activity.saved = false;
			view.addTextChangedListener(new NoteEditWatcher(this));
		}
	}

	/**
	 * Any edit of the note makes it one to hand back when the screen finishes.
	 */
	static final class NoteEditWatcher
			implements TextWatcher
	{
		final NoteLoader outer;

		NoteEditWatcher(NoteLoader loader)
		{
			outer = loader;
		}

		public final void afterTextChanged(Editable s)
		{
			// Only afterTextChanged sets the flag; the other two callbacks do nothing.
			outer.activity.saved = true;
		}

		public final void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public final void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}

	/**
	 * Shows the soft keyboard for the note editor.
	 */
	static final class ShowKeyboard
			implements Runnable
	{
		final ShowNoteActivity activity;
		final View view;

		ShowKeyboard(ShowNoteActivity activity, View view)
		{
			this.activity = activity;
			this.view = view;
		}

		public final void run()
		{
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flags 0 request the keyboard without forcing it.
			imm.showSoftInput(view, 0);
		}
	}
}
