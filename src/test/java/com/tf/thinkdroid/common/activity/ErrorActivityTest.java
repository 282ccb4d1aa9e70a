/*
 * Checks that the error action resolves within the app's own package to ErrorActivity. The
 * activity takes its title and message from the intent extras, and falls back to the app name and
 * the default error message when they are absent; the close button finishes it.
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorActivityTest {

    @Test
    public void errorIntentShowsTitleAndMessageAndClosesOnButton() {
        Intent intent = new Intent("com.tf.intent.action.ERROR");
        // Limiting resolution to this package means the match can only come from this app's
        // manifest.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("title", "Loader");
        intent.putExtra("message", "The file is damaged.");
        // The log extra is sent, but nothing on screen is checked against it.
        intent.putExtra("errorLog", "java.io.IOException: bad header");

        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        assertNotNull("the manifest declares the error action", info);
        assertEquals(ErrorActivity.class.getName(), info.activityInfo.name);

        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        assertEquals("Loader", activity.getTitle().toString());
        TextView msg = activity.findViewById(R.id.error_msg);
        assertEquals("The file is damaged.", msg.getText().toString());

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutExtrasTheProductNameAndLayoutTextStay() {
        Intent intent = new Intent("com.tf.intent.action.ERROR");
        // No package is set and no extras are given: only the fallback texts are checked.
        ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        TextView msg = activity.findViewById(R.id.error_msg);
        assertEquals(activity.getString(R.string.error_default_message), msg.getText().toString());
    }
}
