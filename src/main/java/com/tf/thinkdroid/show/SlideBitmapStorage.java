package com.tf.thinkdroid.show;

import android.graphics.Bitmap;
import android.view.View;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.util.MemoryController;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.view.SlidePicture;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * <code>SlideBitmapStorage</code>은 SlidePicture 풀과 슬라이드 Bitmap 풀을 가지며 그 크기를 관리한다.
 */
public final class SlideBitmapStorage implements MemoryController {

	private static SlideBitmapStorage instance;
	public static boolean initialized = false;

    /** 
     * 슬라이드 픽쳐 화면의 픽쳐 사용할 bitmap의 pixel config 
     */
	public static final Bitmap.Config PIXEL_CONFIG = Bitmap.Config.RGB_565;

    /**
     * 풀이 비어 있는데 비트맵을 확보하지 못한 횟수.
     */
    private int missCount = 0;

    /**
     * SlideView에서 사용하는 비트맵 풀.
     */
    ArrayList bitmapPool = new ArrayList();

	/*
	 * SlidePicture를 위한 풀, SlideBitmapStorage 생성될때 전부 생성됨.
	 */
	private ArrayList slideViewPool = new ArrayList();

	// 문서의 슬라이드 수
	public int pageCount = 3;

	private ShowActivity activity;
    
    /**
     * 실제 생성할 slide bitmap의 크기
     */
	Dimension bitmapSize;

	/**
	 * 실제 생성할 slide bitmap의 사이즈와 custom layout에서 얻은 slide bitmap의 size가 다를수 있기 때문에
	 * 실제 생성할 slide bitmap의 사이즈의 비율을 별도로 갖고 있는다.
	 */
	private float scale;

    /**
     * true로 설정되면 실제 비트맵 생성에 이를 이용한다. 디폴트는 false다.
     */
    private boolean sizeFromBitmap = false;
    
    /**
     * 실제 생성할 slide bitmap의 사이즈
     */
    private Dimension slideSize;

	/**
	 * Uses the first slide's thumbnail size when one exists. Otherwise it sizes a provisional
	 * bitmap to fit the display, and startPreload resizes it once the real slide size is known.
	 */
	private SlideBitmapStorage(ShowActivity act) {
		activity = act;
		ShowActivity.isSupported();

		SlideSnapshotManager snapshotManager = SlideSnapshotManager.getInstance();

		// 첫 슬라이드의 썸네일이 있으면 그 크기를 비트맵 크기로 사용한다.
		Bitmap slideThumbnail = snapshotManager.getThumbnail(0);
		if (slideThumbnail != null) {
			bitmapSize = new Dimension(slideThumbnail.getWidth(),
					slideThumbnail.getHeight());
			int width = Math.round(ShowUtils.dpToPx(snapshotManager
					.getSlideWidth()));
			int height = Math.round(ShowUtils.dpToPx(snapshotManager
					.getSlideHeight()));
			slideSize = new Dimension(width, height);

			// scale은 편의상 width로 산출한다.
			scale = bitmapSize.width / (float) width;

			// This stops startPreload from recomputing the size; initialized is set here only when
			// a thumbnail fixed the size.
			sizeFromBitmap = true;
			initialized = true;
		}
		// 문서에서 총 슬라이드 페이지수를 설정한다.
		pageCount = snapshotManager.getSlideCount();

		// Scrolling is locked for a document with no slides.
		activity.setScrollLocked(pageCount == 0);

		if (!sizeFromBitmap) {
			// 일단 scale을 구하기 위해 필요하므로 렌더링스레드 실행 없이 사이즈를 구한다.
            final float[] displaySize = DateFormatUtil.getDisplaySize(act);
            // The display's shorter side, capped at 800 px.
            int maxSize = (int)Math.min(Math.min(displaySize[0], displaySize[1]), 800.0F);

            slideSize = new Dimension(3200, 2400);
            int width = slideSize.width;
            int height = slideSize.height;
            
			// Worked example: a 480 x 800 display gives maxSize 480, so scale = 480 / 3200 = 0.15
			// and the bitmap is 480 x 360. The longer side always ends at maxSize.
			scale = height < width ? maxSize / (float)width : maxSize / (float)height;
			bitmapSize = new Dimension(Math.round(width * scale), Math.round(height * scale));
		}
		fillViewPool();
	}

	/**
	 * 이 클래스의 유일한 인스턴스를 반환한다.
	 */
	public static SlideBitmapStorage getInstance() {
		return instance;
	}

	public static void initialize(ShowActivity act) {
		ShowLog.logInfo("[SlideBitmapStorage] initBitmapStorage start");
		// A new instance is built on first use or for a different non-null activity, after the old
		// pool's bitmaps are recycled. Passing null afterwards keeps the current instance.
		if (instance == null || act != null && act != instance.activity) {
			if (instance != null) {
				instance.clearBitmaps();
			}
			instance = new SlideBitmapStorage(act);
		}
	}

	private void fillViewPool() {
		for (int i = 0; i < 24; i++) {
			SlidePicture view = new SlidePicture(bitmapSize);
			slideViewPool.add(view);
		}
	}

    /**
     * 현재 페이지 주변 구간 밖에 있는 슬라이드 하나를 언로드한다.
     * 
     * @return 언로드할 슬라이드가 있었다면 true, 없었다면 false를 반환한다.
     */
    private boolean evictDistantBitmap() {
        DocumentHolder holder = activity.slideShowModel.getDocumentRef().holder;
        int page = activity.getFlowState().active ? activity.getFlowSlideView().getCurrentPage()
                : holder.indexOf(activity.getCurrentSlide());
        int count = activity.getSlideShowModel().getDocumentRef().holder.getSlideCount();
        // 현재 페이지를 중심으로 한 구간 밖의 슬라이드만 언로드 대상이다.
        int span = Math.max(Math.min(11, count / 2 - 1) / 2, 1);
        int start = Math.max(page - span, 0);
        int end = Math.min(start + 2 * span - 1, count - 1);
        start = Math.max(start - (start + 2 * span - 1 - end), 0);
        
        int removeIndex = -1;
        // The highest-index loaded slide outside the window wins, so at most one slide is unloaded
        // per call.
        for (int i = 0; i < count; i++) {
            if (i < start || end < i) {
				int id = holder.getSlideId(i);
				if (activity.getSlideRenderer().hasPicture(id)) {
                    removeIndex = i;
                }
            }
        }
        if (removeIndex != -1) {
        	int id = holder.getSlideId(removeIndex);
            activity.getSlideRenderer().refreshPicture(id, true);
            return true;
        }
        return false;
    }
    
	/**
	 * SlidePicture를 pool 로 부터 obtain.
	 * 
	 * @return
	 */
	public final SlidePicture obtainSlideView(String key) {
		SlidePicture slidePicture = null;
		// With an empty pool this frees the farthest slide's bitmap and retries recursively under
		// the same lock, which Java monitors allow to be re-entered. It returns only once a
		// SlidePicture is back in the pool.
		synchronized (slideViewPool) {
			if (slideViewPool.size() > 0) {
				slidePicture = (SlidePicture) slideViewPool.remove(0);

				/*
				 * pool로부터 SlidePicture를 얻을때는 해당되는 키를 넣어 준다.
				 */
				slidePicture.setKey(key);
			} else {
				// 가장 먼 슬라이드의 비트맵을 회수한 뒤 다시 시도한다.
				releaseFarthestSlide();
				slidePicture = obtainSlideView(key);
			}

		}
		return slidePicture;
	}

	/**
	 * Bitmap을 returnBitmap.
	 * 
	 * @param bitmap
	 *          bitmap
	 */
	public final void returnBitmap(Bitmap bitmap) {
		synchronized (bitmapPool) {
			// Duplicates and immutable bitmaps are not pooled. Pooled bitmaps are erased to opaque
			// white so the next user starts blank.
			if (!bitmapPool.contains(bitmap)) {
				if(bitmap.isMutable()){
					bitmap.eraseColor(0xFFFFFFFF);
					bitmapPool.add(bitmap);
				}
			}
		}
	}

	/**
	 * puts SlidePicture to pool
	 * 
	 * @param view
	 *          view
	 */
	public final void returnSlideView(SlidePicture view) {
		synchronized (slideViewPool) {
			if (!slideViewPool.contains(view)) {

				// A pooled SlidePicture never keeps its rendered image.
				if (view.renderedImage != null) {
					view.renderedImage.release();
					view.renderedImage = null;
				}

				slideViewPool.add(view);
			}
		}

	}

	/**
	 * 슬라이드 크기에 맞춰 비트맵 크기를 정하고 비트맵 풀을 채우는 쓰레드를 시작한다.
	 * 
	 */
	public final void startPreload() {

		if (!sizeFromBitmap) {
			slideSize = activity.getSlideShowModel().getDocumentRef().holder.getSlideSize(1.0F);
            
            int width = slideSize.width;
            int height = slideSize.height;
            
            // The bitmap width from the constructor becomes the longer side. For example, width
            // 480 and a 960 x 540 slide give scale 0.5 and a 480 x 270 bitmap, set in place.
            scale = height < width ? bitmapSize.width / (float)width : bitmapSize.width / (float)height;
            
			bitmapSize.setSize(Math.round(width * scale), Math.round(height * scale));
            
			initialized = true;
		}
		SlideBitmapPreloader preloader = new SlideBitmapPreloader(this);
		preloader.start();
	}


	/**
	 * 현재 슬라이드 크기에 대한 비트맵의 비율을 반환한다.
	 */
	public final float getScale() {
		return scale;
	}
	
	/**
	 * 현재 슬라이드 크기 값을 리턴해준다.
	 */	
	public final Dimension getSlideSize() {
		return slideSize;
	}

	/**
	 * 비트맵 사이즈 값을 리턴해준다.
	 */	
	public final Dimension getBitmapSize() {
		return bitmapSize;
	}

	/**
	 * 풀에서 비트맵을 얻어 온다.
	 * 
	 * @return Bitmap
	 */
	public final Bitmap obtainBitmap() {
		Bitmap bitmap = null;

		// With an empty pool this first unloads one slide outside the window. Failing that, it
		// unloads every slide outside the flow and preview views' visible range and counts a miss.
		// It then retries recursively until the pool holds a bitmap.
		synchronized (bitmapPool) { // 동기화 블럭 시작
			if (bitmapPool.size() > 0) {
				missCount = 0;
				bitmap = (Bitmap) bitmapPool.remove(0);
			} else {
				boolean freed = evictDistantBitmap();
				if (!freed) {
					DocumentHolder holder = activity.slideShowModel.getDocumentRef().holder;
					PreviewSlideView psv = activity.getPreviewSlideView();
					int count = holder.showDoc.getSlideCount();
					// start = count and end = 0 mean that with no visible view every slide counts
					// as out of range and is unloaded.
					int start = count;
					int end = 0;
					if (activity.getFlowState().active) {
						FlowSlideView frv = activity.getFlowSlideView();
						if (frv != null) {
							start = frv.firstVisible;
							end = frv.lastVisible;
						}
					}
					if (psv != null && psv.getVisibility() == View.VISIBLE) {
						start = Math.min(start, psv.firstVisible);
						end = Math.max(end, psv.lastVisible);
					}
					
					for (int i = 0; i < count; i++) {
						if (i < start || end < i) {
							int id = holder.getSlideId(i);
							activity.getSlideRenderer().refreshPicture(id, true);
						}
					}
					missCount++;
				}
				// missCount resets whenever the pool is non-empty, so only ten misses in a row
				// grow the pool by four bitmaps.
				if (missCount == 10) {
					TFLog.logSevere(Category.SHOW,
							"SlideBitmapStorage Fullllllllll increase SlideBitmapPool");
					for (int i = 0; i < 4; i++) {
						bitmap = ShowAndroidMemoryManager.createBitmap(bitmapSize.width,
								bitmapSize.height, PIXEL_CONFIG);
						bitmapPool.add(bitmap);
					}
					
					missCount = 0;
				}

				bitmap = obtainBitmap();
			}
		} // 동기화 블럭 끝

		return bitmap;
	}

	/**
	 * 모든 비트맵 캐시를 삭제한다.
	 */
	public final void clearBitmaps() {
		if (bitmapPool == null) {
			return;
		}
		// Only pooled bitmaps are recycled; ones currently handed out are left alone.
		synchronized (bitmapPool) {
			for (int i = 0; i < bitmapPool.size(); i++) {
				Bitmap bitmap = (Bitmap) bitmapPool.get(i);
				bitmap.recycle();
			}
			bitmapPool.clear();
		}
	}
	
	/**
	 * 현재 페이지에서 가장 멀리 있는 슬라이드의 비트맵을 회수한다.
	 */
	public final void releaseFarthestSlide() {
		// 메모리 회수를 위한 정책으로, 현재 Page에서 멀어져 있는 슬라이드의 비트맵을 제거한다.
        
        DocumentHolder holder = activity.slideShowModel.getDocumentRef().holder;
        // Page stays 0 when the flow state is active but its view is not found.
        int page = 0;
        if (activity.getFlowState().active) {
            FlowSlideView flowView = (FlowSlideView)activity
                    .findViewById(R.id.flow_view);
            if (flowView != null) {
                page = flowView.getCurrentPage();
            }
        } else {
            page = holder.indexOf(activity.getCurrentSlide());
        }
        PreviewSlideView psv = activity.getPreviewSlideView();
        boolean viewing = psv != null && psv.getVisibility() == View.VISIBLE;

        int count = activity.getSlideShowModel().getDocumentRef().holder.getSlideCount();
		int maxDistance = 0;
		int removeIndex = -1;
		// Picks the slide with a bitmap farthest from the current page, skipping that page and
		// slides visible in the preview. On a tie the lower index is kept.
		for (int i = 0; i < count; i++) {
			if (i == page || 
					// 보여지지 않고 있는 slide에 대해서만 해제대상이다.
					viewing && psv.isSlideVisible(i)) {
				continue;
			}
			
			int id = holder.getSlideId(i);
			if (activity.getSlideRenderer().hasBitmap(id)) {
				int distance = Math.abs(i - page);
				if (distance > maxDistance) {
					maxDistance = distance;
					removeIndex = i;
				}
			}
		}
		// When nothing qualifies, the highest-index slide that has a bitmap is recycled, even if
		// it is current or visible.
		if (removeIndex == -1) {
			for (int i = count - 1; i >= 0; i--) {
				int id = holder.getSlideId(i);
				if (activity.getSlideRenderer().hasBitmap(id)) {
					// 뒤에서부터 비트맵이 있는 첫 슬라이드를 강제로 회수한다.
					activity.getSlideRenderer().recycleBitmap(id);
					return;
				}
			}
		} else {
			int id = holder.getSlideId(removeIndex);
			activity.getSlideRenderer().recycleBitmap(id);
		}
	}

	@Override
	public final void releaseMemory() {
		// Memory pressure unloads at most one slide outside the window around the current page.
		evictDistantBitmap();
	}
}
