/*
 * Builds the gallery popup's body: a full-size frame with a centered progress spinner beneath a
 * vertical column that holds two interchangeable two-column grids, a thin divider and a control
 * bar. The two grids share one weighted slot, and the control bar holds two interchangeable button
 * rows. Each pair is toggled so that only one member shows, starting with the primary grid and the
 * primary buttons. The on* hooks map folder navigation and single or multi mode onto those
 * toggles. The progress and grid visibility setters let the owner show the spinner layer and the
 * grid layer independently. Buttons take their ids, context and image adapter from the owning
 * GalleryItem.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.tf.thinkdroid.R;

final class GalleryGridPanel extends FrameLayout {
	/**
	 * The built containers are kept in fields so the show and visibility methods can switch them
	 * after construction.
	 */
	FrameLayout primaryControls;
	FrameLayout secondaryControls;
	LinearLayout gridContainer;
	RelativeLayout progressContainer;
	GridView primaryGrid = null;
	GridView secondaryGrid = null;
	ProgressBar progressBar;
	/**
	 * Supplies the context used for every child view, the optional button ids and the image
	 * adapter.
	 */
	final GalleryItem owner;
	
	public GalleryGridPanel(GalleryItem owner, Context context, GridView primary, GridView secondary)
	{
		super(context);
		this.owner = owner;
		this.primaryGrid = primary;
		this.secondaryGrid = secondary;
		Resources resources = getResources();
		int padding = 0;
		int gridPadding = 0;
		int gridVSpacing = 0;
		int decorSize = 0;
		int decorColor = 0;
		int controlSize = 0;
		LinearLayout.LayoutParams params = null;

		// The column-width dimension is stored in padding and is later used as the column width of
		// both grids, not as padding.
		padding = resources.getDimensionPixelSize(R.dimen.gallery_grid_column_width);
		gridPadding = resources.getDimensionPixelSize(R.dimen.gallery_grid_padding);
		gridVSpacing = resources.getDimensionPixelSize(R.dimen.gallery_grid_vertical_spacing);
		decorSize = resources.getDimensionPixelSize(R.dimen.gallery_divider_height);
		decorColor = resources.getColor(R.color.gallery_divider);
		controlSize = resources.getDimensionPixelSize(R.dimen.spopup_color_tab_row_height);
		progressBar = new ProgressBar(owner.mContext, null, android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams progLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The centering rule on the bar places the spinner in the middle of the full-size
		// RelativeLayout that wraps it.
		progLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progLp);
		progressContainer = new RelativeLayout(owner.mContext);
		RelativeLayout.LayoutParams contLp = new RelativeLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressContainer.setLayoutParams(contLp);
		progressContainer.addView(progressBar);
		this.setLayoutParams(new FrameLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gridContainer = new LinearLayout(owner.mContext);
		gridContainer.setOrientation(LinearLayout.VERTICAL);
		gridContainer.setGravity(Gravity.CENTER_VERTICAL);
		gridContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout cb = new LinearLayout(owner.mContext);
		primaryControls = new FrameLayout(owner.mContext);
		primaryControls.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, controlSize));

		LinearLayout btns = new LinearLayout(owner.mContext);
		btns.setGravity(Gravity.CENTER);
		btns.setWeightSum(1);
		
		GalleryActionButton actionButton;
		
		// Each of the four action buttons is added only when the owner supplies an id other than
		// -1. The row can therefore hold zero to four buttons, always in the order icon, layout,
		// context menu, title.
		if (owner.iconId != -1) {
			actionButton = new GalleryActionButton(owner, owner.mContext,
					R.drawable.gallery_button_icon, owner.iconId,
					resources.getString(R.string.gallery_button_icon_description));
			actionButton.layout();
			btns.addView(actionButton.getView());
		}
		
		if (owner.layoutId != -1) {
			actionButton = new GalleryActionButton(owner, owner.mContext,
					R.drawable.gallery_button_layout, owner.layoutId,
					resources.getString(R.string.gallery_button_layout_description));
			actionButton.layout();
			btns.addView(actionButton.getView());
		}
		
		if (owner.contextMenuId != -1) {
			actionButton = new GalleryActionButton(owner, owner.mContext,
					R.drawable.gallery_button_context_menu, owner.contextMenuId,
					resources.getString(R.string.gallery_button_context_menu_description));
			actionButton.layout();
			btns.addView(actionButton.getView());
		}
		
		if (owner.titleId != -1) {
			actionButton = new GalleryActionButton(owner, owner.mContext,
					R.drawable.gallery_button_title, owner.titleId,
					resources.getString(R.string.gallery_button_title_description));
			actionButton.layout();
			btns.addView(actionButton.getView());
		}
		
		primaryControls.addView(btns);
		cb.addView(primaryControls);
		secondaryControls = new FrameLayout(owner.mContext);
		secondaryControls.setLayoutParams((new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, controlSize)));
		
		LinearLayout btns2 = new LinearLayout(owner.mContext);
		btns2.setGravity(Gravity.CENTER);
		// The single replace button passes -1 as its id and is handed to the owner's image adapter
		// through setReplaceButton.
		GalleryPlainButton pb = new GalleryPlainButton(owner, owner.mContext,
				R.drawable.gallery_button_replace, -1, resources.getString(R.string.gallery_button_replace_description));
		
		pb.layout();
		owner.imageAdapter.setReplaceButton(pb);
		btns2.addView(pb.getView());
		secondaryControls.addView(btns2);
		cb.addView(secondaryControls);
		// The multi-mode row starts hidden, so only the action buttons show until
		// onMultiModeEntered runs.
		secondaryControls.setVisibility(GONE);
		View decor = new View(owner.mContext);
		decor.setBackgroundColor(decorColor);
		// Both grids get 2 stretched columns. The primary grid gets top padding only, while the
		// secondary grid also gets bottom padding and vertical spacing between rows.
		primaryGrid.setGravity(Gravity.CENTER);
		primaryGrid.setNumColumns(2);
		primaryGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		primaryGrid.setColumnWidth(padding);
		
		primaryGrid.setPaddingRelative(0, gridPadding, 0, 0);
		
		primaryGrid.setSelector(new ColorDrawable(resources.getColor(R.color.gallery_grid_selector)));
		secondaryGrid.setGravity(Gravity.CENTER);
		secondaryGrid.setNumColumns(2);
		secondaryGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		secondaryGrid.setColumnWidth(padding);
		secondaryGrid.setVerticalSpacing(gridVSpacing);
		
		secondaryGrid.setPaddingRelative(0, gridPadding, 0, gridPadding);
		
		secondaryGrid.setSelector(new ColorDrawable(resources.getColor(R.color.gallery_grid_selector)));
		// The secondary grid starts hidden, which matches the state showPrimaryGrid produces.
		secondaryGrid.setVisibility(GONE);
		// Both grids share these params: MATCH_PARENT height with weight 1. The hidden grid is
		// GONE and takes no space, so the visible grid fills the height left after the divider and
		// the control bar, which both have weight 0.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		params.gravity = Gravity.CENTER;
		
		gridContainer.addView(primaryGrid, params);
		gridContainer.addView(secondaryGrid, params);
		gridContainer.addView(decor, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, decorSize, 0));
		gridContainer.addView(cb, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		
		// Order matters: the grid column is added last, so it is drawn above the progress layer in
		// this FrameLayout.
		this.addView(progressContainer);
		this.addView(gridContainer);
	}

	void showSecondaryControls() {
		primaryControls.setVisibility(GONE);
		secondaryControls.setVisibility(VISIBLE);
	}

	/**
	 * Applies the same visibility to the bar and its container, so hiding also removes the
	 * full-size centering layer.
	 */
	void setProgressVisibility(int visibility) {
		progressBar.setVisibility(visibility);
		progressContainer.setVisibility(visibility);
	}

	void showSecondaryGrid() {
		primaryGrid.setVisibility(GONE);
		secondaryGrid.setVisibility(VISIBLE);
	}

	void setGridVisibility(int visibility) {
		gridContainer.setVisibility(visibility);
	}

	void showPrimaryControls() {
		primaryControls.setVisibility(VISIBLE);
		secondaryControls.setVisibility(GONE);
	}

	void showPrimaryGrid() {
		primaryGrid.setVisibility(VISIBLE);
		secondaryGrid.setVisibility(GONE);
	}

	/**
	 * Folder navigation swaps the grids, and the mode hooks below swap the control rows; the two
	 * pairs change independently.
	 */
	void onFolderOpened() {
		showSecondaryGrid();
	}

	void onBackToFolders() {
		showPrimaryGrid();
	}

	void onMultiModeEntered() {
		showSecondaryControls();
	}

	void onSingleModeEntered() {
		showPrimaryControls();
	}

	@Override
	protected final void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	@Override
	public final boolean performAccessibilityAction(int action, Bundle arguments) {
		return false;
	}
}
