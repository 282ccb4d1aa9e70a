/*
 * Backs the file list: each row binds a FileItem into one of three layouts chosen by
 * getItemViewType from viewMode and hideViewTypes, with child views cached in an ItemViewHolder
 * kept as a view tag. Selection lives in selectedPositions, a list of row positions shared by the
 * selection methods, getView's highlight and checkbox state, and the click handlers. Row sub-views
 * carry their position as a tag and send clicks to onClick, which reads that tag and dispatches by
 * view id to the registered listeners. sort and setSortMode feed row tags so getView can tell when
 * a recycled row shows another position or ordering and must reload its thumbnail.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.util.FileActions;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * List adapter for file items, providing item selection, favorites,
 * an extra action, a delete button and a menu button
 */
public final class FileListAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * Modes held in selectMode. In single mode, every path that adds a position clears the list
     * first, except selectAll, which ignores the mode.
     */
    private static final int SINGLE_SELECTION = 1;
    private static final int MULTIPLE_SELECTION = 2;

    /**
     * Starts at 0, which matches neither mode, until the constructor sets MULTIPLE_SELECTION;
     * setSingleSelectMode is the only other writer.
     */
    private int selectMode = 0;
    
    /** List of selected item positions. */
    private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    /**
     * Receives favorite changes. applyCheckState calls it without a null check, so favorite-area
     * clicks need it set. The direct favorite click and the swipe favorite toggle skip the call
     * when it is null.
     */
    ItemCheckListener checkListener;
    /**
     * Called by onCheckBoxToggled, and by toggleItem when fireListener is true; selectPosition,
     * selectAll and clearSelection change the selection without calling it.
     */
    private SelectionListener selectionListener;
    /**
     * This and the next two listeners are optional; onClick calls each one only when it is
     * non-null.
     */
    private ItemMenuListener menuListener;
    private ItemActionListener actionListener;
    private ItemDeleteListener deleteListener;
    /**
     * Only its isSelected(file) is used, in the swipe layout, to show or hide the delete button;
     * while it is null the delete button stays visible.
     */
    private FileOperations filter;

    /**
     * Loaded once in the constructor and shared by every row's open and close buttons; which pair
     * runs depends on whether the context is right-to-left.
     */
    Animation slideInLeft;
    Animation slideOutRight;
    Animation slideOutLeft;
    Animation slideInRight;
    
    /**
     * Shows checkboxes and hides the open button on ordinary rows, and gates clicks on the
     * checkbox area; direct checkbox clicks are not gated by it.
     */
    public boolean selectionEnabled = false;
    /**
     * Gates only clicks on the favorite area around the favorite view; clicks on the favorite view
     * itself are handled regardless.
     */
    public boolean favoriteEnabled = false;
    /**
     * Decides, at bind time, whether the extra view is shown on ordinary rows.
     */
    public boolean extraEnabled = false;
    
    /** True when the description line should be shown. */
    public boolean thumbnailsVisible = false;
    
    /** True to always use the plain item layout. */
    public boolean hideViewTypes = false;
    
    /** Current view mode; selects the item layout. */
    public int viewMode = 0;

    /** Context the adapter was created with. */
    Context context;
    
    private LayoutInflater inflater;

    /**
     * Hash of the comparator last passed to sort, 0 before any sort; it is stored per row so
     * getView can spot a reordering.
     */
    private int comparatorHash;
    /**
     * Stored per row alongside comparatorHash; a change forces a thumbnail request on the next
     * bind even when the comparator hash is unchanged.
     */
    private int sortMode;
    
    public FileListAdapter(Context context) {
        // The -1 layout id is never inflated for rows, because getView inflates its own three
        // layouts.
        super(context, -1);
        
        this.context = context;
        
        inflater = LayoutInflater.from(context);
        
        slideInLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        slideOutRight = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        slideOutLeft = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
        slideInRight = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
        
        selectMode = MULTIPLE_SELECTION;
    }
    
    /**
     * Reads the checkbox's already-toggled state, plays the pop-in animation when it becomes
     * checked, updates the accessibility description and reports the state to checkListener.
     * Callers must toggle the box before calling: the favorite-area click flips it by hand, while
     * a direct CheckBox click has flipped itself before onClick runs.
     */
    private void applyCheckState(CheckBox checkBox, FileItem item) {
        boolean isChecked = checkBox.isChecked();
        
        if (isChecked) {
            if (getContext() != null) {
                checkBox.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_in));
            }

            checkBox.setContentDescription(context.getString(R.string.cd_favorites_button_marked));
        } else {
            checkBox.setContentDescription(context.getString(R.string.cd_favorites_button_unmarked));            
        }
        
        checkListener.onItemChecked(item, isChecked);
    }
    
    /**
     * Brings selectedPositions in line with the checkbox state: adds the position once when
     * checked, removes it when unchecked, then notifies selectionListener. It does not clear for
     * single mode; onClick does that before calling.
     */
    private void onCheckBoxToggled(CheckBox checkBox, FileItem item, int position) {
        // Boxing matters here: ArrayList.remove(Integer) removes that value, whereas remove(int)
        // would remove whatever sits at that list index. For [4, 9], removing position 9 as an int
        // would throw, because the list has only two entries.
        Integer index = position;
        
        if (checkBox.isChecked()) {
            if (!selectedPositions.contains(index)) {
                selectedPositions.add(index);
            }
        } else {
            if (selectedPositions.contains(index)) {
                selectedPositions.remove(index);
            }
        }
        
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }
    
    /**
     * Returns the adapter's own list, not a copy, so callers see later changes and any change they
     * make alters the selection.
     */
    public final ArrayList<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }
    
    /**
     * Adds without notifying selectionListener or redrawing rows. In single mode the list is
     * cleared first: with [3], selectPosition(5) leaves [5]; in multiple mode it leaves [3, 5].
     */
    public final void selectPosition(int position) {
        if (selectMode == SINGLE_SELECTION) {
            selectedPositions.clear();
        }
        
        Integer index = position;
        if (!selectedPositions.contains(index)) {
            selectedPositions.add(index);
        }
    }
    
    /**
     * Flips one position. In single mode the clear happens before the check, so toggling the
     * selected row keeps it: [3] with toggleItem(3) becomes [] and then [3]. In multiple mode [3,
     * 5] becomes [5].
     */
    public final void toggleItem(int position, boolean fireListener) {
        if (selectMode == SINGLE_SELECTION) {
            selectedPositions.clear();
        }
        
        Integer index = position;
        if (!selectedPositions.contains(index)) {
            selectedPositions.add(index);
            
        } else {
            selectedPositions.remove(index);
        }
        
        // The listener fires only when the caller asks for it and one is registered.
        if (fireListener && selectionListener != null) {
            getItem(position);
            selectionListener.onSelectionChanged();
        }
    }
    
    public final void setCheckListener(ItemCheckListener listener) {
        this.checkListener = listener;
    }
    
    public final void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }
    
    public final void setDeleteListener(ItemDeleteListener listener) {
        this.deleteListener = listener;
    }
    
    public final void setMenuListener(ItemMenuListener listener) {
        this.menuListener = listener;
    }
    
    public final void setActionListener(ItemActionListener listener) {
        this.actionListener = listener;
    }
    
    public final void setFilter(FileOperations listener) {
        this.filter = listener;
    }
    
    /**
     * Rebuilds the selection with every row except DefaultFileEntry items, whatever selectMode is:
     * rows [DefaultFileEntry, a, b] give [1, 2]. No listener is notified.
     */
    public final void selectAll() {
        this.selectedPositions.clear();
        
        for (int i = 0; i < getCount(); i++) {
            FileItem file = (FileItem) getItem(i);
            if (file instanceof DefaultFileEntry) {
                continue;
            }
            
            this.selectedPositions.add(i);
        }
    }

    /**
     * Switches to single selection without reading mode. No method here switches back to multiple,
     * and any existing selection is left as it is.
     */
    public final void setSingleSelectMode(int mode) {
        selectMode = SINGLE_SELECTION;
    }
    
    /**
     * Empties the selection without notifying selectionListener.
     */
    public final void clearSelection() {
        this.selectedPositions.clear();
    }

    /**
     * The value is only compared against row tags in getView; it does not reorder anything.
     */
    public final void setSortMode(int mode) {
        this.sortMode = mode;
    }

    @Override
    public final void clear() {
        super.clear();
        
        // Stored positions would point at items that no longer exist, so the selection is dropped
        // along with them.
        this.selectedPositions.clear();
    }

    /**
     * Maps settings to layouts: hideViewTypes or viewMode 0 gives 0 (manager_item), viewMode 2
     * gives 1 (manager_item_large), and any other mode, such as 1, gives 2 (manager_item_swipe).
     */
    @Override
    public final int getItemViewType(int position) {
        if (hideViewTypes || viewMode == 0) {
            return 0;
            
        } else if (viewMode == 2) {
            return 1;
            
        } else {
            return 2;
        }
    }

    /**
     * Must cover the three values getItemViewType returns, so that the list recycles a row only
     * into a view of the same layout.
     */
    public final int getViewTypeCount() {
        return 3;
    }

    /**
     * Binds one row. A new view is inflated and its holder and tags are created. A recycled view
     * yields its holder and the position, comparator hash and sort mode it was last bound with,
     * and these decide whether the thumbnail is requested. Visual states are then set in both
     * directions, because recycled views keep the previous row's state.
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // -1 never equals a real position, so a freshly inflated row always requests its
        // thumbnail.
        int oldPosition = -1;
        int oldHash = -1;
        int oldSort = -1;
        
        final ItemViewHolder holder;
        
        if (view == null) {
            holder = new ItemViewHolder();
            
            int type = getItemViewType(position);
            if (type == 0) {
                view = inflater.inflate(R.layout.manager_item, null);
                
            } else if (type == 1) {
                view = inflater.inflate(R.layout.manager_item_large, null);
                
            } else if (type == 2) {
                view = inflater.inflate(R.layout.manager_item_swipe, null);
                
                // Only the swipe layout has these views; for the other layouts the fields stay
                // null, and they are used only by the viewMode 1 block below.
                holder.primaryPanel  = view.findViewById(R.id.item_primary_panel);
                holder.secondaryPanel  = view.findViewById(R.id.item_secondary_panel);
                holder.openButton  = view.findViewById(R.id.item_open_button);
                holder.closeButton  = view.findViewById(R.id.item_close_button);
                holder.favoriteToggle  = view.findViewById(R.id.item_favorite_button);
                holder.deleteButton  = view.findViewById(R.id.item_delete_button);
                holder.menuButton  = view.findViewById(R.id.item_menu_button);
            }
            
            // These ids are looked up in every layout; any that a layout lacks come back null,
            // hence the null checks during binding.
            holder.root        = view.findViewById(R.id.manager_item_root);
            holder.titleView   = (TextView) view.findViewById(R.id.manager_item_title);
            holder.infoView    = (TextView) view.findViewById(R.id.manager_item_info);
            holder.descriptionView = (TextView) view.findViewById(R.id.manager_item_description);  
            holder.iconView    = (ImageView) view.findViewById(R.id.manager_item_icon);
            holder.checkArea   = view.findViewById(R.id.manager_item_checkbox_area);
            // Sub-view clicks all go to this adapter's onClick, which tells them apart by id and
            // finds the row through the position tag set during binding.
            if (holder.checkArea != null) {
                holder.checkArea.setOnClickListener(this);
            }
            holder.checkBox    = (CheckBox) view.findViewById(R.id.manager_item_checkbox);
            if (holder.checkBox != null) {
                holder.checkBox.setOnClickListener(this);
            }
            holder.favoriteArea = view.findViewById(R.id.manager_item_favorite_area);
            if (holder.favoriteArea != null) {
                holder.favoriteArea.setOnClickListener(this);
            }
            holder.favoriteView = view.findViewById(R.id.manager_item_favorite);
            if (holder.favoriteView != null) {
                holder.favoriteView.setOnClickListener(this);
            }
            holder.extraView = view.findViewById(R.id.manager_item_extra);
            if (holder.extraView != null) {
                holder.extraView.setOnClickListener(this);
            }
            
            // Applied only when the view is inflated, so changing thumbnailsVisible affects only
            // rows created afterwards.
            if (holder.descriptionView != null) {
                if (thumbnailsVisible) {
                    holder.descriptionView.setVisibility(View.VISIBLE);
                } else {
                    holder.descriptionView.setVisibility(View.GONE);
                }
                
            }
            
            // Separate tag keys keep the position, holder, comparator hash and sort mode on the
            // row, ready for the comparison done when it is recycled.
            view.setTag(R.id.manager_item_position, position);
            view.setTag(R.id.manager_item_holder, holder);
            view.setTag(R.id.manager_item_comparator, comparatorHash);
            view.setTag(R.id.manager_item_sort_mode, sortMode);
            
        } else {
            // The casts assume the view was inflated by this method; the old values are read
            // before being replaced with the current ones.
            holder = (ItemViewHolder) view.getTag(R.id.manager_item_holder);
            
            oldPosition = (Integer) view.getTag(R.id.manager_item_position);
            oldHash = (Integer) view.getTag(R.id.manager_item_comparator);
            oldSort = (Integer) view.getTag(R.id.manager_item_sort_mode);
            
            view.setTag(R.id.manager_item_position, position);
            view.setTag(R.id.manager_item_comparator, comparatorHash);
            view.setTag(R.id.manager_item_sort_mode, sortMode);
        }

        // One boxed position is used as the tag of every sub-view; onClick and the favorite toggle
        // unbox it to find the item.
        Integer pos = position;
        FileItem item = (FileItem) getItem(position);
        boolean isEnabled = isEnabled(position);
        
        if (holder.titleView != null) {
            MenuItemUtils.applyTextStyle(holder.titleView);

            holder.titleView.setEnabled(isEnabled);
            // A nonzero titleResId takes precedence over the title string.
            if (item.titleResId == 0) {
                holder.titleView.setText(item.title);
            } else {
                holder.titleView.setText(item.titleResId);
            }
        }
        
        if (holder.extraView != null) {
            holder.extraView.setTag(pos);
            holder.extraView.setEnabled(isEnabled);
        }
        
        // Selected rows get the pressed colour, as a foreground on a FrameLayout root so it draws
        // over the children, and otherwise as the background. The else branch resets both the
        // checkbox and the highlight, because a recycled row may have been selected.
        if (selectedPositions.contains(position)) {
            if (holder.checkBox != null) {
                holder.checkBox.setTag(pos);
                holder.checkBox.setEnabled(isEnabled);
                holder.checkBox.setChecked(true);
            }

            if (holder.root instanceof FrameLayout) {
                ((FrameLayout) holder.root).setForeground(new ColorDrawable(getContext().getResources().getColor(R.color.file_manager_list_item_pressed)));
            } else {
                holder.root.setBackgroundColor(getContext().getResources().getColor(R.color.file_manager_list_item_pressed));
            }
            
        } else {
            if (holder.checkBox != null) {
                holder.checkBox.setTag(pos);
                holder.checkBox.setEnabled(isEnabled);
                holder.checkBox.setChecked(false);
            }

            if (holder.root instanceof FrameLayout) {
                ((FrameLayout) holder.root).setForeground(getContext().getResources().getDrawable(R.drawable.manager_item_background_compat));
            } else {
                holder.root.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            }

        }
        
        if (holder.checkArea != null) {
            holder.checkArea.setTag(pos);
        }
        
        if (holder.favoriteView != null) {
            holder.favoriteView.setTag(pos);
            holder.favoriteView.setEnabled(isEnabled);
            
            // Favorite state is read from FileActions on every bind. A CheckBox favorite view
            // shows it as its checked state and description; any other favorite view is a marker
            // that is shown only for favorites.
            if (FileActions.isFavorite(getContext(), item.file)) {
                if (holder.favoriteView instanceof CheckBox) {
                    ((CheckBox) holder.favoriteView).setChecked(true);
                    holder.favoriteView.setContentDescription(context.getString(R.string.cd_favorites_button_marked));
                    
                    if (holder.favoriteToggle != null) {
                        holder.favoriteToggle.setContentDescription(context.getString(R.string.cd_favorites_button_marked));
                    }
                    
                } else {
                    holder.favoriteView.setVisibility(View.VISIBLE);
                }
                
            } else {
                if (holder.favoriteView instanceof CheckBox) {
                    ((CheckBox) holder.favoriteView).setChecked(false);
                    holder.favoriteView.setContentDescription(context.getString(R.string.cd_favorites_button_unmarked));
                    
                    if (holder.favoriteToggle != null) {
                        holder.favoriteToggle.setContentDescription(context.getString(R.string.cd_favorites_button_unmarked));
                    }
                    
                } else {
                    holder.favoriteView.setVisibility(View.GONE);
                }
            }
        }
        
        if (holder.favoriteArea != null) {
            holder.favoriteArea.setTag(pos);
        }
        
        if (holder.iconView != null) {
            holder.iconView.setEnabled(isEnabled);
            
            // Large layout: the thumbnail is requested when the row now shows another position,
            // comparator or sort mode, and otherwise only when ThumbnailCache reports that it
            // needs refreshing.
            if (getItemViewType(position) == 1) {
                /* True when the view shows another item or ordering than before. */
                boolean request = false;
                // Example: after sort with a new comparator, a row recycled at the same position 4
                // has an old hash that differs, so it reloads even though its position matches.
                if (oldPosition != position 
                        || oldHash != comparatorHash
                        || oldSort != sortMode) {
                    request = true;
                }
                
                /* Otherwise ask the cache whether the thumbnail needs reloading. */
                if (!request) {
                    request = ThumbnailCache.needsThumbnailRefresh(getContext(), item, false);
                }
                
                if (request) {
                    // Placeholder shown while loading: known list icons map to their default
                    // thumbnail, e.g. list_icon_docx to list_thumbnail_default_docx; any other
                    // icon is used as is.
                    int placeHolderId = item.iconRes;
                    
                    if (item.iconRes == R.drawable.list_icon_file) {
                        placeHolderId = R.drawable.list_thumbnail_default_file;
                    } else if (item.iconRes == R.drawable.list_icon_docx) {
                        placeHolderId = R.drawable.list_thumbnail_default_docx;
                    } else if (item.iconRes == R.drawable.list_icon_xlsx) {
                        placeHolderId = R.drawable.list_thumbnail_default_xlsx;
                    } else if (item.iconRes == R.drawable.list_icon_pptx) {
                        placeHolderId = R.drawable.list_thumbnail_default_pptx;
                    } else if (item.iconRes == R.drawable.list_icon_hwp) {
                        placeHolderId = R.drawable.list_thumbnail_default_hwp;
                    } else if (item.iconRes == R.drawable.list_icon_jpeg) {
                        placeHolderId = R.drawable.list_thumbnail_default_jpeg;
                    } else if (item.iconRes == R.drawable.list_icon_png) {
                        placeHolderId = R.drawable.list_thumbnail_default_png;
                    }
                    
                    ThumbnailCache.loadThumbnail(getContext(), item, position, holder.iconView, placeHolderId);
                }
                
            } else if (getItemViewType(position) == 2) {
                /* True when the view shows another item or ordering than before. */
                boolean request = false;
                if (oldPosition != position 
                        || oldHash != comparatorHash
                        || oldSort != sortMode) {
                    request = true;
                }
                
                /* Otherwise ask the cache whether the thumbnail needs reloading. */
                if (!request) {
                    request = ThumbnailCache.needsThumbnailRefresh(getContext(), item, false);
                }
                
                if (request) {
                    // The swipe layout uses the same request rule with the large thumbnail
                    // placeholders, which also cover the zip and unknown icons; unmatched icons
                    // again fall back to iconRes.
                    int placeHolderId = item.iconRes;
                    
                    if (item.iconRes == R.drawable.list_icon_file) {
                        placeHolderId = R.drawable.list_thumbnail_large_file;
                    } else if (item.iconRes == R.drawable.list_icon_docx) {
                        placeHolderId = R.drawable.list_thumbnail_large_docx;
                    } else if (item.iconRes == R.drawable.list_icon_xlsx) {
                        placeHolderId = R.drawable.list_thumbnail_large_xlsx;
                    } else if (item.iconRes == R.drawable.list_icon_pptx) {
                        placeHolderId = R.drawable.list_thumbnail_large_pptx;
                    } else if (item.iconRes == R.drawable.list_icon_hwp) {
                        placeHolderId = R.drawable.list_thumbnail_large_hwp;
                    } else if (item.iconRes == R.drawable.list_icon_jpeg) {
                        placeHolderId = R.drawable.list_thumbnail_large_jpeg;
                    } else if (item.iconRes == R.drawable.list_icon_png) {
                        placeHolderId = R.drawable.list_thumbnail_large_png;
                    } else if (item.iconRes == R.drawable.list_icon_zip) {
                        placeHolderId = R.drawable.list_thumbnail_large_zip;
                    } else if (item.iconRes == R.drawable.list_icon_unknown) {
                        placeHolderId = R.drawable.list_thumbnail_large_unknown;
                    }
                    
                    ThumbnailCache.loadThumbnail(getContext(), item, position, holder.iconView, placeHolderId);
                }
                
            } else {
                // The plain layout draws the list icon directly; iconRes -1 means no icon and
                // clears any image left from a recycled row.
                if (item.iconRes != -1) {
                    boolean textDeviceIcons = getContext().getResources().getBoolean(R.bool.text_device_icons);
                    // With the text_device_icons flag set, a zip icon is applied without touching
                    // alpha; every other icon is dimmed to half opacity when the row is disabled.
                    if (item.iconRes == R.drawable.list_icon_zip && textDeviceIcons) {
                        holder.iconView.setImageResource(R.drawable.list_icon_zip);
    
                    } else {
                        holder.iconView.setImageResource(item.iconRes);
                        holder.iconView.setAlpha(isEnabled ? 1.0f : 0.5f);
                    }
    
                } else {
                    holder.iconView.setImageDrawable(null);
                }
            }
        }
        
        if (holder.infoView != null) {
            holder.infoView.setEnabled(isEnabled);

            String fileDescription = ManagerUtils.getFileDescription(getContext(), item);

            holder.infoView.setText(fileDescription);
            // The info line takes no space when ManagerUtils has nothing to describe.
            if (TextUtils.isEmpty(fileDescription)) {
                holder.infoView.setVisibility(View.GONE);
            } else {
                holder.infoView.setVisibility(View.VISIBLE);
            }
        }
        
        if (holder.descriptionView != null) {
            holder.descriptionView.setEnabled(isEnabled);
            
            if (item.description != null) {
                holder.descriptionView.setText(item.description);
            }
        }
        
        // viewMode 1 without hideViewTypes is the case where getItemViewType chose the swipe
        // layout, so the swipe-only holder fields are set here. Favorite changes in this mode go
        // through favoriteToggle, and each bind resets the row to its primary panel.
        if (viewMode == 1 && !hideViewTypes) {
            holder.favoriteView.setClickable(false);
            holder.favoriteView.setOnClickListener(this);
            
            final FileItem int1 = (FileItem) getItem(pos);
            
            holder.primaryPanel.setVisibility(View.VISIBLE);
            holder.secondaryPanel.setVisibility(View.GONE);
            holder.openButton.setVisibility(View.VISIBLE);
            holder.favoriteToggle.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.menuButton.setVisibility(View.VISIBLE);
            
            // With a filter, the delete button shows only for files that the filter reports as
            // selected; without one it stays visible.
            if (filter != null) {
                if (filter.isSelected(int1.file)) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
            }
            
            // The menu button ends up hidden regardless of the visibility set above.
            holder.menuButton.setVisibility(View.GONE);

            // Listeners are recreated on each bind so that they capture this row's holder. Opening
            // hides the primary panel and shows the secondary one, using the mirrored animation
            // pair in a right-to-left context.
            holder.openButton.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    holder.primaryPanel.setVisibility(View.GONE);
                    holder.secondaryPanel.setVisibility(View.VISIBLE);
                    
                    if (RtlUtils.isRtlContext(FileListAdapter.this.getContext())) {
                        holder.primaryPanel.startAnimation(slideOutRight);
                        holder.secondaryPanel.startAnimation(slideInRight);
                        
                    } else {
                        holder.primaryPanel.startAnimation(slideOutLeft);
                        holder.secondaryPanel.startAnimation(slideInLeft);
                    }
                }
            });
            
            // Closing reverses the open step: the primary panel returns and the secondary is
            // hidden, with the animation pair again chosen by text direction.
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    holder.primaryPanel.setVisibility(View.VISIBLE);
                    holder.secondaryPanel.setVisibility(View.GONE);
                    
                    if (RtlUtils.isRtlContext(context)) {
                        holder.primaryPanel.startAnimation(slideInLeft);
                        holder.secondaryPanel.startAnimation(slideOutLeft);
                        
                    } else {
                        holder.primaryPanel.startAnimation(slideInRight);
                        holder.secondaryPanel.startAnimation(slideOutRight);
                    }
                }
            });
            
            // These tags let the favorite toggle and onClick find the row for these buttons.
            holder.favoriteToggle.setTag(pos);
            holder.deleteButton.setTag(pos);
            holder.menuButton.setTag(pos);
            
            // Favorite toggle button
            holder.favoriteToggle.setOnClickListener(new View.OnClickListener() {
                
                // Flips the row's favorite CheckBox by hand, updates the toggle's description and
                // reports the new state; the swipe layout's favorite view must be a CheckBox for
                // this cast. Without checkListener, nothing changes.
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    final FileItem item = (FileItem) getItem(position);
                    
                    CheckBox checkBox = (CheckBox) holder.favoriteView;
                    
                    if (checkListener != null) {
                        boolean isChecked = checkBox.isChecked();
                        
                        if (!isChecked) {
                            checkBox.setChecked(true);
                            holder.favoriteToggle.setContentDescription(context.getString(R.string.cd_favorites_button_marked));
                            
                        } else {
                            checkBox.setChecked(false);
                            holder.favoriteToggle.setContentDescription(context.getString(R.string.cd_favorites_button_unmarked));
                        }
                        
                        checkListener.onItemChecked(item, !isChecked);
                    }
                }
            });
            
            // Delete and menu clicks go through onClick, which matches their ids.
            holder.deleteButton.setOnClickListener(this);
            holder.menuButton.setOnClickListener(this);
            
        } else {
            // In the other layouts, favorite clicks are handled directly in onClick.
            holder.favoriteView.setClickable(true);
            holder.favoriteView.setOnClickListener(this);
        }
        
        // Drive roots and DefaultFileEntry rows get no checkbox, favorite, extra or open controls.
        // The last branch shows these controls again for ordinary rows, because a recycled view
        // may have hidden them.
        if (item.file instanceof VirtualLocalRootFile) {
            // Hide toggles for drives
            if (holder.checkBox != null) {
                holder.checkBox.setVisibility(View.GONE);
            }
            
            if (holder.favoriteView != null) {
                holder.favoriteView.setVisibility(View.GONE);
            }
            
            if (holder.extraView != null) {
                holder.extraView.setVisibility(View.GONE);
            }
            
            if (holder.openButton != null) {
                holder.openButton.setVisibility(View.GONE);
            }

        } else if (item instanceof DefaultFileEntry) {
            if (holder.checkBox != null) {
                holder.checkBox.setVisibility(View.GONE);
            }
            
            if (holder.favoriteView != null) {
                holder.favoriteView.setVisibility(View.GONE);
            }
            
            if (holder.extraView != null) {
                holder.extraView.setVisibility(View.GONE);
            }
            
            if (holder.openButton != null) {
                holder.openButton.setVisibility(View.GONE);
            }
            
        } else {
            if (holder.checkBox != null) {
                if (selectionEnabled) {
                    holder.checkBox.setVisibility(View.VISIBLE);

                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
            
            if (holder.openButton != null) {
                if (selectionEnabled) {
                    holder.openButton.setVisibility(View.GONE);
                    
                } else {
                    holder.openButton.setVisibility(View.VISIBLE);
                }
            }
            
            // Non-CheckBox favorite markers already had their visibility set from the favorite
            // state above, so only CheckBoxes are forced visible.
            if (holder.favoriteView != null) {
                // Only CheckBoxes are shown here; other favorite views follow the favorite state
                if (holder.favoriteView instanceof CheckBox) {
                    holder.favoriteView.setVisibility(View.VISIBLE);
                }
            }
            
            if (holder.extraView != null) {
                if (extraEnabled) {
                    holder.extraView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.extraView.setVisibility(View.GONE);
                }
            }
        }
        
        return view;
    }
    
    /**
     * Every sub-view click of a row arrives here: the position tag set in getView identifies the
     * item, and the view id picks the handler. A view without an Integer tag would fail the cast.
     */
    public final void onClick(View v) {
        int id = v.getId();
        int position = (Integer) v.getTag();
        final FileItem item = (FileItem) getItem(position);
        
        // A click on the area does not reach the checkbox itself, so the box is flipped by hand,
        // but only when it is visible and selectionEnabled is set. The box is looked up inside v,
        // so it must be a child of the area. In single mode, clicking row 5 while [2] is selected
        // gives [] and then [5].
        if (id == R.id.manager_item_checkbox_area) {
            /* Hit detection for checkbox is too small, so */
            /* impose it with wider click area. */
            View view = v.findViewById(R.id.manager_item_checkbox);
            if (view.getVisibility() == View.VISIBLE) {
                if (selectionEnabled) {
                    view.setTag(position);
    
                    if (view instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) view;
                        checkBox.setChecked(!checkBox.isChecked());
                        
                        if (selectMode == SINGLE_SELECTION) {
                            selectedPositions.clear();
                        }
                        
                        onCheckBoxToggled(checkBox, item, position);
                        
                    } else {
                        /* Pass on */
                        view.performClick();
                    }
                }
            }

        } else if (id == R.id.manager_item_checkbox) {
            // A direct CheckBox click has already flipped its state, so only the list is synced;
            // this path does not check selectionEnabled.
            if (selectMode == SINGLE_SELECTION) {
                selectedPositions.clear();
            }
            
            if (v instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) v;
                onCheckBoxToggled(checkBox, item, position);
            }
            
        } else if (id == R.id.manager_item_favorite_area) {
            /* Hit detection for checkbox is too small, so */
            /* impose it with wider click area. */
            View checkBox = v.findViewById(R.id.manager_item_favorite);
            // Ignored unless the favorite view is visible and favoriteEnabled is set;
            // applyCheckState then calls checkListener with no null check.
            if (checkBox.getVisibility() == View.VISIBLE) {
                if (favoriteEnabled) {
                    checkBox.setTag(position);
    
                    if (checkBox instanceof CheckBox) {
                        CheckBox box = (CheckBox) checkBox;
                        box.setChecked(!box.isChecked());
                        applyCheckState(box, item);
                        
                    } else {
                        /* Pass on */
                        checkBox.performClick();
                    }
                }
            }
            
        } else if (id == R.id.manager_item_favorite) {
            // The CheckBox flipped itself before this runs, so applyCheckState sees the new state.
            if (checkListener != null) {
                if (v instanceof CheckBox) {
                    CheckBox cbox = (CheckBox) v;
                    applyCheckState(cbox, item);
                }
            }
            
        } else if (id == R.id.manager_item_extra) {
            if (actionListener != null) {
                actionListener.onItemAction(item);
            }
            
        } else if (id == R.id.item_delete_button) {
            if (deleteListener != null) {
                deleteListener.onItemDelete(item);
            }
            
        } else if (id == R.id.item_menu_button) {
            if (menuListener != null) {
                menuListener.onItemMenu(item);
            }
        }
    }

    /**
     * The hash is recorded before sorting so that rows rebound after the sort see a changed value;
     * ArrayAdapter.sort notifies observers by default, which triggers that rebinding. Reusing the
     * same comparator object keeps the hash, so a reload then depends on a changed sortMode, a
     * changed position or the cache.
     */
    public final void sort(Comparator comparator) {
        comparatorHash = comparator.hashCode();
        
        super.sort(comparator);
    }

}
