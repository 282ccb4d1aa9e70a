/*
 * Drives the online-storage screens from the home screen against a local OfficeServer whose root
 * holds a folder "Plans" (containing "Budget.xlsx") and a file "Report.docx". The openOnline
 * helper walks home, the service chooser and login. It then hands each activity result back by
 * hand and builds the OnlineActivity that home starts. Each test then works on the OnlineFragment
 * through its adapter, its click handlers and its buttons. Every change is checked twice: in the
 * listed titles, and in the server's stored files. Because the online session is static, tearDown
 * resets it so the next test starts logged out.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.EditorHomeActivity;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.stubserver.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online storage, from the home screen: after logging in, the service's files are listed, a file opens (downloaded, then
 * routed as a local file), a local file is uploaded and an online one downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineStorageTest {

	private OfficeServer server;

	@Before
	public void setUp() throws Exception {
		server = new OfficeServer(0);
		server.start();
		ServerSettings.setBaseUrl(server.getBaseUrl());
		// Preferences are reset before each test so that settings such as the download folder
		// written in one test do not leak into the next.
		ManagerTestSupport.freshPreferences();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		ServerSettings.setBaseUrl(null);
		// the session outlives the test: the next one starts logged out
		java.lang.reflect.Field session = OnlineManager.class.getDeclaredField("session");
		// The session field is private, so it must be made accessible. The null target in set
		// works because the field is static.
		session.setAccessible(true);
		session.set(null, null);
	}

	/**
	 * Titles come back in adapter order, so the equals checks below verify the listing order as
	 * well as its content.
	 */
	private static List<String> titles(OnlineFragment fragment) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < fragment.fileAdapter.getCount(); i++) {
			names.add(((FileItem) fragment.fileAdapter.getItem(i)).title);
		}
		return names;
	}

	/** From the home screen, online storage: the account is chosen and logged in to, and its screen shown. */
	private Activity openOnline() throws Exception {
		return openOnline(true);
	}

	/** As openOnline; with serverUp false the server goes down once logged in. */
	private Activity openOnline(boolean serverUp) throws Exception {
		ManagerTestSupport.storage("Documents");
		EditorHomeActivity home = Robolectric.buildActivity(EditorHomeActivity.class).setup().get();
		home.findViewById(R.id.online_button).performClick();
		Intent choose = shadowOf(home).getNextStartedActivity();
		// SelectOnlineActivity is built from the very intent home started, so whatever extras home
		// put on it reach the chooser.
		SelectOnlineActivity select = Robolectric.buildActivity(SelectOnlineActivity.class, choose).setup().get();
		((ViewGroup) shadowOf(select).getContentView()).getChildAt(0).performClick();
		Intent loginIntent = shadowOf(select).getNextStartedActivity();
		final OnlineLoginActivity login = Robolectric.buildActivity(OnlineLoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.online_login_user)).setText(OfficeServer.USER);
		((EditText) login.findViewById(R.id.online_login_password)).setText(OfficeServer.PASSWORD);
		login.findViewById(R.id.online_login_button).performClick();
		ManagerTestSupport.waitFor(() -> login.isFinishing());
		// Robolectric does not pass results between activities. Each result is therefore delivered
		// by hand, innermost first: login's result to the chooser, then the chooser's result to
		// home. Only after that does home start the online screen.
		shadowOf(select).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		shadowOf(home).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		Intent online = shadowOf(home).getNextStartedActivity();
		// With serverUp false the server stops after the login succeeded but before the online
		// screen is built, so only the screen's first listing meets a dead server.
		if (!serverUp) {
			server.stop();
		}
		return Robolectric.buildActivity(OnlineActivity.class, online).setup().get();
	}

	@Test
	public void listOpenUploadDownload() throws Exception {
		// the service's files are listed
		Activity activity = openOnline();
		final OnlineFragment fragment = (OnlineFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		// The root listing is the folder first, then the file: "Plans", "Report.docx".
		ManagerTestSupport.waitFor(() -> titles(fragment).equals(Arrays.asList("Plans", "Report.docx")));

		// into a folder and back up
		ManagerTestSupport.later();
		// Position 0 is "Plans". Inside the folder, position 0 is the ".." row, so the same call
		// at 193 goes back up to the root.
		fragment.onItemClick(null, null, 0, 0);
		ManagerTestSupport.waitFor(() -> titles(fragment).equals(Arrays.asList("..", "Budget.xlsx")));
		ManagerTestSupport.later();
		fragment.onItemClick(null, null, 0, 0);
		ManagerTestSupport.waitFor(() -> titles(fragment).equals(Arrays.asList("Plans", "Report.docx")));

		// open: the file is downloaded and handed to the program's routing as a local file
		ManagerTestSupport.later();
		// Position 1 in the root is "Report.docx", so this click opens that file.
		fragment.onItemClick(null, null, 1, 1);
		final org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
		// peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
		// on the next line still receives it.
		ManagerTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent open = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The VIEW intent is resolved through the package manager, so the assertion checks that
		// the first matching activity is the launcher.
		assertEquals(TFLauncherActivity.class.getName(),
				activity.getPackageManager().queryIntentActivities(open, 0).get(0).activityInfo.name);
		File opened = new File(open.getData().getPath());
		// The opened path must hold exactly the server's bytes, which shows the download completed
		// before the file was handed on.
		assertArrayEquals(server.getOnlineFile("/Report.docx"), Files.readAllBytes(opened.toPath()));

		// upload a local file into the folder shown
		File local = ManagerTestSupport.storage("Outbox");
		File notes = ManagerTestSupport.write(local, "Notes.txt", "to the cloud");
		// The fragment is handed a result with request code 124 and a "filePaths" array, as a file
		// picker would return. The upload goes into the folder shown, here the root, so it lands
		// at "/Notes.txt".
		fragment.onActivityResult(124, Activity.RESULT_OK, new Intent().putExtra("filePaths", new String[] { notes.getPath() }));
		ManagerTestSupport.waitFor(() -> titles(fragment).contains("Notes.txt"));
		assertEquals("to the cloud", new String(server.getOnlineFile("/Notes.txt"), "UTF-8"));

		// download the selected file into the download folder of the settings
		File downloads = ManagerTestSupport.storage("Downloads");
		AppPreferences.getInstance(activity).setDownloadDir(downloads.getPath());
		// The selection is made by index in the current listing, because the upload has just added
		// a row.
		fragment.fileAdapter.selectPosition(titles(fragment).indexOf("Report.docx"));
		fragment.downloadButton.performClick();
		final File downloaded = new File(downloads, "Report.docx");
		// The wait polls the file length against the server's copy because the file can exist
		// before it is fully written. The byte comparison follows once the lengths match.
		ManagerTestSupport.waitFor(() -> downloaded.length() == server.getOnlineFile("/Report.docx").length);
		assertArrayEquals(server.getOnlineFile("/Report.docx"), Files.readAllBytes(downloaded.toPath()));
	}

	@Test
	public void refreshShowsFilesAddedOnTheServer() throws Exception {
		Activity activity = openOnline();
		final OnlineFragment fragment = (OnlineFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ManagerTestSupport.waitFor(() -> titles(fragment).equals(Arrays.asList("Plans", "Report.docx")));

		// another device puts a file on the server; the refresh button lists it
		server.putOnlineFile("/Minutes.docx", "minutes".getBytes("UTF-8"));
		ManagerTestSupport.later();
		// The refresh must query the server again, since the file was added only on the server
		// side after the first listing.
		fragment.refreshButton.performClick();
		ManagerTestSupport.waitFor(() -> titles(fragment).contains("Minutes.docx"));
	}

	@Test
	public void aFailedLoadOfTheServiceIsTold() throws Exception {
		Activity activity = openOnline(false);
		// Opening with the server down shows a toast whose text must be the unstable-network
		// message.
		ManagerTestSupport.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.fm_error_network_unstable_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Selects the one row with the title, as a long press does. */
	private static void select(OnlineFragment fragment, String title) {
		// Clearing first makes the long press leave exactly one row selected, rather than adding
		// to an earlier selection.
		fragment.fileAdapter.clearSelection();
		fragment.onItemLongClick(null, null, titles(fragment).indexOf(title), 0);
	}

	@Test
	public void aSelectedFolderOffersNoDownload() throws Exception {
		Activity activity = openOnline();
		final OnlineFragment fragment = (OnlineFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ManagerTestSupport.waitFor(() -> titles(fragment).equals(Arrays.asList("Plans", "Report.docx")));

		ManagerTestSupport.later();
		select(fragment, "Plans");
		// The download button hides for a selected folder and shows again for a selected file.
		assertEquals("a folder is not downloaded", View.GONE, fragment.downloadButton.getVisibility());
		ManagerTestSupport.later();
		select(fragment, "Report.docx");
		assertEquals(View.VISIBLE, fragment.downloadButton.getVisibility());
	}

	@Test
	public void newFolderRenameAndDeleteFromTheButtons() throws Exception {
		Activity activity = openOnline();
		final OnlineFragment fragment = (OnlineFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ManagerTestSupport.waitFor(() -> titles(fragment).equals(Arrays.asList("Plans", "Report.docx")));

		ManagerTestSupport.later();
		activity.findViewById(R.id.NewFolderButton).performClick();
		// The dialog fragment is shown through a transaction, so the main looper must run before
		// the fragment can be found by its tag.
		ManagerTestSupport.idle();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("NewFileDialogFragment")).getDialog();
		((EditText) dialog.findViewById(R.id.dialog_name_input)).setText("Reports");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.waitFor(() -> titles(fragment).contains("Reports"));
		// The server records a folder under its path with a trailing slash.
		assertNotNull(server.getOnlineFile("/Reports/"));

		ManagerTestSupport.later();
		select(fragment, "Report.docx");
		activity.findViewById(R.id.RenameButton).performClick();
		ManagerTestSupport.idle();
		dialog = (AlertDialog) ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("RenameDialogFragment")).getDialog();
		((EditText) dialog.findViewById(R.id.dialog_name_input)).setText("Renamed.docx");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.waitFor(() -> titles(fragment).contains("Renamed.docx"));
		// A rename must remove the old server path as well as create the new one.
		assertNull(server.getOnlineFile("/Report.docx"));
		assertNotNull(server.getOnlineFile("/Renamed.docx"));

		ManagerTestSupport.later();
		select(fragment, "Renamed.docx");
		activity.findViewById(R.id.DeleteButton).performClick();
		// After the delete, the root holds only the two folders, in the order "Plans", "Reports".
		ManagerTestSupport.waitFor(() -> titles(fragment).equals(Arrays.asList("Plans", "Reports")));
		assertNull(server.getOnlineFile("/Renamed.docx"));
	}
}
