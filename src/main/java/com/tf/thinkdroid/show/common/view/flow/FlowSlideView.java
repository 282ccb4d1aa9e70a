package com.tf.thinkdroid.show.common.view.flow;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.util.AutoTestHelper;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.SlideDragShadowBuilder;
import com.tf.thinkdroid.common.widget.track.TrackOverlay;
import com.tf.thinkdroid.show.ClipDataFactory;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.ZoomableSurfaceView;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.view.SlidePicture;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.awt.Dimension;
import java.util.ArrayList;
import com.tf.thinkdroid.R;

/**
 * A slide view which scroll Vertically
 * 
 */
public class FlowSlideView extends ZoomableSurfaceView implements
		DrawableChangeListener {

	/**
	 * Paint for the view background
	 */
	private final static Paint backgroundPaint = new Paint();
	static {
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(0xffe0e2e3);
	}

	/** A pull list for preparing background slide loading. */
	ArrayList loadQueue = new ArrayList();
	ArrayList prefetchQueue = new ArrayList();
	ArrayList scrollQueue = new ArrayList();
	private final static Paint textPaint = new Paint();
	static {
		textPaint.setTextSize(24);
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xff5f6a72);
	}
	/**
	 * Indicate the first and last visible slide's index at the view scrolling
	 * area.
	 */
	private final Rect hitRect = new Rect();
	private final Rect slideRect = new Rect();
	private final Rect sourceRect = new Rect();
	public int firstVisible = -1;

	public int lastVisible = -1;

	/** Scroll offset inside the first visible slot */

	private int slotOffset = 0;

	/** Indication that the user is multi-selecting */
	public boolean selecting = false;

	/** Width of the current view */
	public int viewWidth = 0;

	/** Height of the current view */
	public int viewHeight = 0;

	/** Slide and layout dimensions */
	private int fullWidth;
	private int fullHeight;
	private int slideWidth = 0;
	private int scaledWidth = 0;
	private int slideHeightRaw = 0;
	public int slideHeight = 0;
	public int slotHeight = 0;
	private int gap = 0;
	private int topOffset = 0;
	private int leftOffset = 0;

	private Bitmap commentIcon = null;
	private Bitmap hiddenIcon = null;

	/** List of indices which are selected */
	public ArrayList selectedIndices = new ArrayList();

	/** Track overlay for the current page */
	public TrackOverlay trackOverlay = null;

	private int previousFirst = 0;

	/** Used to delay layout until the slide size is loaded and the view is sized */
	private byte layoutState = 0;
	private boolean snapToPage = true;
	/** For check fast scrolling **/
	private long lastScrollTime = 0;
	private final long debounceInterval = 200;
	/** Option for how many slides to queue during pre-load */
	private final int batchSize = 1;
	private final int scrollThreshold = 100;
	private boolean preloadEnabled = true;
	private final int preloadCount = 3;
	// ** Delay time of pre-load request **/

	private final long loadDelayMillis = 300;

	// ** Hands the pending loads to the slide manager **/
	private Runnable loadRunnable = new Runnable() {
		@Override
		public final void run() {
			pageManager.prefetchSlides(pendingLoads);
		}
	};
	private Handler loadHandler = null;
	ArrayList pendingLoads = new ArrayList();

	/** Scroll to the current page on the next measure */
	public boolean fitPending = false;
	private boolean positioning = false;
	/** Handler on the main looper */
	private Handler callbackHandler = null;

	/** Index of the slide to drag */
	int dragIndex = 0;

	/**
	 * SlideManager used to retrieve loaded slide fragments for layout at
	 * various sizes
	 */
	SlideViewManager pageManager;

	public FlowSlideView(Context context, AttributeSet attributes) {
		super(context, attributes);
		// Handler for delayed pre-load requests
		loadHandler = new Handler();
		// The context must be a ShowActivity, otherwise the cast throws.
		pageManager = ((ShowActivity) getContext()).getSlideRenderer();
		// Get notified when slides are done rendering
		pageManager.addListener(this);
		// The resource must be a BitmapDrawable, otherwise the cast throws.
		commentIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.show_flow_comment_icon)).
				getBitmap();
		hiddenIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.show_flow_hidden_slide_icon)).
				getBitmap();

		if (callbackHandler == null) {
			// DragCallback calls startSlideDrag back through this handler on the main thread.
			callbackHandler = new Handler(Looper.getMainLooper(),
					new DragCallback(this));
		}
		// In the editor a long press on a slide drags it, and a slide dropped here moves.
		if (context instanceof com.tf.thinkdroid.show.ShowEditorActivity) {
			SlideDragHandler dragHandler = new SlideDragHandler(this);
			setOnDragListener(dragHandler);
			dragDetector = new android.view.GestureDetector(context, dragHandler);
		}
	}

	/** Takes the long press that starts a slide's drag; null outside the editor. */
	private android.view.GestureDetector dragDetector;

	/** Starts dragging the slide at the height y of the view, through the handler. */
	final void requestSlideDrag(float y) {
		dragIndex = slideAt(y);
		callbackHandler.sendEmptyMessage(0);
	}

	/** The slide at the height y of the view: the slot there, the first or last one beyond them. */
	final int slideAt(float y) {
		int count = activity.getSlideShowModel().getDocumentRef().holder.getSlideCount();
		int index = slotHeight > 0 ? (int) ((getScroller().getScrollY() + y - topOffset) / slotHeight) : 0;
		return Math.max(0, Math.min(index, count - 1));
	}

	/**
	 * Queue up loads for the slides surrounding the current display window. The
	 * assumption here is that we are scrolling continuously in one direction.
	 * <b>Note:</b> Consecutive calls, while a load delay handler is active,
	 * will end up resetting the handler delay until the user finally stops
	 * scrolling.
	 * 
	 * @param loadYoungest
	 *            Load youngest slides. Oldest slides otherwise
	 * @param firstVisible
	 *            First visible slide
	 * @param lastVisible
	 *            Last visible slide
	 * @param pagesUsed
	 *            Thumbnails were drawn
	 */
	private void queueLoads(boolean loadYoungest, int firstVisible,
			int lastVisible, boolean pagesUsed) {
		// The runnable reads pendingLoads only when it runs, so the pending post is cancelled
		// before the list is rebuilt. Each call restarts the 300 ms delay, and the request fires
		// only once calls stop.
		loadHandler.removeCallbacks(loadRunnable);
		pendingLoads.clear();
		int i = 0;
		int total = activity.getSlideShowModel().getDocumentRef().holder.getSlideCount();
		int threshold = preloadCount;

		if (pagesUsed) {
			threshold = 5;
		}

		if (loadYoungest) {
			// The condition is "<= threshold", so up to threshold + 1 ids are queued. With the
			// default of 3 that is 4 slides, or 6 after thumbnails were drawn.
			while (pendingLoads.size() <= threshold
					&& lastVisible < (total - 1)) {
				i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(lastVisible);
				if (i == -1) {
					break;
				}
				// Slides that already have a picture, or that preloadPages just queued in
				// loadQueue, are skipped so the delayed request carries only new work.
				if (!pageManager.hasPicture(i) && !loadQueue.contains(i)) {
					pendingLoads.add(i);
				}
				lastVisible++;
			}
		} else {
			while (pendingLoads.size() <= threshold && firstVisible >= 0) {
				i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(firstVisible);
				if (i == -1) {
					break;
				}
				if (!pageManager.hasPicture(i) && !loadQueue.contains(i)) {
					pendingLoads.add(i);
				}
				--firstVisible;
			}
		}

		// Now schedule the request for some time in the future. This gives us
		// time handle debounce. The receiver will continue loading images
		loadHandler.postDelayed(loadRunnable, loadDelayMillis);
	}

	/** Shows the strip of a document without slides: nothing in view. */
	public final void showEmptyState() {
		firstVisible = -1;
		lastVisible = -1;
		selectedIndices.clear();
		requestRedraw();
	}

	/** Drops the multi-selection of slides. */
	public final void clearSelection() {
		selectedIndices.clear();
		selecting = false;
		invalidate();
	}

	/**
	 * Package access for the drag callback: starts dragging the slide at
	 * dragIndex.
	 */
	void startSlideDrag() {
		ClipData data = ClipDataFactory.createSlideClipData(activity, dragIndex);
		if (data != null) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.calc_drag_shapes);
			// 100 dp is converted to pixels for the shadow size, so 200 px at density 2.0.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f,
					activity.getResources().getDisplayMetrics());
			startDrag(data, new SlideDragShadowBuilder(this, drawable, size, size), this, 0);
		}
	}

	/**
	 * Scale up or down image according to the display setting.
	 * 
	 * @param scale
	 *            Scaling percentage
	 */
	private void applyScale(float scale) {
		int itemCount = getColumnCount();
		scaledWidth = (int) ((slideWidth * scale));
		slideHeight = (int) (slideHeightRaw * scale);
		// Each slot is one scaled slide plus the gap. For example, raw height 540 at scale 0.5
		// gives 270; with a gap of 10 the slot is 280, and 3 slides give 840.
		slotHeight = (slideHeight + gap);
		int constrainedHeight = slotHeight * itemCount;
		// The offsets are reset first so that centring from an earlier, smaller layout does not
		// carry over.
		leftOffset = topOffset = 0;
		// Center horizontally in the view port
		if (viewWidth > scaledWidth) {
			leftOffset = (viewWidth - scaledWidth) / 2;
		}
		// Center slides vertically when they do not fill available area.
		if (viewHeight > constrainedHeight) {
			topOffset = (int) ((viewHeight - constrainedHeight) / 2.0f);
			constrainedHeight = viewHeight;
		}
		FlowViewScroller scroller = getScroller();
		scroller.setFlowSlideViewHeight(constrainedHeight);
		scroller.setFlowSlideViewWidth(scaledWidth);
	}

	/**
	 * Retrieve the number of slides if available, otherwise a fallback count.
	 * 
	 * @return Number of slides
	 */
	private int getColumnCount() {
		int itemCount = 0;
		DocumentHolder doc = activity.getSlideShowModel().getDocumentRef().holder;

		if(doc != null){
			itemCount = doc.getSlideCount();
		}

		// A missing document or zero slides falls back to the session page count when the feature
		// is enabled, otherwise to 3.
		if(itemCount == 0) {
			itemCount = (ShowActivity.isFeatureEnabled()) ?
					activity.getSlideShowSession().pageCount: 3;
		}
		return itemCount;
	}

	/**
	 * Update the visible indices defining the current view window. This is used
	 * in handling slide selection based on the offset.
	 */
	private void updateVisibleRange() {
		int firstVisible = 0;
		int lastVisible = 1;
		int slotOffset = 0;
		int scrollY = getScroller().getScrollY();
		int itemCount = getColumnCount();
		// This needs slotHeight > 0, which holds once applyScale has run. When itemCount is 0 or
		// scrollY is -1, the window stays at first 0, last 1, offset 0.
		if (itemCount > 0 && scrollY != -1) {
			// With slotHeight 280, scrollY 700 and viewHeight 1000, first = 2 and slotOffset =
			// 140. Last = 1700 / 280 = 6, clamped to itemCount - 1.
			firstVisible = scrollY / slotHeight;
			slotOffset = scrollY % slotHeight;
			firstVisible = Math
					.max(0, Math.min(firstVisible, (itemCount - 1)));
			lastVisible = (scrollY + viewHeight) / slotHeight;
			lastVisible = Math.max(0, Math.min(lastVisible, (itemCount - 1)));
		}
		this.firstVisible = firstVisible;
		this.lastVisible = lastVisible;
		this.slotOffset = slotOffset;
	}

	/**
	 * Determine which pages to pull in based on the scrolling direction.
	 */
	private void preloadPages() {
		// layoutState is a bit set: bit 1 comes from loadSlideSize and bit 2 from onSizeChanged. A
		// value of 3 means the slide size is known and the view has a width.
		if (layoutState >= 3) {
			loadQueue.clear();
			int first = firstVisible;
			// previousFirst is only updated in onZoomStart, so the direction is judged against the
			// first visible slide at the last zoom start.
			boolean forward = previousFirst < firstVisible;
			if (!forward) {
				first = lastVisible;
			}
			// The anchor slide goes in first and only when it has no picture. The rest of the
			// visible range follows it in the queue.
			int i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(first);
			if (!pageManager.hasPicture(i)) {
				loadQueue.add(i);
			}
			if (forward) {
				if (first > firstVisible) {
					for (int j = firstVisible; j < first; j++) {
						i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
						loadQueue.add(i);
					}
				}
				first++;
				for (int j = Math.min(first, lastVisible); j <= lastVisible; j++) {
					i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
					loadQueue.add(i);
				}
			} else {
				for (int j = Math.min(first + 1, lastVisible); j <= lastVisible; j++) {
					i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
					loadQueue.add(i);
				}
				if (first > firstVisible) {
					for (int j = firstVisible; j < first; j++) {
						i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
						loadQueue.add(i);
					}
				}
			}

			pageManager.preloadSlides(loadQueue);


			requestRedraw();
			if (preloadEnabled) {
				// This runs after preloadSlides so that queueLoads can skip everything already in
				// loadQueue.
				queueLoads(forward, firstVisible, lastVisible, false);
			}
		}
	}

	/**
	 * On our own layout use the current view size to determine the ideal size
	 * for the current page.
	 */
	private void updateLayout() {
		float scale = -1.0f;
		// This runs only once both layout bits are set. Whichever of loadSlideSize and
		// onSizeChanged finishes second triggers the layout.
		if (layoutState == 3) {
			viewWidth = getScroller().getMeasuredWidth();
			viewHeight = getScroller().getMeasuredHeight();
			if (viewWidth == 0) {
				scale = -1.0f;
			} else {
				Dimension size = activity
						.getSlideShowSession().getSlideSize();
				int size_width = size.width;
				int size_height = size.height;
				// Wide or square slides fit the width. Tall slides fit the height, then shrink to
				// the width if still too wide. For example, a 960x540 slide in a 1080 px wide view
				// gives scale 1.125.
				if (size_width >= size_height) {
					scale = (float) viewWidth / size_width;
				} else {
					scale = (float) viewHeight / size_height;
					if (size_width * scale > viewWidth) {
						scale = (float) viewWidth / size_width;
					}
				}
			}
			// -1 means the view had no width yet. minScale and baseScale are set to the fit scale,
			// and elsewhere baseScale != -1 is the sign that layout is initialised.
			if (scale != -1.0f) {
				this.scale = scale;
				minScale = this.scale;
				baseScale = this.scale;
				applyScale(scale);
				invalidateSlides();
			}
		}
	}

	@Override
	public final void onZoomStart() {
		super.onZoomStart();
		previousFirst = firstVisible;
		pageManager.clearPictures();
	}

	@Override
	protected final void measureWithScale(float scale) {
		viewWidth = getScroller().getMeasuredWidth();
		viewHeight = getScroller().getMeasuredHeight();
		if (scale != -1.0f) {
			applyScale(scale);
		}
		setMeasuredDimension(viewWidth, viewHeight);
		// fitPending is consumed after applyScale, so scrollToPage uses the new slotHeight. It
		// scrolls only once per request.
		if (fitPending) {
			scrollToPage(getCurrentPage());
			fitPending = false;
		}
	}

	@Override
	public final void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Preload the visible slides once the scroll state becomes 1
		if (scrollState != 0 && scrollState == 1) {
			if (!snapToPage || isScrollIdle()) {
				preloadPages();
			}
		}
	}

	/**
	 * Forward the scroll once the layout is ready and preload the visible
	 * slides.
	 * 
	 * @param x
	 * @param y
	 */
	@Override
	public final void onScrollBy(int x, int y) {
		if (layoutState >= 3) {
			super.onScrollBy(x, y);
			preloadPages();
		}
	}

	/**
	 * Draw slides on screen according to view mode
	 * 
	 * @param canvas
	 * @param useBitmaps
	 */
	@Override
	protected final void drawSlides(Canvas canvas, boolean useBitmaps) {
		// Only draw visible slides

		// clean old content on canvas.
		canvas.drawRect(canvas.getClipBounds(), backgroundPaint);

		if (!activity.isScrollLocked()) {
			AutoTestHelper.notifyEvent(getContext(), 200);
			// Update currently visible range
			updateVisibleRange();

			ShowDoc doc = (ShowDoc) activity.getCallback();

			int left = leftOffset - getScroller().getScrollX();
			int top = topOffset - slotOffset;
			boolean fast_scrolling = false;

			int scrollY = getScroller().getScrollY();
			int pageWidth = scaledWidth;
			int slideHeight = this.slideHeight;
			int itemHeight = slotHeight;
			Paint savePaint = null;
			for (int i = firstVisible; i <= lastVisible; i++, top += itemHeight) {
				boolean selected = selectedIndices.contains(i);
				int idx = pageManager.getSlideIdAt(i);

				slideRect.set(left, top, left + pageWidth, top + slideHeight);
				boolean need_thumb = false;
				// While the feature is enabled and the page is within the session count, a
				// snapshot thumbnail is used if the slide has no id yet or not all pages have
				// loaded.
				if (ShowActivity.isFeatureEnabled()
						&& i < activity.getSlideShowSession().pageCount) {
					if (idx == -1) {
						need_thumb = true;
					} else {
						if (!lastPageLoaded) {
							need_thumb = true;
						}
					}
				}

				Bitmap thumbnail = null;

				if (need_thumb) {
					SlideSnapshotManager psm = SlideSnapshotManager
							.getInstance();
					thumbnail = psm.getThumbnail(i);

					if (thumbnail != null) {
						// Drawing a thumbnail or label here makes the loop end with a forward
						// queueLoads using the larger threshold of 5.
						fast_scrolling = true;
						// The clip keeps the selection border inside the slide rectangle.
						// sourceRect is the full bitmap size, so the bitmap is scaled into
						// slideRect.
						canvas.save(Canvas.CLIP_SAVE_FLAG);
						canvas.clipRect(slideRect);
						canvas.drawBitmap(thumbnail, sourceRect, slideRect,
								savePaint);
						if (selected) {
							DisplayUtils.drawSelectionBorder(canvas, slideRect.left,
									slideRect.top, slideRect.right,
									slideRect.bottom);
						}
						canvas.restore();
					} else {
						pageManager.drawPageLabel(canvas, slideRect, -1, getScroller()
								.getScrollMode() == 0);
						fast_scrolling = true;
					}
				} else {
					if (useBitmaps) {
						Bitmap picture = null;
						if (idx != -1 && pageManager.hasPicture(idx)) {
							picture = pageManager.getBitmap(idx);
						}
						if (picture != null) {
							canvas.save(Canvas.CLIP_SAVE_FLAG);
							canvas.clipRect(slideRect);
							canvas.drawBitmap(picture, sourceRect, slideRect,
									savePaint);
							if (selected) {
								DisplayUtils.drawSelectionBorder(canvas, slideRect.left,
										slideRect.top, slideRect.right,
										slideRect.bottom);
							}
							canvas.restore();
						} else {
							pageManager.drawPageLabel(canvas, slideRect, idx, getScroller()
									.getScrollMode() == 0);
						}
					} else {
						SlidePicture thumb = null;
						if (idx != -1 && pageManager.hasPicture(idx)) {
							thumb = pageManager.getPicture(idx);
						}
						if (thumb != null) {
							Picture picture = thumb.getPicture();
							if (picture != null) {
								canvas.save(Canvas.CLIP_SAVE_FLAG);
								canvas.clipRect(slideRect);
								canvas.drawPicture(picture, slideRect);
								if (selected) {
									DisplayUtils.drawSelectionBorder(canvas,
											slideRect.left, slideRect.top,
											slideRect.right, slideRect.bottom);
								}
								canvas.restore();
							}
						} else {
							pageManager.drawPageLabel(canvas, slideRect, idx, getScroller()
									.getScrollMode() == 0);
						}
					}
				}
				// Draw icon
				Slide slide = doc.getSlide(i);
				if (slide != null) {
					String comment = null;
					float px = 0;
					// Icons sit 10 dp in from the bottom corner: bottom-left, or bottom-right when
					// the layout is right to left.
					float gap = DateFormatUtil.dipToPixel(activity, 10);
					if (slide != null) {
						comment = (slide.hasComments() ? slide.getComments().get(0).getComment().toString() : null);
					}
					if (comment != null && !comment.equals("") && commentIcon != null) {
						int icon_h = commentIcon.getHeight();
						float pt = slideHeight + top - icon_h - gap;
						if (activity.rightToLeft) {
							int icon_w = commentIcon.getWidth();
							px = pageWidth + left - icon_w - gap;
						} else {
							px = left + gap;
						}
						canvas.drawBitmap(commentIcon, px, pt, textPaint);
					}
					if (slide != null) {
						if (!slide.isVisible()) {// not visible
							int icon_h = hiddenIcon.getHeight();
							float pt = slideHeight + top - icon_h - gap;

							// px stays 0 when no comment icon was drawn, so the hidden icon takes
							// the corner. Otherwise it is placed 6 dp beside the comment icon,
							// toward the slide's centre.
							if (px == 0) {
								int icon_w = commentIcon.getWidth();
								if (activity.rightToLeft) {
									px = pageWidth + left - icon_w - gap;
								} else {
									px = left + gap;
								}
							} else {
								float xgap = DateFormatUtil.dipToPixel(activity, 6);
								int icon_w = commentIcon.getWidth();
								if(activity.rightToLeft) {
									px = px - xgap - icon_w;
								} else {
									px = (px + icon_w) + xgap;
								}

							}
							canvas.drawBitmap(hiddenIcon, px, pt, textPaint);
						}
					}
				}
			}
			if (trackOverlay != null) {
				// The overlay is drawn in content coordinates, so the canvas is shifted by the
				// scroll and then shifted back for later drawing.
				canvas.translate(0, -scrollY);
				trackOverlay.draw(canvas);
				canvas.translate(0, scrollY);
			}
			if (preloadEnabled && fast_scrolling) {
				queueLoads(true, firstVisible, lastVisible, fast_scrolling);
			}
		}
	}

	/**
	 * Toggle the selection of the slide under the touch while the action mode
	 * is active.
	 */
	public final boolean toggleSelectionAt(MotionEvent motion) {
		if (activity.actionMode != null) {
			float y = motion.getY();
			float position = getScroller().getScrollY() + y;
			int item = -1;
			for (int i = firstVisible; i <= lastVisible; i++) {
				// Only the slide area counts, not the gap, and the edges are excluded, so a tap
				// between slides selects nothing.
				hitRect.set(0, slotHeight * i + topOffset, scaledWidth, slotHeight
						* i + topOffset + slideHeight);
				if (hitRect.top < position && position < hitRect.bottom) {
					item = i;
					break;
				}
			}
			if (item != -1) {
				if (selectedIndices.contains(item)) {
					selecting = false;
					// This removes by value. ArrayList.remove(int) would treat item as a position.
					selectedIndices.remove(Integer.valueOf(item));
					// Deselecting the last slide ends the action mode.
					if (selectedIndices.size() == 0) {
						activity.finishActionMode();
					}
				} else {
					selecting = true;
					selectedIndices.add(item);
				}
				requestRedraw();
			}
			// The touch is consumed whenever the action mode is active, even if no slide was hit.
			return true;
		}
		return false;
	}

	@Override
	public final float applyZoom(float factor) {
		// Generic zoom handling
		float zoomLevel = super.applyZoom(factor);
		ShowState state = activity.getSlideShowModel();
		if (state.getDocumentRef().holder != null) {
			Dimension pageSize = state.getDocumentRef().holder.getSlideSize(1.0f);
			Resources res = activity.getResources();
			DisplayMetrics metrics = res.getDisplayMetrics();
			int screenWidth = metrics.widthPixels;
			// Update the zoom ratio of the flow controller
			activity.getFlowController().setZoomRatio((screenWidth * factor / pageSize.width));
		}

		// A slotHeight of 0 means applyScale has never run, so a full layout is requested instead.
		if (slotHeight == 0) {
			requestLayout();
		} else {
			applyScale(factor);
		}
		return zoomLevel;
	}

	/**
	 * Return top location of the slide that must already be loaded.
	 * 
	 * @param slideIndex
	 *            Slide index to check
	 * @return Top coordinate
	 */
	public final int getSlideTop(int slideIndex) {
		// The result is relative to the view's top. For example, with topOffset 0, slotOffset 140
		// and slot 280, firstVisible + 2 gives 420.
		return topOffset - slotOffset + slotHeight * (slideIndex - firstVisible);
	}

	/**
	 * Scroll view to the top of the specified page
	 * 
	 * @param page
	 */
	public final void scrollToPage(int page) {
		if (page >= 0) {
			int y = -1;
			FlowViewScroller controller = getScroller();
			if (controller != null) {
				// Attempt to prefetch this page
				int updatePage = page;
				// Loads the target page and the preloadCount pages after it, so 4 pages in all,
				// before scrolling there.
				for (int i = page; i <= (updatePage + preloadCount); i++) {
					int id = pageManager.getSlideIdAt(i);
					if (!pageManager.hasPicture(id)) {
						pageManager.loadSlide(id, false);
					}
				}
				y = slotHeight * page;
				int x;
				if (fitPending) {
					int[] dim = DateFormatUtil.getScreenSize(activity);
					// When fitting, the page is centred horizontally. For example, scaledWidth
					// 1400 on a 1080 px screen scrolls x to 160.
					x = (scaledWidth - dim[0]) / 2;
				} else {
					x = controller.getScrollX();
				}
				controller.scrollTo(x, y);
			}
		}
		// Preload when the visible slides are not ready yet.
		if (baseScale != -1.0f) {
			// the slides in view at the new scroll position (drawing has not seen it yet)
			updateVisibleRange();
			if (!pageManager.hasPicture(activity.getSlideShowModel().getDocumentRef().holder
					.getSlideId(firstVisible))
					|| !pageManager.hasPicture(activity.getSlideShowModel().getDocumentRef().holder.getSlideId(lastVisible))) {
				preloadPages();
			}
		}
	}

	/**
	 * Return the first slide visible in the scrolling area.
	 * 
	 * @return Current first visible slide index
	 */
	public final int getFirstVisible() {
		return firstVisible;
	}

	/**
	 * Return the size of the each item in the scrolling area.
	 * 
	 * @return Current height+height for each slide
	 */
	public final int getSlotHeight() {
		return slotHeight;
	}

	/**
	 * Return the last slide visible in the scrolling area.
	 * 
	 * @return Current last visible slide index
	 */
	public final int getLastVisible() {
		return lastVisible;
	}

	/**
	 * Redraw the view if a slide is visible.
	 */
	public final void refreshSelection() {
		if (firstVisible >= 0) {
			int first = firstVisible;
			if (firstVisible > 0) {
				first = firstVisible;

			}
			requestRedraw();
		}
	}

	/**
	 * When the current engine used to render the slides change then we must
	 * check the new dimension of the slides and make the proper scaling
	 * adjustments.
	 */
	public final void loadSlideSize() {
		SlideBitmapStorage controller = activity
				.getSlideShowSession();
		Dimension size = controller.getSlideSize();
		slideWidth = size.width;
		slideHeightRaw = size.height;
		// Gap size between slides in pixels
		gap = DateFormatUtil.dipToPixel(activity, 5);
		size = controller.getBitmapSize();
		fullWidth = size.width;
		fullHeight = size.height;
		sourceRect.set(0, 0, fullWidth, fullHeight);
		// This sets bit 1. updateLayout proceeds only if onSizeChanged has already set bit 2.
		this.layoutState |= 1;
		updateLayout();
	}

	/**
	 * Update the scrolling status.
	 * 
	 */
	public final void resumeScrolling() {
		if (!scrolling && !activity.getViewMode().isEditing()) {
			getScroller().scrollTracker.resume();
		}
	}

	@Override
	public void onScrollChanged(int l, int t,
			int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Skip until the scale is initialized
		if (baseScale != -1.0f) {
			// Prefetch neighbouring slides while scrolling slowly
			if (snapToPage && !isScrollByKey()) {
				// Only slow scrolls, under 100 px per event, trigger neighbour prefetch. Ids below
				// 0 are never queued.
				int dy = Math.abs(oldt - t);

				if (scrolling && dy < scrollThreshold) {
					int vDirection = t - oldt;
					long time = System.currentTimeMillis();
					// Every event refreshes lastScrollTime, so events arriving less than 200 ms
					// apart keep suppressing the prefetch until the scroll pauses for at least
					// debounceInterval.
					if ((time - lastScrollTime) < debounceInterval) {
						lastScrollTime = time;
					} else if (layoutState >= 3) {
						lastScrollTime = time;
						prefetchQueue.clear();
						int i = 0;
						boolean forward = vDirection > 0;
						int first = firstVisible;
						if (!forward) {
							first = lastVisible;
						}
						if (scrolling) {
							if (!forward) {
								if (first > firstVisible) {
									for (int j = Math.max(0, firstVisible - 1); j <= Math
											.max(2, first - 1 - batchSize); j++) {
										i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
										if (i >= 0) {
											prefetchQueue.add(i);
										}
									}
								}
							} else {
								first++;
								for (int j = Math.min(first, lastVisible); j <= Math
										.min(lastVisible + batchSize, activity
												.getSlideShowModel().getDocumentRef().holder
												.getSlideCount()); j++) {
									i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
									if (i >= 0) {
										prefetchQueue.add(i);
									}
								}
							}
						} else {
							if (!forward) {
								if (first > firstVisible) {
									for (int j = Math.max(0, firstVisible - 1); j <= Math.max(
											2, first - batchSize); j++) {
										i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
										if (i >= 0) {
											prefetchQueue.add(i);
										}
									}
								}
							} else {
								first++;
								for (int j = Math.min(first, lastVisible); j <= Math
										.min((lastVisible + batchSize), activity
												.getSlideShowModel().getDocumentRef().holder
												.getSlideCount()); j++) {
									i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
									if (i >= 0) {
										prefetchQueue.add(i);
									}
								}
							}
						}
						if (prefetchQueue.size() > 0) {
							pageManager.preloadSlides(prefetchQueue);
						}
					}
				}
			}
			// The positioning flag, set by setFirstPositioning and setPositioning, suppresses
			// invalidateSlides while they move the view.
			if(!positioning){
				invalidateSlides();
			}

			int x = (oldl - l);
			int y = (oldt - t);
			if ((x == 0 && y == 0) == false) {
				// The key flag is cleared on the first movement, and the whole visible range is
				// queued for that key scroll.
				if (isScrollByKey()) {
					setScrollByKey(false);
					int vDirection = t - oldt;
					if (layoutState >= 3) {
						scrollQueue.clear();
						int i = 0;
						boolean forward = vDirection > 0;
						int first = firstVisible;
						if (!forward) {
							first = lastVisible;
						}

						if (!forward) {
							for (int j = Math.min((first + 1), lastVisible); j <= lastVisible; j++) {
								i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
								scrollQueue.add(i);
							}

							if (first > firstVisible) {
								for (int j = firstVisible; j < first; j++) {
									i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
									scrollQueue.add(i);
								}
							}
						} else {

							if (first > firstVisible) {
								for (int j = firstVisible; j < first; j++) {
									i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
									scrollQueue.add(i);
								}
							}
							for (int j = Math.min((first + 1), lastVisible); j <= lastVisible; j++) {
								i = activity.getSlideShowModel().getDocumentRef().holder.getSlideId(j);
								scrollQueue.add(i);
							}

						}
						pageManager.preloadSlides(scrollQueue);
						requestRedraw();
					}

				}

				// update popup position by the offset of scrolling.
				int offset = oldt - t;
				if (activity.getAnimationController().getZoomState().isActive()) {
					// show current scale percentage
					activity.showZoomPercent(baseScale, scale);
				} else {
					// slide editing toolbar (Slide Thumbnail)
					if (activity.getViewMode().overlayVisible) {
						SelectableRootView layout = activity.getViewMode()
								.getRootView();
						if (layout != null) {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
							if (params != null) {
								params.setMargins(params.leftMargin, params.topMargin
										+ offset, params.rightMargin, params.bottomMargin);
								layout.requestLayout();
							}
						}
					}

					if ((!activity.getViewMode().isMode4() || !activity
							.getViewMode().isEditing())
							&& (oldl - l == 0)) {
						int currentPage = getCurrentPage();
						if(!fitPending && lastReportedPage !=currentPage) {
							activity.showPageNumber(currentPage);
							lastReportedPage = currentPage;
						}
					}

				}
			}
		}
	}

	/**
	 * Starts at 0, so page 0 is not announced until another page has been shown.
	 */
	private int lastReportedPage = 0;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0) {
			layoutState |= 2;
		}

		boolean isOnDoubleTap = (activity.actionMode != null);


		Math.abs(oldh - h);
		// Relayout happens only when both width and height change, and not during a zoom or while
		// the action mode is active.
		if (oldw != w && oldh != h) {
			if (!activity.getAnimationController().getZoomState().isActive()
					&& !isOnDoubleTap) {

				updateLayout();
			}
		}
	}

	/**
	 * When a user scrolls via touch we have to determine continuous scroll
	 * position and scheduled drawing
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		if (dragDetector != null && dragDetector.onTouchEvent(event)) {
			result = true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// If the user release the scroller then update the page since
			// scrolling may stop
			if (!snapToPage || isScrollIdle()) {
				preloadPages();
			}
		}
		return result;
	}

	/**
	 * Retrieve the current page
	 * 
	 * @return Current page
	 */
	public final int getCurrentPage() {
		FlowViewScroller controller = getScroller();
		float scrollY = controller.getScrollY();
		// Update first shown slide
		updateVisibleRange();
		int page = firstVisible;
		// At the top this is the first visible slide, at the bottom the last one, and otherwise
		// their midpoint. For example, 2 and 6 give 4.
		if (scrollY == 0) {
			page = firstVisible;
		} else if ((scrollY + viewHeight) == controller.getContentHeight()) {
			page = lastVisible;
		} else {
			page = (firstVisible + lastVisible) / 2;
		}
		return page;
	}

	public void setSelectedIndex(int index) {
	}

	/**
	 * Reset all the visible pages.
	 * 
	 */
	public final void refreshAll() {
		invalidateSlides();
		requestRedraw();
	}

	/**
	 * Scroll to the current slide after the first layout occurs.
	 */
	public void setFirstPositioning() {
		ShowActivity showActivity = (ShowActivity) getContext();
		if (showActivity != null && showActivity.getSlideShowModel() != null) {
			int position = showActivity.getSlideShowModel().position;
			if (position >= 0) {
				positioning = true;
				FlowViewScroller controller = getScroller();
				if (controller != null) {
					int y = slotHeight * position;
					// For positions above 0 the jump stops 2 px above the slot top. For example,
					// position 3 with slot 280 jumps to y 838.
					if (position > 0) {
						y -= 2;
					}
					int x;
					if (fitPending) {
						int[] dim = DateFormatUtil.getScreenSize(activity);
						x = (scaledWidth - dim[0]) / 2;
					} else {
						x = controller.getScrollX();
					}
					controller.jumpTo(x, y);
				}
			}
			requestRedraw();
			positioning = false;
		}
	}

	@Override
	public void setPositioning() {
		ShowActivity showActivity = (ShowActivity) getContext();
		if (showActivity != null && showActivity.getSlideShowModel() != null) {
			int position = showActivity.getSlideShowModel().position;
			if (position >= 0) {
				positioning = true;
				scrollToPage(position);
			}
			requestRedraw();
			positioning = false;
		}
	}

	@Override
	public final void onDrawableChanged(DrawableChangeEvent ev) {
		switch (ev.getType()) {
		case 1: {
			int pCount = Math.min(activity.getSlideShowSession().pageCount, activity.getSlideShowModel().getDocumentRef().holder.getSlideCount());
			final int slideId = ev.getSlideId();
			int slideIdx = pageManager.getSlideIndexOf(slideId);
			// The first load of a slide at or past the last expected index marks all pages loaded.
			// This switches drawSlides off the snapshot thumbnail path.
			if(!lastPageLoaded && slideIdx >= (pCount - 1)) {
				lastPageLoaded = true;

				ShowActivity.notifyAllSlidesLoaded();
				if(slideIdx < 3 && slideId != -1) {
					activity.preloadSlides(pCount);
					requestRedraw();
				}
			}
			if(preloadEnabled) {
				if(!(pendingLoads.contains(slideId))) {
					if(!snapToPage) {
						invalidateSlides();
						requestRedraw();
					} else {
						if(!scrolling) {
							requestRedraw();
						}
					}
				} else {
					// indexOf is at least 0 here because contains was true, and remove(int)
					// removes by position. Completed delayed prefetches cause no redraw.
					int pos = pendingLoads.indexOf(slideId);
					pendingLoads.remove(pos);
				}
			} else {
				if(!snapToPage) {
					invalidateSlides();
					requestRedraw();
				} else {
					if(!scrolling) {
						requestRedraw();
					}
				}
			}
			break;
		}
		case 4:
			activity.getSlideRenderer().loadSlide(ev.getSlideId(), false);
			break;
		}
	}

	public boolean lastPageLoaded = false;

}
