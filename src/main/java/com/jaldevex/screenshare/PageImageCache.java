/*
 * Keeps one page's image as XOR-masked bytes in a scratch file named after the page id, and hands
 * out the decoded bitmap through a soft reference, so memory pressure can drop it and a later
 * getBitmap call reloads it from the file. All files live in one shared directory that is emptied
 * the first time any cache is built. Decoding happens only when loadState is 2 and the file holds
 * data. A failed load logs the error, sets loadState to 0 and truncates the file, so isEmpty then
 * reports true. Bitmap access, reads and resets synchronize on the instance.
 */
package com.jaldevex.screenshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.tf.thinkdroid.share.ShareManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;

public final class PageImageCache {

    public static BitmapFactory.Options decodeOptions;
    private static SoftReference emptyRef;
    private static final byte[] marker;
    private static ThreadLocal threadBuffer;

    private static int xorKey;
    private static File cacheDir;

    static {
        // Shared cleared reference, so a new cache reads as holding no bitmap without a null
        // check.
        emptyRef = new SoftReference(null);
        PageImageCache.threadBuffer = new ThreadLocal();
        (PageImageCache.decodeOptions = new BitmapFactory.Options()).inMutable = true;
        // The options decode into mutable bitmaps and reuse one 16 KB scratch buffer, which is
        // taken from the thread-local of whichever thread initializes the class and then shared by
        // every decode.
        byte[] buffer = (byte[]) PageImageCache.threadBuffer.get();
        if (buffer == null) {
            PageImageCache.threadBuffer.set(new byte[16384]);
            buffer = (byte[]) PageImageCache.threadBuffer.get();
        }
        buffer[0] = 0;
        PageImageCache.decodeOptions.inTempStorage = buffer;
        marker = new byte[]{99};
    }

    private int loadState;
    private int pageId;
    private RandomAccessFile file;
    private SoftReference bitmapRef;

    PageImageCache(int pageId) {
        this.bitmapRef = PageImageCache.emptyRef;
        this.loadState = 0;
        this.pageId = pageId;
        // The file is deleted first so bytes left under the same page id from an earlier run are
        // not reused; deleteOnExit removes it when the VM ends normally.
        final File scrFile = new File(getCacheDir(), pageId + ".scr");
        scrFile.delete();
        scrFile.deleteOnExit();
        try {
            // Mode rws writes content and metadata to storage synchronously on every update; if
            // opening fails the error is only printed and file stays null.
            this.file = new RandomAccessFile(scrFile, "rws");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private synchronized byte[] readFile() throws IOException {
        this.file.seek(0L);
        final byte[] buf = new byte[(int) this.file.length()];
        int read;
        // A single read may return fewer bytes than asked, so the loop continues until the buffer,
        // sized from the current length, is full; a negative return means the file ended early.
        for (int totalRead = 0; totalRead < buf.length; totalRead += read) {
            read = this.file.read(buf, totalRead, buf.length - totalRead);
            if (read < 0) {
                throw new IOException("file.length info invalid");
            }
        }
        return buf;
    }

    final synchronized Bitmap getBitmap(boolean autoLoad) {
        Bitmap bitmap = (Bitmap) this.bitmapRef.get();

        // A live bitmap is returned as is; reloading needs autoLoad, loadState 2 and a non-empty
        // file, otherwise a cleared reference yields null.
        if (bitmap == null && autoLoad && this.loadState == 2 && fileLength() > 0) {
            try {
                final byte[] bytes;
                Log.e(ShareManager.TAG, "image loaing : " + this.pageId + " len: " + fileLength());

                bytes = readFile();
                // Removes the mask before decoding; XOR with the same key restores the original
                // bytes.
                xorBytes(bytes, 0);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, PageImageCache.decodeOptions);
                if (bitmap == null) {
                    throw new IOException("invalid image data");
                }
                this.bitmapRef = new SoftReference(bitmap);
            } catch (Exception e) {
                // Any read or decode failure discards the stored bytes and the caller gets null.
                reset(e);
            }
        }

        return bitmap;
    }

    private synchronized void reset(Exception exception) {
        // A null exception only truncates the file and keeps loadState as it is.
        if (exception != null) {
            exception.printStackTrace();
            this.loadState = 0;
        }

        try {
            this.file.setLength(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final synchronized boolean isEmpty() {
        return this.loadState == 0;
    }

    private static File getCacheDir() {
        // Resolved once per process: the first call creates .paperdesk/screenshare under external
        // storage, parent first since mkdir makes one level, and deletes every file in it; later
        // calls return the stored File.
        if (PageImageCache.cacheDir == null) {
            final File confDir = Environment.getExternalStorageDirectory();
            if (!(PageImageCache.cacheDir = new File(confDir, ".paperdesk/screenshare")).exists()) {
                PageImageCache.cacheDir.getParentFile().mkdir();
                PageImageCache.cacheDir.mkdir();
            }

            final File[] cachedFiles = PageImageCache.cacheDir.listFiles();
            // listFiles returns null when the path is not a readable directory, which ends the
            // loop at once.
            for (int i = 0; cachedFiles != null && i < cachedFiles.length; i++) {
                cachedFiles[i].delete();
            }
        }

        return PageImageCache.cacheDir;
    }

    // XORs each byte with the key bytes, most significant first, repeating every four bytes
    private static void xorBytes(byte[] buf, int offset) {
        int keyMask = xorKey;
        // The shift cycles 24, 16, 8, 0 and back to 24, and the compound assignment keeps only the
        // low eight bits, so with key 0x11223344 bytes 0 to 4 are XORed with 0x11, 0x22, 0x33,
        // 0x44, 0x11.
        int xorShift = 24;
        for (int i = 0; i < buf.length; i++) {
            buf[i] ^= keyMask >> xorShift;
            if (xorShift > 0) {
                xorShift -= 8;
            } else {
                xorShift = 24;
            }
        }
    }

    private int fileLength() {
        // Any I/O error, or a file that failed to open, reads as length 0, which getBitmap treats
        // as nothing to load.
        int length = 0;
        try {
            length = (int) file.length();
        } catch (Exception e) {
        }
        return length;
    }
}
