/*
 * Contract for page shapes: drawing with a shared paint, copying, and updating in place.
 */
package com.jaldevex.screenshare;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Shape2 {

    void draw(Canvas canvas, Paint p);

    Shape2 copy();

    boolean update();
}
