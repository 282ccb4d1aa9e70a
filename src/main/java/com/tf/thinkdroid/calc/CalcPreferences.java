/*
 * Builds the Calc settings screen and provides static accessors that read or write the same keys
 * in the default SharedPreferences. onCreate builds the screen in code. A display category holds
 * the hidden sheets, key bar and object information checkboxes. A save options category holds
 * backup, the sesame save format, the autosave interval list and shape detection. Where the screen
 * sets a checkbox default, the matching getter falls back to the same value: key bar false, object
 * information true, and backup, sesame save and shape detection false. The comment policy key is
 * reached only through the static methods.
 */
package com.tf.thinkdroid.calc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tf.thinkdroid.common.preference.TFCheckBoxPreference;
import com.tf.thinkdroid.common.preference.TFListPreference;
import com.tf.thinkdroid.common.preference.TFPreferenceDefaults;
import com.tf.thinkdroid.common.util.FileTypeUtils;

public class CalcPreferences extends PreferenceActivity {
	/**
	 * Sets key, title and summary and returns the same object, so the result can go straight to
	 * addPreference.
	 */
	private static Preference configurePreference( Preference preference, String key, String title, String summary ){
		preference.setKey(key);
		preference.setTitle(title);
		preference.setSummary(summary);
		return preference;
	}
	
	/**
	 * commit writes synchronously; while the key is unset, getCommentPolicy returns "2".
	 */
	@SuppressWarnings("deprecation")
	public static void setCommentPolicy(Context context, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = pref.edit();
		editor.putString("calc.comment_policy", value);
		editor.commit();
	}
	
	/**
	 * Writes the key the shape detection checkbox uses, so the screen shows the new value the next
	 * time it opens.
	 */
	@SuppressWarnings("deprecation")
	public static void setDetectShapes(Context context, boolean value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = pref.edit();
		editor.putBoolean("calc.detect.shapes", value);
		editor.commit();
	}
	
	public static boolean isShowHiddenSheets(Context context) {
		return getBooleanPreference(context, "calc.showHiddenSheets", false);
	}
	
	/**
	 * Returns defaultValue when the key is absent; SharedPreferences throws ClassCastException if
	 * the key holds a non-boolean value.
	 */
	@SuppressWarnings("deprecation")
	private static boolean getBooleanPreference(Context context, String prefName, boolean defaultValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean(prefName, defaultValue);
	}
	
	public static boolean isKeyBarEnabled(Context context) {
		return getBooleanPreference(context, "calc.keyBar", false);
	}
	
	public static boolean isMakeBackup(Context context) {
		return getBooleanPreference(context, "calc.makeBackup", false);
	}
	
	public static boolean isSesameSave(Context context) {
		return getBooleanPreference(context, "calc.sesame_save", false);
	}
	
	public static boolean isShowObjectInformation(Context context) {
		return getBooleanPreference(context, "calc.show.object.information", true);
	}
	
	public static boolean isDetectShapes(Context context) {
		return getBooleanPreference(context, "calc.detect.shapes", false);
	}
	
	/**
	 * The fallback here is the fixed value autosave_5min, independent of the default the screen
	 * takes from TFPreferenceDefaults.
	 */
	public static String getAutosaveInterval(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getString("calc.autosave.interval", "autosave_5min");
	}
	
	public static String getCommentPolicy(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("calc.comment_policy", "2");
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
		Intent intent = getIntent();
		// Defaults to true, so only an explicit false extra disables the backup checkbox.
		boolean backupEnable = intent.getBooleanExtra("BackupEnable", true);
		
		Resources resources = this.getResources();
		PreferenceScreen preferences = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory displayCategory = new PreferenceCategory(this);
		displayCategory.setTitle(resources.getString(R.string.calc_pref_category_page));
		preferences.addPreference(displayCategory);

		Preference p;
		p = configurePreference(new TFCheckBoxPreference(this), "calc.showHiddenSheets", resources.getString(R.string.calc_pref_show_hidden_sheets), resources.getString(R.string.calc_pref_show_hidden_sheets_summary));
		preferences.addPreference(p);
		
		p = configurePreference(new TFCheckBoxPreference(this), "calc.keyBar", resources.getString(R.string.calc_pref_keybar), resources.getString(R.string.calc_pref_keybar_summary));
		p.setDefaultValue(false);
		preferences.addPreference(p);

		p = configurePreference(new TFCheckBoxPreference(this), "calc.show.object.information", resources.getString(R.string.calc_pref_show_object_information), resources.getString(R.string.calc_pref_show_object_information_summary));
		p.setDefaultValue(true);
		preferences.addPreference(p);

		PreferenceCategory optionCategory = new PreferenceCategory(this);
		optionCategory.setTitle(resources.getString(R.string.sp_save_option));
		preferences.addPreference(optionCategory);
		
		p = configurePreference(new TFCheckBoxPreference(this), "calc.makeBackup", resources.getString(R.string.sp_make_backup), resources.getString(R.string.sp_make_backup_summ));
		p.setDefaultValue(false);
		p.setEnabled(backupEnable);
		preferences.addPreference(p);
		
		// getActionBar exists only from API 11, and it can still return null, hence both checks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			if(this.getActionBar()!=null){
				this.getActionBar().setDisplayHomeAsUpEnabled(true);
				this.getActionBar().setDisplayShowTitleEnabled(true);
			}
		}
		
		p = configurePreference(new TFCheckBoxPreference(this), "calc.sesame_save", resources.getString(R.string.save_as_sesame_format), resources.getString(R.string.save_as_sesame_format_summ));
		p.setDefaultValue(false);
		preferences.addPreference(p);
		
		String autosaveDefault = TFPreferenceDefaults.getDefaultAutosaveInterval();
		ListPreference autoSaveInterval = new TFListPreference(this); 
		autoSaveInterval.setKey("calc.autosave.interval");
		autoSaveInterval.setEntries(TFPreferenceDefaults.getAutosaveIntervalEntries(this));
		autoSaveInterval.setEntryValues(TFPreferenceDefaults.autosaveIntervalValues);
		autoSaveInterval.setDefaultValue(autosaveDefault);
		autoSaveInterval.setNegativeButtonText(R.string.do_not_save_automatically);
		autoSaveInterval.setTitle(R.string.sp_save_interval);
		autoSaveInterval.setDialogTitle(R.string.calc_pref_autosave_interval_title);
		autoSaveInterval.setNegativeButtonText(R.string.do_not_save_automatically);				
		
		// The summary is set from the stored value, or the default if nothing is stored, and the
		// listener below refreshes it on each change.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String savedValue = pref.getString("calc.autosave.interval", autosaveDefault);
		autoSaveInterval.setSummary(TFPreferenceDefaults.getAutosaveIntervalSummary(this, savedValue));
		autoSaveInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange( Preference preference, Object newValue ){
				String currentEntry = TFPreferenceDefaults.getAutosaveIntervalSummary(CalcPreferences.this, newValue.toString());
				((TFListPreference)preference).setSummary(currentEntry);
				// Returning true lets the new value be saved.
				return true;
			}
		});
		preferences.addPreference(autoSaveInterval);
		
		p = configurePreference(new TFCheckBoxPreference(this), "calc.detect.shapes", resources.getString(R.string.sp_detect_sapes), resources.getString(R.string.sp_detect_sapes_summ));
		p.setDefaultValue(false);
		preferences.addPreference(p);
		
		FileTypeUtils.isTabletMode();
		
        setPreferenceScreen(preferences);
        
        getListView().setSelector(R.drawable.c_trans);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}
	
	/**
	 * The home button, which onCreate enables as up, closes the screen; other items get the
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int itemId = item.getItemId();
		if (itemId ==  android.R.id.home) { 
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
}
