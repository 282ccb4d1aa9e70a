package com.tf.thinkdroid.show;

import android.graphics.Bitmap;

/**
 * 비트맵 풀을 미리 채우는 쓰레드다.
 */
final class SlideBitmapPreloader extends Thread {
    
    /** 비트맵을 채울 저장소 */
    final SlideBitmapStorage storage;
    
    /**
     * @param storage  비트맵이 들어가는 객체 
     */
    SlideBitmapPreloader(SlideBitmapStorage storage) {
    	this.storage = storage;
    }

    /**
     * 이 쓰레드의 작업을 시작한다.
     */
    @Override
    public final void run() {
        // Adds 24 new bitmaps of the storage's current bitmap size, one at a time.
        for (int i = 0; i < 24; i++) {
            Bitmap bitmap = ShowAndroidMemoryManager.createBitmap(storage.bitmapSize.width, storage.bitmapSize.height, SlideBitmapStorage.PIXEL_CONFIG);
            // under the pool's lock, as the screen takes and returns bitmaps
            synchronized (storage.bitmapPool) {
                storage.bitmapPool.add(bitmap);
            }
        }
    }
}
