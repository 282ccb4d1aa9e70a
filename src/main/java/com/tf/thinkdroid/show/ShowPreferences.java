/*
 * Reads and writes the show module's settings in the default shared preferences, and hosts the
 * settings screen for them. Each static getter or setter turns a string resource into its key;
 * getters fall back to a fixed default when the key is absent, and setters commit at once.
 * onCreate inflates the preference XML and then adjusts it: it disables the autosave option unless
 * started with the edit action, ties a dependent option to a checkbox, loads the wrap-text
 * checkbox and presentation list from stored values, and appends a checkbox built in code. The
 * action bar's home button closes the screen.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tf.thinkdroid.common.preference.TFCheckBoxPreference;
import com.tf.thinkdroid.common.preference.TFPreferenceDefaults;
import com.tf.thinkdroid.common.util.FileTypeUtils;

public class ShowPreferences extends PreferenceActivity {

	/**
	 * Returns the autosave interval, which is stored as a string and parsed here; a missing key
	 * yields "1", and text that is not a number, such as "abc", leaves the fallback 1. No range is
	 * enforced, so a stored "0" or "-5" is returned as is.
	 */
	public static int getPreferenceInt(Context con){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		String s = prefs.getString(con.getString(R.string.key_show_autosave_interval), "1");
		int value = 1;
		try
		{
			value = Integer.parseInt(s);
		}
		catch(NumberFormatException nfe)
		{
		}
		return value;
	}
	/**
	 * Resolves the resource id to its key string and returns the stored boolean, or defValue when
	 * the key is absent.
	 */
	private static Boolean getBooleanPref(Context con, int id, boolean defValue) {
		final String key = con.getString(id);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		return prefs.getBoolean(key, defValue);
	}

	private static String getStringPref(Context con, int id, String defValue) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		return prefs.getString(con.getString(id), defValue);
	}

	/**
	 * Stores the chosen default presentation value, the same value getEntryValue reads back.
	 */
	public static void setStoredString(Context con, String entry) {
		putStringPref(con, R.string.key_show_default_presentation, entry);
	}

	/**
	 * Writes the presenter view key, which isPreviewEnabled reads with a default of true.
	 */
	public static void setBooleanOption(Context con, boolean value) {
		putBooleanPref(con, R.string.key_show_presenter_view, value);
	}

	/**
	 * Reads key_show_autosave, a different key from the ones isAutoSaveEnabled and
	 * isDependencyEnabled read; when it is absent the result is false.
	 */
	public static Boolean isOptionEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_autosave, false);
	}

	/**
	 * commit writes to storage before returning; its success flag is ignored.
	 */
	private static void putStringPref(Context con, int id, String value) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		final String key = con.getString(id);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private static void putBooleanPref(Context con, int id, boolean value) {
		final String key = con.getString(id);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Writes the animation key, which isAnimationEnabled reads with a default of true.
	 */
	public static void setDefaultEnabled(Context con, boolean value) {
		putBooleanPref(con, R.string.key_show_enable_animation, value);
	}

	public static Boolean isAutoSaveEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_autosave_enable, false);
	}

	/**
	 * Writes the key that the checkbox added in onCreate is bound to and that isCheckboxChecked
	 * reads.
	 */
	public static void setCheckboxPref(Context con, boolean value) {
		putBooleanPref(con, R.string.key_always_present_new_app, value);
	}

	public static Boolean isPreviewEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_presenter_view, true);
	}

	public static Boolean isAnimationEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_enable_animation, true);
	}

	public static Boolean isWrapTextEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_auto_wrap_text, false);
	}
	
	/**
	 * Falls back to the default from TFPreferenceDefaults when no presentation value has been
	 * saved.
	 */
	public static String getEntryValue (Context con){
		return getStringPref(con, R.string.key_show_default_presentation, TFPreferenceDefaults.getDefaultEntryValue());
	}
	
	/**
	 * key_show_enable_autosave is the checkbox that onCreate makes the dependent option follow.
	 */
	public static Boolean isDependencyEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_enable_autosave, true);
	}
	
	public static Boolean isDependentEnabled (Context con){
		return getBooleanPref(con, R.string.key_show_dependent_option, true);
	}
	
	public static Boolean isHintEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_hint_on, true);
	}
	
	/** Whether a moved or resized shape snaps to the other shapes' edges and centres. */
	public static Boolean isSnapEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_snap, true);
	}

	/** Whether the guide lines of a snap are drawn while a shape is tracked. */
	public static Boolean isSnapGuideEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_snap_guide, true);
	}

	/** Whether the position and size of a tracked shape are shown beside it. */
	public static Boolean isShapeInfoEnabled(Context con) {
		return getBooleanPref(con, R.string.key_show_shape_info, true);
	}

	public static Boolean isCheckboxChecked(Context con) {
		return getBooleanPref(con, R.string.key_always_present_new_app, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The preference tree must be inflated before anything else, because every later step
		// looks up preferences in it by key.
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.show_preferences);

		///////////////////////////////////////////////////////////////////////
		/*
		 * Unless the screen was opened with the edit action, the autosave
		 * option is disabled.
		 */
		///////////////////////////////////////////////////////////////////////

		boolean editMode = Intent.ACTION_EDIT.equals(getIntent().getAction());

		// This branch runs only when the intent action is not ACTION_EDIT, so setEnabled(editMode)
		// always passes false here; each lookup is null-checked, so a missing category or key just
		// skips the step.
		if (!editMode) {
			Context applicationContext = getApplicationContext();
			PreferenceCategory statusGpCat = (PreferenceCategory) findPreference(applicationContext.getText(R.string.key_category_presentation_autosave));
			if (statusGpCat != null) {
				Preference checkboxPref = statusGpCat.findPreference(applicationContext.getText(R.string.key_show_autosave));
				if (checkboxPref != null) {
					checkboxPref.setEnabled(editMode);
				}
			}
		}

		///////////////////////////////////////////////////////////////////////
		/*
		 * Make the dependent preference follow its checkbox.
		 */
		///////////////////////////////////////////////////////////////////////

		Context applicationContext = getApplicationContext();
		PreferenceCategory statusGpCat = (PreferenceCategory) findPreference(applicationContext.getText(R.string.key_category_presentation));
		if ( statusGpCat != null){
			// setDependency makes the dependent option disabled whenever the checkbox it names is
			// unchecked.
			Preference dependentListPref = statusGpCat.findPreference(applicationContext.getText(R.string.key_show_dependent_option));
			if (dependentListPref != null){
				Preference dependencyCheckboxPref = statusGpCat.findPreference(applicationContext.getText(R.string.key_show_enable_autosave));
				dependentListPref.setDependency(dependencyCheckboxPref.getKey());
			}
		}

		///////////////////////////////////////////////////////////////////////
		/*
		 * Check to see if the checkbox was checked or unchecked. And set it
		 * accordingly. Also, set the entries and values
		 * 
		 */

		statusGpCat = (PreferenceCategory) findPreference(applicationContext.getText(R.string.key_category_presentation_autosave));
		if (statusGpCat != null) {
			// The checkbox is set from the stored value with a default of false, which matches
			// isWrapTextEnabled.
			Preference checkboxPref = statusGpCat.findPreference(applicationContext.getText(R.string.key_show_auto_wrap_text));
			if (checkboxPref != null) {
				((CheckBoxPreference) checkboxPref).setChecked(getBooleanPref(applicationContext, R.string.key_show_auto_wrap_text, false));
			}

			// The list gets its entries and values from TFPreferenceDefaults and selects the
			// stored value; its summary shows that value's label, not the raw value.
			Preference listPref = statusGpCat.findPreference(applicationContext.getText(R.string.key_show_default_presentation));
			if (listPref != null) {
				String presentationType = getEntryValue(applicationContext);
				ListPreference lp = (ListPreference) listPref;
				lp.setEntries(TFPreferenceDefaults.getEntries(applicationContext));
				lp.setEntryValues(TFPreferenceDefaults.entryValues);
				lp.setValue(presentationType);
				presentationType = TFPreferenceDefaults.getEntryLabel(applicationContext, presentationType);
				lp.setSummary(presentationType);
				lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// applicationContext is captured from onCreate, so it must stay
						// effectively final.
						Context con = applicationContext;
						ListPreference listPref = (ListPreference) findPreference(con.getText(R.string.key_show_default_presentation));
						// Shows the label of the newly chosen value as the summary; returning true
						// lets the list save the new value.
						listPref.setSummary(TFPreferenceDefaults.getEntryLabel(con, newValue.toString()));

						return true;
					}
				});
			}
			
			
			
			//**********************ALWAYS PRESENT NEW APPS CHECKBOX******************
					Preference checkboxP = new TFCheckBoxPreference(this);
					// Built in code and keyed to key_always_present_new_app, so it reads and saves
					// the same value as isCheckboxChecked and setCheckboxPref.
					checkboxP.setKey(applicationContext.getText(R.string.key_always_present_new_app).toString());
					checkboxP.setTitle(R.string.checkbox_new_app_present);
					checkboxP.setSummary(R.string.checkbox_summary);
					
					// Reading the value and writing it back stores an explicit false when the key
					// is absent, so the key exists before the checkbox is attached.
					Boolean checkBoxValue = getBooleanPref(applicationContext, R.string.key_always_present_new_app, false);
					putBooleanPref(applicationContext, R.string.key_always_present_new_app, checkBoxValue);
					
					PreferenceCategory statusCat = (PreferenceCategory)findPreference(applicationContext.getText(R.string.key_category_presentation_autosave));
					// The checkbox is added to the autosave category each time onCreate runs.
					statusCat.addPreference(checkboxP);
					
					//*********************END CHECKBOX CREATION+********************

					FileTypeUtils.isTabletMode();
		}

		///////////////////////////////////////////////////////////////////////
		/*
		 * Show the home button and the title in the action bar.
		 */
		///////////////////////////////////////////////////////////////////////
		if (Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT && getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(true);
		}

		///////////////////////////////////////////////////////////////////////
		/*
		 * Use a custom selector for the preference list.
		 */
		///////////////////////////////////////////////////////////////////////

		getListView().setSelector(R.drawable.tab_listfocus);

		// apply fullscreen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button closes the screen; any other item goes to the default
		// handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
