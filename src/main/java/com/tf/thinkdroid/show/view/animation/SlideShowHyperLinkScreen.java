package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.show.animation.SizeChangedListener;

import java.util.ArrayList;

/**
 *하이퍼 링크가 표시되는 Floating Layer 입니다. 실제 Link 영역, Link 그림 등이 표시됩니다.
 * 
 */
public class SlideShowHyperLinkScreen extends View {
	private SizeChangedListener sizeChangedListener;
	
	private Paint paint;
	private ArrayList entries;
	
	
	public SlideShowHyperLinkScreen(Context context) {
		super(context);
		
		this.entries = new ArrayList();
		this.paint = new Paint();
	}

	public SlideShowHyperLinkScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.entries = new ArrayList();
		this.paint = new Paint();
	}

	public SlideShowHyperLinkScreen(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		
		this.entries = new ArrayList();
		this.paint = new Paint();
	}
	
	/**
	 * 하이퍼 링크 표시용 View에서 그림 정보를 삭제합니다.
	 */
	public final void clearEntries(){
		// Neither clearing nor adding entries invalidates the view. The caller has to trigger the
		// redraw.
		entries.clear();
	}
	
	/**
	 * 하이퍼 링크 표시용 View에 그림 정보를 추가합니다.
	 * @param bitmap 그려질 그림
	 * @param x 그리기 X 좌표
	 * @param y 그리기 Y 좌표
	 */
	public final void addEntry(Bitmap bitmap, float x, float y){
		Entry entry = new Entry();
		entry.bitmap = bitmap;
		entry.x = x;
		entry.y = y;
		
		entries.add(entry);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Entries are drawn in insertion order, so later bitmaps cover earlier ones.
		for(int i = 0; i < entries.size(); i++){
			canvas.save();
			Entry en = (Entry)entries.get(i);		
			canvas.drawBitmap(en.bitmap, en.x, en.y, paint);
			canvas.restore();
		}
	}
		
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The listener is optional. Without one, a size change only updates the view itself.
		if(sizeChangedListener != null){
			sizeChangedListener.onSizeChanged();
		}
	}
	
	public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}
}
