package com.tf.thinkdroid.spopup.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.spopup.SPopupContentsController;
import com.tf.thinkdroid.common.spopup.SPopupHost;
import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.spopup.SPopupUtils;
import com.tf.thinkdroid.spopup.item.SPopupItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import com.tf.thinkdroid.R;

/**
 * The action bar. This class manages the folding and unfolding.
 *
 */
public class SPopupActionbar extends LinearLayout {
    /** Outer linear layout. This layout has a background drawable. */
    private LinearLayout outerLayout;
    /** Item container linear layout. */
    private LinearLayout itemContainer;

    /** flag indicating whether to auto update enabled state of action bar items or not. */
    private boolean autoUpdate;
    /** folded state. */
    boolean folded = true;
    /** The {@link HashSet} of pending inflate view ids. */
    HashSet pendingInitItems = new HashSet();
    /** The selected item id. */
    Integer selectedItemId;
    /** The {@link HashMap} of action bar items. */
    private HashMap itemViews;
    /** The content view controller. */
    SPopupContentsController popupController;
    /** The activity reference. */
    Activity activity;
    /** The shadow view of action bar. */
    private TextView shadowView;
    /** Slide out animation object for phone. */
    private Animation slideOutAnimation;
    /** Slide in animation object for phone. */
    private Animation slideInAnimation;

    /**
     * create with {@link Context} and {@link SPopupContentsController}.
     *
     * @param context the current context {@link Context}.
     * @param contentsController the current {@link SPopupContentsController}.
     */
    public SPopupActionbar(Context context, SPopupContentsController contentsController) {
        // The context must be an Activity, because the cast below throws otherwise.
        super(context);

        popupController = contentsController;

        activity = (Activity)context;

        itemViews = new HashMap();

        // If it is tablet
        if (DateFormatUtil.isTablet(activity)) {
            // Don't fold.
            folded = false;
            // Set gravity of the whole panel.
            setGravity(Gravity.CENTER_VERTICAL);
            // Create the width weight
            LinearLayout.LayoutParams widthWeight =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            // Create outer layout.
            outerLayout = new LinearLayout(activity);
            // Tablets get no shadow view, so setShadowVisibility has no effect there.
            outerLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Create item container.
            itemContainer = new LinearLayout(activity);
            // Add item container to the outer layout.
            outerLayout.addView(itemContainer, widthWeight);
            // Add outer layout to itself.
            addView(outerLayout);
        } else {
            // Set gravity of the whole panel.
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // Create outer layout.
            outerLayout = new LinearLayout(activity);
            outerLayout.setGravity(Gravity.CENTER_VERTICAL);

            // The shadow is capped at 8 dp wide and starts hidden. It sits outside outerLayout, so
            // it is not covered by the background set through setBackgroundDrawable.
            shadowView = new TextView(activity);
            shadowView.setMaxWidth(
                    DateFormatUtil.dipToPixel(activity, 8));
            shadowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shadowView.setBackgroundDrawable(getResources().getDrawable(R.drawable.spopup_actionbar_shadow));
            shadowView.setVisibility(View.GONE);
            addView(shadowView);

            // Create the width weight
            LinearLayout.LayoutParams widthWeight =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            // Create item container.
            itemContainer = new LinearLayout(activity);
            // Initially item container is invisible.
            itemContainer.setVisibility(View.INVISIBLE);

            // If it is phone
            if (!DateFormatUtil.isTablet(activity)) {
                // Set the gravity.
                itemContainer.setGravity(Gravity.CENTER_VERTICAL);
            }

            // Create item container padding by copy the side pad.
            float sidePadding = SPopupUtils.getSidePadding(activity);

            itemContainer.setPadding( (int)sidePadding, 0, (int)sidePadding, 0);

            // Add item container to the outer layout.
            outerLayout.addView(itemContainer, widthWeight);
            outerLayout.setMinimumWidth( (int)SPopupUtils.getActionbarMinWidth(activity));

            // Add outer layout to itself.
            addView(outerLayout);

            // Get the action bar height.
            int height = (int)SPopupUtils.getActionbarHeight(activity);
            // If the height is setted.
            if (height != 0) {
                // A height of 0 means no height is configured, and the default layout params are
                // kept.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

                setLayoutParams(params);
            }
        }

        // Initialize slide out animation.
        slideOutAnimation = new TranslateAnimation(0, 0, 0, 150);
        slideOutAnimation.setDuration(200);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            // Items are hidden only after the slide-out ends, so they stay visible while moving.
            public void onAnimationEnd(Animation animation) {
                // If screen is in landscape mode.
                if (activity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    // Update content view.
                    popupController.updateContentView();
                }

                // hide item containers.
                hideItems();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // If screen is in portrait mode.
                if (activity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    // Update content view.
                    popupController.updateContentView();
                }
            }
        });

        // Initialize slide in animation.
        slideInAnimation = new TranslateAnimation(0, 0, 150, 0);
        slideInAnimation.setDuration(200);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // If screen is in portrait mode.
                if (activity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    // Update content view.
                    popupController.updateContentView();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // If screen is in landscape mode.
                if (activity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    // Update content view.
                    popupController.updateContentView();
                }
            }
        });
    }

    /**
     * Fold top action bar.
     * It is executed only when in phone and not folded.
     *
     * @param animation If true, use animation during folding.
     */
    public final void foldPopup(boolean animation) {
        // When it is not a tablet and not folded.
        if (!DateFormatUtil.isTablet(activity) && !folded) {
            // Update folded state.
            folded = true;
            // folded is set before the animation starts, so onClick ignores taps during the
            // slide-out. The host is notified at once, not when the animation ends.
            if (animation) {
                // Start slide out animation.
                startAnimation(slideOutAnimation);
            } else {
                // Update content view.
                popupController.updateContentView();
                // hide item containers.
                hideItems();
            }
            // Notify fold state.
            notifyFolded(true);
        }
    }

    /**
     * Get folded state.
     *
     * @return If true, this is folded.
     */
    public final boolean isFolded() {
        return folded;
    }

    /**
     * Get item enabled state.
     *
     * @param itemId the item id to get enabled state.
     * @return If true, this item is enabled.
     */
    public final boolean isItemEnabled(Integer itemId) {
        // Check the itemViews has the item.
        if (itemViews.containsKey(itemId)) {
            // If yes, return item's enabled state.
            return ( (View)itemViews.get(itemId)).isEnabled();
        }

        // An unknown id reports disabled.
        return false;
    }

    /**
     * Notify the fold state to the {@link SPopupHost}.
     *
     * @param folded If true, this is folded.
     */
    private void notifyFolded(boolean folded) {
        // If activity implemented SPopupHost.
        if (activity instanceof SPopupHost) {
            // If folded.
            if (folded) {
                // Call the foldedSPopupActionbar method.
                ((SPopupHost)activity).foldedSPopupActionbar();
            } else { // If unfolded
                // Call the unFoldedSPopupActionbar method.
                ((SPopupHost)activity).unFoldedSPopupActionbar();
            }
        }
    }

    /**
     * hide item container view.
     */
    final void hideItems() {
        // Change visibilities.
        itemContainer.setVisibility(View.INVISIBLE);

        // Clear selection.
        clearSelection();

        // Hide the soft keyboard.
        SPopupUtils.hideSoftKeyboard();
    }

    /**
     * hide top action bar.
     */
    public final void hide() {
        // hide action bar.
        setVisibility(View.GONE);
    }

    /**
     * Unfold top action bar.
     * It is executed only when in phone.
     *
     * @param animation If true, use animation during unfolding.
     */
    public final void unfoldPopup(boolean animation) {
        // When it is not a tablet.
        if (!DateFormatUtil.isTablet(activity)) {
            // Update folded state.
            folded = false;

            // Show item container.
            itemContainer.setVisibility(View.VISIBLE);

            // On phones the activity must implement SPopupHost, or this cast throws.
            SPopupHost host = (SPopupHost)activity;
            ActionPerformer performer = host.getActionPerformer();
            // Item enabled states are refreshed on every unfold, but only with auto update on and
            // a performer available. Null item views are skipped.
            if (autoUpdate && performer != null) {
                if (!itemViews.isEmpty() && !folded) {
                    Iterator iterator = itemViews.keySet().iterator();

                    while (iterator.hasNext()) {
                        Object key = iterator.next();
                        View itemView = (View)itemViews.get(key);

                        if (itemView != null) {
                            performer.updateEnabledItem(itemView, activity);
                        }
                    }
                }
            }

            if (activity instanceof SPopupHost) {
                ((SPopupHost)activity).hanldeSoftKeyboard(false);
            }

            // The container is made visible first, so the items are seen sliding in.
            if (animation) {
                // Start slide in animation.
                startAnimation(slideInAnimation);
            } else {
                // Update content view.
                popupController.updateContentView();
            }

            // Notify fold state.
            notifyFolded(false);
        }
    }

    /**
     * show top action bar.
     */
    public final void show() {
        // show action bar.
        setVisibility(View.VISIBLE);
    }

    /**
     * Check the action bar is hided or not.
     *
     * @return If true, this action bar visible.
     */
    public final boolean isVisible() {
        // check action bar visiblity is equal to View.VISIBLE.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Clear selection.
     */
    public final void clearSelection() {
        if (itemContainer == null) {
            return;
        }

        // Get child count
        int itemCount = itemContainer.getChildCount();

        // For each item
        for (int i = 0; i < itemCount; i++) {
            // Get item.
            View itemView = itemContainer.getChildAt(i);

            // Clear selection.
            itemView.setSelected(false);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When it is folded.
        if (folded) {
            // Execute super.
            return super.onTouchEvent(event);
        }

        // When unfolded, all touches are consumed so they do not reach views behind the bar. When
        // folded, default handling applies.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#setBackgroundDrawable(android.graphics.drawable.Drawable)
     */
    public void setBackgroundDrawable(Drawable background) {
        // Update background drawable.
        outerLayout.setBackgroundDrawable(background);
    }

    /**
     * Enable or disable action bar item.
     *
     * @param itemId the item id.
     * @param enabled If true, this action bar item is enabled.
     */
    public void setEnabledActionbarItem(Integer itemId, boolean enabled) {
        // Check the item exist or not.
        if (itemViews.containsKey(itemId)) {
            // View item.
            View item = (View)itemViews.get(itemId);

            // Update enabled state.
            item.setEnabled(enabled);
        }
    }

    /**
     * Change description of action bar item. If the item does not exist, do nothing.
     *
     * @param itemId the item id.
     * @param title the text to change.
     */
    public void setItemText(Integer itemId, String title) {
        // Check the item exist or not.
        if (itemViews.containsKey(itemId)) {
            // View item.
            View item = (View)itemViews.get(itemId);
            // Only icon items take a description. Other item types ignore the text.
            if (item instanceof ActionbarIconItem) {
                ((ActionbarIconItem)item).setIconDescription(title);
            }
        }
    }

    /**
     * Change visibility of action bar item. If the item does not exist,
     * do nothing.
     *
     * @param itemId the item id.
     * @param visibilty the {@link View} visibility. one of VISIBLE, INVISIBLE and GONE.
     */
    public void setItemVisibility(Integer itemId, int visibilty) {
        // Check the item exist or not.
        if (itemViews.containsKey(itemId)) {
            // View item.
            View item = (View)itemViews.get(itemId);

            // Update visibility.
            item.setVisibility(visibilty);
        }
    }

    /**
     * Change selected state of an item.
     *
     * @param itemId the item id to change selected state.
     * @param selected If true, this item is selected.
     */
    public void setSelectedActionbarItem(Integer itemId, boolean selected) {
        // Check the item exist or not.
        if (itemViews.containsKey(itemId)) {
            // View item.
            View item = (View)itemViews.get(itemId);

            // set selected state.
            item.setSelected(selected);
        }
    }

    /**
     * set visibility of the first shadow.
     *
     * @param visible visibility.
     */
    public void setShadowVisibility(int visible) {
        // If shadow view is not null.
        if (shadowView != null) {
            shadowView.setVisibility(visible);
        }
    }

    /**
     * set use auto update for enabled state of items.
     *
     * @param useAutoUpdate If true, use auto update for all action bar item's enabled state.
     */
    public void setUseAutoUpdate(boolean useAutoUpdate) {
        // Takes effect at the next unfold. Items already shown keep their state.
        autoUpdate = useAutoUpdate;
    }

    /**
     * This is action bar item icon.
     * Use image button. Support selection/enabled styles.
     */
    public static class ActionbarIconItem extends SPopupItem {
        /** Drawable used when the item is selected. */
        private Drawable selectedBackground;
        /** Drawable used when the item is not selected. */
        private Drawable unselectedBackground;
        /** The item {@link ImageButton}. */
        private ImageButton iconButton;
        /** The parent {@link SPopupActionbar}. */
        SPopupActionbar parentBar;

        /**
         * Empty constructor.
         */
        protected ActionbarIconItem() {
            // parentBar must be assigned before the item is pressed, focused or clicked, since
            // those handlers dereference it.
            super(null, 0, null);
        }

        /*
         * (non-Javadoc)
         * @see com.tf.thinkdroid.spopup.item.SPopupItem#getSelectedDrawable()
         */
        @Override
        protected final Drawable getSelectedDrawable() {
            return selectedBackground;
        }

        /**
         * Set content description of the action bar icon item.
         *
         * @param title the description text.
         */
        protected final void setIconDescription(String title) {
            if (iconButton != null) {
                iconButton.setContentDescription(title);
            }
        }

        /*
         * (non-Javadoc)
         * @see com.tf.thinkdroid.spopup.item.SPopupItem#getUnselectedDrawable()
         */
        @Override
        protected final Drawable getUnselectedDrawable() {
            return unselectedBackground;
        }

        /*
         * (non-Javadoc)
         * @see com.tf.thinkdroid.spopup.item.SPopupItem#onPressed()
         */
        @Override
        protected final void onPressed() {
            // If the content view is null.
            if (parentBar.popupController.getContentView(getId()) == null) {
                // Only items without a content view get the press highlight.
                setHighlighted(true);
            }
        }

        /*
         * (non-Javadoc)
         * @see com.tf.thinkdroid.spopup.item.SPopupItem#onReleased()
         */
        @Override
        protected final void onReleased() {
            setHighlighted(false);
        }

        /*
         * (non-Javadoc)
         * @see com.tf.thinkdroid.spopup.item.SPopupItem#onCanceled()
         */
        @Override
        protected final void onCanceled() {
            setHighlighted(false);
        }

        /*
         * (non-Javadoc)
         * @see com.tf.thinkdroid.spopup.item.SPopupItem#onFocused()
         */
        @Override
        protected final void onFocused() {
            // If the content view is null.
            if (parentBar.popupController.getContentView(getId()) == null) {
                setHighlighted(true);
            }
        }

        /*
         * (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View view) {
            // if it is enabled and not busy.
            if (isEnabled() && !parentBar.popupController.isBusy() &&
                    !parentBar.folded) {
                // if the view is not inflated.
                if (parentBar.pendingInitItems.contains(getId())) {
                    // Inflate it.
                    ((SPopupHost)context).initializeSPopupContentsView(getId());

                    // The contents view for this id is initialized only once, on the first click.
                    // The id is then dropped from the pending set.
                    parentBar.pendingInitItems.remove(getId());
                }

                // Clear selection.
                parentBar.clearSelection();

                // Select this item.
                setSelected(true);

                // Set before the content view lookup below, which reads it.
                parentBar.selectedItemId = getId();

                // If there is no content view.
                if (parentBar.popupController.getContentView(parentBar.
                        selectedItemId.intValue()) ==
                        null) {
                    // Set auto closable.
                    setAutoClosable(true);

                    // Without a content view the item acts as a plain action and is marked
                    // auto-closable.
                    super.handleClick(null, false);
                } else {
                    // With a content view, clicking the item whose view is already open closes it
                    // and clears the selection. Clicking another item switches views. When nothing
                    // is open, this item's view is opened.
                    super.handleClick(null, false);


                    // If a content view is open.
                    if (parentBar.popupController.isContentViewOpened()) {
                        // Get the content view.
                        View contentView = parentBar.popupController.getContentView(
                                parentBar.selectedItemId.intValue());
                        // Get current content view.
                        View currentView = parentBar.popupController.getCurrentContentView();

                        // If it exists.
                        if (contentView != null) {
                            // If current content view is as same as navigated content view.
                            if (contentView.equals(currentView)) {
                                // Clear selection.
                                parentBar.clearSelection();
                                // Close content view.
                                parentBar.popupController.closeContentView();
                            } else {
                                // Switch content view.
                                parentBar.popupController.switchContentView(parentBar.
                                        selectedItemId.intValue());
                            }
                        }
                    } else {
                        // Open content view.
                        parentBar.popupController.openContentView(getId());
                    }
                }
            }
        }

        /*
         * (non-Javadoc)
         * @see android.view.View#setEnabled(boolean)
         */
        @Override
        public void setEnabled(boolean enabled) {
            // if icon button is exist.
            if (iconButton != null) {
                // Update to the icon button.
                iconButton.setEnabled(enabled);

                // A disabled icon gets the disabled color filter and alpha 128 (half of the full
                // 255). Enabling removes both. super.setEnabled runs in both cases, so the item
                // itself matches its button.
                if (enabled) {
                    iconButton.clearColorFilter();
                    iconButton.setAlpha(255);
                } else {
                    iconButton.setColorFilter(disabledFilter);
                    iconButton.setAlpha(128);
                }
            }
            super.setEnabled(enabled);
        }

        /**
         * Ignores the selection object.
         */
        @Override
        public void setSelected(Object arg) {
        }

        /**
         * Set selected drawable object to selectedDrawable.
         *
         * @param selectedDrawable the dtawable object
         *            when the item is selected.
         */
        public void setSelectedBackgroundDrawable(Drawable selectedDrawable) {
            selectedBackground = selectedDrawable;
        }

        /**
         * Set unselected drawable object to unselectedDrawable.
         *
         * @param unselectedDrawable the dtawable object
         *            when the item is not selected.
         */
        public void setUnSelectedBackgroundDrawable(Drawable unselectedDrawable) {
            unselectedBackground = unselectedDrawable;
        }
    }
}
