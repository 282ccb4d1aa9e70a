/*
 * Container that keeps its tab items in a SparseArray keyed by generated ids and shows them
 * through one lazily built TabBarContent$TabBarContentNDepthContentLayout. layout creates that
 * view. showTabView and hideTabView push and pop views in its overlay with animations, tracking
 * the first opened position in pendingTabId and the number of open views in pendingCount. onSlide
 * animates the height between calculated and maximum values. The static height fields are shared
 * by every instance and with the layout, its animations and the decor listener, while listener
 * hand-off, item lookup and dock changes are forwarded to every tab.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.R;
import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.DepthContent.DepthContentLayout;
import com.tf.thinkdroid.spopup.v2.PopupComponent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.item.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.util.IdRegistry;

/**
 * Tab bar container item. <br/>
 * The tabs are shown in a depth content layout which places the opened
 * sub tab views in an overlay above the tabs.
 */
public final class TabBarContent extends ItemContainer {
    
    /** Range of ids reserved for each tab */
    private static final int MAX_ITEMS = 436;
    
    /** Overlay view states */
    static final int OVERLAY_SHOWN = 1;
    /**
     * animationState holds these values as well as the layout's ANIMATION_ constants;
     * setLayoutHeight and setDepthHeight act only when it equals ANIMATION_NONE.
     */
    static final int OVERLAY_HIDING = 2;
    
    /** The window current height */
    static int windowHeight = 0;
    /** Status flag informing that calculating height is need or not */
    static boolean useCalculatedHeight = true;
    /** The maximum height which can be applied dialog by activity size */
    static int maxHeight = 0;
    /** The calculated height */
    static int calculatedHeight = 0;
    
    //--------------------------------------
    // ContainerItem
    SparseArray tabs = null;
    /**
     * Number of tabs added; addTab multiplies it by MAX_ITEMS to place each tab's id range.
     */
    private int tabCount = 0;
    
    /**
     * Cast to Activity wherever the window, window manager or action bar is needed, so it must be
     * an Activity for those paths.
     */
    Context context = null;
    
    // Depth content item layout
    TabBarContent$TabBarContentNDepthContentLayout depthLayout = null;
    
    // Internally used variables
    int pendingTabId = -1;
    /**
     * Set by freezeLayout; while true, the layout's setHeight does not touch layout params.
     */
    boolean layoutFrozen = false;
    
    /**
     * Cleared once any FixedSizeTabItem is added; nothing in this class sets it back to true.
     */
    boolean autoSize = true;
    /** number of overlay views shown for the pending tab */
    int pendingCount = 0;
    
    /**
     * Read by showTabView, setDepthHeight and setLayoutHeight; written by showTabView, hideTabView
     * and the listeners in TabBarContent$3 and TabBarContent$4.
     */
    int animationState = TabBarContent$TabBarContentNDepthContentLayout.ANIMATION_NONE;
    /**
     * Set by beginAnimation; the layout's next switchTab without update consumes it and skips the
     * overlay hide animation.
     */
    boolean pendingAnimation = false;
    
    /** listens for changes to the window decorview */
    View.OnLayoutChangeListener decorLayoutListener = new TabBarContent$2(this);
    
    /** listens for animations's start and end states for the reveal of the tab content */
    Animation.AnimationListener showAnimationListener = new TabBarContent$5(this);
    
    /** listens for animations's start and end states for the hiding of the tab content */
    Animation.AnimationListener hideAnimationListener = new TabBarContent$6(this);
    
    View.OnLayoutChangeListener layoutChangeListener = null;
    
    /**
     * Only stores the context and an empty tab map; the view is built later by layout or
     * createDepthLayout.
     */
    public TabBarContent(Context context) {
        
        this.context = context;
        this.tabs = new SparseArray(5);
        
    }
    
    /**
     * Tabs have no child containers, so this always returns null.
     */
    @Override
    public ItemContainer createChildContainer(ActionItem action) {
        return null;
    }
    
    /**
     * Registers the listener on every tab held now; tabs added later receive listeners through
     * handoverListenerTo in addTab.
     */
    @Override
    protected void handoverToHeld(ItemListener listener) {
        for (int i = 0; i < tabs.size(); i++) {
            ((ContainerItem) tabs.valueAt(i)).addListener(listener);
        }
    }

    /**
     * Searches tabs in SparseArray index order and returns the first non-null match, or null when
     * no tab holds the id.
     */
    @Override
    public ActionItem2 findItem(int id) {
        ActionItem2 out = null;
        
        for (int i = 0; i < tabs.size(); i++) {
            ContainerItem item = (ContainerItem) tabs.valueAt(i);
            
            ActionItem2 ai = item.findItem(id);
            
            if (ai != null) {
                out = ai;
                break;
            }
        }
        
        return out;
    }
    
    /**
     * tabId must be a key stored by addTab, since the item is fetched from tabs by that key.
     */
    public int dispatchToTab(int tabId, int itemId, ActionItem2 action, int value) {
        ContainerItem item = (ContainerItem) tabs.get(tabId);
        
        return item.addItem(itemId, action, value);
    }
    
    public int dispatchToTabWithContent(int tabId, DisplayUtils header, SubTabActionContent content) {
        ContainerItem item = (ContainerItem) tabs.get(tabId);
        
        return item.addContent(header, content);
    }
    
    public int addTab(ContainerItem tabItem) {
        
        int mId = this.mId;
        // Gives each tab its own block of MAX_ITEMS ids after this container's id: with mId 100,
        // the first tab gets 102, the second 538 and the third 974.
        int tabId = tabCount * MAX_ITEMS + (mId + 2);
        IdRegistry.register(mId, tabId);
        tabs.put(tabId, tabItem);
        tabCount++;
        
        handoverListenerTo(tabItem);
        tabItem.setId(tabId);
        tabItem.container = this;
        
        if (tabItem instanceof FixedSizeTabItem) {
            autoSize = false;
        }
        
        addComponents(new PopupComponent[] { tabItem });
        
        return tabId;
    }
    
    /**
     * Returns the position of the first overlay view opened, or -1 when none is pending.
     */
    public int getActiveTabId() {
        return pendingTabId;
    }
    
    /**
     * Maps itemId to a content index through the tab's indexMap and writes value directly into
     * that SubTabActionContent; nothing is redrawn here.
     */
    public void setTabItemValue(int tabId, int itemId, int value) {
        ContainerItem tabItem = (ContainerItem) tabs.get(tabId);
        int index = tabItem.indexMap.get(itemId);
        SubTabActionContent content = (SubTabActionContent) tabItem.contentContainer.contents.get(index);
        
        content.value = value;
    }
    
    /**
     * Asks the next switchTab without update to leave the open overlay in place.
     */
    public void beginAnimation() {
        pendingAnimation = true;
    }
    
    /**
     * Pushes a view into the overlay with the showing animation and records it as pending; a null
     * view, a missing layout or a view that already has a parent leaves everything unchanged.
     */
    public void showTabView(View view, int pos) {
        if (depthLayout == null || view == null) {
            return;
        }
        
        if (view.getParent() == null) {
            
            // While OVERLAY_SHOWN remains from an earlier call, the current overlay child is
            // removed at once and the counters are reset so the new view replaces it; a missing
            // overlay or child aborts the call.
            if (animationState == OVERLAY_SHOWN) {
                TabBarContentOverlay overlay = depthLayout.getOverlayView();
                
                if (overlay == null) {
                    return;
                }
                
                View childView = overlay.child;
                
                if (childView == null) {
                    return;
                }
                
                childView.clearAnimation();
                depthLayout.removeTabView(childView);
                pendingTabId = -1;
                pendingCount = 0;
            }
            
            // GridItemHeight views put the grid minimum height on the view, layout, overlay and
            // panel; removeOverlay and removeTabView reset these to 0.
            if (view.getTag() != null && view.getTag().equals("GridItemHeight")) {
                
                int menuBarContentHeight = context.getResources().getDimensionPixelSize(R.dimen.spopup_grid_item_min_height);
                
                view.setMinimumHeight(menuBarContentHeight);
                depthLayout.setMinimumHeight(menuBarContentHeight);
                
                depthLayout.getOverlayView().setMinimumHeight(menuBarContentHeight);
                depthLayout.getTabsView().setMinimumHeight(menuBarContentHeight);
                
            }
            
            depthLayout.addTabView(view);
            
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.sp_anim_depth_showing);
            animation.setAnimationListener(new TabBarContent$3(this, pos));
            
            view.startAnimation(animation);
            animationState = OVERLAY_SHOWN;
            
            // The first view records its position with a count of 1. Later views raise the count.
            if (pendingTabId == -1) {
                pendingTabId = pos;
                pendingCount = 1;
            } else {
                pendingCount++;
            }
            
        }
        
    }
    
    /**
     * Requires depthLayout to be built first by layout or createDepthLayout.
     */
    public void refreshTabs() {
        
        depthLayout.refresh();
        
    }
    
    /**
     * With exactly one pending view, createDepthLayout on an existing layout calls switchTab for
     * the selected page, which animates the whole overlay away. Otherwise only this view runs the
     * hiding animation and TabBarContent$4 removes it.
     */
    public void hideTabView(View view, int pos) {
        
        if (pendingCount == 1) {
            
            createDepthLayout(depthLayout.getTabCount());
            
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.sp_anim_depth_hiding);
            animation.setAnimationListener(new TabBarContent$4(this, pos, view));
            
            view.startAnimation(animation);
            animationState = OVERLAY_HIDING;
            
        }
        
    }
    
    @Override
    public View getView() {
        return depthLayout;
    }
    
    /**
     * Inverts addTab's id scheme: with mId 100, id 545 gives itemid 443, so the tab at index 443 /
     * 436 = 1 is searched. mId itself returns this container, and ids below mId + 2 return null.
     */
    @Override
    public PopupComponent findContentById(int id) {
        PopupComponent view = this;
        
        if (id == mId) {
            return view;
        }
        
        int itemid = id - mId - 2;
        int mi = (itemid) % MAX_ITEMS;
        
        view = null;
        if (itemid >= 0 && mi >= 0) {
            ContainerItem item = (ContainerItem) tabs.valueAt(itemid / MAX_ITEMS);
            
            view = item.findContentById(id);
            
        }
        
        return view;
    }
    
    @Override
    public boolean isLayouted() {
        return depthLayout != null;
    }
    
    @Override
    public void releaseLayout() {
        // Only drops the reference; a later layout or createDepthLayout call builds a fresh depth
        // layout.
        depthLayout = null;
    }
    
    /**
     * The first call builds the layout, gives it a fixed id and, where attach listeners are
     * supported, adds TabBarContent$1 to track window height; later calls only switch the page.
     * Without attach support, windowHeight is sampled from the decor view on every call instead.
     */
    public void createDepthLayout(int position) {
        
        if (depthLayout == null) {
        
            depthLayout = new TabBarContent$TabBarContentNDepthContentLayout(TabBarContent.this, context, position);
        
            depthLayout.setId(R.id.menu_bar_button_selected);
            
            if (DeviceFeatures.supportsAttachStateListener()) {
                depthLayout.addOnAttachStateChangeListener(new TabBarContent$1(this, (Activity) context));
            }
            
        } else {
            
            depthLayout.switchTab(position, false);
            
        }
        
        Activity activity = (Activity) context;
        
        if (!DeviceFeatures.supportsAttachStateListener()) {
            windowHeight = activity.getWindow().getDecorView().getHeight();
        }
        
    }
    
    /**
     * Caps the request at the full-height dimension: with full height 900, 600 applies 600 and
     * 1200 applies 900. Ignored when there is no layout or while animationState is not
     * ANIMATION_NONE.
     */
    public void setDepthHeight(int height) {
        if (depthLayout != null && animationState == TabBarContent$TabBarContentNDepthContentLayout.ANIMATION_NONE) {
            
            int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.spopup_full_height);
            
            if (height < maxHeight) {
                depthLayout.setHeight(height);
            } else {
                depthLayout.setHeight(maxHeight);
            }
            
        }
    }
    
    public void refreshLayout() {
        depthLayout.refreshTabs();
    }
    
    /**
     * Called by the height animations in TabBarContent$TabBarContentNDepthContentLayout$2 and $3;
     * frames that arrive while any overlay animation state is set are dropped.
     */
    public void setLayoutHeight(int height) {
        
        if (animationState == TabBarContent$TabBarContentNDepthContentLayout.ANIMATION_NONE) {
            depthLayout.setHeight(height);
        }
    }
    
    @Override
    public void layout() {
        
        // Builds the layout at page 0, or switches an existing layout back to page 0.
        createDepthLayout(0);
        
    }
    
    /**
     * Order matters: the height is reset to match-parent before freezing, because setHeight stops
     * touching params once layoutFrozen is true.
     */
    public void freezeLayout() {
        depthLayout.resetHeight();
        layoutFrozen = true;
    }
    
    /**
     * Clears the flag first so the setHeight calls inside updateLayout can change params again.
     */
    public void unfreezeLayout() {
        layoutFrozen = false;
        depthLayout.updateLayout();
    }
    
    /**
     * Undoes the state left by onSlide with a negative offset: sets useCalculatedHeight again and
     * recomputes params. Does nothing if the flag is already set or there is no layout.
     */
    public void restoreLayout() {
        
        if (useCalculatedHeight) {
            return;
        }
        
        if (depthLayout != null) {
            useCalculatedHeight = true;
            TabBarContent$TabBarContentNDepthContentLayout contentLayout = depthLayout;
            context.getResources().getConfiguration();
            contentLayout.updateLayoutParams();
        }
        
    }
    
    /**
     * A positive offset while useCalculatedHeight is false shrinks the layout to fullHeight over
     * 200 ms, and TabBarContent$5 sets the flag again when that ends. A negative offset while it
     * is true grows the layout to maxHeight, with TabBarContent$6 storing maxHeight as
     * currentHeight. An offset of 0 does nothing.
     */
    public void onSlide(float positionOffset) {
        
        if (useCalculatedHeight == false && positionOffset > 0) {
            
            TabBarContent$TabBarContentNDepthContentLayout contentLayout = depthLayout;
            
            Animation animation = new TabBarContent$TabBarContentNDepthContentLayout$3(contentLayout);
            animation.setDuration(200L);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(showAnimationListener);
            depthLayout.startAnimation(animation);
            
        } else if (useCalculatedHeight == true && positionOffset < 0) {
            
            TabBarContent$TabBarContentNDepthContentLayout contentLayout = depthLayout;
            Animation animation = new TabBarContent$TabBarContentNDepthContentLayout$2(contentLayout);
            animation.setAnimationListener(hideAnimationListener);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(200L);
            // Cleared before the animation starts, so further negative offsets during the same
            // slide fail the condition and do not restart it.
            useCalculatedHeight = false;
            depthLayout.startAnimation(animation);
            
        }
        
    }
    
    public void setDecorLayoutListener(View.OnLayoutChangeListener listener) {
        layoutChangeListener = listener;
    }
    
    /**
     * For DOCKED and UNDOCKED, notifies the overlay's depth content, if there is one, then
     * forwards the same state and params to every tab; other states are ignored. depthLayout must
     * already exist.
     */
    @Override
    public void onComponenetStateChanged(ComponentStates state, Object... params) {
        switch (state) {
        case DOCKED:
            TabBarContentOverlay overlay = depthLayout.getOverlayView();
            DepthContentLayout depthContent = overlay.getDepthContent();
            
            if (depthContent != null) {
                depthContent.onDocked();
            }
            
            for (int i = 0; i < tabs.size(); i++) {
                ContainerItem item = (ContainerItem) tabs.valueAt(i);
                item.onComponenetStateChanged(state, params);
            }
            break;
        case UNDOCKED:

            TabBarContentOverlay overlayView = depthLayout.getOverlayView();
            DepthContentLayout contentLayout = overlayView.getDepthContent();
            
            if (contentLayout != null) {
                contentLayout.onUndocked();
            }
            
            for (int i = 0; i < tabs.size(); i++) {
                ContainerItem item = (ContainerItem) tabs.valueAt(i);
                item.onComponenetStateChanged(state, params);
            }
            break;
        default:
            break;
        }

    }
}
