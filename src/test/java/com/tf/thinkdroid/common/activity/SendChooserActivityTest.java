/*
 * Registers fake receiving apps in Robolectric's package manager and checks how
 * SendChooserActivity forwards a send intent. With several candidates it lists them and sends to
 * the one tapped, using a type taken from the file name. With one candidate for several streams it
 * forwards at once, without a list. In both tests the chooser finishes after starting the target.
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SendChooserActivityTest {

    /**
     * Each target is an activity named pkg.Receive with a filter for the given action, the default
     * category and any data type, so it matches whatever type the chooser sets.
     */
    private static void addTarget(String pkg, String action) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".Receive");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void oneStreamGoesToThePickedTargetWithTheTypeOfItsName() throws Exception {
        addTarget("org.example.chat", Intent.ACTION_SEND);
        addTarget("org.example.mail", Intent.ACTION_SEND);
        Uri doc = Uri.parse("file:///sdcard/report.xlsx");
        Intent intent = new Intent(Intent.ACTION_SEND);
        // No type is set on the incoming intent, so the outgoing type must come from the .xlsx
        // name.
        intent.putExtra(Intent.EXTRA_STREAM, doc);

        SendChooserActivity activity = Robolectric.buildActivity(SendChooserActivity.class, intent).setup().get();
        // The list is expected to be the first child of the content view.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second registered target, org.example.mail, as the package check below
        // confirms.
        list.performItemClick(null, 1, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(doc, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", sent.getType());
        assertEquals("org.example.mail", sent.getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void severalStreamsWithOneTargetGoThereWithoutAList() throws Exception {
        addTarget("org.example.mail", Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> docs = new ArrayList<Uri>();
        docs.add(Uri.parse("file:///sdcard/a.docx"));
        docs.add(Uri.parse("file:///sdcard/b.pdf"));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, docs);

        SendChooserActivity activity = Robolectric.buildActivity(SendChooserActivity.class, intent).setup().get();
        // With a single match, the target is started during setup, without any tap.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(docs, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Mixed .docx and .pdf streams go out with the wildcard type.
        assertEquals("*/*", sent.getType());
        assertTrue(activity.isFinishing());
    }
}
