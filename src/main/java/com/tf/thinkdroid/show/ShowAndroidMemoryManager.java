/*
 * Memory helper for the show viewer on Android. Its static methods create bitmaps only while the
 * shared ShowMemoryManager instance reports enough memory, returning null otherwise. Creation and
 * recycling run under ShowUtils.lock. Instance methods read process memory through a lazily cached
 * ActivityManager. The two danger checks compare used plus native heap against fractions of
 * MAXIMUM_HEAP_SPACE.
 */
package com.tf.thinkdroid.show;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.tf.show.util.ShowMemoryManager;
import com.tf.common.util.MemoryUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public class ShowAndroidMemoryManager extends ShowMemoryManager {
  private final Context context;
  private static final int KB = 1024;
  private static final int INVALID_PID = -1;
  private ActivityManager am;
  /**
   * Over 95% of the heap limit counts as danger in general, and over 90% during parsing, so the
   * parser check trips first.
   */
  protected static final double MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.95;
  protected static final double PARSER_MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.9;

  private static double bitmapTotalSize = 0;
  
  private static final boolean IS_DEBUG = false;
  
  /**
   * Holds one 16 KB decode scratch buffer per thread, created on first use and then reused for
   * later decodes on that thread.
   */
  private static ThreadLocal TEMP_buf1 = new ThreadLocal();
  
  public ShowAndroidMemoryManager(Context context) {
    this.context = context;
  }
  
  /**
   * Re-encodes the bitmap as JPEG at the given quality and decodes it back with inSampleSize. A
   * sample size of 2, for example, halves each dimension. Returns null when memory is short.
   */
  public static Bitmap createBitmap(Bitmap bit, int quality, int inSampleSize){
    Bitmap b = null;
    ShowMemoryManager memMgr = ShowMemoryManager.getInstance();
    if(memMgr.isEnoughMemory()) {
      synchronized (ShowUtils.lock) {
        ByteArrayOutputStream byteos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, quality, byteos);
        byte[] data = byteos.toByteArray();
        
        /* Temporary Buffers */
        BitmapFactory.Options bfopt = new BitmapFactory.Options();
        bfopt.inSampleSize = inSampleSize;
        
        byte[] tempBuf1 = (byte[]) TEMP_buf1.get();
        if (tempBuf1 == null) {
          
          TEMP_buf1.set(new byte[16 * 1024]);
          tempBuf1 = (byte[]) TEMP_buf1.get();
        }
        tempBuf1[0] = 0;
        bfopt.inTempStorage = tempBuf1;
        
        b = BitmapFactory.decodeByteArray(data, 0, data.length, bfopt);
      }
    }
    
    return b;
  }

  /**
   * Returns null instead of allocating when isEnoughMemory is false.
   */
  public static Bitmap createBitmap(int width, int height, Bitmap.Config config){
    Bitmap b = null;
    ShowMemoryManager memMgr = ShowMemoryManager.getInstance();
    if(memMgr.isEnoughMemory()) {
      synchronized (ShowUtils.lock) {
        b = Bitmap.createBitmap(width, height, config);
      }
    }

    return b;
  }

  public static void recycleBitmap(int callId, Bitmap b){
    if(b != null) {
      b.recycle();
    }
  }

  /**
   * Only BitmapDrawables are recycled; any other drawable is left untouched.
   */
  public static void recycleBitmapFromDrawable(int kind, Drawable d){
    if(d != null && d instanceof BitmapDrawable) {
      synchronized (ShowUtils.lock) {
        Bitmap bmp = ((BitmapDrawable)d).getBitmap();
        bmp.recycle();
      }
    }
  }

  public void printMemoryInfo() {
  }

  /**
   * Returns null if the lookup throws, after printing the error.
   */
  private Debug.MemoryInfo getCurrentProcessMemoryInfo() {
    Debug.MemoryInfo memoryInfo = null;
    try {
      int pids[] = new int[1];
      pids[0] = getProcessId();
      memoryInfo = getActivityManager().getProcessMemoryInfo(pids)[0];
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return memoryInfo;
  }

  /**
   * Looked up once from the context, then reused.
   */
  private ActivityManager getActivityManager() {
    if (am == null) {
      am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    return am;
  }

  /**
   * Reuses the caller's array when it has at least four slots. It fills them with total, Dalvik,
   * native and other PSS, in KB.
   */
  public int[] getPssKB(int[] pss) {
    if (pss == null || pss.length < 4) {
      pss = new int[4];
    }
    Debug.MemoryInfo memoryInfo = getCurrentProcessMemoryInfo();
    pss[0] = memoryInfo.getTotalPss();
    pss[1] = memoryInfo.dalvikPss;
    pss[2] = memoryInfo.nativePss;
    pss[3] = memoryInfo.otherPss;
    return pss;
  }

  private int getProcessId() {
    return android.os.Process.myPid();
  }

  /**
   * Calls getLargeMemoryClass by reflection, so a missing method or a failed call yields 0 instead
   * of an exception.
   */
  private int getLargeMemoryClass(ActivityManager am) {
    try {
      Method m = am.getClass().getMethod("getLargeMemoryClass");
      if (m != null) {
        return (Integer) m.invoke(am);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 0;
  }

  private ActivityManager.MemoryInfo getMemoryInfo() {
    ActivityManager.MemoryInfo memoryInfo = null;
    try {
      memoryInfo = new ActivityManager.MemoryInfo();
      getActivityManager().getMemoryInfo(memoryInfo);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return memoryInfo;
  }

  @Override
  protected boolean isDangerMemory() {
    // With a 100 MB limit, for example, 96 MB of used plus native heap exceeds 95 MB and counts as
    // danger.
    return getUsedMemory() + MemoryUtil.getNativeHeapSize() > MAXIMUM_HEAP_ALLOC_SPACE;
  }

  @Override
  protected boolean isDangerParsableMemory() {
    return getUsedMemory() + MemoryUtil.getNativeHeapSize() > PARSER_MAXIMUM_HEAP_ALLOC_SPACE;
  }

  public void printCurrentProcessMemoryInfo() {
    try {
      Debug.MemoryInfo pidMemoryInfo = getCurrentProcessMemoryInfo();
      // The PSS values are in KB, so dividing by KB prints whole MB.
      System.out.println("Total-Pss: " + pidMemoryInfo.getTotalPss()/KB +
          "MB, Dalvik-Pss: " + pidMemoryInfo.dalvikPss/KB +
          "MB, Native-Pss: " + pidMemoryInfo.nativePss/KB +
          "MB, Other-Pss: " + pidMemoryInfo.otherPss / KB + "MB");
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static void printNativeMemoryStatus(String prefix) {
    System.out.println(prefix + ", Native Heap Size: " + MemoryUtil.getNativeHeapSize()/KB + "KB, Native Alloc Size: " + MemoryUtil.getNativeHeapSize()/KB
        + "KB, Native Free Size: " + android.os.Debug.getNativeHeapFreeSize()/KB + "KB");
  }

  public static void printDalvikMemoryStatus(String prefix){
    // Used Dalvik heap is total minus free runtime memory.
    System.out.println(prefix + ", Used Heap Size: " + ((RUNTIME.totalMemory() - RUNTIME.freeMemory())/KB) + "KB");
  }

}
