/*
 * Keeps the system media store in step with file changes. Deleting finds a file's row by matching
 * the DATA column against its path, in a media table chosen by extension and MIME type, and
 * deletes that row. Scanning creates a fresh helper per file. Its MediaScannerConnection connects,
 * scans the stored file in onMediaScannerConnected and disconnects in onScanCompleted, so each
 * instance serves one scan. Moves combine both steps: drop the old path's entry, then scan the new
 * path.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaScannerConnection;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.tf.base.BuildFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper class for initiating/invoking system media(music, picture, video..)
 * scan service
 */
public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

  private static final String TAG = MediaScanHelper.class.getSimpleName();

  /**
   * Generic external files table; onMediaScannerConnected inserts directory rows here.
   */
  public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

  /**
   * MIME types outside "audio/" that deleteMediaEntry still routes to the audio table, compared
   * case-insensitively.
   */
  private static final String[] AUDIO_MIME_TYPES = new String[] { "application/ogg", //$NON-NLS-1$
      "application/vnd.ms-wpl" //$NON-NLS-1$
  };

  private MediaScannerConnection scanner;
  /**
   * Target of this instance's single scan; startScan sets it before connecting because the
   * connected callback reads it.
   */
  private File file;
  private Context context;

  private MediaScanHelper(Context context) {
    this.context = context;
    scanner = new MediaScannerConnection(context.getApplicationContext(), this);
  }

  /**
   * Appends the first matching row's _ID to the table URI, e.g. id 42 gives contentUri/42. Returns
   * null when the query throws, yields no cursor or finds no row; the path must match the stored
   * DATA string exactly.
   */
  private static Uri queryMediaUri(Context context, Uri contentUri, String filePath) {
    String[] proj = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA };
    String queryClause = MediaStore.MediaColumns.DATA + "=" + "\"" + filePath + "\"";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(contentUri, proj, queryClause, null, null);
      if (cursor == null)
        return null;
    } catch (SQLException e) {
      e.printStackTrace();
      return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    if (cursor.getCount() == 0) {
      cursor.close();
      return null;
    }

    try {
      cursor.moveToFirst();
      long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
      return Uri.withAppendedPath(contentUri, String.valueOf(id));
    } finally {
      cursor.close();
    }
  }

  /**
   * Directories get no MIME type; the extension is lowercased with Locale.US so the lookup does
   * not vary with the device locale, e.g. "JPG" becomes "jpg".
   */
  private static String getMimeType(File file) {
    if (file.isDirectory())
      return null;

    String extension = StorageUtil.getExtension(file.getName());
    String mimeType = MimeTypes.getMimeType(extension.toLowerCase(Locale.US));
    return mimeType;
  }

	/**
	 * Reads the path from the DATA column of the URI's first row and deletes the media entry for
	 * that path; with no row, nothing is deleted.
	 */
	public static void deleteUri(Context context, Uri fileUri) {
		String filePath = null;
		Cursor cursor = context.getContentResolver().query(fileUri, null,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndex(MediaStore.MediaColumns.DATA);
				filePath = cursor.getString(column_index);
				cursor.close();
			}
		}
		if (filePath != null) {
			File f = new File(filePath);
			deleteMediaEntry(context, f.getPath(), getMimeType(f));
		}
	}

  public static void deleteFile(Context context, File file) {
    deleteMediaEntry(context, file.getPath(), getMimeType(file));
  }

  /**
   * Deleting first removes the old path's row before the scanner registers the new one; the scan
   * starts only if the file exists.
   */
  private static void deleteAndScan(Context context, File deleteFile, File scanFile) {
    deleteFile(context, deleteFile);
    scanFile(context, scanFile);
  }

  private static void startScan(Context context, File file, boolean interim) {
    MediaScanHelper helper = new MediaScanHelper(context);
    helper.file = file;
    helper.scanner.connect();
  }

  public static void scanPath(Context context, String path) {
    File file = new File(path);
    if (file.exists()) {
      startScan(context, file, false);
    }
  }

  /**
   * Source is treated as the old location and dest as the new one: source's entry is deleted and
   * dest is scanned. For a dest directory, each file beneath it is mapped back by replacing the
   * first occurrence of dest with source, e.g. with source "/sdcard/a" and dest "/sdcard/b",
   * "/sdcard/b/x.jpg" maps to "/sdcard/a/x.jpg". That old entry is then deleted and the new file
   * scanned.
   */
  public static void moveMediaFiles(Context context, String source, String dest) {
    ArrayList<File> outputFiles = new ArrayList<File>();

    File destFile = new File(source);
    File sourceFile = new File(dest);

    deleteAndScan(context, destFile, sourceFile);

    if (sourceFile.isDirectory()) {
      outputFiles = listAllFiles(context, sourceFile);
      Iterator<File> it = outputFiles.iterator();
      while (it.hasNext()) {
        sourceFile = it.next();
        // Quoting makes both paths literal, so "." or "$" in a folder name is not read as regex
        // syntax.
        String newPath = sourceFile.getPath().replaceFirst(Pattern.quote(dest),
            Matcher.quoteReplacement(source));
        destFile = new File(newPath);

        deleteAndScan(context, destFile, sourceFile);
      }
    }
  }

  /**
   * Checks whether the MIME type is an image type.
   */
  public static boolean isImageMimeType(String mimeType) {
    if (mimeType == null || mimeType.equalsIgnoreCase("")) //$NON-NLS-1$
      return false;

    if (mimeType.startsWith("image/")) //$NON-NLS-1$
      return true;

    return false;
  }

  public static void scanFile(Context context, File file) {
    if (file.exists())
      startScan(context, file, false);
  }

  /**
   * Table order: mp4 and 3gpp try audio then video, since either kind uses those extensions; image
   * types use images; "audio/" and listed types use audio; "video/" types use video; the rest use
   * the files table. No matching row means no delete, and a failed delete is printed and ignored.
   */
  private static void deleteMediaEntry(Context context, String filePath, String mimeType) {
    Uri contentUri = null;
    if (filePath != null) {
      String extension = StorageUtil.getExtension(filePath);
      if (extension != null
          && (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gpp"))) {//$NON-NLS-1$//$NON-NLS-2$
        contentUri = queryMediaUri(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, filePath);
        if (contentUri == null) {
          contentUri = queryMediaUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
              filePath);
        }
      } else if (isImageMimeType(mimeType)) {
        contentUri = queryMediaUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePath);
      } else {
        // audio
        boolean isAudioMime = false;
        if (mimeType != null && !mimeType.equalsIgnoreCase("")) {
          if (mimeType.startsWith("audio/")) {
            isAudioMime = true;
          } else {
            for (int i = 0; i < AUDIO_MIME_TYPES.length; i++) {
              if (mimeType.equalsIgnoreCase(AUDIO_MIME_TYPES[i])) {
                isAudioMime = true;
                break;
              }
            }
          }
        }

        if (isAudioMime) {
          contentUri = queryMediaUri(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
              filePath);
        }
        // video
        else if (mimeType != null && !mimeType.equalsIgnoreCase("") && mimeType.startsWith("video/")) {//$NON-NLS-1$//$NON-NLS-2$
          contentUri = queryMediaUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
              filePath);
        }
        // ETC
        else {
          // The generic files table exists only from API 11, so older devices skip deletion for
          // other file types.
          if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            contentUri = queryMediaUri(context, MediaStore.Files.getContentUri("external"),
                filePath);
          }
        }
      }
    }
    if (contentUri != null) {
      if (BuildFlags.isDebug())
        Log.d(TAG, "[delete] " + filePath + ", contentUri : " + contentUri);
      try {
        context.getContentResolver().delete(contentUri, null, null);
        context.getContentResolver().notifyChange(contentUri, null);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Depth-first listing in which each directory precedes its own contents, e.g. a, a/b, a/b/c, d.
   */
  private static ArrayList listAllFiles(Context context, File root) {
    ArrayList fileList = new ArrayList();

    File rootFiles[] = root.listFiles();
    int length = rootFiles.length;
    for (int i = 0; i < length; i++) {
      File file = rootFiles[i];
      fileList.add(file);

      if (file.isDirectory()) {
        fileList.addAll(listAllFiles(context, file));
      }
    }

    return fileList;
  }

  /**
   * A directory missing from the files table first gets a row with the MTP association (folder)
   * format; an insert failure is ignored and the scan still runs. The null MIME type lets the
   * scanner infer the type from the path.
   */
  @Override
  public void onMediaScannerConnected() {
    File param = file;
    if (scanner != null && scanner.isConnected()) {
      // insert an entry for a directory that is not yet in the files table
      if (param.isDirectory()) {
        Uri uri = queryMediaUri(context, MediaScanHelper.FILES_URI, param.getPath());
        if (uri == null) {
          ContentValues values = new ContentValues();
          values.put(MediaStore.Files.FileColumns.DATA, param.getPath());
          values.put(MediaStore.Files.FileColumns.FORMAT, MtpConstants.FORMAT_ASSOCIATION);
          try {
            context.getContentResolver().insert(MediaScanHelper.FILES_URI, values);
          } catch (Exception ex) {
          }
        }
      }

      scanner.scanFile(param.getPath(), null);
      if (BuildFlags.isDebug()) {
        Log.d(TAG, "[scanFile] " + param.getPath());
      }
    }
  }

  /**
   * Disconnecting after the single scan releases this helper's connection.
   */
  @Override
  public void onScanCompleted(String path, Uri uri) {
    if (BuildFlags.isDebug()) {
      Log.d(TAG, "[onScanCompleted] " + path + ", " + uri);
    }

    if (scanner != null && scanner.isConnected())
      scanner.disconnect();
  }
}
