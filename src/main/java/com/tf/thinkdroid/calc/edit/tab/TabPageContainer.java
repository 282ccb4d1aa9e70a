/*
 * Holds pages shown under the editor tab bar and keeps at most one of them selected. addPage
 * attaches a page hidden. showPage dismisses any other selection and then shows the page with its
 * enter animation. dismissSelected hides the page with its exit animation. Each selection change
 * asks the CalcEditorActivity context to update its action items.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.tab.TabPageHost;

final class TabPageContainer extends ViewGroup implements TabPageHost {

    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;
	/**
	 * Maps keys to PageEntry objects, each holding a view reference and its enter and exit
	 * animations.
	 */
	private SparseArray pages = new SparseArray(4);
	
	public TabPageContainer(Context context) {
        super(context);
        this.setId(hashCode());
	}
	
	private boolean hasSelection(){
	    return this.selectedIndex != -1;
	}
	
    final void dismissSelected(){
        if(this.hasSelection()){
            PageEntry page = (PageEntry) this.pages.get(this.selectedIndex);
            // The entry stays in pages and only its view is hidden, so showPage can bring it back.
            page.applyVisibility(GONE, page.exitAnimation);            
            this.selectedIndex = -1;
            ((CalcEditorActivity)this.getContext()).updateActionItems();
        }
    }

	final void addPage(int pageId, View page, Animation enter, Animation exit){
		ViewParent parent = page.getParent();

		// A page already attached to this container is not added a second time.
		if(parent == null || parent != this) {
			this.addView(page);
		}

		// the page is always stored under key 2
		this.pages.put(2, new PageEntry(page, enter, exit));
		// Pages start GONE until showPage selects them.
		page.setVisibility(GONE);
	}
	
	final boolean isSelected(int index){
		return index == this.selectedIndex;
	}
	
    final boolean showPage(int pageId){        
	    // pageId is not used for the lookup; the entry under key 2 is the one shown. A missing
	    // entry or an empty view reference makes this return false.
	    PageEntry tabInfo = (PageEntry) this.pages.get(2);            
	    View page = tabInfo != null ? (View) tabInfo.viewRef.get() : null;
	    
	    if(page == null){
	        return false;
	    }
	    
	    if(this.hasSelection()){
	        // Showing the page that is already selected returns true without replaying the
	        // animation or updating action items.
	        if(this.isSelected(2)){
	            return true;
	        }
	        this.dismissSelected();
	    }
	            
	    tabInfo.applyVisibility(VISIBLE, tabInfo.enterAnimation);            
	    this.selectedIndex = 2;
	    ((CalcEditorActivity)this.getContext()).updateActionItems();
	    return true;
	}
	
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {		
		int width = r-l;
		int height = b-t;
		int count = this.getChildCount();
		for(int i=0; i < count; i++){
			View view = this.getChildAt(i);
			if(view.getVisibility() == GONE){
				continue;
			}
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int left, right;
			int vw = lp.width;
			int vh = lp.height;
			// Example: a container 300 wide and a child 100 wide give left 100 and right 200. A
			// FILL_PARENT child spans 0 to 300.
			if(vw == LayoutParams.FILL_PARENT){
				left = 0;
				right = width;
			} else {
				if(vw == LayoutParams.WRAP_CONTENT){
					vw = view.getMeasuredWidth();
				}
				left = (width-vw) >> 1;
				right = left + vw;
			}
			int bottom;
			// Every child is laid out from y=0. Its bottom is the measured height, the full
			// height, or the fixed layout height.
			if(vh == LayoutParams.WRAP_CONTENT){
				bottom = view.getMeasuredHeight();
			} else if(vh == LayoutParams.FILL_PARENT){
				bottom = height;
			} else {
				bottom = vh;
			}			
			view.layout(left, 0, right, bottom);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);	
		// Children get the exact width and at most the full height. The container always takes the
		// full size it is offered.
		this.measureChildren(
			MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		this.setMeasuredDimension(w, h);
	}
}
