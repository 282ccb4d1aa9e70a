/*
 * Keeps the pen strokes drawn over the current slide and the stroke being drawn, and routes
 * touches on its child PadView to a NotePadTouchHandler. The stroke list comes from setPenShapes
 * and must be set before shapes are added, found or removed. Every change to the list here is made
 * while holding the list's own lock, the same lock PadView draws under in show modes other than 5.
 * Listeners are told when the list is replaced (event 3) and when a shape is added (event 4). In
 * show mode 6 the list is treated as a SharedPage, and changes and pen settings are also passed to
 * ShareSession and ShareSettings.
 */
package com.tf.thinkdroid.show.notepad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.share.ShareSession;
import com.tf.thinkdroid.share.ShareSettings;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.event.ShapeChangeEvent;
import com.tf.thinkdroid.show.event.ShapeChangeListener;
import com.jaldevex.screenshare.SharedPage;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotePad extends RelativeLayout {
	//the selected shape to be deleted
	public PenShape selectedShape; 
	private final NotePadTouchHandler touchHandler;

	/**
	 * Holds the stroke in progress; PadView draws it above the saved strokes whenever it is not
	 * empty.
	 */
	PenShape pen;
	public int mode = 0;
	/**
	 * Pen presets for setMode modes 1, 2 and 3, read at index mode minus 1; widths uses the same
	 * indices.
	 */
	public int[] colors = { 0xFF000000, 0xFFED1C24, 0x76FFF200 };
	public float[] widths = { 5f, 7.25f, 30f };
	/**
	 * Height factor that PadView applies when fitting the pad; NotePadContainer resets it to 1
	 * when presenter mode is turned off.
	 */
	public float scale = 1f;
	ShowActivity activity = null;
	ShapeChangeListener listener;
	private int slideWidth, slideHeight;
	/**
	 * These start at the slide size and are overwritten by PadView.onMeasure with the size
	 * actually laid out.
	 */
	public int viewWidth, viewHeight;
	private PadView padView;
	List shapes;
	public NotePad(Context context) {
		super(context);
		// The context must be a ShowActivity, or this cast throws.
		activity = (ShowActivity) context;

		final Slide slide = activity.getCurrentSlide();
		// Without a current slide, the slide size stays 0 by 0, and PadView then sizes itself to
		// the space it gets without keeping an aspect ratio.
		if (slide != null) {
			final Dimension s = slide.doc.getPageSetup().getSlideSize(1.0F);
			this.slideWidth = (int)s.getWidth();
			this.slideHeight = (int)s.getHeight();
			viewWidth = slideWidth;
			viewHeight = slideHeight;
			if (activity.getShowMode() == 5)
			{
				Rect frameRect = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frameRect);
			}
		}

		this.padView = new PadView(this, context);
		this.touchHandler = new NotePadTouchHandler(this);
		this.padView.setOnTouchListener(touchHandler);
		// Default pen is red and 5 wide until setMode or setLineColor changes it.
		pen = new PenShape(null, null, Color.RED, 5f);
		setGravity(Gravity.CENTER);
		addView(this.padView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //draw notepad paths using software renderer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

	}
	public final PenShape getPenShape() {
		return pen;
	}
	
	/**
	 * @param x pen down x 
	 * @param y pen down y
	 * @return the topmost shape whose enlarged bounds contain the point, or null
	 */
	public final PenShape findShapeAt(float x, float y) {
		PenShape result = null;
		final List drawedShapeList = shapes;
		final RectF r = new RectF();
		synchronized (drawedShapeList) {
			final int size = drawedShapeList.size();
			if (size > 0) {
				// Walks from the end, so the most recently added stroke wins where strokes
				// overlap. Each box is widened by 20 on every side: a stroke with bounds 100,100
				// to 150,150 is still hit by a tap at 165,120, because its right edge becomes 170.
				for (int i = size - 1; i >= 0; i--) {
					PenShape shape = (PenShape) drawedShapeList.get(i);
					shape.computeBounds(r, true);
					r.left -= 20;
					r.right += 20;
					r.top -= 20;
					r.bottom += 20;
					if (r.contains(x, y)) {
						result = shape;
						break;
					}
				}
			}
		}
		return result;
	}

	public final void dispatchShapeChange(ShapeChangeEvent e) {
		if (listener != null) {
			listener.onShapeChanged(e);
		}
	}

	public final void setShapeChangeListener(ShapeChangeListener listener) {
		this.listener = listener;
	}

	public final void addShape(PenShape shape) {
		synchronized (shapes) {
			shapes.add(shape);
		}
		
		// In show mode 6 the list is forwarded as a SharedPage, after it has been updated locally.
		if ((activity).getShowMode() == 6)
		{
			ShareSession.getInstance().addShape((SharedPage)shapes, shape);
		}
		
		invalidate();
		dispatchShapeChange(new ShapeChangeEvent(this, 4));
	}

	public final int getMode() {
		return touchHandler.getMode();
	}

	public final int getTouchMode() {
		return touchHandler.getTouchMode();
	}

	/**
	 * Returns the live list, not a copy; callers that change it should lock on it as this class
	 * does.
	 */
	public final List getShapes() {
		return shapes;
	}

	public final void clearShapes() {
		if ((activity).getShowMode() == 6)
		{
			ShareSession.getInstance().clearShapes((SharedPage)shapes);
		}	

		if (shapes != null)
		{
			synchronized (shapes) {
				shapes.clear();
			}
		}
		invalidate();
	}

	public final void removeSelectedShape() {
		ArrayList shapes = new ArrayList(1);
		
		if (selectedShape != null) {
			shapes.add(selectedShape);
		}
		// The temporary list holds at most the selected stroke. A stroke that is no longer in the
		// list is skipped, and the selection is left as it is.
		for (Iterator iter = shapes.iterator(); iter.hasNext();) {
			PenShape shape = (PenShape) iter.next();
			synchronized (this.shapes) {
				if (shape == null || !this.shapes.contains(shape)) {
					continue;
				}
				// Only a successful removal clears the selection, redraws, and in show mode 6
				// tells ShareSession.
				if (this.shapes.remove(shape)) {
					selectedShape = null;
					NotePad.this.invalidate();
					if ((activity).getShowMode() == 6)
					{
						ShareSession.getInstance().removeShape((SharedPage)this.shapes, shape);
					}
				}
			}
		}
	}
	public final int getSlideWidth(){
		return slideWidth;
	}
	public final int getSlideHeight(){
		return slideHeight;
	}
	public final void updateToolbar() {
		boolean bEnable = true;
		ShowActivity activity = (ShowActivity) getContext();
		List drawedShapeList = shapes;
		// With no strokes, the toolbar controls are disabled. In show mode 5 with touch mode 0, a
		// pen is also picked from the mode field: 1 selects pen 2, 2 selects pen 3, and any other
		// value selects pen 1.
		if (drawedShapeList == null || drawedShapeList.size() == 0) {
			if (touchHandler.getMode() == 0 && 
					activity.getShowMode() == 5) {
				int drawMode = 1;
				switch (mode) {
				case 1:
					drawMode = 2;
					break;
				case 2:
					drawMode = 3;
					break;
				}
				activity.getAnimationController().getNotepad().selectPen(drawMode);
			}
			bEnable = false;
		}
		activity.getAnimationController().getNotepad()
				.setControlsEnabled(bEnable);
	}
	
	public final PadView getPadView() {
		return padView;
	}
	
	public final float getPadX() {
		return padView.getX();	
	}
	
	public final float getPadY() {
		return padView.getY();
	}
		
	public void setLineColor(Integer color) {
		// Updates both the handler's color for its current mode and the pen itself, so the two
		// agree.
		touchHandler.setColor(touchHandler.getMode(), color.intValue());
		pen.strokeColor = color;
		if ((activity).getShowMode() == 6)
		{
			ShareSettings.setPenColor(color.intValue());
		}
	}
	public void setMode(int mode) {

		switch (mode) {
		case 1:
			pen.strokeColor = Integer.valueOf(this.colors[0]);
			pen.strokeWidth = widths[0];
			break;
		case 2:
			pen.strokeColor = Integer.valueOf(this.colors[1]);
			pen.strokeWidth = widths[1];
			break;
		// In show mode 6, mode 3 takes the handler's stored color and forces its alpha to 0x4C, so
		// 0xFF00FF00 becomes 0x4C00FF00. In other show modes the preset colors[2] is used.
		case 3:
			if ((activity).getShowMode() == 6)
			{
				int repColor = touchHandler.getColor(mode);
			
				// keep the RGB part and apply a fixed transparency
				repColor = repColor & 0x00FFFFFF | 0x4C000000;
				pen.strokeColor = Integer.valueOf(repColor);
			} else {
				pen.strokeColor = Integer.valueOf(this.colors[2]);
			}
			pen.strokeWidth = widths[2];
			break;
		// Other modes leave the pen unchanged but are still handed to the touch handler below.
		default:
			break;
		}
		if ((activity).getShowMode() == 6)
		{
			ShareSettings.setPenColor(pen.strokeColor.intValue());
			ShareSettings.setPenWidth(pen.strokeWidth);
		}
		touchHandler.setMode(mode);	
	}
	@SuppressWarnings("unchecked")
	public void setPenShapes(ArrayList pens) {
		// Keeps the given list itself, not a copy, so later changes by the caller show up here.
		this.shapes = pens;
		dispatchShapeChange(new ShapeChangeEvent(this, 3));
		
		// In show mode 6 the list must be a SharedPage; PadView is attached to it so the view can
		// redraw on shared changes.
		if ((activity).getShowMode() == 6)
		{
			((SharedPage)shapes).attachView(padView);
		}
	}
	
	public void setSelectionMode(int mode) {
		touchHandler.setMode(mode);
	}
}
