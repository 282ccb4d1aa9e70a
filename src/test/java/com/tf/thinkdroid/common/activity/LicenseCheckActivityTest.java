/*
 * Starts the licence check under Robolectric and follows the refusal dialog it shows. The positive
 * button finishes the screen with RESULT_CANCELED; back on the dialog finishes it and clears the
 * licensed flag in the license_state preferences. Each test idles the main looper after setup so
 * that the dialog exists before it is fetched.
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckActivityTest {

    @Test
    public void theLicenceServerRefusesAndTheScreenSaysSo() {
        LicenseCheckActivity activity = Robolectric.buildActivity(LicenseCheckActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("the refusal is shown", dialog);
        assertTrue(dialog.isShowing());
        // The expected message is the alert template with the app name filled in.
        String expected = String.format(activity.getString(R.string.strAlertMessage), activity.getString(R.string.app_name));
        assertEquals(expected, shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.strTitleUnlicensedProduct), shadowOf(dialog).getTitle().toString());
        // The screen stays open until the dialog is answered.
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void backOnTheRefusalRecordsTheProductAsUnlicensed() {
        LicenseCheckActivity activity = Robolectric.buildActivity(LicenseCheckActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        SharedPreferences prefs = activity.getSharedPreferences("license_state", 0);
        // Licensed is set to true first, so a later false can only come from the back handling.
        prefs.edit().putBoolean("licensed", true).commit();

        // Only the key-down event is dispatched, and the test relies on that alone to finish the
        // activity.
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        dialog.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
        // Default true, so a missing key fails rather than passes.
        assertFalse(prefs.getBoolean("licensed", true));
    }
}
