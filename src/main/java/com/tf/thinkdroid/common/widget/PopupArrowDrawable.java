/*
 * Draws a popup background: a body rectangle filled with the back color and outlined with the
 * border color, plus a triangle pointing at an anchor view. setAnchor records the anchor's screen
 * rectangle and center, setBounds turns that and the popup's position into paths, and draw only
 * paints those paths. setAnchor must therefore come before setBounds for the arrow to appear. On
 * HONEYCOMB or later tablets a V-shaped outline is added around the arrow and the border is 2
 * pixels; elsewhere only the filled triangle is drawn, with a 3 dip border.
 */
package com.tf.thinkdroid.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.tf.thinkdroid.common.util.UiUtils;

final class PopupArrowDrawable extends Drawable {
    /**
     * Paths rebuilt by setBounds and painted by draw; draw computes no geometry itself.
     */
    private Path arrowFillPath  = new Path();
    private Path arrowStrokePath = new Path();
    private Path bodyPath = new Path();
    private Path bodyHighlightPath = new Path();
    /**
     * strokePaint serves both border and arrow, and draw sets its style, color and width again on
     * each call.
     */
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect anchorRect;
    private int anchorX;
    private int strokeColor = Color.BLACK;
    private int arrowColor = Color.BLACK;
    private int arrowSize;
    private int strokeWidth;
    private int cornerRadius;

    /**
     * Supplies the context for dip conversion and the tablet check, and the popup whose content
     * position and placement above or below the anchor shape the arrow.
     */
    final TFPopupWindow popupWindow;

    public PopupArrowDrawable(TFPopupWindow p, int colorBorder, int colorBack, int colorArrow){
        popupWindow = p;
        strokeColor  = colorBorder;
        arrowColor  = colorArrow;
        strokeWidth = UiUtils.dipToPixel(p.context, 2); 
        // The 8 dip radius set here is replaced by 0 on every setBounds, so corners are square
        // once bounds are set.
        cornerRadius = UiUtils.dipToPixel(p.context, 8);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        arrowSize = UiUtils.dipToPixel(p.context, 10);
        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(colorBack);
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses the same version and tablet test as setBounds, so the paths painted here are the
        // ones that branch built.
        if( Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && UiUtils.isTablet(popupWindow.context ) ){
            Paint paint = strokePaint;
            Path stroke = arrowStrokePath;
            Path fill = arrowFillPath;
            Path body = bodyPath;
            // Order matters: body fill first, then outlines, then the arrow fill last so the
            // triangle covers the border where they meet.
            canvas.drawPath(body, fillPaint);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(strokeColor);
            canvas.drawPath(stroke, paint);
            canvas.drawPath(body, paint);
            paint.setStyle(Paint.Style.FILL);                  
            paint.setColor(arrowColor);
            canvas.drawPath(fill, paint);
        }else{
            Paint paint = strokePaint;
            Path fill = arrowFillPath;
            Path body = bodyPath;
            canvas.drawPath(body, fillPaint);
            paint.setStyle(Style.STROKE);
            paint.setColor(strokeColor);
            // The border is 3 dip here, against a fixed 2 pixels in the tablet branch.
            paint.setStrokeWidth(UiUtils.dipToPixel(popupWindow.context, 3));
            canvas.drawPath(body, paint);
            paint.setColor(arrowColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(fill, paint);
        } 
    }

    /**
     * The view the arrow points at: its rectangle and its middle x on the screen.
     */
    void setAnchor(View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // Screen coordinates, so they compare with the content view's screen position read in
        // setBounds.
        anchorRect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
        anchorX = anchorRect.centerX();
    }

    @Override
    public int getOpacity() {
        // Only the paths are painted, so the area beside the arrow stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Bounds are stored first because copyBounds below reads them.
        super.setBounds(left, top, right, bottom);
        if( Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && UiUtils.isTablet(popupWindow.context ) ){
            cornerRadius = 0;
            int[] loc = new int[2];
            popupWindow.popup.getContentView().getLocationOnScreen(loc);
            // offset turns the anchor's screen center into an x relative to the popup content.
            int offset = loc[0];
            int x = anchorX;
            int size = arrowSize;
            Path fill = arrowFillPath;
            Path stroke = arrowStrokePath;
            stroke.reset();
            fill.reset();
            bodyPath.reset();
            RectF body = new RectF( copyBounds() );
            if( anchorRect != null ){
                // If the popup is wider than the anchor, the arrow sits under the anchor center:
                // center 300, content at screen x 100, popup width 400 and anchor width 80 give x
                // 200. Otherwise the arrow sits at the middle of the bounds.
                int midAnchorX = (right - left) > anchorRect.width() ? (x - offset) : (left + right) / 2;
                // Above the anchor, the body gives up arrowSize at the bottom and the arrow points
                // down to the bottom edge; below it, the body gives up arrowSize at the top and
                // the arrow points up.
                if( popupWindow.popup.isAboveAnchor()){
                    body.bottom -= size;
                    stroke.moveTo(midAnchorX - size, bottom - size );
                    stroke.lineTo(midAnchorX, bottom);
                    stroke.lineTo(midAnchorX + size , bottom - size );
                    fill.moveTo(midAnchorX, bottom);
                    fill.lineTo(midAnchorX + size, bottom - size );
                    fill.lineTo(midAnchorX - size, bottom - size );
                    fill.lineTo(midAnchorX, bottom);
                }else{
                    body.top += size;
                    // The outline starts 1 pixel below top and the fill 3 pixels below, with a
                    // base 1 pixel wider on each side.
                    stroke.moveTo(midAnchorX - size, (top + 1) + size );
                    stroke.lineTo(midAnchorX, top + 1);
                    stroke.lineTo(midAnchorX + size, (top + 1) + size );
                    fill.moveTo(midAnchorX, top + 3);
                    fill.lineTo(midAnchorX - size - 1, top + 3 + size );
                    fill.lineTo(midAnchorX + size + 1, top + 3 + size );
                    fill.lineTo(midAnchorX, top + 3);
                }
            }else{
                // Without an anchor no arrow is built, but the body still leaves arrowSize free at
                // the top.
                body.top += size;
            }
            // The 1-pixel inset on each side keeps the outline inside the bounds.
            body.left += 1;body.top += 1; body.right -= 1; body.bottom -= 1;
            bodyPath.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CCW);
            // bodyHighlightPath gets a 15-pixel strip from the top of the body.
            body.bottom = body.top + 15f;
            bodyHighlightPath.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CCW);
        }else{ 
            // Same geometry without the outline path; the triangle runs from the exact edge
            // instead of 1 or 3 pixels inside it.
            cornerRadius = 0;
            int[] loc = new int[2];
            popupWindow.popup.getContentView().getLocationOnScreen(loc);
            int offset = loc[0];
            int x = anchorX;
            int size = arrowSize;
            Path fill = arrowFillPath;
            fill.reset();
            bodyPath.reset();
            RectF body = new RectF( copyBounds() );
            if( anchorRect != null ){
                int midAnchorX = (right - left) > anchorRect.width() ? (x - offset) : (left + right) / 2;
                if( popupWindow.popup.isAboveAnchor()){
                    body.bottom -= size;
                    fill.moveTo(midAnchorX, bottom);
                    fill.lineTo(midAnchorX + size, bottom - size );
                    fill.lineTo(midAnchorX - size, bottom - size );
                    fill.lineTo(midAnchorX, bottom);
                }else{
                    body.top += size;
                    fill.moveTo(midAnchorX, top);
                    fill.lineTo(midAnchorX - size, top + size );
                    fill.lineTo(midAnchorX + size, top + size );
                    fill.lineTo(midAnchorX, top);
                }
            }else{
                body.top += size;
            }
            body.left += 1;body.top += 1; body.right -= 1; body.bottom -= 1;
            bodyPath.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CCW);
        } 
    }
}
