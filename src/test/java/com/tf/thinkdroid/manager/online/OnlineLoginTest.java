/*
 * Exercises the online-storage login flow in Robolectric against a local OfficeServer. Before each
 * test the server's base URL is put into ServerSettings, and after the test it is cleared. The
 * test clicks the first service icon on SelectOnlineActivity, then builds the OnlineLoginActivity
 * from the intent that click started, and logs in through the login helper. A wrong password must
 * leave the screen open and the session's current service logged out. The right password must
 * finish the screen with RESULT_OK and leave that same service object logged in.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.widget.EditText;

import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.stubserver.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online storage: the account is chosen, and logging in to it is refused with a wrong password and
 * accepted with the right one.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLoginTest {

	private OfficeServer server;

	@Before
	public void setUp() throws Exception {
		// The port passed is 0, and the URL the app uses is read back from getBaseUrl, so it
		// always matches the running instance.
		server = new OfficeServer(0);
		server.start();
		ServerSettings.setBaseUrl(server.getBaseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		// Clearing the URL keeps a later test from pointing at this server after it has stopped.
		ServerSettings.setBaseUrl(null);
	}

	/**
	 * Only fills in the fields and clicks; the server's answer comes back asynchronously, so each
	 * caller must wait afterwards.
	 */
	private static void login(OnlineLoginActivity activity, String password) {
		((EditText) activity.findViewById(R.id.online_login_user)).setText(OfficeServer.USER);
		((EditText) activity.findViewById(R.id.online_login_password)).setText(password);
		activity.findViewById(R.id.online_login_button).performClick();
	}

	@Test
	public void chooseAccountAndLogIn() throws Exception {
		// choosing the account that is not logged in leads to its login screen
		SelectOnlineActivity select = Robolectric.buildActivity(SelectOnlineActivity.class).setup().get();
		// The service object is fetched once, before logging in, and checked again at the end, so
		// the assertions rely on login updating this instance.
		OnlineService service = OnlineManager.getSession().getCurrentService();
		assertFalse(service.isLoggedIn());
		android.widget.LinearLayout icons = (android.widget.LinearLayout) shadowOf(select).getContentView();
		// Child 0 of the content view is the first service icon, which is not yet logged in, so
		// the click must start its login screen.
		icons.getChildAt(0).performClick();
		android.content.Intent loginIntent = shadowOf(select).getNextStartedActivity();
		assertEquals(OnlineLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

		final OnlineLoginActivity activity = Robolectric.buildActivity(OnlineLoginActivity.class, loginIntent).setup().get();
		login(activity, "wrong");
		// A refused login has no end state to wait for, so the test runs pending main-looper work,
		// sleeps half a second for the server's reply, and runs the looper again before asserting
		// nothing changed.
		ManagerTestSupport.later();
		Thread.sleep(500);
		ManagerTestSupport.later();
		assertFalse(activity.isFinishing());
		assertFalse(service.isLoggedIn());

		login(activity, OfficeServer.PASSWORD);
		// A good login ends by finishing the activity, so the wait polls isFinishing rather than a
		// fixed delay.
		ManagerTestSupport.waitFor(() -> activity.isFinishing());
		assertTrue(service.isLoggedIn());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
