/*
 * Keeps the file manager's settings in one private SharedPreferences file named "TFManagerPrefs",
 * reached through a single lazily created instance. Each getter reads one key and supplies a
 * default when that key is absent. Each setter writes one key and commits it before returning. The
 * option lists name the string values accepted for their option keys, and getDownloadDirOption
 * turns any other stored value back into "specified".
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tf.thinkdroid.common.util.StorageUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AppPreferences {

	private SharedPreferences prefs;
	/**
	 * These are the accepted values for the download directory option; getDownloadDirOption checks
	 * against the same two strings.
	 */
	public static final List DOWNLOAD_DIR_OPTIONS = Collections.unmodifiableList(Arrays.asList("specified", "ask"));
	public static final List FILE_CONFLICT_OPTIONS = Collections.unmodifiableList(Arrays.asList("specified", "ask"));
	/**
	 * "toparent" is also the fallback that getBackKey returns.
	 */
	public static final List BACK_KEY_OPTIONS = Collections.unmodifiableList(Arrays.asList("toparent", "quit"));

	private static AppPreferences instance = null;
	private static String defaultBackKey;

	/** Use getInstance() */
	private AppPreferences(Context context, String fileName) {
		this.prefs = context.getSharedPreferences("TFManagerPrefs", Context.MODE_PRIVATE);
		defaultBackKey = "toparent";
	}

	/**
	 * Only the first call's context is used to open the preferences; every later call returns that
	 * same instance, whatever context it passes.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context, null);
		}
		return instance;
	}

	public int getSortBy(String keyword) {
		int type = 0;
		// The key is the keyword plus "_sortby", so "recent" reads "recent_sortby"; 0 comes back
		// when nothing was saved.
		type = this.prefs.getInt(keyword + "_sortby", 0);
		return type;
	}

	public String getDownloadDir() {
		return this.prefs.getString("download_dir", StorageUtil.getDefaultDownloadDir());
	}


	public boolean isDeletionConfirmed() {
		return this.prefs.getBoolean("confirm_deletion", true);
	}


	public boolean isShowHiddenFiles() {
		return this.prefs.getBoolean("show_hidden_files", false);
	}

	public void setSortBy(String key, int sortby) {
		// Uses the same "_sortby" suffix as getSortBy, so the two calls address one key.
		this.prefs.edit().putInt(key + "_sortby", sortby).commit();
	}

	public void setEulaAccepted(boolean accepted) {
		this.prefs.edit().putBoolean("accepted_eula", true).commit();
	}

	public void setDownloadDir(String downloadDir) {
		this.prefs.edit().putString("download_dir", downloadDir).commit();
	}

	/**
	 * Marks the font download function as introduced.
	 * @param isIntroduced
	 */
	public void setFontDownloadIntroduced(boolean isIntroduced) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_introduced_fontdownload", true).commit();
	}

	/**
	 * last accessed tag value.
	 * @param lastTag
	 */
	public void setLastCloudTag(String lastTag) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("last_accessed_cloud_tag", lastTag).commit();
	}

	public void setTooltipConfirmed(boolean confirmed) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("confirmed_tooltip", true).commit();
	}


	public String getLastCloudTag() {
		return prefs.getString("last_accessed_cloud_tag", "");
	}

	public String getDownloadDirOption() {
		String option = this.prefs.getString("download_dir_option", "specified");
		// Any other stored value, for example "always", is returned as "specified".
		if ( !option.equals("specified") && !option.equals("ask") ) {
			option = "specified";
		}
		return option;
	}

	public String getBackKey() {
		return this.prefs.getString("back_key", defaultBackKey);
	}

	public boolean isTooltipConfirmed() {
		return prefs.getBoolean("confirmed_tooltip", false);
	}
}
