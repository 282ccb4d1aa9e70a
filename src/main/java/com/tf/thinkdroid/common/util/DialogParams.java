/*
 * Plain holder of dialog title, message, icon, subtitle, cancel listener and cancel-button flag,
 * read by MessageHandler.
 */
package com.tf.thinkdroid.common.util;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class DialogParams {
    public String title;
    public String message;
    public Drawable icon;
    public DialogInterface.OnCancelListener cancelListener;
    public String subtitle;
    public boolean cancelable;
}
