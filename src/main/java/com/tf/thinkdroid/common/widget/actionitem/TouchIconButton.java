/*
 * A touch item that shows its state through an ImageView. Activation, selection, enabling and icon
 * changes are mirrored onto that view's selected flag, color filter and alpha.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Icon type touch button.
 */
public class TouchIconButton extends TouchItem {

    protected TouchIconButton() {
        super(null, null, null);
    }

    /**
     * The icon view.
     */
    private ImageView iconView;
    
    /**
     * Sealed to return null on every call, whatever the initial flag.
     */
    @Override
    protected final Drawable createIconDrawable(boolean initial) {
        return null;
    }

    @Override
    protected final void onActivate() {
        super.onActivate();
        iconView.setSelected(true);
    }

    @Override
    protected final void onDeactivate() {
        super.onDeactivate();
        iconView.setSelected(false);
    }

    /**
     * When the host's action bar manager reports any selected item, this item is deselected;
     * otherwise nothing changes.
     */
    @Override
    protected final void refreshState() {
        if (host.getActionbarManager().getSelectedItem() != null) {
            int selectionState = this.selectionState;
            setSelected(false);
        }
    }
    
    /**
     * When disabled, the icon is drawn through the disabled filter at alpha 128, about half
     * opacity. Enabling removes the filter and restores full opacity at 255.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            iconView.clearColorFilter();
            iconView.setAlpha(255);
        } else {
            iconView.setColorFilter(disabledColorFilter);
            iconView.setAlpha(128);
        }
        this.enabled  = enabled;
    }
    
    /**
     * The view takes the new image; while disabled, the disabled filter is reapplied.
     */
    @Override
    public void setIcon(Drawable icon) {
        // Only the filter is reapplied here; the alpha set by setEnabled is left as it was.
        super.setIcon(icon);
        iconView.setImageDrawable(iconDrawable);
        if (enabled) {
            iconView.clearColorFilter();
        } else {
            iconView.setColorFilter(disabledColorFilter);
        }
    }
    
    /**
     * Only Boolean values are acted on, and only the icon view changes. Unlike
     * setSelected(boolean), the base item is not told.
     */
    @Override
    public void setSelected(Object v) {
        if (v instanceof Boolean) {
            boolean selected = ((Boolean)v).booleanValue();
            iconView.setSelected(selected);
        }
    }
    
    /**
     * The icon view follows the value passed.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
    }
}
