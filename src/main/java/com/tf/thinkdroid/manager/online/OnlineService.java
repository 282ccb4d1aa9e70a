package com.tf.thinkdroid.manager.online;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.file.ManagedFile;

/**
 * An account on the online storage server (ServerSettings, "/online/..."): its tag, the name it is
 * shown under, and, once logged in, the token the server gave.
 */
public class OnlineService {

	private final Context context;
	private final String tag;
	private final String name;
	String user;
	String token;
	private OnlineFileManager fileManager;

	OnlineService(Context context, String tag, String name) {
		this.context = context.getApplicationContext();
		this.tag = tag;
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return user != null ? name + " (" + user + ")" : name;
	}

	public int getTitleResId() {
		return 0;
	}

	public Drawable getIcon() {
		return null;
	}

	public int getIconResId() {
		return R.drawable.online_service_icon;
	}

	public boolean isLoggedIn() {
		return token != null;
	}

	/** The login screen of this service. */
	public Intent getLaunchIntent() {
		Intent intent = new Intent(context, OnlineLoginActivity.class);
		intent.putExtra("onlineTag", tag);
		return intent;
	}

	/** Whether the service opens documents elsewhere than in this program. */
	public boolean supportsTransition() {
		return true;
	}

	/** The files of this service. */
	public OnlineFileManager getFileManager() {
		if (fileManager == null) {
			fileManager = new OnlineFileManager(this);
		}
		return fileManager;
	}

	public boolean hasRefreshMenu() {
		return true;
	}

	/** Whether the service's name is shown above its files. */
	public boolean showsLocation() {
		return true;
	}

	public boolean supportsDownload() {
		return true;
	}

	/** A folder is not downloaded (OnlineFileManager.download passes over it). */
	public boolean isDownloadable(ManagedFile file) {
		return !file.isDirectory();
	}

	/** Files are not sent by e-mail from this storage. */
	public boolean supportsEmail() {
		return false;
	}

	public boolean isEmailable(ManagedFile file) {
		return false;
	}

	@Override
	public String toString() {
		return getTitle();
	}
}
