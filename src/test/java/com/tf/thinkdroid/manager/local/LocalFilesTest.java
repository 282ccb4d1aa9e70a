/*
 * Drives the local file list against real folders on a mounted storage. open() resets the
 * preferences, starts EditorLocalActivity on a folder through "initDirPath" and waits until the
 * background load has put rows in the adapter. Taps go through the fragment's buttons and dialogs,
 * each after later() so the list's guard against double taps takes them, and idle() after a tap
 * runs the dialog fragment's transaction so its dialog can be found by tag. Results are awaited
 * with waitFor because list reloads and file operations finish on the main thread after background
 * work. Other tests call LocalFileManager and StorageRoots directly.
 */
package com.tf.thinkdroid.manager.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.EditorLocalActivity;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.dialog.NewFolderDialogFragment;
import com.tf.thinkdroid.manager.file.LocalFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The local file list: browsing a folder, a new folder through its dialog, and the file
 * operations the list's buttons run.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

	/**
	 * Reads the titles in the adapter's own order, so tests can check sorting and the ".." row.
	 */
	private static List<String> titles(final LocalFragment fragment) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < fragment.fileAdapter.getCount(); i++) {
			names.add(((FileItem) fragment.fileAdapter.getItem(i)).title);
		}
		return names;
	}

	private static LocalFragment open(File dir) throws Exception {
		// Runs before the activity is built, so AppPreferences reads this test's application and
		// any preferences written just before open() are seen.
		ManagerTestSupport.freshPreferences();
		Intent intent = new Intent().putExtra("initDirPath", dir.getPath());
		ActivityController<EditorLocalActivity> c = Robolectric.buildActivity(EditorLocalActivity.class, intent).setup();
		final LocalFragment fragment = (LocalFragment) c.get().getFragmentManager().findFragmentById(android.R.id.content);
		// The first load runs in the background; the wait ends once any row, even only the parent
		// row, is listed.
		ManagerTestSupport.waitFor(() -> fragment.fileAdapter.getCount() > 0);
		return fragment;
	}

	@Test
	public void browseAndMakeFolder() throws Exception {
		File dir = ManagerTestSupport.storage("Work");
		ManagerTestSupport.write(dir, "b.docx", "b");
		ManagerTestSupport.write(dir, "a.txt", "a");
		ManagerTestSupport.write(dir, ".hidden", "h");
		new File(dir, "Zeta").mkdir();

		final LocalFragment fragment = open(dir);
		// the parent row first, then folders, then files by name; hidden files are left out
		assertEquals(java.util.Arrays.asList("..", "Zeta", "a.txt", "b.docx"), titles(fragment));

		ManagerTestSupport.later();
		fragment.newFolderButton.performClick();
		// Runs the pending fragment transaction so the dialog exists before it is looked up.
		ManagerTestSupport.idle();
		NewFolderDialogFragment dialog = (NewFolderDialogFragment) fragment.getFragmentManager()
				.findFragmentByTag("NewFileDialogFragment");
		AlertDialog alert = (AlertDialog) dialog.getDialog();
		((EditText) alert.findViewById(R.id.dialog_name_input)).setText("Reports");
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ManagerTestSupport.waitFor(() -> titles(fragment).contains("Reports"));
		assertTrue(new File(dir, "Reports").isDirectory());

		// rename the selected folder: its toast tells of the rename
		ManagerTestSupport.later();
		// The index is read again after each reload, since rows move as folders are added.
		int reports = titles(fragment).indexOf("Reports");
		// A long click selects the row that the rename button then acts on.
		fragment.onItemLongClick(null, null, reports, reports);
		fragment.renameButton.performClick();
		ManagerTestSupport.idle();
		AlertDialog rename = (AlertDialog) ((android.app.DialogFragment) fragment.getFragmentManager()
				.findFragmentByTag("RenameDialogFragment")).getDialog();
		((EditText) rename.findViewById(R.id.dialog_name_input)).setText("Reports 2024");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.waitFor(() -> titles(fragment).contains("Reports 2024"));
		assertEquals("Renamed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// view modes: details, then small icons
		ManagerTestSupport.later();
		fragment.smallIconsButton.performClick();
		// Mode 2 is the small icons mode this button sets.
		assertEquals(2, fragment.fileAdapter.viewMode);

		// sorted by size, the larger file first (folders stay first)
		ManagerTestSupport.write(dir, "b.docx", "a longer text");
		// The file is rewritten to 13 bytes ("a longer text") outside the manager, so the list is
		// reloaded to pick up its size.
		fragment.clearSelectionAndReload();
		// Under name order b.docx is last, at index 4 of five rows, so its size above 1 shows the
		// reload read the new length.
		ManagerTestSupport.waitFor(() -> fragment.fileAdapter.getCount() == 5 && ((FileItem) fragment.fileAdapter.getItem(4)).size > 1);
		ManagerTestSupport.later();
		fragment.sortByButton.performClick();
		ManagerTestSupport.idle();
		AlertDialog sortBy = (AlertDialog) ((android.app.DialogFragment) fragment.getFragmentManager()
				.findFragmentByTag("SortByDialogFragment")).getDialog();
		// Item 2 of the sort dialog picks size order: folders stay first and keep name order, then
		// b.docx at 13 bytes before a.txt at 1 byte.
		sortBy.getListView().performItemClick(null, 2, 2);
		assertEquals(java.util.Arrays.asList("..", "Reports 2024", "Zeta", "b.docx", "a.txt"), titles(fragment));

		// a folder into a folder is browsed on a tap
		ManagerTestSupport.later();
		int zeta = titles(fragment).indexOf("Zeta");
		fragment.onItemClick(null, null, zeta, zeta);
		// Opening the folder reloads the list in the background, so the new current directory is
		// awaited.
		ManagerTestSupport.waitFor(() -> fragment.currentDirectory.getPath().endsWith("Zeta"));
	}

	@Test
	public void filterButtonListsTheKindItNames() throws Exception {
		File dir = ManagerTestSupport.storage("Kinds");
		ManagerTestSupport.write(dir, "b.docx", "b");
		ManagerTestSupport.write(dir, "c.xlsx", "c");
		final LocalFragment fragment = open(dir);
		ArrayList<android.view.View> button = new ArrayList<android.view.View>();
		// The filter button is found by its visible text, so the test follows the label rather
		// than a view ID.
		fragment.getActivity().findViewById(android.R.id.content).findViewsWithText(button, "Spreadsheets", android.view.View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		// Waits for the filter's reload to drop the document; the spreadsheet must remain.
		ManagerTestSupport.waitFor(() -> !titles(fragment).contains("b.docx"));
		assertTrue(titles(fragment).contains("c.xlsx"));
	}

	@Test
	public void hiddenFilesShownWhenTheSettingIsOn() throws Exception {
		File dir = ManagerTestSupport.storage("Hidden");
		ManagerTestSupport.write(dir, ".secret", "s");
		ManagerTestSupport.write(dir, "open.txt", "o");
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// Written with commit, before open() resets AppPreferences, so the list's first load
		// already shows hidden files.
		context.getSharedPreferences("TFManagerPrefs", 0).edit().putBoolean("show_hidden_files", true).commit();
		LocalFragment fragment = open(dir);
		ManagerTestSupport.waitFor(() -> titles(fragment).contains(".secret"));
		assertTrue(AppPreferences.getInstance(context).isShowHiddenFiles());
	}

	@Test
	public void copyMoveRenameDelete() throws Exception {
		File dir = ManagerTestSupport.storage("Ops");
		File src = new File(dir, "src");
		src.mkdir();
		ManagerTestSupport.write(src, "note.txt", "hello");
		File dst = new File(dir, "dst");
		dst.mkdir();
		EditorLocalActivity activity = Robolectric.buildActivity(EditorLocalActivity.class).setup().get();
		// Operations are called straight on LocalFileManager; the assertions follow each call with
		// no wait, so each must finish before it returns.
		LocalFileManager files = new LocalFileManager(activity);

		// copy: into the folder, under a new name when the name is taken
		files.renameFile(new LocalFile(new File(src, "note.txt").getPath()), dst.getPath(), null);
		// The same source and folder as the call above; with note.txt taken in dst, the expected
		// result is "note (2).txt", a counter in parentheses before the extension.
		files.renameFile(new LocalFile(new File(src, "note.txt").getPath()), dst.getPath(), null);
		assertTrue(new File(dst, "note.txt").isFile());
		assertTrue(new File(dst, "note (2).txt").isFile());
		// a folder counts itself and what it holds
		assertEquals(3, files.getFileType(new LocalFile(dst.getPath())));

		// rename in place
		files.copyFile(new LocalFile(new File(dst, "note (2).txt").getPath()), "renamed.txt");
		assertTrue(new File(dst, "renamed.txt").isFile());

		// move
		files.moveFile(new LocalFile(new File(dst, "renamed.txt").getPath()), src.getPath());
		assertTrue(new File(src, "renamed.txt").isFile());
		assertFalse(new File(dst, "renamed.txt").exists());

		// delete a folder with its files
		files.deleteFile(new LocalFile(dst.getPath()));
		assertFalse(dst.exists());
	}

	@Test
	public void shareAndDeleteButtons() throws Exception {
		File dir = ManagerTestSupport.storage("Buttons");
		File note = ManagerTestSupport.write(dir, "note.txt", "n");
		final LocalFragment fragment = open(dir);
		int row = titles(fragment).indexOf("note.txt");

		// Share sends the selected file to the chooser
		ManagerTestSupport.later();
		fragment.onItemLongClick(null, null, row, row);
		fragment.getActivity().findViewById(R.id.ShareButton).performClick();
		// Share starts a chooser whose EXTRA_INTENT carries the ACTION_SEND, and the file stays on
		// disk.
		Intent chooser = org.robolectric.Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(note.exists());

		// Delete asks, then deletes it
		ManagerTestSupport.later();
		// The row selected for Share is still selected, so Delete acts on note.txt.
		fragment.getActivity().findViewById(R.id.DeleteButton).performClick();
		ManagerTestSupport.idle();
		AlertDialog ask = (AlertDialog) ((android.app.DialogFragment) fragment.getFragmentManager()
				.findFragmentByTag("MessageDialogFragment")).getDialog();
		assertEquals(fragment.getString(R.string.delete), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.waitFor(() -> !titles(fragment).contains("note.txt"));
		assertFalse(note.exists());
		// The toast is awaited separately, since it may come after the list drops the row.
		ManagerTestSupport.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Deleted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void folderMovesIntoAFolderWhoseNameBeginsWithItsName() throws Exception {
		final File dir = ManagerTestSupport.storage("Shelf");
		new File(dir, "Work").mkdir();
		new File(dir, "Work 2").mkdir();
		final LocalFragment fragment = open(dir);
		ManagerTestSupport.later();
		int row = titles(fragment).indexOf("Work");
		fragment.onItemLongClick(null, null, row, row);
		// Feeds the folder chooser's result to the fragment directly: request code 115 with the
		// target in "selected_dir" moves the selected "Work" there.
		fragment.onActivityResult(115, android.app.Activity.RESULT_OK,
				new Intent().putExtra("selected_dir", new File(dir, "Work 2").getPath()));
		// The target's path begins with the source's path, and the move must still happen rather
		// than be taken for a move into itself.
		ManagerTestSupport.waitFor(() -> new File(dir, "Work 2/Work").isDirectory());
		assertFalse(new File(dir, "Work").exists());
	}

	@Test
	public void cardWhoseNameExtendsThePhoneStoragesIsListed() throws Exception {
		ManagerTestSupport.storage("Phone");
		File card = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "1");
		card.mkdirs();
		ArrayList saved = com.tf.thinkdroid.manager.StorageRoots.secondaryStorageRoots;
		// secondaryStorageRoots is static, so it is replaced for this check and restored in
		// finally even when an assertion fails.
		com.tf.thinkdroid.manager.StorageRoots.secondaryStorageRoots = new ArrayList(java.util.Arrays.asList(card.getPath()));
		try {
			LocalFile[] roots = com.tf.thinkdroid.manager.StorageRoots.createRootFiles(org.robolectric.RuntimeEnvironment.getApplication());
			// The card's path is the phone storage's path plus "1", and the card must still be
			// listed as a second root after the phone storage.
			assertEquals(2, roots.length);
			assertEquals(card.getPath(), roots[1].getPath());
		} finally {
			com.tf.thinkdroid.manager.StorageRoots.secondaryStorageRoots = saved;
		}
	}
}
