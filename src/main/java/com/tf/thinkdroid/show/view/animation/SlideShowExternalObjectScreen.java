package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.animation.ShowLayoutUtils;
import com.tf.thinkdroid.show.ShowLog;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Set;
import com.tf.thinkdroid.R;

/**
 * 멀티미디어가 표시되는 Floating Layer 입니다. 실제 Video, Button 등을 관리합니다.
 * 
 */
public class SlideShowExternalObjectScreen extends FrameLayout{
	private HashMap videoViews = new HashMap();
	private HashMap playButtons = new HashMap();
	private HashMap loadingBars = new HashMap();
	
	float zoomFactor = 1;
	
	public SlideShowExternalObjectScreen(Context context) {
		super(context);
	}

	public SlideShowExternalObjectScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideShowExternalObjectScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 멀티미디어 객체 표시를 위한 동영상 View에서 아이디에 해당하는 것을 구합니다.
	 * @param id 멀티미디어 객체의 아이디
	 * @return 아이디에 해당하는 동영상 View
	 */
	public View getVideoView(Long id){
		return (View)videoViews.get(id);
	}
	
	/**
	 * 동영상 View와 이에 관련된 재생/멈춤 Button들, 로딩 상태 표시용 ProgressBar를 삭제합니다.
	 */
	public void removeAllObjects(){
		// Detaches videos, play buttons and loading bars alike. Videos are additionally set to
		// GONE below.
		super.removeAllViews();
		
		// 삭제된 동영상 View들을 감춥니다
		for (Long id : (Set<Long>) videoViews.keySet()) {
			SlideShowVideoView videoView = (SlideShowVideoView)videoViews.get(id);
			videoView.setVisibility(View.GONE);
		}
		videoViews.clear();
		playButtons.clear();
		loadingBars.clear();
	}
	

	/**
	 * 동영상, 재생 Button, Loading 안의미지를 추가합니다.
	 * @param id 멀티미디어 객체의 아이디
	 * @param bounds	경계 영역
	 * @param fileURI	사용되지 않습니다
	 * @param listener 멀티미디어 객체 표시용 터치 이벤트 리스너
	 * @param showing 재생 Button 상태
	 * @param isAutoPlay 자동 시작 모드
	 */
	public void addVideoObject(Long id, Rectangle bounds, int fileURI, OnTouchListener listener, boolean showing, boolean isAutoPlay){
		
		float dpx = ShowUtils.dpToPx((float)bounds.getX());
		float dpy = ShowUtils.dpToPx((float)bounds.getY());
		
		float dpwidth = ShowUtils.dpToPx((float)bounds.getWidth());
		float dpheight = ShowUtils.dpToPx((float)bounds.getHeight());
		
		// The zoom is applied after the dp-to-px conversion. For example, a dp value converting to
		// 100 px at zoomFactor 1.5 gives 150.
		int x = Math.round(dpx * zoomFactor);
		int y = Math.round(dpy * zoomFactor);
		int width = Math.round(dpwidth * zoomFactor);
		int height = Math.round(dpheight * zoomFactor);
		
    	// 멀티미디어가 위치할 영역 설정
    	Rectangle videoBounds = new Rectangle(x, y, width, height);
    	
    	// 동영상을 표시하는 View 생성
        final SlideShowVideoView videoView = new SlideShowVideoView(this, this.getContext());
        videoView.setOnTouchListener(listener);
        Rectangle originalBounds = new Rectangle();
        // Holds the unzoomed pixel values so updateBounds can re-apply whatever zoomFactor is
        // current later, without converting from dp again.
        originalBounds.setRect(dpx, dpy, dpwidth, dpheight);
        videoView.setOriginalBounds(originalBounds);
        // Must run before the first measure pass, since onMeasure reports only the size computed
        // here.
        videoView.updateBounds();
        
    	// Keeps the video surface drawn above other surface views in the window.
    	videoView.setZOrderMediaOverlay(true);
    	
    	// Video View를 미리 감추어 둡니다
    	videoView.setVisibility(View.GONE);
    	
    	// The offset depends on zoomFactor, so the zoom must already be set before videos are
    	// added.
    	Point offset = getOffset();
    	
    	// 동영상 begin
        // Floating Layer에 동영상 추가
        android.widget.FrameLayout.LayoutParams videoParam = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int measuredX = (int)videoBounds.getX() + offset.x;
        int measuredY = (int)videoBounds.getY() + offset.y;
        videoParam.setMargins(measuredX, measuredY, 0, 0);
        addView(videoView, videoParam);
                
        // 동영상 View를 내부 저장용 HashMap에 추가
        videoViews.put(id, videoView);
		// 동영상 end
        
        
		// 플레이 버튼 begin
        final PlayButton playButton = new PlayButton(getContext(), id);
    	playButton.setOnTouchListener(listener);
        Resources res = getContext().getResources();
        Bitmap playBtnBitmap = BitmapFactory.decodeResource(res, R.drawable.show_external_object_play_button);    
        
        int BitmapWidth = playBtnBitmap.getWidth();
        int BitmapHeight = playBtnBitmap.getHeight();
        
    	if(!DateFormatUtil.isTablet((ShowActivity)getContext())){
    		// Doubling the density halves the drawn size, so the stored width and height are
    		// halved to match. For example, a 96x96 bitmap becomes a 48x48 button.
    		playBtnBitmap.setDensity(playBtnBitmap.getDensity()*2);    		
    		
    		BitmapWidth = BitmapWidth/2;
    		BitmapHeight = BitmapHeight/2;
    	}
        
        // 플레이 버튼을 비디오 중앙에 위치 시키도록 조정
        int startX = measuredX + Math.round((float)videoBounds.getWidth()/2f - BitmapWidth/2f);
        int startY = measuredY + Math.round((float)videoBounds.getHeight()/2f - BitmapHeight/2f);
        playButton.width = BitmapWidth;
        playButton.height = BitmapHeight;
        
        playButton.setBackgroundDrawable(new BitmapDrawable(res, playBtnBitmap));
        // The button shows only when playback is not showing and auto-play is on.
        playButton.setVisibility((!showing &&  isAutoPlay) ? View.VISIBLE : View.GONE);
    	
        FrameLayout.LayoutParams btnParam = new FrameLayout.LayoutParams(BitmapWidth, BitmapHeight);
        btnParam.setMargins(startX, startY, 0, 0);
        addView(playButton, btnParam);
        playButtons.put(id, playButton);
		// 플레이 버튼 end
        
		// 로딩 ProgressBar begin
		int attrType = android.R.attr.progressBarStyle;
		if(DateFormatUtil.isTablet((ShowActivity)getContext())){
			attrType = android.R.attr.progressBarStyleLarge;
		}
		
		final ProgressBar loadingBar = new ProgressBar(getContext(), null, attrType);
		if(!showing){
			loadingBar.setVisibility(View.GONE);
		}
        // Shares btnParam with the play button, so margins changed on that object later move the
        // loading bar as well.
        addView(loadingBar, btnParam);
        loadingBars.put(id, loadingBar);
		// 로딩 ProgressBar end
		
	    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	        public void onPrepared(MediaPlayer mp) {	        	
	        	// 데이타 로딩이 끝나면 ProgressBar를 안보이게 합니다.
	            loadingBar.setVisibility(View.GONE);
	        }
	     });
	    
	    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// 재생이 끝나면 동영상을 감추고 재생 버튼을 다시 표시합니다.
				videoView.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
			}
		}); 
	    
	    // Margins are measured from the left edge. Under an RTL layout direction the default start
	    // gravity would anchor the children to the right instead.
	    if(RtlUtils.isRtlContext(getContext())){
	    	setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
	    }
	}
	
	private Point getOffset(){
		ShowActivity activity = (ShowActivity)getContext();
		Point offset = ShowLayoutUtils.getOffset(activity, this.zoomFactor, this);
		
		return offset;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		ShowLog.d(" onSizeChanged in SlideShowExternalObjectScreen !!! ");
		super.onSizeChanged(w, h, oldw, oldh);
		ShowActivity activity = (ShowActivity)getContext();
		int orientation = activity.getResources().getConfiguration().orientation;

		// The new zoom must be stored before the loop, because updateBounds and getOffset both
		// read zoomFactor.
		float zoomFactor = ShowLayoutUtils.getZoomFactor((ShowActivity)getContext(), this); 
		setZoomFactor(zoomFactor);
		
		ShowLog.d(" call updateBounds() ");
		// 플레이 버튼의 아이디로 해당 동영상을 찾아 위치를 다시 계산합니다
		for(int i = 0; i < this.getChildCount(); i++){
			View child = this.getChildAt(i);
			// 플레이 버튼인 경우에만 처리합니다
			if(child instanceof PlayButton){
				PlayButton playButton = (PlayButton)child;
				Object id = playButton.getObjectId();
				SlideShowVideoView videoView = (SlideShowVideoView)videoViews.get(id);
				videoView.updateBounds();
		        Point offset = getOffset();
		    	// 플레이 버튼을 비디오 중앙에 위치 시키도록 조정
				int posX = Math.round(videoView.getMeasuredX() + offset.x + (videoView.measuredWidth / 2f) - (playButton.width / 2f));
				int posY = Math.round(videoView.getMeasuredY() + offset.y + (videoView.measuredHeight / 2f) - (playButton.height / 2f));
				
				// The LayoutParams are changed in place. They take effect only on the next layout
				// request.
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)playButton.getLayoutParams();
				param.setMargins(posX, posY, 0, 0);
				
		        int positionX = Math.round(videoView.getMeasuredX());
				positionX = positionX + offset.x;
		        int positionY = Math.round(videoView.getMeasuredY());
				positionY = positionY + offset.y;
				
				param = (FrameLayout.LayoutParams)videoView.getLayoutParams();
				param.setMargins(positionX, positionY, 0, 0);
			}
		}
		
    	// onSizeChanged runs inside a layout pass. Posting defers the relayout so that the changed
    	// margins are actually applied.
    	activity.postToHandler(new Runnable(){
			@Override
			public void run() {
				requestLayout();
				invalidate();
			}
    	});

	}
	
	/**
	 * 동영상 View에 대한 로딩 상태 표시 조정 메소드입니다.
	 * @param id 대상 동영상 객체의 아이디
	 * @param isLoading 로딩 중인지 여부
	 * @see android.view.View#setVisibility(int)
	 */
	public void setLoadingVisibility(long id, boolean isLoading){
		 // The primitive id boxes to Long, matching the Long keys used in addVideoObject. An
		 // unknown id yields null and is skipped.
		 PlayButton playBtn = (PlayButton)playButtons.get(id);
		if(playBtn != null) playBtn.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		
		ProgressBar loadingBar = (ProgressBar)loadingBars.get(id);
		if(loadingBar != null) loadingBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 동영상 View에 대한 재생 상태 조정 메소드입니다.
	 * @param id 대상 동영상 객체의 아이디
	 * @param visible 재생 또는 멈춤 상태를 결정하는 것
	 * @see android.view.View#setVisibility(int)
	 */
	public void setPlayButtonVisibility(long id, boolean visible){
		 PlayButton playButton = (PlayButton)playButtons.get(id);
		 if(playButton != null){
			 playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		 }
	}
	
	/**
	 * 정해진 배율로 내부의 동영상, Button등을 Layout해 주기 위한 배율 정보를 저장합니다.
	 * @param factor 배율
	 */
	public void setZoomFactor(float factor){
		zoomFactor = factor;
	}

	/**
	* 드로잉되는 동영상 View입니다.
	*/
	public static class SlideShowVideoView extends VideoView {
		
		/**
		 * 동영상 View를 중앙정렬시키기 위해 계산한 위치 정보입니다.
		 */
		private int measuredX;
		
		/**
		 * 동영상 View를 중앙정렬시키기 위해 계산한 위치 정보입니다.
		 */
		private int measuredY;
		
		int measuredWidth;
		int measuredHeight;
		
		/**
		 * 원래 위치 크기 정보입니다. 실제로 이는 정렬된 배율이 반영되기 전 입니다. 드로잉 시에 이 값은 사용하지 않습니다.
		 */
		private Rectangle originalBounds;
		
		final SlideShowExternalObjectScreen screen;
		public SlideShowVideoView(SlideShowExternalObjectScreen screen, Context context) {
			super(context);
			this.screen = screen;
		}
		
		/**
		 * 원본 자료의 크기 위치 정보에 zoomFactor를 반영해 다시 계산합니다.
		 */
		public final void updateBounds(){
			// Each value is truncated to int before scaling. For example, 100.7 at zoom 1.5 gives
			// 150, not 151.
			int mx = Math.round((int)originalBounds.getX() * this.screen.zoomFactor);
			int my = Math.round((int)originalBounds.getY() * this.screen.zoomFactor);
			
			int width = Math.round(((int)originalBounds.getWidth()) * this.screen.zoomFactor);
			int height = Math.round(((int)originalBounds.getHeight()) * this.screen.zoomFactor);
			
			setMeasuredX(mx);
			setMeasuredY(my);
			setMeasuredWidth(width);
			setMeasuredHeight(height);
			setMeasuredDimension(width, height);
		}
		
		/**
		 * The stored int is returned widened to float.
		 */
		public final float getMeasuredX(){
			return measuredX;
		}
		
		public final float getMeasuredY(){
			return measuredY;
		}
		
		/**
		 * Ignores the parent's measure specs. The WRAP_CONTENT params therefore still resolve to
		 * the zoomed size from updateBounds.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		    setMeasuredDimension(measuredWidth, measuredHeight);
		}
		
		public void setMeasuredHeight(int measuredHeight) {
			this.measuredHeight = measuredHeight;
		}

		public void setMeasuredWidth(int measuredWidth) {
			this.measuredWidth = measuredWidth;
		}

		public void setMeasuredX(int measuredX) {
			this.measuredX = measuredX;
		}

		public void setMeasuredY(int measuredY) {
			this.measuredY = measuredY;
		}

		public void setOriginalBounds(Rectangle originalBounds) {
			this.originalBounds = originalBounds;
		}
	}

}
