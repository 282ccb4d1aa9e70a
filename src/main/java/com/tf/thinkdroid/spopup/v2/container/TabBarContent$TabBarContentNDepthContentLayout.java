/*
 * FrameLayout that stacks a panel of tab pages under an overlay; while the overlay is attached it
 * covers the panel and receives every touch. TabBarContent creates it, adds opened views through
 * addTabView and removes them through removeTabView or removeOverlay; switchTab changes the
 * visible page and animates away an open overlay. Its size comes from updateLayoutParams, which
 * chooses by isTablet and orientation, and every height change goes through setHeight, which
 * leaves params alone while the owner's layout is frozen. It shares the static height fields with
 * TabBarContent and the animation classes.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.TabActionContentListener;
import com.tf.thinkdroid.spopup.v2.ValueChangeListener;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem$Mode;

import java.util.ArrayList;

/**
 * Depth content layout of the tab bar.
 * It consists of the tabs view and the overlay view.
 *
 */
public class TabBarContent$TabBarContentNDepthContentLayout extends FrameLayout {
	
	/**
	 * The container that created this layout; its listeners, pending counters, pendingAnimation
	 * flag and frozen flag are read and written here.
	 */
	final TabBarContent owner;

	// Private 
	/** The layout holding the tabs */
	private TabBarContentPanel tabsView = null;

	/** The overlay layout which holds the opened tab views */
	TabBarContentOverlay overlayView = null;

	/** The last applied height of the popup */
	int maxLayoutHeight = -1;

	/** The current height of the popup */
	int currentHeight = -1;

	private boolean animating = false;

	private int pendingIndex = -1;
	
	/** animation states */
	/* package */ static final int ANIMATION_NONE = 0;
	/* package */ static final int ANIMATION_HIDDEN = 1;
	/* package */ static final int ANIMATION_RUNNING = 4;
	
	/** state of the current animation */
	int animationPhase = ANIMATION_NONE;
	
	/**
	 * Cached in the constructor before updateLayoutParams runs, because that method and
	 * computeBottom read it.
	 */
	Resources resources = null;
	
	/** maximum height of the popup */
	int fullHeight = -1;

	/**
	 * Order matters: resources and fullHeight must be set and tabsView built before
	 * updateLayoutParams, which reads them and resizes tabsView through setHeight; switchTab
	 * without update then shows the initial page.
	 */
	public TabBarContent$TabBarContentNDepthContentLayout(TabBarContent owner, Context context, int position){
		super(context);
		this.owner = owner;

		this.resources = getResources();
		
		fullHeight = resources.getDimensionPixelSize(R.dimen.spopup_full_height);

		tabsView = new TabBarContentPanel(owner, owner.context, position);
		
		getResources().getConfiguration();
		
		updateLayoutParams();
		
		addView(tabsView);

		overlayView = new TabBarContentOverlay(owner, owner.context);
		overlayView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Reads back the height just applied, including match-parent, so later size checks in
		// addTabView and setHeight compare against it.
		maxLayoutHeight = getLayoutParams().height;
		
		switchTab(position, false);

	}
	
	@Override
	/**
	 * Dispatch the touch event to children view.
	 * @param event the touch event.
	 * @return process result 
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		boolean out = false;
		
		// Exactly one child gets each touch: the overlay while it is attached, otherwise the tab
		// panel, so the covered panel sees no touches while a view is open.
		if (overlayView.getParent() != null) {
			out = overlayView.dispatchTouchEvent(event);
		} else {
			out = tabsView.dispatchTouchEvent(event);
		}
		
		return out;
	}
	
	/**
	 * Tells each ValueChangeListener in the owner's list that this layout changed, passing
	 * GalleryItem$Mode.SINGLE and this view's id; other listener types are skipped and a null list
	 * sends nothing.
	 */
	final void notifyListeners() {
		
		if (owner.mListeners != null) {
			for (ItemListener listener : (ArrayList<ItemListener>) owner.mListeners) {
				if (listener instanceof ValueChangeListener) {
					((ValueChangeListener) listener).onValueChanged(GalleryItem$Mode.SINGLE, getId());
				}
			}
		}
		
	}

	/**
	 * Adding the view to overlay layout
	 * @param child the overlay view
	 */
	public void addTabView(View child) {

		// A hide animation is still set: it is cut short and the overlay is emptied and detached,
		// much as that animation's end would do, so the new view starts in an empty overlay.
		if (animationPhase != ANIMATION_NONE) {
			overlayView.clearAnimation();
			overlayView.removeAllViews();
			if (getChildCount() > 0) {
				removeView(overlayView);
			}
			owner.pendingCount = 0;
			animationPhase = ANIMATION_NONE;
		}
		
		int childHeight = computeBottom(child);

		// Grows the layout when the new view reaches lower than the last applied height; a
		// non-positive maxLayoutHeight, such as match-parent, skips this check.
		if(maxLayoutHeight > 0 && childHeight > maxLayoutHeight) {
			setHeight(childHeight);
		}
		
		// A view tagged FullSize always gets fullHeight, overriding any height applied just above.
		if (child.getTag() != null && child.getTag().equals("FullSize")) {
			setHeight(fullHeight);
		}
		
		overlayView.addView(child);
		// Only the first overlay child attaches the overlay to this layout; later views stack
		// inside the overlay that is already attached.
		if( overlayView.getChildCount() < 2 ){
			addView(overlayView);
		}

		// Keeps the covered tab panel from taking focus while the overlay is open; the removal
		// paths restore FOCUS_BEFORE_DESCENDANTS.
		tabsView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Returns the bottom of DateFormatUtil.getBounds(child), capped at fullHeight only when it
	 * exceeds both maxLayoutHeight and fullHeight: with maxLayoutHeight 600 and fullHeight 900, a
	 * bottom of 1000 gives 900 and 800 stays 800, while with maxLayoutHeight 1200 a bottom of 1000
	 * stays 1000.
	 */
	private int computeBottom(View child) {


		Rect childTotalRect = DateFormatUtil.getBounds(child);
	
		// check if total height of the layout has exceed th maximum allowed height
		if( childTotalRect.bottom > maxLayoutHeight && childTotalRect.bottom > fullHeight){
			childTotalRect.bottom = fullHeight;
		}
		return childTotalRect.bottom;
	
	}

	/**
	 * Detaches and empties the overlay at once, without animation, then notifies listeners and
	 * returns to currentHeight. A first child tagged GridItemHeight first has the minimum heights
	 * that showTabView set cleared back to 0.
	 */
	public void removeOverlay(){

		if( getChildCount() > 0 ){
			if (overlayView.getChildCount() > 0) {
				View view = overlayView.getChildAt(0);
				
				if (view != null && view.getTag() != null && view.getTag().equals("GridItemHeight")) {
					view.setMinimumHeight(0);
					owner.depthLayout.setMinimumHeight(0);
					
					owner.depthLayout.overlayView.setMinimumHeight(0);
					owner.depthLayout.tabsView.setMinimumHeight(0);
				}
				
			}
			removeView(overlayView);
			overlayView.removeAllViews();
			notifyListeners();
			// currentHeight holds the height chosen for the tab page, so the layout shrinks back
			// from any larger height that addTabView applied.
			setHeight(currentHeight);
			tabsView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		}
	}

	/**
	 * Sets the shared calculatedHeight to the full-height dimension when the window has room for
	 * it below the action bar and top margin, otherwise to the space that is left.
	 */
	private void computeCalculatedHeight() {
		
		Activity activity = (Activity) owner.context;
		
		Resources resources = getResources();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		int actionBarHeight = 0;
		
		if (activity.getActionBar().isShowing()) {
		    actionBarHeight = activity.getActionBar().getHeight();
		}
		
		int topLayoutMargin = resources.getDimensionPixelSize(R.dimen.spopup_top_layout_margin);
		
		// Example: window 1200, action bar 168, margin 48 and full height 1100 give 1200 < 1316,
		// so calculatedHeight becomes 1200 - 168 - 48 = 984.
		if (TabBarContent.windowHeight < actionBarHeight + topLayoutMargin + resources.getDimensionPixelSize(R.dimen.spopup_full_height)) {
		    
			TabBarContent.calculatedHeight = TabBarContent.windowHeight - actionBarHeight - topLayoutMargin;
			
		}
		else {
			
			TabBarContent.calculatedHeight = resources.getDimensionPixelSize(R.dimen.spopup_full_height);
		}
	}

	/**
	 * Tablets use the tablet width and keep a positive currentHeight below fullHeight, otherwise
	 * fullHeight. Non-tablets in portrait use a freshly computed calculatedHeight or maxHeight,
	 * depending on useCalculatedHeight. Non-tablets in other orientations use the tablet width and
	 * match-parent height. The result is recorded as currentHeight.
	 */
	public final void updateLayoutParams() {
		
		int defaultWidth = resources.getDimensionPixelSize(R.dimen.spopup_tablet_width);
		
		int width = LayoutParams.MATCH_PARENT;
		
		int landHeight = LayoutParams.MATCH_PARENT;
		
		if (DateFormatUtil.isTablet(owner.context)) {
			width = defaultWidth;
			if(currentHeight > 0 && currentHeight < fullHeight){
				landHeight = currentHeight;
			} else {
				landHeight = fullHeight;
			}
		} else {
		
			Configuration configuration = resources.getConfiguration();
			
			if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				
				if (TabBarContent.useCalculatedHeight) {
					
					computeCalculatedHeight();
					
					landHeight = TabBarContent.calculatedHeight;
				}
				else {
					landHeight = TabBarContent.maxHeight;
				}
			}
			else {
				width = defaultWidth;
				landHeight = LayoutParams.MATCH_PARENT;
			}
			
		}
		
		// The new params already carry the height; setHeight then records it in maxLayoutHeight
		// and sizes the tab panel, and does nothing if maxLayoutHeight already equals it.
		setLayoutParams(new LinearLayout.LayoutParams(width, landHeight));
		setHeight(landHeight);
		currentHeight = landHeight;
	}
	
	/**
	 * Resizes for the new orientation before passing the change on to the superclass.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		 
		updateLayoutParams();
		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * With update true, shows the page, tells every TabActionContentListener (old id -1, new
	 * tabId) and measures the page bottom into currentHeight without resizing. With update false,
	 * first animates away an open overlay unless beginAnimation asked to skip it, then shows the
	 * page, re-derives currentHeight and resizes when needed.
	 */
	final void switchTab(int tabId, boolean update) {

		if (update) {
			// set selected tab index
			tabsView.showPage(tabId);

			ArrayList<ItemListener> listeners = (ArrayList<ItemListener>) owner.mListeners;
			for (int i = 0; i < listeners.size(); ++i) {
				ItemListener listener = listeners.get(i);
				if (listener instanceof TabActionContentListener) {
					((TabActionContentListener) listener).onTabActionContentChanged(-1, tabId);
				}
			}
			
			// get maximum height for populated tab content
			currentHeight = computeBottom(tabsView);
		}
		else {
		
			if(overlayView.getChildCount() > 0){
				
				// Consumes a beginAnimation request: the overlay stays as it is and only the flag
				// is cleared.
				if (this.owner.pendingAnimation) {
					this.owner.pendingAnimation = false;
				}
				else {
				
					int previous = this.owner.depthLayout.tabsView.getSelectedIndex();
					Animation animation = AnimationUtils.loadAnimation(owner.context, R.anim.sp_anim_depth_hiding);
					animation.setAnimationListener(new TabBarContent$TabBarContentNDepthContentLayout$1(this));
					
					// Only one hide animation runs at a time; if a phase is already set, the
					// loaded animation is discarded and the pending state below is left for the
					// running animation.
					if (animationPhase == ANIMATION_NONE) {
						overlayView.startAnimation(animation);
						animationPhase = ANIMATION_HIDDEN;
						
						// The previous index was read before showPage changes the selection, so
						// the pending item is deselected in the tab that is being left.
						ContainerItem tabItem = (ContainerItem) owner.tabs.get(previous);

						tabItem.setItemSelected(owner.pendingTabId, false);

						owner.pendingTabId = -1;
						animating = false;
						pendingIndex = -1;
					}
				}

			}

			tabsView.showPage(tabId);
			
			// Non-tablets in landscape keep currentHeight unchanged, so only tablets and portrait
			// can trigger the resize below.
			int prevHeight = currentHeight;

			if (DateFormatUtil.isTablet(owner.context)) {
				currentHeight = computeBottom(tabsView);
			}

			else {
				if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (TabBarContent.useCalculatedHeight) {
						computeCalculatedHeight();

						currentHeight = TabBarContent.calculatedHeight;
					}
					else {
						currentHeight = TabBarContent.maxHeight;
					}
				}
			}
			

			// An open overlay may have grown the layout past currentHeight, so the height is
			// re-applied even when currentHeight did not change.
			if (overlayView.getChildCount() > 0) {
				setHeight(currentHeight);
			}

			if (prevHeight != currentHeight) {
				setHeight(currentHeight);
			}
			
			tabsView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		}
	}
	
	// --------------------------------------------------------------------------------
	// Public methods
	// --------------------------------------------------------------------------------
	
	/**
	 * Set the popup tab layout height
	 * @param height the layout height to be set
	 */
	public void setHeight(int height) {

		// Skips when height equals the last applied value; only positive heights are stored, so
		// after 900, setHeight(-1) applies -1 but maxLayoutHeight stays 900, and a later
		// setHeight(900) is skipped.
		if (maxLayoutHeight != height) {

			if (height > 0) {
				maxLayoutHeight = height;
			}

			// While the owner's layout is frozen, positive heights are still recorded but the
			// params do not change; unfreezeLayout rebuilds them through updateLayout.
			if (!owner.layoutFrozen) {
				ViewGroup.LayoutParams hParams = getLayoutParams();
				hParams.height = height;
				setLayoutParams(hParams);

				ViewGroup.LayoutParams params = tabsView.getLayoutParams();
				params.height = height;

				tabsView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Return the selected tab index
	 * @return the selected tab index
	 */
	public final int getTabCount() {
		// Returns the tab panel's selected index; TabBarContent and its listeners pass this value
		// to tabs.get and createDepthLayout.
		return tabsView.getSelectedIndex();
	}
	
	/**
	 * Return the tabs view
	 * @return the tabs view
	 */
	public final View getTabsView() {
		return tabsView;
	}
	
	/**
	 * Return the OverlayView
	 * @return the overlay view
	 */
	public final TabBarContentOverlay getOverlayView() {
		return overlayView;
	}
	
	/**
	 * Refresh the tab items
	 */
	public final void refreshTabs() {
		tabsView.scrollToTop();
	}
	
	/**
	 * Refresh the layout
	 */
	public final void refresh() {
		updateLayout();
	}
	
	/**
	 * Update the layout
	 */
	public void updateLayout() {
		owner.context.getResources().getConfiguration();
		updateLayoutParams();
		// Assigning directly also stores a match-parent height, which setHeight alone would not
		// store; the following setHeight then finds an equal value.
		maxLayoutHeight = getLayoutParams().height;
		setHeight(maxLayoutHeight);
	}
	
	/**
	 * Removes the selected content view and updates the height to reflect
	 * the attached content height.
	 */
	public void removeTabView(View view) {

		// Detaches the whole overlay only when it holds at most one view, the one being removed.
		// On tablets, it then clears the GridItemHeight minimum heights, or re-measures the page
		// for an untagged view, before restoring currentHeight and panel focus.
		if (getChildCount() > 0 && overlayView.getChildCount() < 2) {
			removeView(overlayView);
			
			if (DateFormatUtil.isTablet(owner.context)) {
				if (view.getTag() != null) {
					if (view.getTag().equals("GridItemHeight")) {
						view.setMinimumHeight(0);
						owner.depthLayout.setMinimumHeight(0);
						
						owner.depthLayout.overlayView.setMinimumHeight(0);
						owner.depthLayout.tabsView.setMinimumHeight(0);
					}
				}
				else {
					this.currentHeight = computeBottom(tabsView);
				}
			}
		
			setHeight(currentHeight);
			
			tabsView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		}

		// Runs whether or not the overlay was detached above, so a detached overlay is left empty
		// for reuse.
		if (overlayView.getChildCount() > 0) {
			overlayView.removeView(view);
		}
		
		notifyListeners();
	}
	
	/**
	 * Reset the popup tab layout to its original height
	 */
	public void resetHeight() {
		// Applies match-parent; because setHeight keeps only positive values, maxLayoutHeight
		// keeps the previous height.
		setHeight(LayoutParams.MATCH_PARENT);
	}
}
