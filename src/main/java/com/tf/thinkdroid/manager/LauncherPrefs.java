package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tf.thinkdroid.common.util.StorageUtil;

/**
 * A data class for managing Manager's common prefs
 */
public final class LauncherPrefs {
    public static final String[] actions = new String[] { "toparent", "quit" };

    private static LauncherPrefs instance = null;
    private static String lastAction;

    private SharedPreferences prefs;

    /**
     * lastAction is static and is set to "toparent" only when the first instance is created.
     */
    private LauncherPrefs(Context context) {
        prefs = context.getSharedPreferences("ViewerLauncherPrefs", Context.MODE_PRIVATE);
        lastAction = "toparent";
    }

    /**
     * Gets LauncherPrefs instance.
     *
     * @param context the context
     * @return the launcher prefs
     */
    public static LauncherPrefs getInstance(Context context) {
        // Lazy singleton, not synchronized. The first caller's context decides the
        // SharedPreferences; later contexts are ignored.
        if (instance == null) {
            instance = new LauncherPrefs(context);
        }

        return instance;
    }

    /**
     * 외부 저장소의 초기 디렉터리를 구한다.
     * @return the string
     */
    public String getSdcardInitDir() {
        // Falls back to the external storage root when no directory has been stored.
        return prefs.getString("sdcard_init_dir", StorageUtil.getSdcardRoot());
    }

}
