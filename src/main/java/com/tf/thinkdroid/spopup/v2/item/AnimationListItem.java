package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

/**
 * A grid of icons, each standing for one choice (a border style, a shadow, an effect); an entry
 * given as a string resource shows as its text. The item's value is the resource id of the chosen
 * entry; tapping an entry chooses it and runs the action of the same index. Below the icons it may
 * list named entries (e.g. the animations of a slide): tapping one makes it the current entry and
 * runs the item's action with its index; a removable entry has a button that tells its listener.
 */
public class AnimationListItem extends ActionItem {

    private static final int COLUMNS = 4;

    private final int[] iconResIds;
    private final int[] actionIds;
    private LinearLayout container;
    private View[] buttons;

    /** A named entry of the list under the icons. */
    static final class Entry {
        final String label;
        final boolean removable;
        final ItemSelectListener listener;

        Entry(String label, boolean removable, ItemSelectListener listener) {
            this.label = label;
            this.removable = removable;
            this.listener = listener;
        }
    }

    private final java.util.ArrayList<Entry> entries = new java.util.ArrayList<Entry>();
    private int currentIndex = -1;
    private LinearLayout entryList;

    /**
     * @param context the screen
     * @param iconResIds the entries' drawable (or string) ids, one a choice
     * @param id the item's id
     * @param actionIds the action each entry runs, by the entries' order
     */
    public AnimationListItem(Context context, int[] iconResIds, int id, int[] actionIds) {
        super(context, id);
        this.iconResIds = iconResIds;
        this.actionIds = actionIds;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void layout() {
        container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(ColorUtil.getItemBackground());
        buttons = new View[iconResIds.length];
        LinearLayout row = null;
        for (int i = 0; i < iconResIds.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row);
            }
            final int index = i;
            View button;
            if ("string".equals(mResources.getResourceTypeName(iconResIds[i]))) {
                // an entry given as a text (e.g. "none") rather than an icon
                Button text = new Button(mContext);
                text.setText(iconResIds[i]);
                button = text;
            } else {
                ImageButton image = new ImageButton(mContext);
                image.setImageResource(iconResIds[i]);
                button = image;
            }
            button.setBackgroundResource(0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            buttons[i] = button;
        }
        entryList = new LinearLayout(mContext);
        entryList.setOrientation(LinearLayout.VERTICAL);
        container.addView(entryList);
        showEntries();
        showSelection();
        super.layout();
    }

    /** Adds a named entry at the end of the list; a removable one tells the listener its index when removed. */
    public void addItem(String label, boolean removable, ItemSelectListener listener) {
        entries.add(new Entry(label, removable, listener));
        showEntries();
    }

    public void clear() {
        entries.clear();
        currentIndex = -1;
        showEntries();
    }

    /** The index of the current named entry, -1 when none is. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        if (entryList != null) {
            for (int i = 0; i < entryList.getChildCount(); i++) {
                entryList.getChildAt(i).setSelected(i == index);
            }
        }
    }

    private void showEntries() {
        if (entryList == null) {
            return;
        }
        entryList.removeAllViews();
        for (int i = 0; i < entries.size(); i++) {
            final int index = i;
            final Entry entry = entries.get(i);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(mContext);
            label.setText(entry.label);
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentIndex(index);
                    actionListener.onAction(mContext, getActionId(), Integer.valueOf(index));
                }
            });
            if (entry.removable) {
                ImageButton remove = new ImageButton(mContext);
                remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                remove.setBackgroundResource(0);
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entry.listener != null) {
                            entry.listener.onItemSelected(index);
                        }
                    }
                });
                row.addView(remove);
            }
            row.setSelected(i == currentIndex);
            entryList.addView(row);
        }
    }

    @Override
    public void releaseLayout() {
        container = null;
        buttons = null;
        entryList = null;
        super.releaseLayout();
    }

    /** Chooses the entry at the index and runs its action with the entry's resource id. */
    void choose(int index) {
        Integer value = Integer.valueOf(iconResIds[index]);
        setSelected(value);
        if (index < actionIds.length) {
            actionListener.onAction(mContext, actionIds[index], value);
        }
    }

    @Override
    public void setSelected(Object value) {
        super.setSelected(value);
        showSelection();
    }

    /** The resource id of the chosen entry, or -1 when none is chosen. */
    public int getSelectedValue() {
        Object value = getSelected();
        return value instanceof Integer ? ((Integer) value).intValue() : -1;
    }

    private void showSelection() {
        if (buttons == null) {
            return;
        }
        int selected = getSelectedValue();
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelected(iconResIds[i] == selected);
        }
    }
}
