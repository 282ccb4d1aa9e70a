/*
 * Draws a checkerboard of square cells, thinknessPx on a side, as a background for previewing
 * colors. The whole canvas is filled with the background paint, then every other cell is drawn in
 * the foreground paint across the bounds. adjustFor picks a light or dark board to contrast with a
 * given color.
 */
package com.seltatec.touchspan;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ChessBoardDrawable extends Drawable {

    private Paint bgPaint = new Paint();
    private Paint fgPaint = new Paint();
    private int thinknessPx;

    public ChessBoardDrawable(int thinknessPx) {
        this.thinknessPx = thinknessPx;
        bgPaint.setColor(Color.WHITE);
        fgPaint.setColor(Color.LTGRAY);
    }

    public void adjustFor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Weighted luminance from 0 to 255; pure red (255,0,0) gives about 54.2, so it counts as
        // dark and gets the white and light-gray board.
        double luminance = r * 0.2126 + g * 0.7152 + b * 0.0722;
        boolean isDark = luminance < 128.0d;
        if (isDark) {
            bgPaint.setColor(Color.WHITE);
            fgPaint.setColor(Color.LTGRAY);

        } else {
            bgPaint.setColor(Color.BLACK);
            fgPaint.setColor(Color.DKGRAY);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPaint(bgPaint);
        Rect bounds = getBounds();
        int x0 = bounds.left;
        int y0 = bounds.top;
        int offsetY = 0;
        // Cells step by thinknessPx across columns and by twice that down each column, so each
        // column fills every other cell.
        int thinknessPx2 = thinknessPx << 1;
        for (int x = x0, xEnd = bounds.right, offsetXOdd = 1; x < xEnd; x += thinknessPx, offsetXOdd = offsetXOdd == 0 ? 1 : 0) {
            // Alternate columns start one cell lower; with thinknessPx 8, the first column draws
            // at y 0, 16, 32 and the second at 8, 24, 40.
            offsetY = offsetXOdd == 1 ? 0 : thinknessPx;
            for (int y = y0, yEnd = bounds.bottom; y < yEnd; y += thinknessPx2) {
                canvas.drawRect(x, y + offsetY, x + thinknessPx, y + offsetY + thinknessPx, fgPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // ignore
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // ignore
    }

    @Override
    public int getOpacity() {
        // Reported as opaque because drawPaint covers the canvas with a solid color. Alpha and
        // color filters are ignored.
        return PixelFormat.OPAQUE;
    }
}
