/*
 * Hosts a paged document in an Android view that hands geometry, drawing, scrolling and zooming to
 * a LordedorOfficeEngine and wraps touch, key, trackball, wheel and pen-hover input around it.
 * open() asks the engine to load a file and then starts PaginateTask, which paginates in steps on
 * a background thread while holding this view's monitor, and publishes the page count back on the
 * UI thread. Position and page requests made before the first layout are stored in fields and
 * applied later, at that layout or as pagination catches up, and the progress dialog shown by the
 * constructor is dismissed along that path. Relative pans from gestures, flings, keys, trackball
 * and hover all go through doScroll, which notifies the registered position listeners; the
 * listener added in the constructor shows a page-number toast.
 */
package com.lordedor.office;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.ExtendedToast;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FastScroller;

import java.io.OutputStream;
import java.util.Locale;
import java.util.Vector;

public class LordedorOfficeEngineView extends View {

	private final String TAG = "LordedorOfficeEngineView";
	/**
	 * Both are set in the constructor to the same value, the larger screen dimension divided by
	 * eight, and are passed as the horizontal and vertical resolution to the engine's open call.
	 */
	private int mDpiX;
	private int mDpiY;

	LordedorOfficeEngine mEngine = null;
	/**
	 * Non-null only while pagination runs; onPostExecute and close both reset it to null.
	 */
	PaginateTask mPaginateTask = null;
	/**
	 * Page count known so far: 1 right after a successful open, then replaced by each progress
	 * report, read back from the engine in restoreEngine, and set to 0 by close.
	 */
	int mNumberOfPages = 0;
	Scroller mScroller;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	/**
	 * Zoom that onDoubleTap defers until its scale animation ends; onAnimationEnd applies it and
	 * clears the field.
	 */
	DelayedZoomAction mDelayedZoomAction = null;
	/**
	 * Raw Vector of OnPositionChangeListener, created lazily by setOnPositionChangeListener; the
	 * constructor registers one listener, so the Vector exists after construction.
	 */
	private Vector mPositionChangeListener;
	private ExtendedToast mToast;
	OnSingleTapListener mOnSingleTapListener = null;
	private FastScroller mFastScroller;
	/**
	 * Set by onDown when a touch aborts a running fling; any later scroll, zoom, fling start or
	 * confirmed single tap clears it again.
	 */
	boolean mIsFlingStopped = false;
	private boolean mIsRTL = false;

	// SPen HoverScroll Event Handler.
	private SamsungUtils.SPenHoverFlingListener mSpenHoverFlingListener;

	/**
	 * Last page shown by updatePageToast, so the page toast appears only when the page changes; -1
	 * means no page has been shown yet.
	 */
	private int oldCurrent = -1;

	/**
	 * True between onScaleBegin and onScaleEnd of a pinch gesture.
	 */
	boolean mIsOnScale = false;

	public LordedorOfficeEngineView(Context context) {

		// Passes the scroll-view style attribute so the view takes scrollbar styling; the
		// scrollbars enabled below are sized from the compute*Scroll* overrides, which read the
		// engine.
		super(context, null, android.R.attr.scrollViewStyle);

		// use software rendering from API level 11 on
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Until the first onLayout the engine has no geometry, so setPosition and setCurrentPage
		// only store their arguments in these fields; -1 marks that nothing is stored.
		mIsSizeUninitialized = true;
		mInitialPosition = -1;
		mInitialPage = -1;
		mIsFinishPagination = false;

		mScroller = new Scroller(context);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleDetectorListener(this));
		mGestureDetector = new GestureDetector(context, new GestureListener(
				this));
		mEngine = new LordedorOfficeEngine();

		setFocusable(true);

		mPositionChangeListener = null;

		setHorizontalScrollBarEnabled(true);
		setVerticalScrollBarEnabled(true);

		mIsRTL = RtlUtils.isRtlContext(context);

		mFastScroller = new FastScroller(context, this, mIsRTL);
		// A single toast instance is reused for zoom and page messages; showToast changes its
		// text, duration and gravity on each use.
		mToast = ExtendedToast.makeText(getContext(), "", Toast.LENGTH_SHORT);
		mUseSavedPosition = true;
		// Because every doScroll notifies listeners, this listener can show a page toast after any
		// pan, but updatePageToast suppresses it unless the page changed.
		setOnPositionChangeListener(new OnPositionChangeListener() {

			@Override
			public void onPositionChanged(View view) {
				if (mToast == null) {
					return;
				}
				updatePageToast();
			}
		});

		int[] count = getDevicePixelCountXY(context);
		// Example: a 1080 x 1920 display gives 1920 / 8 = 240 for both axes.
		int dpi = Math.max(count[0], count[1]) / 8;
		mDpiX = dpi;
		mDpiY = dpi;

		// The dialog cannot be cancelled by the user; PaginateTask dismisses it when the saved
		// page is reached, when there is no saved page or position, or when pagination ends.
		if (mUseSavedPosition) {
			mPaginationDialog = new ProgressDialog(context);

			mPaginationDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPaginationDialog.setMessage(context
					.getString(R.string.hwp_paginating));
			mPaginationDialog.setIndeterminate(true);
			mPaginationDialog.setCancelable(false);
			mPaginationDialog.show();
		}

		// Turns a pen hover fling into a fixed 25-pixel step along one axis only; when both
		// velocities are nonzero nothing happens. The sign is inverted, so a positive vertical
		// velocity scrolls by -25, towards the top.
		mSpenHoverFlingListener = new SamsungUtils.SPenHoverFlingListener() {

			@Override
			public void onFling(float velocityX, float velocityY) {
				int numPixels = 25;
				if (0 == velocityX) {
					if (velocityY > 0) {
						doScroll(0, -numPixels);
					} else if (velocityY < 0) {
						doScroll(0, numPixels);
					}
				} else if (0 == velocityY) {
					if (velocityX > 0) {
						doScroll(-numPixels, 0);
					} else if (velocityX < 0) {
						doScroll(numPixels, 0);
					}
				}
			}

			@Override
			public boolean isMoreScroll(float dx, float dy) {
				Log.d(TAG, "dx : " + dx + ", dy : " + dy);
				int numPixels = 25;
				boolean bScroll = false;
				if (0 == dx) {
					if (dy > 0) {
						bScroll = canScrollVertically(-numPixels);
					} else if (dy < 0) {
						bScroll = canScrollVertically(numPixels);
					}
				} else if (0 == dy) {
					if (dx > 0) {
						bScroll = canScrollHorizontally(-numPixels);
					} else if (dx < 0) {
						bScroll = canScrollHorizontally(numPixels);
					}
				}
				return bScroll;
			}
		};
	}

	@SuppressWarnings("unchecked")
	final void callPositionChangeListener() {
		// Listeners run in registration order on the calling thread.
		int size = mPositionChangeListener.size();
		for (int i = 0; i < size; i++) {
			((OnPositionChangeListener) mPositionChangeListener
					.get(i)).onPositionChanged(this);
		}
	}

	/**
	 * Example: on a screen with density 2.0, 5 dip becomes 10 pixels; showToastMessage uses this
	 * for its 5-dip margin.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				metrics);
	}

	/**
	 * Reads the default display's metrics from the window service, so the values describe the
	 * display, not this view's size.
	 */
	private int[] getDevicePixelCountXY(final Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		int pixelX = 0, pixelY = 0;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		pixelX = dm.widthPixels;
		pixelY = dm.heightPixels;

		return new int[] { pixelX, pixelY };
	}

	final void showToast(String message, int duration, int gravity, int xOffset,
			int yOffset) {
		// Assumes the context is the viewer activity; nothing is shown while it is paused or while
		// its decor view is not on screen.
		LordedorOfficeViewerActivity activity = (LordedorOfficeViewerActivity) getContext();
		if (activity.isOnPause()) {
			return;
		}

		final View toastView = mToast.toast.getView();

		// Centres the toast content and, in right-to-left contexts, forces left-to-right text
		// direction on it.
		if (toastView instanceof LinearLayout) {
			((LinearLayout) toastView).setGravity(Gravity.CENTER);
			if (RtlUtils.isRtlContext(getContext())) {
				((LinearLayout) toastView)
						.setTextDirection(View.TEXT_DIRECTION_LTR);
			}
		}

		mToast.setDuration(duration);
		mToast.setGravity(gravity, xOffset, yOffset);
		mToast.setText(message);

		if (((Activity) getContext()).getWindow().getDecorView().isShown()) {
			mToast.show();
		}
	}

	/**
	 * Stops the pagination task and closes the document in the engine.
	 */
	public void close() {
		if (Constants.DEBUG) {
			Log.d(TAG, "close");
		}

		// get() on a cancelled task throws, and that exception is swallowed here; what keeps close
		// from overlapping a paginateTo call is the lock on this view taken below.
		if (mPaginateTask != null) {
			try {
				mPaginateTask.cancel(false);
				mPaginateTask.get();
			} catch (Exception e) {
			}

			mPaginateTask = null;
		}

		if (mEngine != null) {
			// PaginateTask holds the same monitor around paginateTo, so closing waits for a step
			// in progress; the task then sees isCancelled inside the lock and stops without
			// touching the engine again.
			synchronized (this) {
				mEngine.close();
			}
		}

		mNumberOfPages = 0;
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return mEngine.getScrollX();
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return mEngine.getScrollWidth();
	}

	@Override
	public void computeScroll() {
		// Advances a running fling: the scroller's absolute position is turned into a delta from
		// the engine's current scroll, because doScroll pans relatively.
		if (mScroller.computeScrollOffset()) {
			final int curX = mScroller.getCurrX();
			final int curY = mScroller.getCurrY();

			doScroll(curX - mEngine.getScrollX(), curY - mEngine.getScrollY());
		}

		// Runs on every computeScroll, fling or not, so the fast scroller thumb follows the
		// engine's vertical range and offset.
		if (mFastScroller != null) {
			int scrollRange = mEngine.getScrollHeight();
			mFastScroller.update(getHeight(), scrollRange,
					mEngine.getScrollX(), mEngine.getScrollY());
		}
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return mEngine.getScrollY();
	}

	@Override
	protected int computeVerticalScrollRange() {
		return mEngine.getScrollHeight();
	}

	/**
	 * Destroys the engine and releases it.
	 */
	public void destroy() {
		// After this the view has no engine; calls guarded by a null check then do nothing.
		if (mEngine != null) {
			mEngine.destroy();
			mEngine = null;
		}
	}

	public void dismissPaginationDialog() {
		if (mPaginationDialog != null) {
			mPaginationDialog.dismiss();
		}
	}

	public void doFling(float velocityX, float velocityY) {
		// Velocities are negated because a finger moving one way scrolls the viewport the other
		// way; the fling is bounded by 0 and the engine's scroll width and height, and
		// computeScroll feeds its positions back through doScroll.
		mIsFlingStopped = false;

		final int initialX = mEngine.getScrollX();
		final int initialY = mEngine.getScrollY();

		int maxX = mEngine.getScrollWidth();
		int maxY = mEngine.getScrollHeight();

		mScroller.fling(initialX, initialY, (int) -velocityX,
				(int) -velocityY, 0, maxX, 0, maxY);
	}

	/**
	 * Pan the view port.
	 * 
	 * @param dx
	 *            The x value of panning
	 * @param dy
	 *            The y value of panning
	 */
	public void doScroll(int dx, int dy) {
		// The engine moves its viewport first; awakenScrollBars invalidates when it succeeds,
		// otherwise the view is invalidated directly, and the position listeners are told last.
		if (mEngine != null) {
			mIsFlingStopped = false;
			mEngine.scroll(dx, dy);

			if (false == awakenScrollBars()) {
				invalidate();
			}

			callPositionChangeListener();
		}
	}

	/**
	 * Zoom or de-zoom. The view port is scrolled to fit focus point.
	 * 
	 * @param dScale
	 *            The scale value of zooming
	 * @param focusX
	 *            The x coordinate of focus point
	 * @param focusY
	 *            The y coordinate of focus point
	 */
	public void doZoom(float dScale, float focusX, float focusY) {
		doZoom(dScale, focusX, focusY, true);
	}

	public void doZoom(float dScale, float focusX, float focusY,
			boolean bShowMessage) {
		if (mEngine != null) {
			mIsFlingStopped = false;
			float scale = mEngine.getScale();
			// Caps the resulting scale at 5. Example: at scale 4 a factor of 1.5 becomes 5 / 4 =
			// 1.25; at scale 5 any enlarging factor becomes 1 and the call returns without zooming
			// or a message.
			if (scale * dScale > 5.0f) {
				dScale = 5.0f / scale;
				if (dScale == 1.0f) {
					return;
				}
			}
			mEngine.zoom(dScale, (int) focusX, (int) focusY);
			// From here dScale holds the engine's resulting absolute scale, which is what the
			// message shows; for example 1.25 is shown as 125.
			dScale = mEngine.getScale();
			String message;
			if (bShowMessage) {
				int scaleI = (int) (dScale * 100.f);
				TypedValue tv = new TypedValue();

				getContext().getTheme().resolveAttribute(
						android.R.attr.actionBarSize, tv, true);
				getResources().getDimensionPixelSize(tv.resourceId);
				DateFormatUtil.toPixels(getContext(), 10);

				// In right-to-left layouts the percent sign comes first, digits are formatted with
				// the US locale and the toast goes top left; otherwise the text reads like 125% at
				// top right.
				if (mIsRTL) {
					message = "%"
							+ String.format(Locale.US, "%d", scaleI);
					showToastMessage(message, 1000, Gravity.TOP | Gravity.LEFT);
				} else {
					message = String.format("%d", scaleI) + "%";
					showToastMessage(message, 1000, Gravity.TOP
							| Gravity.RIGHT);
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The fast scroller is drawn after View.draw, which has already called onDraw and the
		// scrollbars.
		super.draw(canvas);

		// the fast scroller is drawn over the content
		if (mFastScroller != null) {
			mFastScroller.draw(canvas);
		}
	}

	public boolean find(String what, boolean forward, boolean bMatchCase) {
		boolean result = false;
		if (mEngine != null) {
			// Repaints whether or not a match was found; without an engine the result is false and
			// nothing is drawn.
			result = mEngine.find(what, forward, bMatchCase);
			invalidate();
		}
		return result;
	}

	public boolean findCancel() {
		boolean result = false;
		if (mEngine != null) {
			result = mEngine.findCancel();
			invalidate();
		}
		return result;
	}

	@Override
	protected float getBottomFadingEdgeStrength() {
		return 0.f;
	}

	/**
	 * Get current page number from the instance of Engine.
	 */
	public int getCurrentPage() {
		return mEngine.getCurrentPage();
	}

	/**
	 * Get the instance of Engine.
	 * 
	 * @return Current instance of LordedorOfficeEngine
	 */
	public LordedorOfficeEngine getEngine() {
		return mEngine;
	}

	/**
	 * Get the number of pages known so far.
	 * 
	 * @return Returns the number of pages
	 */
	public int getNumberOfPages() {
		return mNumberOfPages;
	}

	/**
	 * Get position of current view.
	 * 
	 * @return The relative position of the current view, or 0 without engine
	 */
	public float getPosition() {
		return mEngine == null ? 0 : mEngine.getPosition();
	}

	/**
	 * Get current zoom level value.
	 * 
	 * @return Zoom scale value
	 */
	public float getScale() {
		return mEngine.getScale();
	}

	@Override
	protected float getTopFadingEdgeStrength() {
		return 0.f;
	}

	/**
	 * Return true if pagination task is done.
	 */
	public boolean isFinishPagination() {
		return mIsFinishPagination;
	}

	/**
	 * Return true if a fling was stopped by a touch.
	 */
	public boolean isFlingStopped() {
		return mIsFlingStopped;
	}

	/**
	 * To determine whether there is an on scale event
	 */
	public boolean isOnScale() {
		return mIsOnScale;
	}

	/**
	 * Stop to manage(reference) lordedor engine object in this class.
	 * 
	 * @return Lordedor Engine instance
	 */
	public LordedorOfficeEngine keepEngine() {
		// Hands the engine to the caller and leaves this view without one, so a later close or
		// destroy here does not touch it; restoreEngine can give it back.
		LordedorOfficeEngine result = mEngine;
		mEngine = null;
		return result;
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		// Applies the zoom deferred by onDoubleTap after the animation; doScroll(0, 0) then
		// refreshes the scrollbars, repaints and notifies listeners without moving.
		if (mDelayedZoomAction != null) {
			mDelayedZoomAction.doAction();
			mDelayedZoomAction = null;

			// update scroll bar and surface
			doScroll(0, 0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		if (Constants.DEBUG) {
			Log.d(TAG, "onAttachedToWindow");
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (Constants.DEBUG) {
			Log.d(TAG, "onDetachedFromWindow");
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Constants.DEBUG) {
			Log.d(TAG, "onDraw: ");
		}

		if (mEngine != null) {
			// The engine paints the full view rectangle from the viewport it keeps itself, so
			// View's own scroll offsets play no part in drawing.
			mEngine.draw(canvas, 0, 0, getWidth(), getHeight());
		}
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Builds the view's visible bounds moved to the origin, with the top lowered to the action
		// bar height when the bar is showing and full screen is off; this rectangle goes to the
		// hover handler.
		Rect windowRect = SamsungUtils.getVisibleBounds(this, new Rect());

		windowRect.offset(-windowRect.left, -windowRect.top);

		Activity activity = (Activity) getContext();
		boolean bOffsetY = activity.getActionBar().isShowing();
		bOffsetY &= !((LordedorOfficeViewerActivity) getContext()).fullScreener
				.isFullScreen();

		if (bOffsetY) {
			windowRect.top = activity.getActionBar().getHeight();
		}

		boolean bHover;
		// Mouse wheel: each notch pans 10% of the view height, a negative vertical axis value
		// scrolling down. Example: in a 1000-pixel view one notch moves 100 pixels.
		if (event.getAction() == MotionEvent.ACTION_SCROLL) {
			int yOffset = getHeight();
			if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
				doScroll(0, (int) (yOffset * 0.1F));
			} else {
				doScroll(0, (int) (-yOffset * 0.1F));
			}
			bHover = true;
		} else {
			SamsungUtils.handleSPenHoverScrollEvent(activity, this, event,
					mSpenHoverFlingListener, windowRect);
			bHover = super.onGenericMotionEvent(event);
		}

		return bHover;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// True is returned for every key handled here, and for any key when event is null; only
		// unhandled keys with an event reach View.onKeyDown.
		boolean rtn = true;

		int yOffset = getHeight();
		int xOffset = getWidth();

		// Page keys move 90% of the height, keeping 10% overlap: a 1000-pixel view pans 900
		// pixels.
		if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
			doScroll(0, (int) (-yOffset * 0.9F));
		} else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
			doScroll(0, (int) (yOffset * 0.9F));
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Arrow keys pan 10% of the view size; callers passing a null event get a fixed
			// 10-pixel step for up and down.
			if (event != null) {
				doScroll(0, (int) (-yOffset * 0.1F));
			} else
				// without an event, scroll by a fixed amount
				doScroll(0, -10);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (event != null) {
				doScroll(0, (int) (yOffset * 0.1F));
			}
			// without an event, scroll by a fixed amount
			else
				doScroll(0, 10);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			doScroll((int) (-xOffset * 0.1F), 0);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			doScroll((int) (xOffset * 0.1F), 0);
		} else if (keyCode == KeyEvent.KEYCODE_MOVE_HOME) {
			// Home and End jump to relative positions 0 and 1 through setPosition, which before
			// the first layout only stores the value.
			setPosition(0);
			if (false == awakenScrollBars()) {
				invalidate();
			}
			callPositionChangeListener();
		} else if (keyCode == KeyEvent.KEYCODE_MOVE_END) {
			setPosition(1);
			if (false == awakenScrollBars()) {
				invalidate();
			}
			callPositionChangeListener();
		} else if (keyCode == KeyEvent.KEYCODE_ZOOM_IN) {
			// Zoom keys step along 0.25, 0.5, 0.75, 1, 1.25, 1.5, 1.75, 2: zoom in picks the next
			// value above the current scale and does nothing at 2 or more, zoom out picks the next
			// value below and does nothing at 0.25 or less. Example: at 1.1, zoom in goes to 1.25
			// and zoom out to 1.
			float scale = mEngine.getScale();
			if (scale < 0.5f) {
				setScale(0.5f);
			} else if (scale < 0.75f) {
				setScale(0.75f);
			} else if (scale < 1.0f) {
				setScale(1);
			} else if (scale < 1.25f) {
				setScale(1.25f);
			} else if (scale < 1.5f) {
				setScale(1.5f);
			} else if (scale < 1.75f) {
				setScale(1.75f);
			} else if (scale < 2.0f) {
				setScale(2.0f);
			}
		} else if (keyCode == KeyEvent.KEYCODE_ZOOM_OUT) {
			float scale = mEngine.getScale();
			if (scale > 1.75f) {
				setScale(1.75f);
			} else if (scale > 1.5f) {
				setScale(1.5f);
			} else if (scale > 1.25f) {
				setScale(1.25f);
			} else if (scale > 1.0f) {
				setScale(1);
			} else if (scale > 0.75f) {
				setScale(0.75f);
			} else if (scale > 0.5f) {
				setScale(0.5f);
			} else if (scale > 0.25f) {
				setScale(0.25f);
			}
		} else if (event != null) {
			rtn = super.onKeyDown(keyCode, event);
		}

		return rtn;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (mEngine != null) {
			// The engine viewport is the view's own size; l, t, r and b are parent coordinates, so
			// only their differences matter.
			mEngine.setGeometry(0, 0, r - l, b - t);

			// The first layout only clears the flag, so values stored by setPosition and
			// setCurrentPage stay pending (a position is applied here when pagination has already
			// finished). Later layouts clamp the relative position into [0, 1]
			// after the geometry changes.
			if (mIsSizeUninitialized) {
				mIsSizeUninitialized = false;
				if (mIsFinishPagination && mInitialPosition > 0) {
					setPosition(mInitialPosition);
				}
			} else {
				float adjPos = mEngine.getPosition();
				if (adjPos > 1) {
					adjPos = 1;
				} else if (adjPos < 0) {
					adjPos = 0;
				}
				mEngine.setPosition(adjPos);
			}
			// Reapplies the current scale after each layout, which calls the engine's zoom with a
			// factor of 1 about the origin and shows no message.
			setScale(mEngine.getScale());
		}
	}

	/**
	 * These rear-touch callbacks only consume events; onRearTouchEvent alone feeds events to the
	 * gesture detector, and never to the pinch detector.
	 */
	public boolean onRearDoubleTap(Object obj) {
		return true;
	}

	public boolean onRearFlingDown(Object obj1, Object obj2, Object obj3) {
		return true;
	}

	public boolean onRearFlingLeft(Object obj1, Object obj2, Object obj3) {
		return true;
	}

	public boolean onRearFlingRight(Object obj1, Object obj2, Object obj3) {
		return true;
	}

	public boolean onRearFlingUp(Object obj1, Object obj2, Object obj3) {
		return true;
	}

	public void onRearLongPress(Object obj) {

	}

	public void onRearLongPressWithGyroscope(Object obj) {

	}

	public boolean onRearScratchEvent(Object obj1, Object obj2) {
		return true;
	}

	public boolean onRearTouchDown(Object obj) {
		return true;
	}

	public boolean onRearTouchEvent(Object obj) {
		MotionEvent event = (MotionEvent) obj;
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	public boolean onRearTouchUp(Object obj) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// gestures are skipped while the fast scroller handles the event
		if (mFastScroller == null || !mFastScroller.onTouchEvent(event)) {
			mGestureDetector.onTouchEvent(event);
			// The scale detector only receives events with more than one pointer, so single-finger
			// events never reach it.
			if (event.getPointerCount() > 1) {
				mScaleDetector.onTouchEvent(event);
			}
		}
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Trackball motion is small and relative, so it is scaled by 100: a move of 0.05 pans
			// 5 pixels.
			doScroll((int) (event.getX() * 100), (int) (event.getY() * 100));
		}
		return true;
	}

	/**
	 * Open a document with file path and start paginating it.
	 * 
	 * @param filePath
	 *            Absolute path of document
	 */
	public int open(String filePath, String encoding) {
		if (Constants.DEBUG) {
			Log.d(TAG, "open: " + filePath);
		}

		int result = 0;

		if (mEngine != null) {
			// A result of 0 counts as success: the page count starts at 1 and background
			// pagination begins; any other value is returned as is and no task starts. Without an
			// engine 0 is returned.
			result = mEngine.open(filePath, encoding, mDpiX, mDpiY);
			if (result == 0) {
				mNumberOfPages = 1;
				mPaginateTask = new PaginateTask();
				mPaginateTask.execute();
			}

			if (Constants.DEBUG) {
				Log.d(TAG, "open result: " + result);
			}
		}
		return result;
	}

	public void restoreEngine(LordedorOfficeEngine engine) {
		mEngine = engine;
		if (mEngine != null) {
			// A reattached engine keeps its pagination, so the count is read back from it rather
			// than restarting the task.
			mNumberOfPages = mEngine.getPaginatedCount();
		}
	}

	public boolean saveThumbnail(OutputStream stream, int width, int height) {
		boolean result = false;

		if (mEngine != null) {
			// Fits the first page into width x height keeping its aspect ratio. Example: a 600 x
			// 800 page into 200 x 200 gives scales 0.333 and 0.25, so 0.25 and a 150 x 200 bitmap
			// on white.
			int docWidth = mEngine.getPageWidth(0);
			int docHeight = mEngine.getPageHeight(0);
			float scaleWidth = (float) width / (float) docWidth;
			float scaleHeight = (float) height / (float) docHeight;
			float scale = Math.min(scaleWidth, scaleHeight);
			int bmpWidth = (int) (docWidth * scale);
			int bmpHeight = (int) (docHeight * scale);

			Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			mEngine.drawPreviewPage(canvas, 0, 0, 0, bmpWidth, bmpHeight);
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 85, stream);
			bitmap.recycle();
		}

		return result;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Converts an absolute target into a delta so View.scrollTo callers go through the engine
		// and the listeners instead of View's own scroll offsets.
		doScroll(x - mEngine.getScrollX(), y - mEngine.getScrollY());
	}

	public int setCurrentPage(int pageNumber) {
		int result = 0;
		// Before the first layout the page is only stored and 0 is returned; onProgressUpdate
		// applies it once pagination gets close to it.
		if (mIsSizeUninitialized) {
			mInitialPage = pageNumber;
		} else {
			result = mEngine.setCurrentPage(pageNumber);
			invalidate();
		}
		return result;
	}

	public void setOnPositionChangeListener(OnPositionChangeListener listener) {
		if (mPositionChangeListener == null) {
			mPositionChangeListener = new Vector();
		}
		mPositionChangeListener.add(listener);
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		mOnSingleTapListener = listener;
	}

	public void setOption(int option, int flag) {
		if (mEngine != null) {
			mEngine.setOption(option, flag);
		}
	}

	public void setPosition(float position) {
		if (mIsSizeUninitialized) {
			// A stored position is applied by onLayout when pagination has already finished, or by
			// onPostExecute.
			mInitialPosition = position;
		} else {
			if (mEngine != null) {
				mEngine.setPosition(position);
				invalidate();
			}
		}
	}

	public void setScale(float scale) {
		setScale(scale, false);
	}

	public void setScale(float scale, boolean bShowMessage) {
		if (mEngine != null) {
			// The absolute scale becomes a relative factor about the origin: at engine scale 2,
			// setScale(1.5) zooms by 0.75; the cap of 5 in doZoom still applies.
			doZoom(scale / mEngine.getScale(), 0, 0, bShowMessage);
			invalidate();
		}
	}

	public void showToastMessage(String message, int duration, int gravity) {
		int xOffset = 0;
		int yOffset = 0;

		Rect temp = new Rect();
		((Activity) getContext()).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(temp);

		int screenWidth;
		int screenHeight;
		Display display = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		int tempHeight = 0;
		// For top gravity the offset clears the action bar; in multi-window mode the visible
		// frame's top is added, minus the status bar height when the content view does not start
		// at the window top.
		if ((gravity & Gravity.TOP) == Gravity.TOP) {

			// ActionBar 영역 계산을 위한 값
			tempHeight = 0;
			ActionBar actionbar = ((Activity) getContext()).getActionBar();

			if (actionbar != null) {
				tempHeight = actionbar.getHeight();
			}

			// Statusbar의 영역 계산 값
			int resId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");

			int statusBarHeightValue = 0;
			if (resId > 0) {
				statusBarHeightValue = getResources().getDimensionPixelSize(
						resId);
			}

			if (FullScreener.isMultiScreen((Activity) getContext())) {
				yOffset = tempHeight + temp.top;
				View v = ((Activity) getContext()).getWindow().findViewById(
						android.R.id.content);
				if (v.getTop() != 0) {
					yOffset -= statusBarHeightValue;
				}
			} else {
				yOffset = tempHeight;
			}
		} else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			yOffset = screenHeight - temp.bottom;
		}

		// Horizontal offset places the toast 5 dip inside the visible frame from the chosen side.
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
			xOffset = temp.left + (int) dipToPixels(getContext(), 5);
		} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			xOffset = screenWidth - temp.right
					+ (int) dipToPixels(getContext(), 5);
		}

		if (BuildFlags.isDebug()) {
			System.err.println("Screen Width : " + screenWidth);
			System.err.println("Screen Height : " + screenHeight);
			System.err.println("Actionbar Height : " + tempHeight);
			System.err.println("temp Top, Left     : " + temp.top + ","
					+ temp.left);
			System.err.println("temp bottom, Right : " + temp.bottom + ","
					+ temp.right);
			System.err.println("Offset X : " + xOffset);
			System.err.println("Offset Y : " + yOffset);
		}

		showToastMessage(message, duration, gravity, xOffset, yOffset);
	}

	public void showToastMessage(final String message, final int duration,
			final int gravity, final int xOffset, final int yOffset) {
		Looper mainLooper = Looper.getMainLooper();
		// Toasts are shown on the main thread; calls from other threads are posted to this view's
		// handler, which exists only while the view is attached.
		if (mainLooper.getThread() == Thread.currentThread()) {
			showToast(message, duration, gravity, xOffset, yOffset);
		} else {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					showToast(message, duration, gravity, xOffset, yOffset);
				}
			});
		}
	}

	ProgressDialog mPaginationDialog;
	private boolean mIsSizeUninitialized;
	float mInitialPosition;
	int mInitialPage;
	boolean mIsFinishPagination;
	boolean mUseSavedPosition;

	/**
	 * Paginates the document in the background, step by step.
	 */
	class PaginateTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Pages requested per step: 10 when a saved position must be reached, otherwise 2.
		 */
		private final int ASYNC_PAGINATION_INCREASE = 2;
		private final int PAGINATION_INCREASE = 10;

		@Override
		protected Integer doInBackground(Integer... params) {
			boolean result = false;
			int pageNum = 0;
			// Example: with a step of 2 the targets are 2, 4, 6 and so on, each after a 50 ms
			// sleep.
			int delta = (mUseSavedPosition == true && mInitialPosition > 0) ? PAGINATION_INCREASE
					: ASYNC_PAGINATION_INCREASE;

			// The loop ends when paginateTo returns false, on cancellation, or when the sleep
			// throws; isCancelled is checked before, inside and after the locked step so close
			// never races a step.
			while (true) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
					break;
				}

				if (isCancelled()) {
					break;
				}

				pageNum += delta;
				int paginatedCount;
				synchronized (LordedorOfficeEngineView.this) {
					if (isCancelled()) {
						break;
					}
					result = mEngine.paginateTo(pageNum);
					paginatedCount = mEngine.getPaginatedCount();
				}

				if (isCancelled()) {
					break;
				}

				// Publishes the count the engine reports rather than pageNum, along with the step
				// size, so onProgressUpdate can tell whether the saved page lies within one step.
				publishProgress(
						paginatedCount, delta
				);

				if (!result) {
					break;
				}
			}

			return 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Integer result) {
			// A saved relative position is restored only here, after the whole document has been
			// paginated.
			if (mUseSavedPosition == true && mInitialPosition > 0) {
				if (mPaginationDialog != null && mPaginationDialog.isShowing()) {
					mPaginationDialog.dismiss();
				}

				setPosition(mInitialPosition);
				LordedorOfficeEngineView.this.callPositionChangeListener();
			}

			if (mPaginationDialog != null && mPaginationDialog.isShowing()) {
				mPaginationDialog.dismiss();
			}

			// A page recorded by the activity during pagination is applied after the saved
			// position, so it wins, and the activity's field is then reset to -1.
			if (((LordedorOfficeViewerActivity)getContext()).sideSyncFocusedPage != -1) {
				LordedorOfficeEngineView.this.setCurrentPage(((LordedorOfficeViewerActivity)getContext()).sideSyncFocusedPage);
				((LordedorOfficeViewerActivity)getContext()).sideSyncFocusedPage = -1;
			}

			mIsFinishPagination = true;
			mPaginateTask = null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mNumberOfPages = values[0];

			if (mUseSavedPosition == true) {
				// Jumps to the saved page once the paginated count has reached it and is within
				// one step of it. Example: saved page 7 with a step of 2; a count of 8 gives a gap
				// of 1, which is at most 2, and 8 is at least 7, so page 7 is set.
				int gab = Math.abs(mNumberOfPages - mInitialPage);
				int tmpDelta = values[1];
				if (0 <= mInitialPage && gab <= tmpDelta
						&& mNumberOfPages >= mInitialPage) {
					if (mPaginationDialog != null
							&& mPaginationDialog.isShowing()) {
						mPaginationDialog.dismiss();
					}
					setCurrentPage(mInitialPage);
					LordedorOfficeEngineView.this.callPositionChangeListener();
				}

				// With neither a saved page nor a saved position, the dialog is dismissed at the
				// first progress report.
				if (mInitialPage < 0 && mInitialPosition <= 0) {
					// no saved page or position
					if (mPaginationDialog != null
							&& mPaginationDialog.isShowing()) {
						mPaginationDialog.dismiss();
					}
				}
			}
		}
	}

	protected void updatePageToast() {
		// While pagination runs the count is the last published one; once it finishes the engine's
		// final count is read.
		final int currentPage = getCurrentPage();
		final int pageCount = isFinishPagination() ? mEngine
				.getPaginatedCount() : getNumberOfPages();
		LordedorOfficeViewerActivity viewerActivity = (LordedorOfficeViewerActivity) LordedorOfficeEngineView.this
				.getContext();
		final String currentPageString = viewerActivity.getCurrentPageString(
				currentPage, pageCount);

		if (oldCurrent != currentPage) {
			if (mIsRTL) {
				showToastMessage(currentPageString, 1000, Gravity.TOP
						| Gravity.LEFT);
			} else {
				showToastMessage(currentPageString, 200, Gravity.TOP
						| Gravity.RIGHT);
			}
			oldCurrent = currentPage;
		}
	}

	class ScaleDetectorListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		final LordedorOfficeEngineView engineView;

		ScaleDetectorListener(LordedorOfficeEngineView engineView) {
			this.engineView = engineView;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (engineView.mEngine == null) {
				return false;
			}
			float scale = detector.getScaleFactor();
			// The pinch focus is shifted by View's own scroll offsets before it is handed to
			// doZoom.
			float scaleX = detector.getFocusX() - engineView.getScrollX();
			float scaleY = detector.getFocusY() - engineView.getScrollY();

			engineView.doZoom(scale, scaleX, scaleY, true);

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			engineView.mIsOnScale = true;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			engineView.mIsOnScale = false;
		}
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		final LordedorOfficeEngineView engineView;

		GestureListener(LordedorOfficeEngineView engineView) {
			this.engineView = engineView;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (engineView.mEngine == null) {
				return false;
			}

			float curScale = engineView.mEngine.getScale();
			float focusX = Math.round(e.getX());
			float focusY = Math.round(e.getY());

			// Above 1 the zoom back to 1 is applied at once while the animation shrinks from the
			// old scale; at or below 1 the animation plays first and the zoom to 1 or to 2 waits
			// for onAnimationEnd. Example: at 0.5 and at 1 the factor is 2.
			if (curScale > 1) {
				// reset to 1 scale
				float dScale = 1 / curScale;

				// animation
				ScaleAnimation animation = new ScaleAnimation(1 / dScale, 1,
						1 / dScale, 1, focusX, focusY);
				animation.setDuration(400);
				engineView.startAnimation(animation);

				engineView.doZoom(1 / curScale, focusX, focusY);
			} else if (curScale < 1) { // zoom back to 1 scale
				float dScale = 1 / curScale;

				// animation
				ScaleAnimation animation = new ScaleAnimation(1, dScale, 1,
						dScale, focusX, focusY);
				animation.setDuration(400);
				engineView.startAnimation(animation);

				engineView.mDelayedZoomAction = new DelayedZoomAction(
						engineView, dScale, focusX, focusY);
			} else {
				// zoom in to 2 scale
				float dScale = 2 / curScale;

				// animation
				ScaleAnimation animation = new ScaleAnimation(1, dScale, 1,
						dScale, focusX, focusY);
				animation.setDuration(400);
				engineView.startAnimation(animation);

				engineView.mDelayedZoomAction = new DelayedZoomAction(
						engineView, dScale, focusX, focusY);
			}

			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			if (!engineView.mScroller.isFinished()) {
				// the scroller is still running, but the user touched down in
				// the meantime, so the fling is stopped by the user.
				engineView.mScroller.abortAnimation();
				engineView.mIsFlingStopped = true;
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Constants.DEBUG) {
				Log.d(TAG, "onFling");
			}

			engineView.doFling(velocityX, velocityY);
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (Constants.DEBUG) {
				Log.d(TAG, "onScroll");
			}
			FullScreener fullScreener = ((LordedorOfficeViewerActivity) engineView
					.getContext()).fullScreener;
			// The scroll may switch the activity to full screen, decided from the first down
			// event, and it clears search focus before panning; the detector's distances already
			// point in the scroll direction.
			if (fullScreener.shouldEnterFullScreen(e1)) {
				fullScreener.setFullScreen(true);
			}
			((LordedorOfficeViewerActivity) engineView.getContext()).mSearchView
					.clearFocus();

			engineView.doScroll((int) distanceX, (int) distanceY);
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Returns false when no listener is set; either way the fling-stopped flag is cleared.
			boolean result = engineView.mOnSingleTapListener != null ? engineView.mOnSingleTapListener
					.onSingleTab(e) : false;
			engineView.mIsFlingStopped = false;
			return result;
		}
	}

}
