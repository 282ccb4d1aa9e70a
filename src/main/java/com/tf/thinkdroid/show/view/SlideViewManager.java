/*
 * Caches one SlideView per slide id and drives two background loaders: a SlideLoader for slides
 * still empty and a PictureLoader for rendered pictures. prepareSlide picks the loader, and the
 * callbacks come back through notifyDrawableChanged to every registered DrawableChangeListener,
 * this manager included. Document edits arrive in onDocumentChanged, which evicts pictures and
 * requests them again. Rendered pictures can also be rasterized into pooled bitmaps that
 * refreshPicture returns to the session. The shared static paints draw the white background and
 * placeholder text for slides not yet drawn.
 */
package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.MemoryController;
import com.tf.thinkdroid.print.PrintHelper;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.common.concurrent.PictureLoader;
import com.tf.thinkdroid.show.common.concurrent.SlideLoader;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class SlideViewManager implements MemoryController, DocumentChangeListener, DrawableChangeListener {
    /**
     * Start time of the latest drawSlidePicture call, used to log how long rendering took.
     */
    protected static long lastDrawTimeMillis = 0;

    protected final ShowActivity activity;
    /**
     * Slide id to SlideView, filled by getOrCreateSlideView.
     */
    protected ConcurrentHashMap slideViews;
    /**
     * Slide id to Bitmap rasterized from its picture, filled lazily by getBitmap and emptied by
     * recycleBitmap.
     */
    protected ConcurrentHashMap bitmaps;
    
    /** SlidePicture loader */
    final PictureLoader pictureLoader;
    
    /** Slide loader */
    private final SlideLoader slideLoader;
    
    /**
     * Static, so every manager shares them, and updateLabelMetrics resizes labelPaint for all of
     * them.
     */
    private static Paint backgroundPaint, labelPaint, smallLabelPaint, largeLabelPaint;
    private final String placeholderText;
    private ArrayList listeners = new ArrayList();
    private Rect labelBounds = new Rect();
    private Rect smallLabelBounds = new Rect();
    private Rect largeLabelBounds = new Rect();
    /**
     * The page label metrics stay zero, and labelBounds stays empty, until updateLabelMetrics
     * runs.
     */
    private float labelAscent, labelDescent;
    private float smallAscent, smallDescent;
    private float largeAscent, largeDescent;

    static {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);

        int label = Color.rgb(55, 55, 55);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(20);
        labelPaint.setColor(label);

        smallLabelPaint = new Paint();
        smallLabelPaint.setAntiAlias(true);
        smallLabelPaint.setTextSize(15);
        smallLabelPaint.setColor(label);

        largeLabelPaint = new Paint();
        largeLabelPaint.setAntiAlias(true);
        largeLabelPaint.setTextSize(30);
        largeLabelPaint.setColor(label);
    }

	/**
	 * 기본 SlideViewManager생성자.
	 * 슬라이드의 레이블 크기를 초기화.
	 * @param activity 액티비티
	 */
	public SlideViewManager(ShowActivity activity) {
		this.activity = activity;
		this.slideViews = new ConcurrentHashMap();
		this.bitmaps = new ConcurrentHashMap();
		
		// 그림 로더
		final PictureProvider pictureProvider = new PictureProvider(this);
		final PictureLoadCallback pictureLoadCallback = new PictureLoadCallback(this);
		pictureLoader = new PictureLoader(activity, pictureProvider, pictureLoadCallback, 19);
		
		// 슬라이드 로더
		final SlideProvider slideProvider = new SlideProvider(this);
		final SlideLoadCallback slideLoadCallback = new SlideLoadCallback(this);
		slideLoader = new SlideLoader(activity, slideProvider, slideLoadCallback, 19);
		
		// Requires the activity to already have a slide show model, or this throws.
		activity.getSlideShowModel().addDocumentChangeListener(this);
		
		placeholderText = activity.getResources().getText(R.string.show_slide_placeholder_text).toString();
		
		// Small and large label sizes are fixed, so their bounds and metrics are measured once
		// here.
		smallLabelPaint.getTextBounds(placeholderText, 0, placeholderText.length(), smallLabelBounds);
		Paint.FontMetrics metrics = smallLabelPaint.getFontMetrics();
		smallAscent = Math.abs(metrics.ascent);
		smallDescent = metrics.descent;
		
		largeLabelPaint.getTextBounds(placeholderText, 0, placeholderText.length(), largeLabelBounds);
		metrics = largeLabelPaint.getFontMetrics();
		largeAscent = Math.abs(metrics.ascent);
		largeDescent = metrics.descent;
		// Registering itself means every notifyDrawableChanged call also reaches this manager's
		// onDrawableChanged.
		addListener(this);
	}

	/**
	 * 슬라이드를 그림에 그린다.
	 * 
	 * @param slide 슬라이드
	 * @param slideRenderer 슬라이드 렌더러
	 * @param scale 배율
	 * @param picture 그릴 그림
	 * @return 렌더링에 성공할 경우 true를 되돌리다.
	 */
	boolean drawSlidePicture(Slide slide, SlideRenderer slideRenderer, float scale, SlidePicture picture) {
	    if (slide == null) {
	        return false;
	    }
		Canvas canvas = null;
		boolean success = false;
		try {
		    lastDrawTimeMillis = System.currentTimeMillis();

			// Returns false without drawing when the picture has no buffer canvas.
			canvas = picture.buffer != null ? picture.buffer.canvas : null;
			
			if (canvas != null) {
				// endDrawing in the finally block pairs with this call whenever a canvas was
				// found, even if rendering throws.
				PrintHelper.beginDrawing((byte) 2, canvas);
				canvas.scale(scale, scale);
				success = slideRenderer.render(canvas, slide);
	            TFLog.logSevere(TFLog.Category.SHOW, " drawSlide:" + this.activity.getSlideShowModel().getDocumentRef().holder.getSlideIndex(slide.slideId) + " " + (System.currentTimeMillis() - lastDrawTimeMillis) + " ms.  - success : " + success);
			}
		} catch (Exception e) {
			TFLog.logError(TFLog.Category.SHOW, "renderSlidePicture " + e);
		} finally {
		    if (canvas != null) {
		        PrintHelper.endDrawing(canvas);
		    }
		}
		return success;
	}
	
	@Override
	public void releaseMemory() {
	}

	public static SlideRenderer createSlideRenderer(Context context) {
		return new SlideRenderer(context);
	}

	/**
	 * 슬라이드 로드를 요청.
	 * 
	 * @param slideId 슬라이드 아이디
	 */
	private void requestSlideLoad(int slideId, boolean paused) {
	    // Ids -1 and 0, paused requests and slides already pending are all dropped, so a paused
	    // prepareSlide on an empty slide queues nothing.
	    if (slideId != -1 && slideId != 0 && paused == false && slideLoader.isPending(slideId) == false) {
	        slideLoader.enqueue(slideId, paused);
	    }
	}
	
	/**
	 * 문서 클래스에 대한 액세스를 제공.
	 */
	private DocumentHolder getDocument() {
	    return activity.getSlideShowModel().getDocumentRef().holder;
	}
	
	/**
	 * 새로운 /SlideRenderer/를 만든다.
	 * @param context Android 문맥.
	 * @return 만들어진 슬라이드 렌더러
	 */
	public SlideRenderer newRenderer(Context context) {
	    return new SlideRenderer(context);
	}

    /**
     * 색인에 해당하는 슬라이드보기를 가져오거나 만든다.
     * 
     * @param slideIndex 슬라이드 색인.
     * @return           슬라이드보기
	 */
	public final SlideView getSlideView(int slideIndex) {
	    int slideId = getDocument().getSlideId(slideIndex);
		return getOrCreateSlideView(slideId);
	}
	
	/**
	 * 슬라이드보기 컨테이너에 접근합니다.
	 * 
	 * @return ConcurrentHashMap
	 */
	public final synchronized ConcurrentHashMap getSlideViews() {
	    return slideViews;
	}

	/**
	 * @param type  /DrawableChangeEvent/의 형.
	 * @param slideId 바뀐 슬라이드의 아이디.
	 */
	protected final void notifyDrawableChanged(int type, int slideId) {
	    // Listeners are called in registration order while the list lock is held.
	    synchronized (listeners) {
	        final int size = listeners.size();
	        final DrawableChangeEvent event = new DrawableChangeEvent(this, type, slideId);
	        for (int i = 0; i < size; i++) {
	            final DrawableChangeListener listener = (DrawableChangeListener) listeners.get(i);
	            listener.onDrawableChanged(event);
	        }
	    }
	}
	
	/**
	 * 지정된 슬라이드 그림을 미리 로드한다.
	 * 반환 된 / SlidePicture/는 무시됩니다.
	 * 
	 * @param slideId
	 *            미리 로드해야하는 슬라이드의 아이디
	 */
	public final void preloadPicture(int slideId, boolean paused) {
		// The paused argument is not used, and false goes on as the paused flag to prepareSlide.
		getOrCreatePicture(slideId, false);
	}
	
	/**
	 * 인접한 슬라이드를 left개까지 미리 로드한다.
	 */
	public final synchronized void preloadAdjacent(int slideIndex, boolean forward, int left) {
	    if (left == 0)
	        return;
	        
	    // Recurses one slide per call until left reaches zero or the deck's edge. For example,
	    // index 4 forward with left 2 visits indices 5 and 6.
	    final int nextIndex = forward ? slideIndex + 1 : slideIndex - 1;
	    
	    if (forward) {
    	    if (nextIndex == getDocument().getSlideCount())
    	        return;
	    } else {
	        if (nextIndex == -1)
	            return;
	    }
    	    
	    final int nextSlideId = getDocument().getSlideId(nextIndex);

	    // Slides that already have a picture are skipped, but the walk still continues past them.
	    if (nextSlideId != -1 && !hasPicture(nextSlideId)) {
	        SlideView sv = getOrCreateSlideView(nextSlideId);
	        Slide slide = sv.getSlide();
	        if (slide != null && slide.empty) {
	            requestSlideLoad(nextSlideId, false);
	        } else {
	            prepareSlide(nextSlideId, false, false);
	        }
	    }
	    preloadAdjacent(nextIndex, forward, left - 1);
	}

	/**
	 * 슬라이드 정보가 비어 있으면 슬라이드 로드를 요청하고,
	 * 그렇지 않으면 / SlidePicture/ 로드를 요청한다.
	 * @param slideId 로드할 슬라이드의 ID
	 * @param paused 일시 정지 상태로 요청
	 * @param available 로더에 전달되는 플래그
	 */
	private void prepareSlide(int slideId, boolean paused, boolean available) {
	    if (slideId == -1 || slideId == 0) {
	        return;
	    }

	    SlideView sv = getOrCreateSlideView(slideId);
	    Slide slide = sv.getSlide();
	    if (slide == null)
	        return;	    
	    // An empty slide must be loaded before it can be rendered, and its SlideLoadCallback then
	    // requests the picture.
	    if (slide.empty) {
	        requestSlideLoad(slideId, paused);
	    } else if (!pictureLoader.isPending(slideId)) {
	        pictureLoader.load(slideId, paused, available);
	    }
	}

	private void drawLabel(Canvas canvas, Rect destination, Rect labelBounds, Paint paint, float lblAscent, float lblDescent, int page, boolean shift) {
		// The background is always filled. Pages -1 and 9999 get no text.
		canvas.drawRect(destination, backgroundPaint);
		if (page == -1 || page == 9999)
		    return ;
		
		if (shift) {
			// Centers the text box. For example, a destination 200 wide at left 0 with a label 100
			// wide gives x = 50. For height 100, label height 20, ascent 16 and descent 4, the
			// baseline is 40 + 12 = 52.
			int centerX = destination.left
					+ (destination.width() - labelBounds.width()) / 2;
			int centerY = (int) (destination.top
					+ (destination.height() - labelBounds.height()) / 2
					+ lblAscent - lblDescent);
			canvas.drawText(placeholderText, centerX, centerY, paint);
		}
	}

	/**
	 * 배경과 안내 문구를 그린다.
	 * 
	 * @param canvas 캔버스
	 * @param destination 그릴 영역
	 * @param pageIndex 쪽 번호
	 * @param shift 안내 문구를 그릴지 여부
	 */
	public final void drawPageLabel(Canvas canvas, Rect destination, int pageIndex, boolean shift) {
		drawLabel(canvas, destination, labelBounds, labelPaint, labelAscent,
				labelDescent, pageIndex, shift);
	}

	/**
	 * 배경과 작은 안내 문구를 그린다.
	 * 
	 * @param canvas 캔버스
	 * @param destination 그릴 영역
	 * @param pageIndex 쪽 번호
	 * @param shift 사용되지 않음
	 */
	public final void drawSmallLabel(Canvas canvas, Rect destination, int pageIndex, boolean shift) {
		// Ignores shift and always passes true, so the text is always drawn.
		drawLabel(canvas, destination, smallLabelBounds, smallLabelPaint,
				smallAscent, smallDescent, pageIndex, true);
	}

	/**
	 * 배경과 큰 안내 문구를 그린다.
	 * 
	 * @param canvas 캔버스
	 * @param destination 그릴 영역
	 * @param pageIndex 쪽 번호
	 * @param shift 사용되지 않음
	 */
	public final void drawLargeLabel(Canvas canvas, Rect destination, int pageIndex, boolean shift) {
		drawLabel(canvas, destination, largeLabelBounds, largeLabelPaint,
				largeAscent, largeDescent, pageIndex, true);
	}

	/*----------------------------- eventlistener ------------------------------------- */
	
    @Override
    public final void onDrawableChanged(DrawableChangeEvent event) {
        SlideView curSlideView = activity.getCurrentSlideView();
        final int changeType = event.getType();
        final int slideId = event.getSlideId();

        switch (changeType) {
            case 1:
                // Only the slide view now on screen is redrawn. Events for other slides are
                // ignored here.
                if (curSlideView.getSlideId() == slideId) {
                    curSlideView.invalidate();
                    curSlideView.onPictureChanged();
                }
                break;
            case 2:
            case 3:
                // The slide list changed: the slide now at the current position is shown.
                if (curSlideView.getParent() == null && curSlideView.getSlide() != null) {
                    activity.showSlideView(curSlideView, true);
                }
                if (curSlideView.getSlideId() == slideId) {
                    curSlideView.invalidate();
                    curSlideView.onPictureChanged();
                }
                break;
            case 4:
                ShowState proxy = activity.getSlideShowModel();
                DocumentHolder doc = proxy.getDocumentRef().holder;
                
                if (doc != null) {
                    // Makes sure the slide at the current position is available. Editing is
                    // enabled only once the document reports it is loaded.
                    doc.ensureSlide(proxy.position);
                }
                boolean enabled = doc != null && doc.isLoaded();

                activity.getViewMode().setEditEnabled(enabled);

                if (curSlideView.getSlideId() == slideId) {
                    activity.onSlideShowExit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDocumentChanged(DocumentChangeEvent de) {
        // Document changes are ignored while the slide show mode is active.
        if (activity.getViewMode().isSlideShowMode()) {
            return;
        }
        int slideId = de.getSlide().slideId;
        
        switch (de.getType()) {
            case 1:
                // Reload evicts with available true, while invalidateSlide passes false. Both then
                // call prepareSlide with paused true.
                reloadSlide(slideId, true);
                notifyDrawableChanged(2, slideId);
                break;
            case 2:
                reloadSlide(slideId, true);
                notifyDrawableChanged(2, slideId);
                break;
            case 4:
            case 5:
                notifyDrawableChanged(1, slideId);
                break;
            case 6:
                invalidateSlide(slideId);
                notifyDrawableChanged(1, slideId);
                break;
            case 9:
                // Shape changes of type 8 leave the picture as it is.
                if (de.getShapeChangeEvent().getType() != 8)
                    invalidateSlide(slideId);
                break;
            default:
                break;
        }
    }

    public final void addListener(DrawableChangeListener dcl) {
        synchronized (listeners) {
            listeners.add(dcl);
        }
    }

    public final void removeListener(DrawableChangeListener dcl) {
        synchronized (listeners) {
            listeners.remove(dcl);
        }
    }

    /*----------------------------- Page Cache ------------------------------------- */
    
	public final void cancelPicture(int slide) {
	    pictureLoader.cancel(slide);
    }

	public final void reloadSlide(int slide, boolean available) {
	    refreshPicture(slide, available);
	    prepareSlide(slide, true, false);
	}

	public final void invalidateSlide(int slideId) {
	    refreshPicture(slideId, false);
	    prepareSlide(slideId, true, false);
	}
	
	public final void refreshPicture(int slide, boolean available) {
	    // The loader's picture is evicted first, and then the slide's pooled bitmap is returned to
	    // the session.
	    pictureLoader.evict(slide, available);

		synchronized (bitmaps) {
			recycleBitmap(slide);
		}
	}
	
    public final boolean containsPicture(SlidePicture picture) {
        PictureLoader loader = this.pictureLoader;
        SlidePicture match = null;
        // Matching is by identity. The loaded pictures are searched before the prepared ones, and
        // a null picture gives false.
        for (int i = 0; i < loader.pictures.size(); i++) {
            SlidePicture candidate = (SlidePicture) loader.pictures.get(loader.pictures.keyAt(i));
            if (candidate == picture) {
                match = candidate;
                break;
            }
        }
        if (match == null) {
            for (int i = 0; i < loader.preparedPictures.size(); i++) {
                SlidePicture candidate = (SlidePicture) loader.preparedPictures.get(loader.preparedPictures.keyAt(i));
                if (candidate == picture) {
                    return candidate != null;
                }
            }
        }
        return match != null;
    }
    
    public final boolean hasPicture(int slideId) {
        return pictureLoader.get(slideId) != null;
    }

	public final SlidePicture getPicture(int slideId) {
	    return (SlidePicture) pictureLoader.get(slideId);
	}
	
	public final SlidePicture getPreparedPicture(int slideId) {
	    return (SlidePicture) pictureLoader.preparedPictures.get(slideId);
	}
    
	public final SlidePicture getOrCreatePicture(int slideId, boolean available) {
        // Returns the cached picture or null. On a miss, the view is created and a load started,
        // passing available on as the paused flag.
        SlidePicture sp = (SlidePicture) pictureLoader.get(slideId);
        if (sp == null) {
            getOrCreateSlideView(slideId); // 슬라이드보기를 미리 만든다
            prepareSlide(slideId, available, false);
        }
        return sp;
	}

    public final void loadSlide(int slide, boolean available) {
        prepareSlide(slide, available, false);
    }

    public final void loadFirstSlide(int slideIndex) {
        // The slideIndex argument is not used, and the first slide is always loaded.
        int slide = getSlideIdAt(0);
        Slide sinfo;
        sinfo = getDocument().getSlide(0);
        if (sinfo == null || sinfo.empty) {
            requestSlideLoad(slide, false);
        } else {
            prepareSlide(slide, false, false);
        }
    }

    public final void updatePictureWindow() {
        ShowDoc doc = activity.getSlideShowModel().getDocumentRef().holder.showDoc;
        final int slideNumber = activity.getSlideShowModel().position;
        final int currentSlideId = activity.getCurrentSlide().slideId;
        SlideView currentSlideView = getExistingSlideView(currentSlideId);
        SlidePicture sp = (SlidePicture) pictureLoader.get(currentSlideId);
        // Before eviction, the old picture is handed to the view as its before-picture so it still
        // has something to show while the new one renders.
        if (sp != null)
            currentSlideView.setBeforeSlidesPicture(sp);
        refreshPicture(currentSlideId, false);
        prepareSlide(currentSlideId, true, false);

        int pageCount = doc.getSlideCount();
        // The window runs from two slides back to four slides ahead, end exclusive. For example,
        // position 10 of 12 slides covers indices 8 to 11.
        int start = Math.max(0, slideNumber - 2);
        int end = Math.min(slideNumber + 5, pageCount);
        for (int i = start; i < end; i++) {
            int slideId = doc.getSlide(i).slideId;
            if (slideId == currentSlideId)
                continue;

            SlideView sv = getExistingSlideView(slideId);
            if (sv == null) {
                // The SlideView of the target slide isn't created yet.
                continue;
            }

            // Only slides that already have a cached picture are re-rendered, so the window never
            // starts new loads.
            if (pictureLoader.isCached(slideId)) {
                SlidePicture oldSP = (SlidePicture) pictureLoader.get(slideId);
                if (oldSP != null)
                    sv.setBeforeSlidesPicture(oldSP);

                refreshPicture(slideId, false);
                prepareSlide(slideId, false, false);
            }
        }
        for (int i = 0; i < pageCount; i++) {
            // Cached pictures outside the window are evicted and not requested again.
            if (i < start || i >= end) {
                int slideId = doc.getSlide(i).slideId;
                SlideView sv = getExistingSlideView(slideId);
                if (sv == null) {
                    // The SlideView of the target slide isn't created yet.
                    continue;
                }
                if (pictureLoader.isCached(slideId)) {
                    refreshPicture(slideId, false);
                }
            }
        }
    }
	
	public final void recycleBitmap(int slide) {
        synchronized (bitmaps) {
            Bitmap bitmap = (Bitmap) bitmaps.remove(Integer.valueOf(slide));
            if (bitmap!= null) {
            	// The bitmap goes back to the session's pool, not just out of the map.
            	activity.getSlideShowSession().returnBitmap(bitmap);
            }
        }
    }

    public final boolean hasBitmap(int slide) {
        return bitmaps.containsKey(slide);
    }

	public final Bitmap getBitmap(int slide) {
		// Rasterizes lazily. A pooled bitmap is drawn from the picture only on first request and
		// cached until recycleBitmap. Returns null when no picture is loaded.
		Bitmap bitmap = (Bitmap) bitmaps.get(slide);
		if (bitmap == null) {
			SlidePicture sp = getPicture(slide);
			if (sp != null) {
				Picture picture = sp.getPicture();
				if (picture != null) {
					bitmap = activity.getSlideShowSession().obtainBitmap();
					new Canvas(bitmap).drawPicture(picture);
					synchronized (bitmaps) {
						bitmaps.put(slide, bitmap);
					}
				}
			}
		}
		return bitmap;
	}
    
    public final void prefetchSlides(ArrayList arrayList) {
        int count = arrayList.size();
        for (int i = 0; i < count; i++) {
            Integer slide = (Integer) arrayList.get(i);
            // Unlike prepareSlide, this enqueues directly without checking whether a load is
            // already pending.
            if (!hasPicture(slide)) {
                Slide slideInfo = getOrCreateSlideView(slide).getSlide();
                if (slideInfo != null && slideInfo.empty)
                    slideLoader.enqueue(slide, false);
                else if (slideInfo != null)
                    pictureLoader.enqueue(slide, false);
            }
        }
    }

    public final void preloadSlides(ArrayList newSlideIds) {
        // Both loaders are cleared first, so earlier queued work is dropped before the new ids are
        // queued.
        clearPictures();
        int count = newSlideIds.size();
        for (int i = 0; i < count; i++) {
            Integer slideId = (Integer) newSlideIds.get(i);
            if (!hasPicture(slideId)) {
                Slide slideInfo = getOrCreateSlideView(slideId).getSlide();
                if (slideInfo != null && slideInfo.empty)
                    slideLoader.enqueue(slideId, false);
                else if (slideInfo != null)
                    pictureLoader.enqueue(slideId, false);
            }
        }
    }
	
    public final void setEditingText(int slideId, boolean available) {
    	SlideView sv;
		synchronized (slideViews) {
			sv = (SlideView) slideViews.get(slideId);
		}
		
        // Only views that already exist are touched. The old picture stays visible while the slide
        // is re-rendered with true passed to the loader.
        if (sv != null) {
            SlidePicture sp = (SlidePicture) pictureLoader.get(slideId);
            if (sp != null)
                sv.setBeforeSlidesPicture(sp);
            sv.setEditingText(available);
            refreshPicture(slideId, false);
            prepareSlide(slideId, false, true);
        }
    }

    public final void clearPictures() {
        slideLoader.clear();
        pictureLoader.clear();
    }

    /**
     * 로더를 종료하고 슬라이드보기 컨테이너를 비운다.
     */
    public final void destroy() {
        try {
            if (this.pictureLoader != null) {
                // After this, slideViews is null, so methods that read it must not be called
                // again.
                this.pictureLoader.shutdown();
            }
            if (slideLoader != null) {
                slideLoader.shutdown();
            }
            if (slideViews != null) {
                slideViews.clear();
                slideViews = null;
            }
        } catch (Exception e) {
            TFLog.logWarning(TFLog.Category.SHOW, "Destroy failed! ignore." + e.toString());
        }
    }

    /**
     * 모든 슬라이드보기의 그림을 해제하고 컨테이너를 비운 뒤 현재 화면을 갱신한다.
     */
    public final void resetSlideViews() {
        Enumeration enumeration = slideViews.keys();
        while (enumeration.hasMoreElements()) {
            // Every cached view's picture and bitmap are evicted before the map is emptied.
            refreshPicture(((Integer) enumeration.nextElement()).intValue(), true);
        }
        slideViews.clear();
        // Posted to the handler, so the view work runs on the activity's handler thread after the
        // map has been cleared.
        activity.postToHandler(new Runnable() {
            @Override
            public void run() {
                SlideView view = activity.getCurrentSlideView();
                activity.showSlideView(view, true);
                PreviewSlideView preview = activity.getPreviewSlideView();
                if (preview.getVisibility() == View.VISIBLE) {
                    preview.update(-1, -1);
                }
            }
        });
    }

    /**
     * 레이블 글자 크기를 슬라이드 폭에 맞추어 다시 계산한다.
     */
    public final void updateLabelMetrics() {
        // The text size scales with slide width. For example, width 1000 gives 40.
        float size = activity.getSlideShowSession().getSlideSize().width / 25;
        labelPaint.setTextSize(size);
        labelPaint.getTextBounds(placeholderText, 0, placeholderText.length(), labelBounds);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        labelAscent = Math.abs(metrics.ascent);
        labelDescent = metrics.descent;
        // Relayout is requested only once a document holder exists.
        if (activity.getSlideShowModel().getDocumentRef().holder != null) {
            activity.getCurrentSlideView().requestLayout();
        }
    }
    
    public final int getSlideCount() {
        DocumentHolder doc = getDocument();
        // Returns 0 when no document holder is present.
        return doc != null ? doc.getSlideCount() : 0;
    }

    public final int getSlideIndexOf(int slide) {
        return activity.getSlideShowModel().getDocumentRef().holder.getSlideIndex(slide);
    }

    public final int getSlideIdAt(int slideIndex) {
        return activity.getSlideShowModel().getDocumentRef().holder.getSlideId(slideIndex);
    }

    public final SlideView getExistingSlideView(int slide) {
	    SlideView sv = null;
	    
	    synchronized (slideViews) {
	        sv = (SlideView) slideViews.get(slide);
	    }
	    
	    return sv;
	}

    public final SlideView getOrCreateSlideView(int slideId) {
        SlideView sv;
        // Holding the map's lock makes the lookup and insert one step for callers of this method,
        // so each id gets one view.
        synchronized (slideViews) {
            {
                sv = (SlideView) slideViews.get(slideId);
            }
    
            if (sv == null) {
                sv = new SlideView(activity, slideId, this);
                slideViews.putIfAbsent(slideId, sv);
            }
        }
        
        return sv;
    }
}
