/*
 * Builds the eight enter/leave animations used for slide transitions in a given theme and wraps
 * them in an immutable holder. Theme 1 loads XML slide animations, theme 2 builds 3D rotations
 * through createSlide, and any other theme leaves every slot null.
 */
package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.tf.thinkdroid.R;

public final class SlideAnimations{

	/**
	 * Even indexes hold entering animations and odd indexes the matching leaving one, in four
	 * direction pairs.
	 */
	public final Animation[] animations;
	
	private SlideAnimations(Animation[] animations){
		this.animations = animations;
	}
	
	/**
	 * 슬라이드가 들어오거나 나가는 3D 회전 애니메이션을 만듭니다.
	 * @param forward direction
	 * @param in in or out
	 * @param width
	 * @param height
	 * @return rotation animation
	 */
	private static Animation createSlide(boolean forward, boolean in, float width, float height){
		// Example: forward-in turns 130° to 0° about the right edge, forward-out 0° to -130° about
		// the left edge, backward-in -130° to 0° about the left edge, and backward-out 0° to 130°
		// about the right edge.
		boolean reverse = false;
		float fromDegrees = 130f;
		float toDegrees = -130f;
		float centerX = 0f;
		float centerY = height / 2f;
		if(forward){
			if(in){
				toDegrees = 0f;
				centerX = width;
			}else{
				reverse = true;
				fromDegrees = 0f;
			}
		}else if(in){
			fromDegrees = -130f;
			toDegrees = 0f;
		}else{
			reverse = true;
			toDegrees = 130f;
			fromDegrees = 0f;
			centerX = width;
		}
		
		Rotate3dAnimation slide = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, width, reverse);
		// Duration is in milliseconds.
		slide.setDuration(500);
		return slide;
	}
	
	public static SlideAnimations create(Context context, int theme, int slideWidth, int slideHeight){
		Animation[] animations = new Animation[8];
		
		switch(theme){
			case 1:
				animations[0] = AnimationUtils.loadAnimation(context, R.anim.show_slide_in_right);
				animations[1] = AnimationUtils.loadAnimation(context, R.anim.show_slide_out_left);
				
				animations[2] = AnimationUtils.loadAnimation(context, R.anim.show_slide_in_left);
				animations[3] = AnimationUtils.loadAnimation(context, R.anim.show_slide_out_right);
				
				animations[4] = AnimationUtils.loadAnimation(context, R.anim.show_slide_in_bottom);
				animations[5] = AnimationUtils.loadAnimation(context, R.anim.show_slide_out_top);
				
				animations[6] = AnimationUtils.loadAnimation(context, R.anim.show_slide_in_top);
				animations[7] = AnimationUtils.loadAnimation(context, R.anim.show_slide_out_bottom);
				break;
			case 2:
				animations[0] = createSlide(true, true, slideWidth, slideHeight);
				animations[1] = createSlide(true, false, slideWidth, slideHeight);
				animations[2] = createSlide(false, true, slideWidth, slideHeight);
				animations[3] = createSlide(false, false, slideWidth, slideHeight);
				
				// Theme 2 reuses the same four instances for the vertical slots, so vertical
				// transitions rotate horizontally and share animation state.
				animations[4] = animations[0];
				animations[5] = animations[1];
				animations[6] = animations[2];
				animations[7] = animations[3];
				
				break;
		}
		
		return new SlideAnimations(animations);
	}
	


}
