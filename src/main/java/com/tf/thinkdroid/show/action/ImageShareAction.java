/*
 * Shares a rendered image through a chooser. Subclasses supply the bitmap, and createIntent writes
 * it as a PNG into the save directory for the activity's intent data. It then wraps the file's Uri
 * in a share chooser intent. Any file, I/O or null-pointer failure is logged and yields a null
 * intent.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.show.ShowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageShareAction extends ShowAction {
  public ImageShareAction(ShowActivity context, int id) {
    super(context, id);
  }

  /**
   * Called once per createIntent. The returned bitmap is recycled afterwards, so a subclass must
   * not hand out a bitmap it still uses.
   */
  protected abstract Bitmap createBitmap(ShowActivity context);

  @Override
  protected final Intent createIntent() {
    Intent result = null;
    ShowActivity activity = getActivity();
    Intent intent = activity.getIntent();

    Bitmap imageBtm = createBitmap(activity);
    OutputStream os = null;
    File file = null;

    try {
      String drr = StorageUtil.getSaveDirectory(activity.getContentResolver(), intent.getData());
      
      // The file name uses the current time in milliseconds, so repeated shares get distinct
      // files.
      String imageName = "image_"+System.currentTimeMillis()+".png";
      file = new File(drr +imageName);
      if (!file.exists()) {
        //create all folders
        StorageUtil.ensureDirectory(drr);
        // If the file cannot be created, null is returned, and the finally block still recycles
        // the bitmap.
        if(!file.createNewFile()){
          return result;
        }
      }
      os = new FileOutputStream(file);
      // PNG is lossless, so the quality value of 100 has no effect.
      imageBtm.compress(Bitmap.CompressFormat.PNG, 100, os);

    } catch (FileNotFoundException e) {
      TFLog.logSevere(Category.SHOW, e.getMessage());
      return result;
    } catch (IOException e) {
      TFLog.logSevere(Category.SHOW, e.getMessage());
      return result;
    } catch (NullPointerException e) {
      TFLog.logSevere(Category.SHOW, e.getMessage());
      return result;
    } finally {
      // The stream is closed and the bitmap recycled on every path, including the early returns.
      if(os != null){
        try {
          os.close();
        } catch (IOException e) {
          TFLog.logSevere(Category.SHOW, e.getMessage());
        }
      }

      if(imageBtm != null){
        imageBtm.recycle();
      }
    }

    result = IntentUtils.createShareChooserIntent(activity, "image/png", null, Uri.fromFile(file));
    return result;
  }
}
