/*
 * Keeps up to three slide snapshots as PNG files, plus an "info" file holding slide count and
 * slide size, in a per-document cache directory derived from the activity intent's file URI. One
 * manager per activity is held in a static field: initialize creates it, getInstance returns it
 * and release drops it. Saving renders slides through the activity, or through SlideRenderer on
 * the static path, copies snapshot 0 to thumbnail.png and sends a broadcast. Reading decodes the
 * PNGs lazily into an in-memory array and reads the info file into a cached DocumentInfo.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tf.base.TFLog;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.graphics.MsoColorStyleManager;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.seltatec.io.IoUtils;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SlideSnapshotManager
{
  /**
   * Fixed file names for snapshots 0 to 2, so every index passed to the save, render and name
   * methods must be 0 to 2; the two arrays below share this length of three.
   */
  static final String[] thumbnailNames = { "thumbnail1.png", "thumbnail2.png", "thumbnail3.png" };

  /**
   * Shared manager: initialize replaces it when a different activity registers, and release clears
   * it. getInstance returns null before initialize and after release.
   */
  private static SlideSnapshotManager instance;
  private ShowActivity activity;
  /**
   * Filled lazily by getDocumentInfo from the info file and then kept; later writes of that file
   * do not update it.
   */
  private DocumentInfo documentInfo;
  /**
   * Decoded snapshot bitmaps by index, each loaded on the first getThumbnail call for that index.
   */
  private Bitmap[] thumbnails;
  /**
   * Per-index flag set once saveSnapshot has tried that index, so saveThumbnailIfMissing skips it;
   * saveAllThumbnails clears every flag before saving again.
   */
  private boolean[] thumbnailSaved = new boolean[3];

  private SlideSnapshotManager(ShowActivity activity)
  {
    this.activity = activity;
    this.thumbnails = new Bitmap[3];
  }

  /**
   * Returns null when the file is missing, unreadable or undecodable, since
   * BitmapFactory.decodeStream yields null for data it cannot parse; the stream is closed in every
   * case.
   */
  private static Bitmap decodeSnapshot(String dirPath, String fileName)
  {
    Bitmap bitmap = null;
    File file = new File(dirPath, fileName);
    if (file.exists())
    {
      if (!file.canRead())
      {
        TFLog.e(TFLog.Category.SHOW, "getSnapshot: cann't read a snapshot file(" + file.toString() + ")");
        return bitmap;
      }
      InputStream stream = null;
      try
      {
        stream = new BufferedInputStream(new FileInputStream(file));
        bitmap = BitmapFactory.decodeStream(stream);
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (stream != null)
          try
          {
            stream.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
      }
    }
    return bitmap;
  }

  public static synchronized SlideSnapshotManager getInstance()
  {
    return instance;
  }

  // Writes the slide count and paper size to the "info" file in the given directory.
  public static void writeDocumentInfo(int slideCount, Dimension paperSize, String dirPath)
  {
    DataOutputStream stream = null;
    try
    {
      File file = new File(dirPath, "info");
      // An existing file is overwritten from the start with three ints, 12 bytes in all, which is
      // the layout readDocumentInfo expects.
      if ((file.exists() || file.createNewFile()) && file.canWrite())
      {
        stream = new DataOutputStream(new FileOutputStream(file));
        stream.writeInt(slideCount);
        stream.writeInt((int)paperSize.getWidth());
        stream.writeInt((int)paperSize.getHeight());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.flush();
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Static counterpart of saveSnapshot. It renders the given Slide with a fresh
   * MsoColorStyleManager and RenderOptions.DEFAULT instead of asking the activity, and it neither
   * sets thumbnailSaved nor broadcasts. cachedThumbFile is joined to the name without a separator,
   * so it must end with one, e.g. "/cache/doc/" plus "thumbnail1.png".
   */
  public static void renderThumbnail(Context context, Slide slide, int index, String cachedThumbFile, int thumbWidth, int thumbHeight) {
    FileOutputStream output = null;
    Bitmap thumb = null;
    try {
      File thumbFile = new File(cachedThumbFile + thumbnailNames[index]);
      if ((thumbFile.exists() || thumbFile.createNewFile()) && thumbFile.canWrite()) {
        MsoColorStyleManager colorMgr = new MsoColorStyleManager(context);
        thumb = SlideRenderer.createBitmap(colorMgr, slide, thumbWidth, thumbHeight, RenderOptions.DEFAULT);
        if (thumb != null) {
          output = new FileOutputStream(thumbFile);
          thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        
        // The first slide's snapshot also serves as the document thumbnail.
        if(index == 0) {
          copyToThumbnail(thumbFile, cachedThumbFile);
        }
      }
      
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // The PNG has been written in full before the bitmap is recycled here, because the file is
      // the only output that is kept.
      IoUtils.closeQuietly(output);
      if( thumb != null ) {
        thumb.recycle();
      }
    }
  }

  /**
   * The same activity keeps its manager and cached bitmaps, while a different activity gets a
   * fresh manager with empty caches.
   */
  public static synchronized void initialize(ShowActivity activity) {
    ShowLog.debug("[SlideSnapshotManager] initSnapShotManger");

    // 1. There's no valid instance or 2. New Activity
    if (instance == null || activity != instance.activity) {
      instance = new SlideSnapshotManager(activity);
    }
  }

//Save thumnail Rendering.
  
private void saveSnapshot(ShowActivity activity, String cachedThumbFile, int type, int width, int height) {
  // Nothing is written when the document has no cache path, as for a non-file URI, or when the
  // directory cannot be made.
  if (cachedThumbFile == null || !StorageUtil.ensureDirectory(cachedThumbFile)) {
    return;
  }

  FileOutputStream output = null;
  Bitmap thumb = null;
  try {
    File thumbFile = new File(cachedThumbFile + thumbnailNames[type]);
    if ((thumbFile.exists() || thumbFile.createNewFile()) && thumbFile.canWrite()) {
      // Renders slide index type at the full slide size given by the caller.
      thumb = activity.createSlideBitmap(type, width, height);
      if (thumb != null) {
        output = new FileOutputStream(thumbFile);
        thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
      }
      
      // The first slide's snapshot also serves as the document thumbnail.
      if(type == 0) {
        copyToThumbnail(thumbFile, cachedThumbFile);
      }
    }
  } catch (FileNotFoundException e) {
    e.printStackTrace();
  } catch (IOException e) {
    e.printStackTrace();
  } finally {
    IoUtils.closeQuietly(output);
    if( thumb != null ) {
      thumb.recycle();
    }
  }
    
  // Set after every attempt that passed the directory check, including one where an exception was
  // caught, so saveThumbnailIfMissing will not try this index again.
  thumbnailSaved[type] = true;
  String cachedDirPath = getCacheDirPath();
  // The broadcast goes out only when thumbnail.png already exists in the cache directory, and it
  // carries the document URI and the extras the activity was started with.
  if ((cachedDirPath != null) && (new File(cachedDirPath + "thumbnail.png").exists())) {
    Intent intent = new Intent();
    intent.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
    intent.setData(getDocumentUri());
    if (this.activity.getIntent().getExtras() != null) {
      intent.putExtras(this.activity.getIntent().getExtras());
    }
    this.activity.sendBroadcast(intent);
  }
}

  /**
   * Copies the source into thumbnail.png in the same directory in 1024-byte chunks. read returns
   * -1 at end of stream, which ends the loop, and the nested finally blocks close both streams.
   */
  private static void copyToThumbnail(File source, String path) {
    try {
        File target = new File(path + "thumbnail.png");
        if ((target.exists() || target.createNewFile()) && target.canWrite()) {
            InputStream in = new FileInputStream(source);
            try {
            OutputStream out = new FileOutputStream(target);
            try {
          
            byte[] buf = new byte[1024];

            int len;

            while((len = in.read(buf)) > 0) { 
               out.write(buf, 0, len);
            }
            } finally {
            out.close();
            }
            } finally {
            in.close();
            }
        }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the same layout as writeDocumentInfo, but takes the slide count and the slide size at
   * scale 1.0 from the activity's open document; the cached documentInfo field keeps its value.
   */
  private void updateDocumentInfo(String dirPath)
  {
    if (dirPath == null || !StorageUtil.ensureDirectory(dirPath))
      return;

    DataOutputStream stream = null;
    try
    {
      File file = new File(dirPath, "info");
      if ((file.exists() || file.createNewFile()) && file.canWrite())
      {
        stream = new DataOutputStream(new FileOutputStream(file));
        DocumentHolder model = this.activity.getSlideShowModel().getDocumentRef().holder;
        int slideCount = model.getSlideCount();
        Dimension paperSize = model.getSlideSize(1.0f);
        stream.writeInt(slideCount);
        stream.writeInt((int)paperSize.getWidth());
        stream.writeInt((int)paperSize.getHeight());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (stream != null)
      {
        try
        {
          stream.flush();
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Returns null when the file is absent, unreadable or shorter than three ints; in the last case
   * readInt throws EOFException, which is caught here.
   */
  private static DocumentInfo readDocumentInfo(String dirPath)
  {
    DocumentInfo info = null;
    DataInputStream stream = null;
    try
    {
      File file = new File(dirPath, "info");
      if (!file.exists()) {
        return null;
      }
      if (!file.canRead())
      {
        TFLog.e(TFLog.Category.SHOW, "readDocumentInfo: cann't read the document info file(" + file.toString() + ")");
        return null;
      }
      stream = new DataInputStream(new FileInputStream(file));
      int slideCount = stream.readInt();
      int width = stream.readInt();
      int height = stream.readInt();
      info = new DocumentInfo(slideCount, width, height);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (stream != null)
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
    }
    return info;
  }

  /**
   * index must be 0 to 2, since any other value throws ArrayIndexOutOfBoundsException.
   */
  public static String getThumbnailName(int index) {
    return thumbnailNames[index];
  }

  /**
   * A non-null result is kept for later calls, while a null result means the file is read again on
   * the next call.
   */
  private DocumentInfo getDocumentInfo()
  {
    if (this.documentInfo != null)
      return this.documentInfo;

    String cachedDirPath = getCacheDirPath();
    if (cachedDirPath != null) {
      this.documentInfo = readDocumentInfo(cachedDirPath);
      return this.documentInfo;
    }
    return null;
  }

  private Uri getDocumentUri() {
    Uri data = null;
    Intent intent = this.activity.getIntent();
    if (intent == null)
      return data;

    return intent.getData();
  }

  /**
   * Only file URIs map to a cache directory. Any other scheme, or no intent data, gives null and
   * makes the thumbnail methods do nothing.
   */
  private String getCacheDirPath() {
    String filePath = null;
    Uri data = getDocumentUri();
    if ((data != null) && (data.getScheme().equals("file")))  {
       filePath = StorageUtil.getCachePath(this.activity.getContentResolver(), data);
    }
    return filePath;
  }

  /**
   * Indexes outside 0 to 2 and documents without a cache path give null. A failed decode is not
   * stored, so the file is tried again on the next call.
   */
  public final Bitmap getThumbnail(int index)
  {
    try {
      String cachedImagePath = getCacheDirPath();
      if((cachedImagePath != null) && (index >= 0) && (index < 3))
      {
        if(this.thumbnails[index] == null) {
          this.thumbnails[index] = decodeSnapshot(cachedImagePath, thumbnailNames[index]);
        }
        
        return this.thumbnails[index];
      }
    } catch(Exception e) {
      TFLog.e(TFLog.Category.SHOW, "getSnapshot failed! ignore index : " + index + " :: " + e.getMessage());
    }
    
    return null;
  }
  
  /**
   * index must be 0 to 2, and the snapshot is rendered at the slide size at scale 1.0.
   */
  public final void saveThumbnailIfMissing(ShowActivity activity, int index) {
    if (!this.thumbnailSaved[index]) {
      String cachedImagePath = getCacheDirPath();
      Dimension pageSize = activity.getSlideShowModel().getDocumentRef().holder.getSlideSize(1.0f);
      saveSnapshot(activity, cachedImagePath, index, pageSize.width, pageSize.height);
    }
  }

  /**
   * Clears the saved flags, rewrites the info file, then saves snapshots 0 to 2 in order. Index 0
   * writes thumbnail.png first, so each later save in the loop can also send its broadcast.
   */
  public final void saveAllThumbnails(ShowActivity activity) {
    for (int i = 0; i < this.thumbnailSaved.length; i++) {
      this.thumbnailSaved[i] = false;
    }
    String cachedThumbFile = getCacheDirPath();
    updateDocumentInfo(cachedThumbFile);
    Dimension thumbPageSize = activity.getSlideShowModel().getDocumentRef().holder.getSlideSize(1.0f);
    int width = thumbPageSize.width;
    int height = thumbPageSize.height;
    for (int d = 0; d < this.thumbnailSaved.length; d++) {
      saveSnapshot(activity, cachedThumbFile, d, width, height);
    }
  }

  /**
   * True only after getDocumentInfo has read the info file, which happens through getSlideCount,
   * getSlideWidth or getSlideHeight.
   */
  public final boolean hasDocumentInfo() {
    return this.documentInfo != null;
  }

  /**
   * Recycles each cached bitmap, then drops the array itself; release calls this before
   * unregistering the manager.
   */
  public final void recycleThumbnails() {
    if (this.thumbnails != null) {
      int thumbCount = this.thumbnails.length;
      for (int index = 0; index < thumbCount; index++) {
        if (this.thumbnails[index] != null) {
          this.thumbnails[index].recycle();
          this.thumbnails[index] = null;
        }
      }
      this.thumbnails = null;
    }
  }

  /**
   * Frees the thumbnails; the manager of the activity is dropped, so the next screen starts a new
   * one.
   */
  public final void release(ShowActivity activity) {
    recycleThumbnails();
    synchronized (SlideSnapshotManager.class) {
      if (instance == this && this.activity == activity) {
        instance = null;
      }
    }
  }

  /**
   * Rewrites the info file for the current document, while the in-memory documentInfo keeps its
   * earlier value.
   */
  public final void refreshDocumentInfo(ShowActivity activity) {
    String cachedImagePath = getCacheDirPath();
    updateDocumentInfo(cachedImagePath);
  }

  public final int getSlideCount() {
    DocumentInfo docInfo = getDocumentInfo();
    if (docInfo == null) {
      return 0;
    }

    // Capped at the three snapshot slots: 10 slides gives 3 and 2 slides gives 2, while a missing
    // info file gives 0 above.
    return 3 < docInfo.slideCount ? 3 : docInfo.slideCount;
  }

  public final int getSlideWidth() {
    DocumentInfo docInfo = getDocumentInfo();
    if (docInfo == null) {
      // Without an info file the default page size from PageSetup is reported.
      return (int) PageSetup.DEFAULT_SLIDE_WIDTH;
    }
    return docInfo.width;
  }

  public final int getSlideHeight() {
    DocumentInfo docInfo = getDocumentInfo();
    if (docInfo == null) {
      return (int) PageSetup.DEFAULT_SLIDE_HEIGHT;
    }

    return docInfo.height;
  }
}
