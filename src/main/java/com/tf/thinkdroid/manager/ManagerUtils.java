/*
 * Static helpers for the file manager screens. They cover screen and window geometry (screen size,
 * status bar height, soft keyboard and shifted-window checks), one-line descriptions of files, and
 * one progress dialog that is shown and dismissed through the shared fragment tag
 * "ProgressDialogFragment". They also send cache-service intents and provide a tap guard. The tap
 * guard keeps process-wide static state: markTapPending and resetTapGuard change how later
 * isTapBlocked calls decide.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.manager.dialog.ProgressDialogFragment;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ManagerUtils {
    private static String TAG = "ManagerUtils";
    /**
     * Holds the outcome of the most recent isHwpOpenerInstalled call; it is null until that method
     * has run once.
     */
    private static Boolean hwpOpenerInstalled = null;

    /**
     * Static tap-guard state shared by isTapBlocked, markTapPending and resetTapGuard across every
     * caller in the process. A lastTapTime of 0 lets the next tap through once elapsedRealtime
     * exceeds the span.
     */
    private static long lastTapTime = 0;
    private static boolean tapPending = false;

    /** 현재 screen의 size를 구한다.
     *  @return screen의 size를 나타내는 Point */
    public static Point getScreenSize(Context context) {
        // Display metrics reflect the current orientation, so width and height swap when the
        // device rotates.
        Resources res = context.getResources();
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int screenHeight = res.getDisplayMetrics().heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    /** 파일에 대한 설명을 구한다. */
    public static String getFileDescription(Context context, ManagedFile file) {
        String desc;

        // A null file is described the same way as a folder.
        if (file == null) {
            desc = context.getString(R.string.manager_manage_folder);
        } else {
            String fileInfo;

            if (file.isDirectory()) {
                fileInfo = context.getString(R.string.manager_manage_folder);
            } else {
                // A size of -1 means the size is unknown, so only the date is shown; otherwise the
                // result looks like "1.2 MB, " followed by the formatted last-modified date.
                if (file.getSize() == -1L) {
                    fileInfo = "";
                } else {
                    fileInfo = Formatter.formatFileSize(context, file.getSize());
                }
            }

            if (TextUtils.isEmpty(fileInfo)) {
                fileInfo = DateFormatUtil.formatDate(context, new Date(file.getLastModified()));
            } else {
                fileInfo += ", " + DateFormatUtil.formatDate(context, new Date(file.getLastModified()));
            }

            desc = fileInfo;
        }

        return desc;
    }

    /** 파일에 대한 설명을 구한다. */
    public static String getFileDescription(Context context, FileItem file) {
        String desc;

        if (file == null) {
            desc = context.getString(R.string.manager_manage_folder);
        } else if (file.file instanceof VirtualLocalRootFile) {
            desc = "";
        } else {
            String fileInfo;

            if (file.file.isDirectory()) {
                // A directory that is a DefaultFileEntry returns the local-storage label right
                // away, with no date appended.
                if (file instanceof DefaultFileEntry) {
                    return context.getString(R.string.manager_local);
                } else {
                    fileInfo = context.getString(R.string.manager_manage_folder);
                }
            } else {
                if (file.file.getSize() == -1L) {
                    fileInfo = "";
                } else {
                    fileInfo = Formatter.formatFileSize(context, file.file.getSize());
                }
            }

            if (TextUtils.isEmpty(fileInfo)) {
                fileInfo = DateFormatUtil.formatDate(context, new Date(file.file.getLastModified()));
            } else {
                fileInfo += ", " + DateFormatUtil.formatDate(context, new Date(file.file.getLastModified()));
            }

            desc = fileInfo;
        }

        return desc;
    }

    /** Dismisses all opened ProgressDialogFragment. **/
    public static void dismissProgressDialog(FragmentManager fm) {
        // Finds the dialog by the same tag that showProgressDialog uses; nothing happens if none
        // is attached.
        if (fm != null) {
            ProgressDialogFragment frag = (ProgressDialogFragment) fm.findFragmentByTag("ProgressDialogFragment");

            if (frag != null && frag.isAdded()) {
                frag.dismissAllowingStateLoss();
            }
        }
    }

    public static void showProgressDialog(FragmentManager fm, DialogInterface.OnCancelListener listener, String msg) {
        // A title resource id of -1 is passed when no title is given.
        showProgressDialog(fm, listener, -1, msg);
    }

    public static void showProgressDialog(FragmentManager fm, DialogInterface.OnCancelListener listener, int titleResId, String msg) {
        if (fm != null) {
            ProgressDialogFragment curFragment = (ProgressDialogFragment)fm.findFragmentByTag("ProgressDialogFragment");

            // Do not allow additional progress dialog if there's already one opened
            if (curFragment != null && curFragment.isAdded()) {
                return;
            }

            // A fragment found by tag but not currently added is reused rather than replaced.
            ProgressDialogFragment frag = curFragment;

            if (frag == null) {
                frag = new ProgressDialogFragment();
            }

            Bundle bundle = new Bundle();
            bundle.putString("message", msg);
            bundle.putInt("titleResId", titleResId);
            // setArguments can throw once a fragment's state has been saved; the exception is
            // logged and the listener is still set.
            try {
                frag.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            frag.setOnCancelListener(listener);

            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state.
            if (!frag.isVisible()) {
                try {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(frag, "ProgressDialogFragment");
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends cache requests to the cache service.
     *
     * @param context the context
     * @param firstActiveFiles the first active files
     */
    public static final void sendCacheRequests(final Context context, final ArrayList firstActiveFiles) {
        // Does nothing when either argument is null. Every element must be a ManagedFile, or the
        // cast below throws.
        if (context == null || firstActiveFiles == null)
            return;

        // Get path string array
        ArrayList pathList = new ArrayList();
        for (Object o : firstActiveFiles) {
            ManagedFile file = (ManagedFile)o;
            // Directories are left out, so only file paths are sent.
            if (!file.isDirectory())
                pathList.add(file.getPath());
        }
        String[] paths = (String[])pathList.toArray(new String[pathList.size()]);

        // Send all path request
        {
            // The first request (TYPE 1) carries every path in one array. It is sent even when the
            // array is empty; in that case no per-path requests follow.
            Intent intent = new Intent("com.tf.intent.action.TF_CACHE_SERVICE");
            intent.putExtra("PATH", paths);
            intent.putExtra("TYPE", (byte)1);

            // In non-debug builds the intent is limited to this app's own package; in debug builds
            // it stays implicit.
            if (!BuildFlags.isDebug()) {
                intent.setPackage(context.getPackageName());
            }

            // Any failure to start the service is ignored, so the caller never sees an error.
            try {
                context.startService(intent);
            } catch (Exception e) {
            }
        }

        // Send path request
        for (Object o : pathList) {
            String path = (String)o;

            // Then one TYPE 2 request is sent for each path, in list order.
            Intent intent = new Intent("com.tf.intent.action.TF_CACHE_SERVICE");
            intent.putExtra("PATH", path);
            intent.putExtra("TYPE", (byte)2);

            if (!BuildFlags.isDebug()) {
                intent.setPackage(context.getPackageName());
            }

            try {
                context.startService(intent);
            } catch (Exception e) {
            }
        }
    }

    /** This method checks whether the consecutive touches in the given time span. */
    public static boolean isTapBlocked() {
        // The window is 300 ms normally and 1000 ms after markTapPending. Example with lastTapTime
        // 5000 and nothing pending: a tap at 5200 is blocked (5200-300=4900 is not greater than
        // 5000), and a tap at 5301 is allowed and becomes the new lastTapTime.
        final int span = tapPending? 1000 : 300;

        long curTime = SystemClock.elapsedRealtime();

        // Tap is allowed if current time is out of the time span
        if (curTime - span > lastTapTime) {
            // Tap is marked as allowed area
            lastTapTime = curTime;
            tapPending = false;
            return false;

        } else {
            // While a tap is pending, each blocked tap moves lastTapTime forward. Example: a
            // blocked tap at 5900 sets lastTapTime to 5900, so a tap at 6800 is blocked again;
            // taps keep being refused until 1000 ms pass with no tap.
            if (tapPending) {
                lastTapTime = curTime;
            }
        }

        if (BuildFlags.isDebug()) {
            Log.d(TAG, "checkPreventingMultiTap...");
        }

        return true;
    }

    public static boolean isSoftKeyboardVisible(Activity activity) {
        boolean softKeypadVisible = false;

        try {
            View rootView = activity.getWindow().getDecorView();

            Point screenSize = getScreenSize(activity);
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            final int statusBarHeight = ManagerUtils.getStatusBarHeight(activity);
            final int visibleWidth = r.width();
            // The visible frame starts below the status bar, so the status bar height is added
            // back before comparing with the full screen. Example: screen 1080x1920, status bar
            // 63, frame 1080x1000 gives visibleHeight 1063 and diffHeight 857, so the result is
            // true.
            final int visibleHeight = r.height() + statusBarHeight;
            final int diffWidth  = screenSize.x - visibleWidth;
            final int diffHeight = screenSize.y - visibleHeight;
            // Any shortfall in width or height counts as the keyboard being visible; if an
            // exception occurs, false is returned.
            softKeypadVisible = (diffWidth > 0 || diffHeight > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return softKeypadVisible;
    }

    public static boolean isHwpOpenerInstalled(Activity activity, boolean refresh) {
        // Checks whether any activity resolves this action plus category. The package manager is
        // queried on every call, and the result is cached in the static field.
        Intent intent = new Intent("com.lordedor.intent.action.OPENER");
        intent.addCategory("com.lordedor.intent.category.HWP");

        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(intent, 0);

        if (resInfos != null && !resInfos.isEmpty()) {
            hwpOpenerInstalled = true;
        } else {
            hwpOpenerInstalled = false;
        }

        return hwpOpenerInstalled;
    }

    public static boolean isDisplayShifted(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int statusBarHeight = ManagerUtils.getStatusBarHeight(activity);
        // The window counts as shifted when its visible frame does not start at the left edge
        // directly below the status bar.
        if (r.left != 0 || r.top != statusBarHeight) {
            return true; // Shift
        }
        return false; // Not-shifted
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's status_bar_height dimension. getIdentifier returns 0 when it is
        // missing, and the result then stays 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void markTapPending() {
        // Widens the isTapBlocked window to 1000 ms until a tap is next allowed through.
        tapPending = true;
    }

    public static void resetTapGuard() {
        // Clearing lastTapTime lets the next tap pass regardless of the last one.
        lastTapTime = 0;
        tapPending = false;
    }
}
