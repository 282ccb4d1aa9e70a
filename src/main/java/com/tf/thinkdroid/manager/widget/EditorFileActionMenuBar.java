/*
 * Extends the file action bar with an extra button that opens a drop-down list of three editor
 * entries; picking one starts the matching editor through AppLauncher. The popup is built on the
 * first press and then reused. Each press of the button toggles it, and detaching the bar
 * dismisses it.
 */
package com.tf.thinkdroid.manager.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tf.thinkdroid.manager.AppLauncher;

public class EditorFileActionMenuBar extends FileActionMenuBar {
	
	private PopupWindow popupWindow;
	private LayoutAnimationController layoutAnimation;
	
	private View extMenu;
	
	public EditorFileActionMenuBar(Context context) {
		this(context, null);
	}
	
	public EditorFileActionMenuBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public EditorFileActionMenuBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Set after super(...) returns, so it overrides whatever the superclass stored in mode.
		mode = 4;
		
		extMenu = LayoutInflater.from(context).inflate(R.layout.editor_ext_menubar, null);
		// The extra menu uses this class as its click listener, so its button is handled in
		// onClick below.
		extMenu.findViewById(R.id.ext_menubar_button).setOnClickListener(this);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		actionContainer.addView(extMenu, lp);
		layoutAnimation = AnimationUtils.loadLayoutAnimation(context,
				R.anim.setting_menu_layout_anim);
	}
	
	@Override
	public void onClick(View v) {
		// The superclass sees every click first; the ids below are then checked here.
		super.onClick(v);
		int id = v.getId();
		if(id == R.id.ext_menubar_button) {
			// Toggles the popup: one that is hidden or not yet built is shown, and one that is
			// showing is dismissed.
			if(popupWindow == null || !popupWindow.isShowing()) {
				if(popupWindow == null) {
					LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(getContext())
							.inflate(R.layout.app_chooser_popup, null);
					
					popupLayout.findViewById(R.id.write).setOnClickListener(this);
					popupLayout.findViewById(R.id.calc).setOnClickListener(this);
					popupLayout.findViewById(R.id.show).setOnClickListener(this);
					
					// The true flag makes the popup focusable. Together with the transparent
					// background and outside touch, this lets a tap outside the popup close it.
					popupWindow = new PopupWindow(popupLayout,
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					
					// one row per application entry
					int width = v.getWidth();
					// For a 48 px tall button, the popup is 144 px tall and exactly as wide as the
					// button.
					int height = v.getHeight() * 3;
					
					popupWindow.setWidth(width);
					popupWindow.setHeight(height);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setContentView(popupLayout);
				}
				
				ViewGroup viewGroup = (ViewGroup) popupWindow.getContentView();
				// Applied again before every show, so the rows get the layout animation each time
				// the popup is displayed.
				viewGroup.setLayoutAnimation(layoutAnimation);
				popupWindow.showAsDropDown(v);
			} else {
				popupWindow.dismiss();
			}
		} else if(id == R.id.write) {
			Context context = getContext();
			// Launching needs an Activity; with any other context the tap does nothing.
			if(context instanceof Activity) {
				AppLauncher.launch((Activity) context, "write");
			}
		} else if(id == R.id.calc) {
			Context context = getContext();
			if(context instanceof Activity) {
				AppLauncher.launch((Activity) context, "calc");
			}
		} else if(id == R.id.show) {
			Context context = getContext();
			if(context instanceof Activity) {
				AppLauncher.launch((Activity) context, "show");
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Without this, a popup left open would stay on screen after the bar it drops down from is
		// gone.
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	@Override
	public void setExtMenuVisible(boolean visible) {
		super.setExtMenuVisible(visible);
		// GONE rather than INVISIBLE, so the hidden button takes no room in actionContainer.
		if(visible) {
			extMenu.setVisibility(VISIBLE);
		} else {
			extMenu.setVisibility(GONE);
		}
	}
}
