/*
 * Checks how the device clipboard wrapper turns an HTML clipboard entry into ClipData holding
 * plain text, and that getClipData returns null when the test environment has no device clipboard
 * service.
 */
package com.tf.thinkdroid.custom.hancomoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SamsungClipboardTest {

    @Test
    public void anHtmlEntryPastesAsItsPlainText() {
        ClipboardDataHTMLFragment html = new ClipboardDataHTMLFragment();
        // The text of the div and the span is expected to come out separated by a blank line; trim
        // drops whitespace around the whole result before comparing.
        html.SetHTMLFragment("<div>Total 42</div><span>kept</span>");
        ClipData clip = SamsungClipboard.extractClipData(html);
        assertEquals("Total 42\n\nkept", clip.getItemAt(0).getText().toString().trim());
    }

    @Test
    public void withoutTheDeviceClipboardServiceNothingIsRead() {
        assertNull(SamsungClipboard.getClipData(RuntimeEnvironment.getApplication()));
    }
}
