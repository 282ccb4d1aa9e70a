/*
 * Keeps a single shared pool of Paint objects on top of ObjectPool. obtainPaint reuses a pooled
 * paint or creates a new anti-aliased one. Paints released through this class are reset to
 * defaults and have anti-aliasing turned back on before they re-enter the pool.
 */
package com.tf.thinkdroid.common.util;

import android.graphics.Paint;

import com.tf.common.util.ObjectPool;

public final class PaintPool extends ObjectPool {
    
    private void resetPaint(Paint paint){
        paint.reset();
        paint.setAntiAlias(true);
        super.release(paint);
    }
    
    private static PaintPool instance = new PaintPool();
    
    public static void releasePaint(Paint paint) {
        instance.resetPaint(paint);
    }

    public static Paint obtainPaint() {
        Paint paint = (Paint)instance.obtain();
        if (paint==null){
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        return paint;
    }

    /**
     * Routes generic releases through resetPaint so they are reset too; resetPaint calls
     * super.release, which avoids recursing back into this override.
     */
    @Override
	public void release(Object paramObject) {
    	resetPaint((Paint) paramObject);
	}

}
