/*
 * Checks the e-mail chooser and the tooltip screen's OK button. The chooser reads contacts from a
 * provider registered under the com.android.contacts authority, which answers every query with the
 * same three rows, one per address, whatever the URI or selection. Two rows are tapped, and the
 * done button must return the picked names and addresses as two parallel lists with RESULT_OK.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.ToolTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing e-mail addresses among the contacts, and the tooltip screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailAndTooltipTest {

	/** The contacts of the device: two people, one with two addresses. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor's columns are the caller's projection, and addRow throws
			// IllegalArgumentException unless that projection has exactly five columns, so the
			// chooser's query must ask for five columns in the order these values fill them.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 1, 10, "vnd.android.cursor.item/email_v2", "ann@example.org", "Ann" });
			c.addRow(new Object[] { 2, 10, "vnd.android.cursor.item/email_v2", "ann@work.example.org", "Ann" });
			c.addRow(new Object[] { 3, 11, "vnd.android.cursor.item/email_v2", "bob@example.org", "Bob" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void chooseAddresses() {
		// Registered before the activity is built: the count is read right after setup with no
		// wait, so the chooser must query contacts while it is set up.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		ChooseEmailActivity activity = Robolectric.buildActivity(ChooseEmailActivity.class,
				new Intent().putExtra("title", "To")).setup().get();
		ListView list = activity.getListView();
		assertEquals(3, list.getAdapter().getCount());
		// performItemClick needs the row views, which populateItems creates.
		shadowOf(list).populateItems();
		// Rows 0 and 2 are the first person's first address and the second person's only address,
		// so each expected list holds one entry per tapped row, in row order.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);

		activity.findViewById(R.id.select_email_done_button).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Arrays.asList("Ann", "Bob"), result.getStringArrayListExtra("name_string_array_list"));
		assertEquals(Arrays.asList("ann@example.org", "bob@example.org"), result.getStringArrayListExtra("email_string_array_list"));
	}

	@Test
	public void tooltipConfirms() {
		ToolTipActivity activity = Robolectric.buildActivity(ToolTipActivity.class).setup().get();
		activity.findViewById(R.id.ok).performClick();
		// The OK button must both finish the activity and set RESULT_OK.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
