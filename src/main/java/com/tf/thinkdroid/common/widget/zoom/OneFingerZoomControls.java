/*
 * Shows a full-screen popup holding a zoom-in button, a drag handle and a zoom-out button, stacked
 * in a column beside an anchor point, plus an optional menu button. handleTouch turns finger
 * positions into zoom ratios. Dragging above the zoom-in button or below the zoom-out button
 * changes the ratio by ratioStep for each full stepSize pixels. fireZoom passes the result to
 * every registered ZoomListener. setZoomSource must run before showPopup, which reads the current
 * ratio, the limits and the anchor view from that source. The drag offsets move the buttons in
 * onLayout, and hideControls clears them and dismisses the popup.
 */
package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.Iterator;
import java.util.Vector;

public class OneFingerZoomControls extends ViewGroup implements View.OnClickListener {
	
	/**
	 * Width of the button column in pixels, not scaled by density; half of it (40 after integer
	 * division) is the margin used for the drag reference points and clamps.
	 */
	private static int buttonSize = 80;
	/**
	 * Widens the hit area toward the anchor's side. It is scaled by density in the constructor.
	 */
	private int hitPadding = 50;
	/**
	 * Filled by updateScreenMetrics.
	 */
	private float density; 

	/**
	 * Holds ZoomListener objects; fireZoom casts each element when iterating.
	 */
	private Vector listeners;
	
	/**
	 * Last ratio sent by fireZoom; it stays 0 until the first fire, and the outside-tap branch of
	 * handleTouch commits only when it is nonzero.
	 */
	private float firedRatio;
	
	/**
	 * setZoomSource sets minRatio from getZoomInLimit and maxRatio from getZoomOutLimit; zooming
	 * in stops once the ratio is >= minRatio, and zooming out once it is <= maxRatio.
	 */
	private float minRatio, maxRatio;
	/**
	 * Set by onLayout; true means the column sits left of the anchor, so hitPadding is added on
	 * the right.
	 */
	private boolean onRightSide = true;
		
	int anchorX, anchorY;
	private int screenWidth, screenHeight;
	/**
	 * Each full 10 pixels of drag changes the ratio by 0.05; for example 37 pixels gives step 3
	 * and a delta of 0.15.
	 */
	private int stepSize = 10;
	private float ratioStep = 0.05f;
	/**
	 * Base ratio read in showPopup; each drag adds its total delta to this base.
	 */
	float zoomRatio = 1.0f;

	final View zoomInButton;
	final View zoomOutButton;
	final View handleView;
	private final ImageView menuButton;
	
	private int contentHeight;
	/**
	 * Pixels each button has been dragged away from the handle; onLayout shifts the buttons by
	 * these amounts.
	 */
	private int zoomInOffset, zoomOutOffset;
	/**
	 * Drag value at the last non-limit fire; another fire without commit needs a move of more than
	 * stepSize beyond it.
	 */
	private int zoomInDragStart, zoomOutDragStart;
	boolean menuEnabled;
	
	/**
	 * Wraps this view; shown at the top-left with no offset while onMeasure sizes the view to the
	 * screen.
	 */
	PopupWindow popup;
	Handler handler;
	
	private View.OnTouchListener touchListener;
	
	public OneFingerZoomControls(Context context) {
		super(context);
		listeners = new Vector();
		
		// Must run before the next line so density is set; for example 50 at density 2.0 becomes
		// 100 pixels, truncated to an int.
		updateScreenMetrics();
		hitPadding*=density;
        
		popup = new PopupWindow(this);
		handler = new Handler();
		
		handleView = new ZoomHandleView(this, context);
		zoomInButton = new ZoomInButtonView(this, context);
		zoomOutButton = new ZoomOutButtonView(this, context);
		
		menuButton = new ImageView(context);
		menuButton.setClickable(true);
		menuButton.setOnClickListener(this);
		
		// loadDrawable returns null when the resource is absent, which leaves the button without
		// an image.
		Drawable d = loadDrawable("ic_context_menu");	
		menuButton.setImageDrawable(d);

		addView(zoomInButton);
		addView(zoomOutButton);
		addView(handleView);
		addView(menuButton);
		
        touchListener = new ZoomTouchListener(this, context);      
	}
	
	///////////////////////////////////////
    // Util
    ///////////////////////////////////////
	
	final void updateScreenMetrics() {
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();	
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();;
		DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        density = dm.density;
        
        Log.i(getClass().getSimpleName(), "screenWidth : "+screenWidth);
		Log.i(getClass().getSimpleName(), "screenHeight : "+screenHeight);
		Log.i(getClass().getSimpleName(), "density : "+density);
	}
	
	// Refreshes the metrics and button states from the zoom source and shows the popup.
	final void showPopup() {
		// Re-reads the display size and density so measure and layout use the current values.
		updateScreenMetrics();
		zoomRatio = zoomSource.getZoomRatio();
		// Each button starts disabled when the ratio is already at or past its limit.
		setIsZoomOutEnabled(!(zoomRatio <= zoomSource.getZoomOutLimit()));
		setIsZoomInEnabled(!(zoomRatio >= zoomSource.getZoomInLimit()));
		zoomInButton.setVisibility(View.VISIBLE);
		zoomOutButton.setVisibility(View.VISIBLE);
		handleView.setVisibility(View.VISIBLE);
		popup.showAtLocation(zoomSource.getView(), Gravity.TOP | Gravity.LEFT, 0, 0);
	}
	
	////////////////////////////////////////////////////////
    // public
    ////////////////////////////////////////////////////////
	
	
	public void setZoomSource(ZoomSource source) {
		zoomSource = source;
		// With the menu turned off, onMeasure and onLayout take their menu-free branches.
		menuEnabled = false;
		if(!menuEnabled) {
			menuButton.setVisibility(View.GONE);
		}	
		
		minRatio = source.getZoomInLimit();	
		maxRatio = source.getZoomOutLimit();	
	}
	
	public final View.OnTouchListener getTouchListener() {
        return touchListener;
    }

	public final void addListener(ZoomListener zoomListener) {
		listeners.add(zoomListener);
	}
	
	/**
	 * A non-committing call with the same rate as the last one is dropped; a committing call
	 * always fires; listeners receive only the rate.
	 */
	private void fireZoom(float rate, boolean notify) {
		if(!notify && firedRatio == rate) {
			return;
		}
		
		firedRatio = rate;
		Log.i(getClass().getSimpleName(), "fireZoom ratio : "+rate+", commit : "+notify);
		ZoomListener listener;
		for(Iterator i = listeners.iterator(); i.hasNext();) {
			listener = (ZoomListener) i.next();
			listener.onZoom(rate);
		}
	}
	
	/**
	 * Tests against the menu button's bounds in this view's coordinates, and returns false
	 * whenever the popup is not showing.
	 */
	final boolean isPointInMenuButton(int px, int py) {
		if(popup.isShowing()) {
			int left = menuButton.getLeft();
			int right = menuButton.getRight();
			int top = menuButton.getTop();
			int bottom = menuButton.getBottom();
			if(px >= left && px <= right && py >= top && py <= bottom) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks three zones in order: above the zoom-in reference point, below the zoom-out reference
	 * point, and else a tap outside the column. It returns whether the touch was consumed.
	 */
	final boolean handleTouch(int px, int py, boolean notify) {		
		boolean consumed = false;		
		
		int left, right;
		int y, dragDelta;
		
		//
		// ZoomInButton
		// 
		left = zoomInButton.getLeft();
		right = zoomInButton.getRight();
		if(onRightSide) {
			right+=hitPadding;
		}else {
			left-=hitPadding;
		} 
		y = getZoomInY();
		
		// The zoom-in zone covers the padded column width at or above getZoomInY.
		boolean b1  = 	px >= left && px <= right && py <= y;
		if(b1) {		
			y = getZoomInY();;
			int anchorScreenY = getAnchorScreenY();
			// Clamps the finger to 40 pixels below the source view's top on screen, which bounds
			// how far the zoom-in drag can reach.
			int controlsHeight = Math.round(buttonSize / 2);
			int m = anchorScreenY + controlsHeight;
			if(py <= m) {
				py = m;
			}
			// Upward drag distance; for example y=500 and py=437 give 63, step 6, delta 0.30, so
			// ratio = zoomRatio + 0.30.
			int value = y - py;
			dragDelta = value - zoomInDragStart;
			if(notify || Math.abs(dragDelta) > stepSize) {
				
				int step = value / stepSize;
				float delta = step * ratioStep;
				float ratio = zoomRatio + delta;
				
				// At the limit, the button is disabled and minRatio is committed once; while it
				// stays disabled, later drags return early without a relayout.
				if(ratio >= minRatio) {
					if(!zoomInButton.isEnabled()) {
						// already at the limit: the layout stays as it is
						return true;
					}
					zoomInButton.setEnabled(false);
					fireZoom(minRatio, true);
				}else {
					zoomInButton.setEnabled(true);
					zoomInDragStart = value;
					fireZoom(ratio, notify);
				}
			}
			
			// The offset is frozen once the button is disabled, so the button stops moving at the
			// limit.
			if(zoomInButton.isEnabled()) {
				zoomInOffset = value;
			}

			// Only one button can be displaced at a time, so the other button's drag state is
			// reset.
			zoomOutDragStart = 0;
			zoomOutOffset = 0;
			requestLayout();	
			
			consumed = true;
		}
		
		else {
			left = zoomOutButton.getLeft();
			right = zoomOutButton.getRight();
			if(onRightSide) {
				right+=hitPadding;
			}else {
				left-=hitPadding;
			} 
			y = getZoomOutY();
			
			boolean b2  = px >= left && px <= right && py >= y;
			
			if(b2) {
				y = getZoomOutY();;
				// Clamps the finger to 40 pixels above the screen bottom.
				int anchorScreenY = screenHeight - Math.round(buttonSize / 2);
				if(py >= anchorScreenY) {
					py = anchorScreenY;
				}			
				// Downward drag distance below the zoom-out reference point; each step lowers the
				// ratio.
				int value = py - y;
				dragDelta = value - zoomOutDragStart;
							
				if(notify || Math.abs(dragDelta) > stepSize) {
					
					int step = value / stepSize;
					float delta = step * ratioStep;
					float ratio = zoomRatio - delta;
					
					if(ratio <= maxRatio) {
						if(!zoomOutButton.isEnabled()) {
							// already at the limit: the layout stays as it is
							return true;
						}
						zoomOutButton.setEnabled(false);
						fireZoom(maxRatio, true);
					}else {					
						zoomOutButton.setEnabled(true);
						zoomOutDragStart = value;
						fireZoom(ratio, notify);
					}
				}
				
				if(zoomOutButton.isEnabled()) {
					zoomOutOffset = value;
				}
	
				zoomInDragStart = 0;
				zoomInOffset = 0;
				requestLayout();		
			
				consumed = true;
			}else {
				// Touch outside the buttons' column: commit the last ratio and fade the controls out.
				left = zoomInButton.getLeft();
				right = zoomInButton.getRight();
				if(onRightSide) {
					right+=hitPadding;
				}else {
					left-=hitPadding;
				} 
				
				// Only the x range is tested; a touch inside the column but between the two zones
				// is consumed without zooming.
				boolean result  = 	px >= left && px <= right;
			
				if(!result) {
					// Commits the last fired ratio, if one exists; showControls then fades the
					// buttons out.
					if(firedRatio != 0.00) {
						fireZoom(firedRatio, true);
						showControls();
					}
				}else {
					consumed = true;
				}
			}
			
			
		}
		return consumed;
	}
	
	private int getZoomInY() {
		// Adding zoomInOffset cancels the upward shift applied in onLayout, so this point stays at
		// the undragged bottom minus 40 and value measures the whole drag.
		return zoomInButton.getBottom()+zoomInOffset-Math.round(buttonSize / 2);
	}
	
	private int getZoomOutY() {
		// Subtracting zoomOutOffset cancels the downward shift applied in onLayout, so the point
		// stays at the handle bottom plus 40.
		return zoomOutButton.getTop()-zoomOutOffset+Math.round(buttonSize / 2);
	}
	
	public void setIsZoomInEnabled(boolean enabled) {
		zoomInButton.setEnabled(enabled);	
	}

	public void setIsZoomOutEnabled(boolean enabled) {
		zoomOutButton.setEnabled(enabled);	
	}

	Runnable dismissRunnable = new Runnable() {
		
		@Override
		public void run() {
			hideControls();			
		}
	};
	
	private Runnable fadeOutRunnable = new Runnable() {
		
		@Override
		public void run() {
			zoomInButton.setVisibility(View.GONE);
			zoomOutButton.setVisibility(View.GONE);
			handleView.setVisibility(View.GONE);
		}

		
	};
	
	/**
	 * Despite its name, this hides the three column views behind a 300 ms fade from alpha 1 to 0;
	 * the popup and the menu button stay as they are.
	 */
	final void showControls() {
		if (popup != null && popup.isShowing()) {
			zoomInButton.setVisibility(View.GONE);
			zoomOutButton.setVisibility(View.GONE);
			handleView.setVisibility(View.GONE);
						
			AlphaAnimation ani = new AlphaAnimation(1, 0);
			ani.setDuration(300);
			zoomInButton.startAnimation(ani);
			zoomOutButton.startAnimation(ani);
			handleView.startAnimation(ani);
			// Sets the views to GONE again one second later.
			postDelayed(fadeOutRunnable, 1000);
		}
		

	}
	
	/**
	 * Clears the offsets so the next layout starts with the buttons undragged.
	 */
	final void hideControls() {
		zoomInOffset = 0;
		zoomOutOffset = 0;
		
		if (popup != null) {
			popup.dismiss();
		}
	}
	
	////////////////////////////////////////////////////////
    // viewlistener
    ////////////////////////////////////////////////////////

	@Override
	public void onClick(View v) {
		hideControls();
	}
	
	// Source management
	ZoomSource zoomSource;
	
	final void resetSource() {
		if(zoomSource != null) {
			
		}
			
	}
	
	// Layout
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec of 0 is UNSPECIFIED with size 0, so each child takes its natural size.
		for (int i=0, length =getChildCount(); i<length; i++) {
			getChildAt(i).measure(0, 0);
		}
		int h = zoomInButton.getMeasuredHeight();
		h+= zoomOutButton.getMeasuredHeight();
		h+= handleView.getMeasuredHeight();
		
		contentHeight = menuEnabled ? Math.max(h, zoomInButton.getMeasuredHeight()+menuButton.getMeasuredHeight()) : h;
		// Always the full screen size, whatever the parent asks for.
		setMeasuredDimension(screenWidth, screenHeight);
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = anchorX;
		int cy = anchorY;
		
		int halfHeight = Math.round(contentHeight / 2);
		int mm = buttonSize;
		if(menuEnabled) {
			mm += menuButton.getMeasuredWidth();
		}
		
		Rect position = null;
		// An anchor closer to the left edge than the column width places the column to its right;
		// for example mm=80 and cx=50 give x from 50 to 130.
		if(cx < mm) 
		{
			int x2 = cx;
			int x1 = cx + mm;
			onRightSide = false;
			int y2 = cy - halfHeight;
			int y1 = cy + halfHeight ;
			int mmm = getAnchorScreenY();
			if(y2 < mmm) {
				
				y1 = y1 - y2;
				y2 = mmm;
				
			}
			// If the bottom passes the screen edge, the rectangle is moved up by the overflow; for
			// example y1=1300 on a 1280 screen shifts it up by 20.
			if(y1 > screenHeight) {
				y2 = y2 - (y1 - screenHeight);
				y1 = screenHeight;
			}
			
			position = new Rect(x2, y2, x1, y1 );
		}
		else 
		{
			onRightSide = true;
			int x2 = cx;
			int x1 = cx - mm;
			int y2 = cy - halfHeight;
			int y1 = cy + halfHeight ;
		
			int mmm = getAnchorScreenY();
			if(y2 < mmm) {				
				y1 = y1 - y2;
				y2 = mmm;
			}
			if(y1 > screenHeight) {
				y2 = y2 - (y1 - screenHeight);
				y1 = screenHeight;
			}
			
			position = new Rect(x1, y2, x2, y1);
		}
		
		int zl = position.left;
		int l2 = position.left;
		if(menuEnabled) {
			if(onRightSide) {
				l2 += menuButton.getMeasuredWidth();
				zl = position.left ;
			}else {
				zl += buttonSize;
				l2 = position.left;
			}
		}
					
		int zr = l2 + buttonSize;
		// The zoom-in button moves up by its offset, while the handle stays at position.top plus
		// the button height.
		int zt = position.top - zoomInOffset;
		int zb =	zt + zoomInButton.getMeasuredHeight();			
		zoomInButton.layout(l2, 
					zt, 
					zr, 
					zb);	
		
		int ht = zb + zoomInOffset;
		int hb = ht + handleView.getMeasuredHeight();
			
		handleView.layout(l2, 
				ht, 
				zr, 
				hb);
		
		// The zoom-out button moves down below the handle by its offset.
		int zt2 = hb + zoomOutOffset;
		int zb2 = zt2 + zoomOutButton.getMeasuredHeight();	

		zoomOutButton.layout(l2, 
				zt2, 
				zr, 
				zb2);						
		
		if(menuEnabled) {
			menuButton.layout(zl, 
							ht, 
							zl + menuButton.getMeasuredWidth(), 
							ht+menuButton.getMeasuredHeight());	
		}
    }
	
	/**
	 * Returns the source view's top on screen, or 0 when there is no source or view.
	 */
	private int getAnchorScreenY() {
		View v = null;
		int[] i = new int[2];
		if(zoomSource != null) {
			v = zoomSource.getView();
			if(v != null)
				v.getLocationOnScreen(i);
		}
		return i[1];		
	}
	
	/**
	 * Looks the drawable up by name in the app's own package and returns null when no such
	 * resource exists.
	 */
	final Drawable loadDrawable(String name) {
		

		Context context = getContext();
		Resources r = context.getResources();
		int id = r.getIdentifier(name, "drawable", context.getPackageName());
		if (id == 0) {
			return null;
		}

		return r.getDrawable(id);
	}

}
