package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Tab page panel
 */
final class TabBarContentPanel extends LinearLayout {
	
	final TabBarContent content;
	
	/**
	 * -1 means no page is shown yet, so the first showPage has no previous view to remove.
	 */
	private int selectedIndex = -1;
	private LinearLayout pageLayout = null;
	private ScrollView scrollView = null;
	
	/**
	 * Constructor
	 * @param context Context
	 * @param initialIndex Initial selected index
	 */
	public TabBarContentPanel(TabBarContent content, Context context, int initialIndex) {
		super(context);
		this.content = content;
		
		Resources res = getResources();
		int bgColor = res.getColor(R.color.tab_content_background);
		int borderColor = res.getColor(R.color.tabbar_border_color);
		int borderWidth = res.getDimensionPixelSize(R.dimen.tabbar_border_width);
		
		// element setup
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(bgColor);

		// ELEMENT
		View leftBorder = new View(content.context);
		leftBorder.setLayoutParams(new LinearLayout.LayoutParams(borderWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		leftBorder.setBackgroundColor(borderColor);
		View rightBorder = new View(content.context);
		rightBorder.setLayoutParams(new LinearLayout.LayoutParams(borderWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		rightBorder.setBackgroundColor(borderColor);
		
		// CONTENT + SCROLL-VIEW
		scrollView = new ScrollView(content.context);
		// Zero width with weight 1 makes the scroll area fill the space the two borders leave.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		pageLayout = new LinearLayout(content.context);
		pageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		pageLayout.setOrientation(LinearLayout.VERTICAL);
		// With autoSize the page sits inside a ScrollView; otherwise pageLayout is added directly
		// and cannot scroll.
		if(content.autoSize) {
			scrollView.addView(pageLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		// ADD THIS
		addView(leftBorder);
		// Children run left border, page area, right border. showPage must run after pageLayout
		// exists because it adds the page view to it.
		if(content.autoSize) {
			addView(scrollView);
		} else {
			addView(pageLayout);
		}
		addView(rightBorder);
		
		// show the initial page
		showPage(initialIndex);
	}
	
	/**
	 * Show a page
	 */
	final void showPage(int index) {
		ContainerItem newItem = (ContainerItem) content.tabs.findItem(index);
		if(this.selectedIndex >= 0) {
			// Reselecting the page already shown returns early, so its view is not added a second
			// time.
			if(this.selectedIndex == index) {
				return;
			}
			// find the view
			ContainerItem prevItem = (ContainerItem) content.tabs.findItem(selectedIndex);
			
			// The previous view is detached from whatever parent holds it, so pageLayout shows one
			// page at a time.
			ViewGroup itemParent = (ViewGroup) prevItem.getView().getParent(); 
			if(itemParent != null) {
				itemParent.removeView(prevItem.getView());
			} 
			
			// set the selected index
			this.selectedIndex = index;
			
			// layout view if not layouted
			if(!newItem.isLayouted()) {
				// layout runs once per item, so the listener is registered once and is not stacked
				// on later selections.
				newItem.layout();
				// register layout change listener.
				if(content.layoutChangeListener != null) {
					newItem.getView().addOnLayoutChangeListener(content.layoutChangeListener);
				}
			}
			
			// ADD THE TABPAGE VIEW TO PAGE
			pageLayout.addView(newItem.getView());
		} else {
			// set the selected index
			this.selectedIndex = index;

			// layout view if not layouted
			if(!newItem.isLayouted()) {
				newItem.layout();
				// register layout change listener.
				if(content.layoutChangeListener != null) {
					newItem.getView().addOnLayoutChangeListener(content.layoutChangeListener);
				}
			}
			
			// ADD THE TABPAGE VIEW TO PAGE
			pageLayout.addView(newItem.getView());
		}
	}
	
	/**
	 * Get selected index
	 */
	public int getSelectedIndex() {
		return selectedIndex; 
	}
	
	/**
	 * Scroll to top
	 */
	public void scrollToTop() {
		// This only has a visible effect when autoSize placed pageLayout inside scrollView;
		// otherwise scrollView is never attached.
		scrollView.scrollTo(0, 0);
	}
}
