/*
 * Launches the licence screen as a caller named "launcher" would and checks the result it hands
 * back. Agree finishes with RESULT_OK, eula_accepted true and the caller echoed back; disagree
 * returns eula_accepted false.
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EULAActivityTest {

    /**
     * Builds the activity through create, start and resume, with the caller extra that the agree
     * path copies into its result.
     */
    private EULAActivity start() {
        Intent intent = new Intent();
        intent.putExtra("caller", "launcher");
        return Robolectric.buildActivity(EULAActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheLicenceAndReturnsAcceptance() {
        EULAActivity activity = start();
        TextView text = activity.findViewById(R.id.eula_explanation);
        assertTrue(text.getText().toString().contains("LICENCE AGREEMENT"));

        activity.findViewById(R.id.btn_agree).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Default false, so a missing extra fails the check rather than passing it.
        assertTrue(result.getBooleanExtra("eula_accepted", false));
        assertEquals("launcher", result.getStringExtra("caller"));
    }

    @Test
    public void declineReturnsNotAccepted() {
        EULAActivity activity = start();
        activity.findViewById(R.id.btn_disagree).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // Default true for the same reason: only an explicit false passes.
        assertFalse(result.getBooleanExtra("eula_accepted", true));
    }
}
