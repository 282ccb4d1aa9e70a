/*
 * Draws the note pad's saved strokes, the stroke in progress and a laser dot, and sizes itself to
 * the slide's aspect ratio within the space it gets. It reads the stroke list and pen directly
 * from its NotePad and writes the fitted size back to it. As a SharedPageListener, it redraws
 * whenever the shared page reports a change. On a resize it either rescales the strokes (show mode
 * 6) or passes the new size to the animation controller's notepad.
 */
package com.tf.thinkdroid.show.notepad;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.jaldevex.screenshare.SharedPage;
import com.jaldevex.screenshare.SharedPageListener;

import java.util.Iterator;
import java.util.List;

public class PadView extends View implements SharedPageListener {
	
	private Rect clipBounds = new Rect();
	final NotePad notePad;
	private final Paint laserPaint = new Paint();
	private final BlurMaskFilter blurFilter;
	/**
	 * A value of -1 in either coordinate hides the laser dot.
	 */
	private float laserX = -1, laserY = -1;
	private float laserRadius;
	
	public PadView(NotePad notePad,Context context) {
		super(context);
		this.notePad = notePad;
		laserPaint.setColor(Color.RED);
		laserPaint.setStyle(Paint.Style.FILL);
		
		// The SOLID blur keeps the dot solid and adds a soft 5 dp halo around it.
		blurFilter = new BlurMaskFilter(DisplayUtils.dpToPx(5f), BlurMaskFilter.Blur.SOLID);
		laserPaint.setMaskFilter(blurFilter);
		laserRadius = DisplayUtils.dpToPx(5f);
	}

	@Override
	public final void onChanged() {
		// postInvalidate may be called from any thread, so these callbacks need not arrive on the
		// UI thread.
		this.postInvalidate();
	}

	@Override
	public final void onPageChanged(SharedPage mSharedPages) {
		
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn while the slide show view is animating.
		if (notePad.activity.getSlideShowView().isAnimating()) {
			return;
		}
		
		int clipLayer = 0;
		
		canvas.save();
		
		boolean isSharing = (notePad.activity).getShowMode() == 6;
		
		// In show mode 6, drawing goes into an offscreen layer the size of the clip, which
		// restoreToCount below merges back onto the canvas.
		if(isSharing)
		{
			canvas.getClipBounds(clipBounds);
			clipLayer = canvas.saveLayer(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, null, Canvas.ALL_SAVE_FLAG);
		}

		if (notePad.shapes != null) {
			List drawedShapeList = notePad.shapes;
			
			// Show mode 5 iterates without locking the list; other modes hold the same lock
			// NotePad takes when changing it.
			if (notePad.activity.getShowMode() != 5) {				
				synchronized (drawedShapeList) {
					for (Iterator iter = drawedShapeList.iterator(); iter
							.hasNext();) {
						PenShape shape = (PenShape) iter.next();
						shape.draw(canvas);
					}
				}
			} else {
				for (Iterator iter = drawedShapeList.iterator(); iter.hasNext();) {
					PenShape shape = (PenShape) iter.next();
					shape.draw(canvas);
				}
			}
		}
		
		int mode = notePad.getMode();
		
		// The laser dot appears only in touch mode 6, and only once both coordinates are set.
		if (mode == 6) {
			if (laserX != -1 && laserY != -1) {
				canvas.drawCircle(laserX, laserY, laserRadius, laserPaint);
			}
		}
		// Drawn last so the stroke in progress stays on top of the saved strokes.
		if (!notePad.pen.isEmpty()) {
			notePad.pen.draw(canvas);
		}
		
		if (isSharing)
		{
			canvas.restoreToCount(clipLayer);
			// With no saved strokes and touch mode 0, the toolbar is asked to update its mode
			// after each draw.
			if (notePad.shapes != null && notePad.shapes.isEmpty() && (notePad.getMode() == 0))
			{
				notePad.activity.getAnimationController().getNotepad().updateMode();
			}
		}
		
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
		int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		if(availableWidth != 0 && availableHeight != 0) {
			int slideWidth = notePad.getSlideWidth();
			int slideHeight = notePad.getSlideHeight();
			int width = availableWidth, height = availableHeight;
			
			// Landscape space: height is the available height times scale, and width follows the
			// slide ratio. For 1200 by 800 available, scale 1 and a 720 by 540 slide, height is
			// 800 and width is 800*720/540 = 1066.
			if (availableWidth > availableHeight) {
				//Height constrains
				height = (int) (availableHeight * notePad.scale);
				if(!(slideWidth == 0 || slideHeight == 0)) {
					width = (height * slideWidth) / slideHeight;
				}
			} else {
				//Width constrains
				if(!(slideWidth == 0 || slideHeight == 0)) {
					width = availableWidth;
					height = (availableWidth * slideHeight) / slideWidth;
				}
			}
			
			// Fits the result back inside the available space. With 1000 by 900 available and a
			// 1280 by 720 slide, width first becomes 1600, so it is cut to 1000 and height becomes
			// 1000*720/1280 = 562.
			if(width > availableWidth) {
				//Width exceeds
				width = availableWidth;
				
				if(!(notePad.getSlideWidth() == 0 || notePad.getSlideHeight() == 0)) {
					height = width * slideHeight / slideWidth;
				}
			} else if(height > availableHeight) {
				//Height exceeds
				height = (int) (availableHeight * notePad.scale);
				if(!(slideWidth == 0 || slideHeight == 0)) {
					width = height * slideWidth / slideHeight;
				}
			}
			
			// Written back so NotePad's viewWidth and viewHeight match the measured size.
			notePad.viewWidth = width;
			notePad.viewHeight = height;
			
			setMeasuredDimension(notePad.viewWidth, notePad.viewHeight);
			ShowActivity activity = (ShowActivity) getContext();
			
			if ((activity).getShowMode() == 6)
			{
				PenShape.setViewSize(notePad.viewWidth, notePad.viewHeight);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{	
		// In show mode 6, every saved stroke is mapped from the old view rectangle to the new one
		// under the list lock, so strokes keep their place relative to the view.
		if (notePad.activity.getShowMode() == 6)
		{
			PenShape.setViewSize(w, h);
		
			if(notePad.shapes != null)
			{
				synchronized (notePad.shapes) {
	
					Iterator penShapes = notePad.shapes.iterator();
		
					while (penShapes.hasNext()) {
						PenShape penShape = (PenShape) penShapes.next();
						penShape.mapBounds(new RectF(0,0,oldw, oldh), new RectF(0,0,w,h));
					}
				}
			}
		}
		else
		{
			// Other modes leave stroke geometry alone and pass the new size to the notepad, if
			// there is one.
			PenNotepadBase sizeChangeListener = notePad.activity.getAnimationController().getNotepad();

			if (sizeChangeListener != null) {
				sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
			}
		}
	}
	
	public void setLaserPenColor(int color) {
		laserPaint.setColor(color);
	}
	
	/**
	 * These only store the position; the dot moves on the next draw, which the caller must
	 * trigger.
	 */
	public void setLaserX(float x) {
		laserX = x;
	}
	public void setLaserY(float y) {
		laserY = y;
	}
}
