package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tf.base.DeviceFeatures;
import com.tf.common.i18n.CurrentLocale;
import com.tf.thinkdroid.common.util.RtlUtils;

/**
 * The viewer's messages: a dialog with an OK button (dialog, the one showing), or a toast.
 */
public final class MessageHelper
{
    public static AlertDialog dialog;
    private static int dialogMessage;

    private MessageHelper()
    {
    }

    /**
     * Shows the message: as a toast when toast is set, else in a dialog; with close, OK also
     * closes the screen (the message tells why it cannot go on).
     */
    public static void showMessage(Context context, int message, boolean close, boolean toast)
    {
        AlertDialog shown = dialog;
        show(context, context.getString(message), close, toast);
        if (dialog != shown)
            dialogMessage = message;
    }

    public static void showMessage(Context context, String message, boolean close, boolean toast)
    {
        show(context, message, close, toast);
    }

    public static void show(Context context, int message, boolean close, boolean toast)
    {
        showMessage(context, message, close, toast);
    }

    public static void show(final Context context, String message, final boolean close, boolean toast)
    {
        dialogMessage = 0;
        if (toast || !(context instanceof Activity) || ((Activity)context).isFinishing())
        {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
        if (close)
            dialog.setOnDismissListener(d -> ((Activity)context).finish());
        dialog.show();
    }

    /** Closes the message dialog if it shows the message. */
    public static void dismiss(Context context, int message)
    {
        if (dialog != null && dialog.isShowing() && dialogMessage == message)
            dialog.dismiss();
    }

    /** Tells that the command cannot be used now (no document is open). */
    public static void showUnavailable(Context context)
    {
        showMessage(context, R.string.pdf_unavailable, false, true);
    }

    /** Whether bookmarks are shown on a screen of their own (phones) rather than beside the page. */
    public static boolean useBookmarksScreen(Context context)
    {
        return !DeviceFeatures.isTablet(context);
    }

    public static String replacePlaceholder(String text, String placeholder, String value)
    {
        return text.replace(placeholder, value);
    }

    /** Whether messages are written right to left (their placeholders as "1%"). */
    public static boolean isRtlFormat()
    {
        return RtlUtils.isRtlLocale(CurrentLocale.getLocale());
    }

    /** Whether numbers are written in ASCII digits in the current language. */
    public static boolean useAsciiDigits()
    {
        return !isRtlFormat();
    }

    /** The program's version, as its package gives it. */
    public static String getVersion(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }
}
