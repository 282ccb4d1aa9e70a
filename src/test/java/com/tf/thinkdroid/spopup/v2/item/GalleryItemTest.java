/*
 * Drives GalleryItem against a fake media store registered for MediaStore.AUTHORITY. AsyncTasks
 * run inline and the main looper is drained, so folders and images are loaded by the time show
 * returns. Screen's two actions append to picked: INSERT adds the Uri list carried by the intent
 * in the selected extra, VIDEO adds the word "video". The tests check the folders and their
 * counts, a single tap's pick, and a long press that starts a multiple pick. In that mode the
 * second row's button sends the checked entries to an action.
 */
package com.tf.thinkdroid.spopup.v2.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.spopup.PopupActionPerformer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The gallery popup lists the media store's folders, opens one, and hands the picked pictures to its action. */
@RunWith(RobolectricTestRunner.class)
public class GalleryItemTest {
    /**
     * Action ids the gallery options point at; Screen registers an action under each.
     */
    static final int INSERT = 31;
    static final int VIDEO = 32;

    public static class Screen extends ActionFrameWorkActivity {
        final List<Object> picked = new ArrayList<Object>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setActionPerformer(new PopupActionPerformer());
            // The intent is read from the selected extra under "thinkdroid.action.intent". Each
            // pick therefore shows in picked as one bracketed list of Uris.
            putAction(INSERT, new ActionEventUtils(this, INSERT) {
                @Override
                protected void doIt(ActionContext context) {
                    Intent intent = (Intent) ((ActionContext) getExtraSelected(context)).get("thinkdroid.action.intent");
                    picked.add(intent.getParcelableArrayListExtra("GalleryUri"));
                }
            });
            putAction(VIDEO, new ActionEventUtils(this, VIDEO) {
                @Override
                protected void doIt(ActionContext context) {
                    picked.add("video");
                }
            });
        }
    }

    /** The device's media store: two pictures and a video of a trip, one picture of the camera. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean videos = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            if (!videos && !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return cursor;
            }
            Object[][] rows = videos ? new Object[][] { { 4L, "/storage/emulated/0/Trips/swim.mp4", "video/mp4", 4000L, "111", "Trips" } } : new Object[][] {
                    { 1L, "/storage/emulated/0/Trips/beach.jpg", "image/jpeg", 1000L, "111", "Trips" },
                    { 2L, "/storage/emulated/0/Trips/hill.jpg", "image/jpeg", 3000L, "111", "Trips" },
                    { 3L, "/storage/emulated/0/DCIM/Camera/me.jpg", "image/jpeg", 2000L, GalleryItem.allBucketId, "Camera" } };
            for (Object[] row : rows) {
                // The selection string is ignored. With no args every row is returned, otherwise
                // only rows whose fifth value equals args[0]; for "111" that is the two Trips
                // pictures, or the Trips video.
                if (args == null || args[0].equals(row[4])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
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

    @After
    public void tearDown() {
        // show replaces the AsyncTask executor, so it is reset after each test.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void foldersOpenAndPickedPicturesReachTheAction() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        GalleryOptions options = new GalleryOptions();
        options.actionId = INSERT;
        options.singleActionId = INSERT;
        options.typeMask = 1 | 4; // all pictures, camera pictures
        GalleryItem gallery = show(screen, options);

        List<String> folders = new ArrayList<String>();
        for (Object o : gallery.folderAdapter.items) {
            GalleryEntry entry = (GalleryEntry) o;
            folders.add(entry.title + "=" + entry.images.getCount());
        }
        // All pictures counts the three images, Camera pictures the one camera row, Trips the two
        // pictures with bucket "111". The video is left out, as the mask has no video bit.
        assertEquals("[All pictures=3, Camera pictures=1, Trips=2]", folders.toString());

        // Folder position 2 is Trips. Its grid holds 3 entries: a way back at 0, then the two
        // pictures ordered by their fourth value, highest first, so hill (3000) is at 1 and beach
        // (1000) at 2.
        gallery.contentView.primaryGrid.performItemClick(null, 2, 2);
        assertEquals(3, gallery.imageAdapter.getCount());
        Uri hill = mediaUri(2);
        Uri beach = mediaUri(1);
        // In single mode a tap hands that one picture to INSERT at once.
        gallery.imageGrid.performItemClick(null, 1, 1);
        assertEquals("newest first", "[[" + hill + "]]", screen.picked.toString());

        // a long press picks several; the button of the second row inserts the checked ones
        gallery.imageGrid.getOnItemLongClickListener().onItemLongClick(gallery.imageGrid, null, 2, 2);
        assertSame(GalleryItem$Mode.MULTI, gallery.getMode());
        ((ImageItem) gallery.imageAdapter.items.get(1)).checked = true;
        ViewGroup secondRow = (ViewGroup) gallery.contentView.secondaryControls.getChildAt(0);
        secondRow.getChildAt(0).performClick();
        assertEquals("[[" + hill + "], [" + hill + ", " + beach + "]]", screen.picked.toString());
        // After inserting, the gallery is back in single mode.
        assertSame(GalleryItem$Mode.SINGLE, gallery.getMode());
    }

    @Test
    public void checkedVideoTakesTheVideoAction() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        GalleryOptions options = new GalleryOptions();
        options.singleActionId = INSERT;
        options.multiActionId = VIDEO;
        options.typeMask = 1 | 2; // all pictures, all videos
        GalleryItem gallery = show(screen, options);
        // With mask 1 | 2, position 2 again opens Trips, now with its video listed too.
        gallery.contentView.primaryGrid.performItemClick(null, 2, 2);
        // Trips, newest first after the way back: the video, then the two pictures; a long press
        // checks the video
        gallery.imageGrid.getOnItemLongClickListener().onItemLongClick(gallery.imageGrid, null, 1, 1);
        ViewGroup secondRow = (ViewGroup) gallery.contentView.secondaryControls.getChildAt(0);
        // The button of the second row sends the checked video to multiActionId, VIDEO, instead of
        // INSERT.
        secondRow.getChildAt(0).performClick();
        assertEquals("[video]", screen.picked.toString());
    }

    private static GalleryItem show(Screen screen, GalleryOptions options) {
        // Registers the fake store under MediaStore's authority, so the gallery's queries reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // AsyncTasks run on the calling thread, so loading finishes inside the calls that start
        // it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GalleryItem gallery = new GalleryItem(screen, options);
        gallery.layout();
        FrameLayout root = new FrameLayout(screen);
        screen.setContentView(root);
        root.addView(gallery.getView());
        // Runs the work posted to the main looper, so the loaded results reach the adapters before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private static Uri mediaUri(long id) {
        // Builds the images URI with the row's id appended, the form the picked lists are compared
        // against.
        return android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }
}
