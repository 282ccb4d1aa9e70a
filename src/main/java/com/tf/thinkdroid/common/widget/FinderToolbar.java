package com.tf.thinkdroid.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.toolbar.ActionToolbar;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem;
import com.tf.thinkdroid.spopup.v2.item.TwoPartItem;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

import java.util.ArrayList;

/**
 * A toolbar that holds action items inside a scroll button view and shows popups for them.
 * It can also handle multi-layered items like ItemContainer.
 */
public final class FinderToolbar implements ActionToolbar {
    /** The ViewAnimator which holds this toolbar. */
    public ViewAnimator container;

    /** The view the toolbar items are added to. */
    private ScrollButtonView scrollButton;

    /** The {@link com.tf.common.util.algo.SparseArray} of items, retrieved by a action id. */
    private SparseArray itemsById = null;

    /** The {@link com.tf.common.util.algo.SparseArray} of items, retrieved by a index number. */
    private SparseArray itemsByIndex = null;

    /** This stores the ItemContainers added to this toolbar. */
    private ArrayList containers = null;

    /** The Context of which this toolbar is instantiated */
    private Context context;

    /** Resources cached from context. */
    private Resources resources;

    /** The next index of the {@link com.tf.common.util.algo.SparseArray}s for the new item. */
    private int nextItemId = 0;

    /** The flag variable holds the value of whether the toolbar is currently animating or not. */
    boolean animating;

    /** A reference to ActionFrameWorkActivity. */
    private ActionFrameWorkActivity activity;

    /** The animation played when the toolbar is being shown. */
    private AnimationSet showAnimation;
    /** The animation played when the toolbar is being hidden. */
    private AnimationSet hideAnimation;

    /** The flag variable holds the value of whether the toolbar is currently hidden or not. */
    private boolean hidden;

    /** a id of the item whose popup was shown last. */
    private int lastSelectedId = 0;

    /** The popup manager */
    public PopupManager popupMenu;

    /** The popup */
    public PopupItemList popup;


    /**
     * Constructs a FinderToolbar with a context.
     *
     * @param context The Context of which this toolbar is instantiated.
     */
    public FinderToolbar(Context context) {
        this.context = context;
        resources = context.getResources();

        // The context must be an ActionFrameWorkActivity, or this cast throws.
        activity = (ActionFrameWorkActivity)context;
        hidden = true;

        // init the SparseArray
        itemsById = new SparseArray();
        itemsByIndex = new SparseArray();
        containers = new ArrayList();

        // If the decor view has no toolview, container stays null and no ScrollButtonView is
        // created.
        container = (ViewAnimator)((Activity)this.context).getWindow().getDecorView().findViewById(R.id.tf_thinkdroid_commons_toolview);

        if (container != null) {
            scrollButton = new ScrollButtonView(this.context);
            scrollButton.setBackgroundDrawable(new ToolbarBackgroundDrawable(this, this.context));
            container.addView(scrollButton);
            scrollButton.onConfigurationChanged(this.context.getResources().getConfiguration());

            // hidden was just set to true, so the container always starts invisible.
            if (hidden) {
                container.setVisibility(View.INVISIBLE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
        }

        // prepare animations
        int length = DateFormatUtil.dipToPixel(activity, 48) * -1;

        // show animation
        showAnimation = new AnimationSet(true);
        // Slides from length to 0, so the bar drops in from above. If dipToPixel returns 96 for
        // 48, it starts 96px up.
        Animation anim = new TranslateAnimation(0, 0, length, 0);
        anim.setDuration(200);

        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set while either animation runs; setToolbarShown changes nothing on screen while
                // it is true.
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });

        showAnimation.addAnimation(anim);

        // hide animation
        hideAnimation = new AnimationSet(true);
        anim = new TranslateAnimation(0, 0, 0, length);
        anim.setDuration(200);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only becomes invisible once the slide finishes. Showing becomes visible
                // before its slide starts.
                container.setVisibility(View.INVISIBLE);
                animating = false;
            }
        });

        hideAnimation.addAnimation(anim);
    }

    /**
     * Adds the view to the scroll button view.
     *
     * @param view The view to add.
     */
    private void scrollToView(View view) {
        scrollButton.addItemView(view);
    }

    /**
     * Appends an item to this toolbar.
     *
     * @param item The item to append.
     * @return The id the new item.
     */
    public int addItem(ActionItem2 item) {
        // The returned id is a running index from 0 used by itemsByIndex. itemsById is keyed by
        // the item's action id instead.
        int id = nextItemId;
        itemsById.put(item.getActionId(), item);
        itemsByIndex.put(id, item);

        ++nextItemId;
        item.setId(id);

        if (item instanceof ItemContainer) {
            // Containers are searched by setItemValue, setItemSelected and setItemEnabled when an
            // action id is not found directly.
            containers.add(item);
        }

        item.setUsedInFormatToolbar(true);   // set the usedInFormatToolbar flag to the item

        // The item is laid out only once, when it has no view yet.
        if (item.getView() == null) {
            item.layout();
        }

        scrollToView(item.getView());

        return id;
    }

    /**
     * Appends a separator into this toolbar.
     */
    public void addSeparator() {
        ImageView separator = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.format_toolbar_separator_width),
                                                                         resources.getDimensionPixelSize(R.dimen.format_toolbar_separator_height));
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.format_toolbar_separator_margin);
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.format_toolbar_separator_margin);
        separator.setLayoutParams(params);
        separator.setBackgroundColor(resources.getColor(R.color.format_toolbar_separator));

        scrollToView(separator);
    }

    @Override
    public void hideToolbar(int resId) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a popup from a action item.
     *
     * @param type Popup manager type
     * @param itemId Popup Item ID to show
     */
    public void showPopup(int type, int itemId) {
        // Without a container or popup manager this silently does nothing.
        if (container == null || popupMenu == null) {
            return;
        }

        PopupItemList model = this.popup;
        int x = 0;
        int y = 0;

        // rect holds sample item rect, which will be used to calculate
        // where to put the popup on screen
        int[] rect = new int[] { 0, 0 };

        // take screen dimensions into account to ensure
        // the popup never goes outside the screen's boundary.
        int[] screenDim = DateFormatUtil.getScreenSize(context);
        int popupWidth = ColorUtil.getPopupWidth(context);

        ActionItem2 item = (ActionItem2) itemsByIndex.get(itemId);
        if (item != null) {

            // Only ImageButtonItem and TwoPartItem deselect the previous item, and only when a
            // different item is opened. lastSelectedId starts at 0, so the first lookup uses index
            // 0.
            if ((item instanceof ImageButtonItem || (item instanceof TwoPartItem)) && lastSelectedId != itemId) {
                final ActionItem2 prevItem = (ActionItem2) itemsByIndex.get(lastSelectedId);
                if (prevItem != null) {
                    prevItem.setSelected(false);
                }
            }

            // calculate the position of a popup window to match (position, size) of the item specified by the itemId.
            item.getView().getLocationOnScreen(rect);
            x = rect[0];

            Activity activity = (Activity)context;
            int status = 0;
            // The status bar height comes from the platform dimen. It stays 0 if that resource is
            // not found.
            int rid = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (rid > 0) {
                status = activity.getResources().getDimensionPixelSize(rid);
            }
            int action = 0;
            if (activity.getActionBar().isShowing()) {
                action = activity.getActionBar().getHeight();
            }
            // The popup top is placed below status bar, toolbar and action bar, whatever the
            // item's own y is. For example, 24 + 48 + 56 = 128px.
            y = status + container.getHeight() + action;

            // If x is not on the current screen, we make it appear on appropriate position.
            if (RtlUtils.isRtlContext(context)) {
                // In RTL the popup's right edge lines up with the item's right edge, clamped at 0.
                // For example, x=600, width 80, popup 400 gives 280.
                x = x - popupWidth + item.getView().getWidth();
                x = x < 0 ? 0 : x;
            } else {
                // In LTR the popup is pinned to the screen's right edge when it would run past it.
                // For example, screen 1080, x=900, popup 400 gives 680.
                x = x + popupWidth > screenDim[0]? screenDim[0] - popupWidth: x;
            }

            // Recorded only when an item was found and its popup is shown.
            lastSelectedId = itemId;

            // show the popup window
            popupMenu.show(model, type, x, y, false);
        }
    }

    /**
     * Set value to a action item.
     *
     * @param id Action item ID to set selected flag
     * @param value Value object to set to a action item
     */
    @Override
    public void setItemValue(int id, Object value) {
        // If the action id is not a direct item, every container gets the call; none stops the
        // loop early.
        ActionItem2 item = (ActionItem2) itemsById.get(id);

        if (item != null) {
            item.setSelected(value);
        } else {
            // If the item is not in the item list, we sequentially check the containers to see the item is included in them.
            for (int i = 0; i < containers.size(); ++i) {
                final ItemContainer container = (ItemContainer) containers.get(i);
                container.setItemValue(id, value);
            }
        }
    }

    /**
     * Set the event-selected state of an action item.
     *
     * @param id Action item ID to set selected flag
     * @param selected Flag of whether or not the item is selected
     */
    @Override
    public void setItemSelected(int id, boolean selected) {
        ActionItem2 item = (ActionItem2) itemsById.get(id);

        if (item != null) {
            item.setSelected(selected);
        } else {
            // If the item is not in the item list, we sequentially check the containers to see the item is included in them.
            for (int i = 0; i < containers.size(); ++i) {
                final ItemContainer container = (ItemContainer) containers.get(i);
                container.setItemSelected(id, selected);
            }
        }
    }

    /**
     * Show or hide the toolbar.
     *
     * @param show Flag of whether or not to show the toolbar
     */
    @Override
    public void setToolbarShown(boolean show) {
        if (container == null) {
            return;
        }

        if (show) {
            // Showing only starts from INVISIBLE; a container left GONE by hideToolbar is not
            // shown again here.
            if (container.getVisibility() == View.INVISIBLE) {
                hidden = false;

                // While an animation runs, only the hidden flag changes, not the visibility.
                if (!animating) {
                    container.setVisibility(View.VISIBLE);

                    try {
                        container.startAnimation(showAnimation);
                    } catch (Exception e) {
                        // If the animation cannot start, the toolbar still ends up visible.
                        container.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (container.getVisibility() == View.VISIBLE) {
                hidden = true;

                if (!animating) {
                    try {
                        // Visibility changes when the hide animation ends. If it cannot start, the
                        // toolbar becomes invisible at once.
                        container.startAnimation(hideAnimation);
                    } catch (Exception e) {
                        container.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Returns whether or not the toolbar is hidden.
     *
     * @return Whether the toolbar is hidden or not
     */
    @Override
    public boolean isToolbarHidden() {
        // Reflects the last show or hide request, even while an animation is still running.
        return hidden;
    }

    /** Returns the popup tree of the toolbar. */
    @Override
    public PopupItemList getPopupTree() {
        return popup;
    }

    /**
     * Set enabled state of an action item.
     *
     * @param id Action item ID to set its enabled state
     * @param enabled Flag of whether or not the item is enabled
     */
    @Override
    public void setItemEnabled(int id, boolean enabled) {
        ActionItem2 item = (ActionItem2) itemsById.get(id);

        if (item != null) {
            item.setEnabled(enabled);
        } else {
            // If the item is not in the item list, we sequentially check the containers to see the item is included in them.
            for (int i = 0; i < containers.size(); ++i) {
                final ItemContainer container = (ItemContainer) containers.get(i);
                container.setItemEnabled(id, enabled);
            }
        }
    }
}
