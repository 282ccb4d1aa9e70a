/*
 * Tests that a locale-change broadcast retitles the first entry of the local storage root. The
 * cached root is cleared so that StorageRoots builds it again, its first entry is taken before the
 * broadcast, and that same object is checked after it.
 */
package com.tf.thinkdroid.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tf.thinkdroid.manager.StorageRoots;
import com.tf.thinkdroid.manager.file.LocalMultiRoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChangeLocaleReceiverTest {

    @Test
    public void localeChangeRetitlesTheFirstStorageRoot() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the static cache so that getRoot builds a root in this test's environment instead
        // of reusing an old one.
        StorageRoots.rootDirectory = null;
        LocalMultiRoot root = (LocalMultiRoot) StorageRoots.getRoot(app);
        File first = root.listFiles()[0];
        // Read before the locale changes, in the default locale.
        String myDevice = app.getString(com.tf.thinkdroid.R.string.a3y_my_device);
        // The entry's name starts out different from the title.
        assertNotEquals(myDevice, first.getName());

        RuntimeEnvironment.setQualifiers("fr");
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        // The entry fetched before the broadcast now reports the title itself.
        assertEquals(myDevice, first.getName());
    }
}
