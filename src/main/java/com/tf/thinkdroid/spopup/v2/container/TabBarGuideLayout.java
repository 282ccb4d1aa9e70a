/*
 * Builds the guide version of a tab bar as a vertical stack: a top margin strip, then a horizontal
 * row with the guide button beside a column holding an indicator, the guide view and a bottom
 * indicator, then a bottom margin strip. Sizes and colors are read from resources once in the
 * constructor. The tabBar's initialIndex sets the starting selection and its guideButtonType sets
 * the button's type.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

/**
 * Tab guide layout
 */
final class TabBarGuideLayout extends TabBar.TabBarLayout {
	
	final TabBar tabBar;
	
	public TabBarGuideLayout(TabBar tabBar, Context context) {
		super(tabBar, context);
		
		this.tabBar = tabBar;
		Resources res = getResources();
		int buttonWidth = res.getDimensionPixelSize(R.dimen.tabbar_guide_button_width);
		int indicatorHeight = res.getDimensionPixelSize(R.dimen.tabbar_indicator_height);
		// element setup
		setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setOrientation(LinearLayout.VERTICAL);

		// TOP-MARGIN
		View topMargin = new View(tabBar.context);
		topMargin.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, getResources().getDimensionPixelOffset(R.dimen.tabbar_top_margin)));
		topMargin.setBackgroundColor(getResources().getColor(R.color.tab_guide_button_background));
		addView(topMargin);

		// BUTTON AND TABS
		LinearLayout tabsLayout = new LinearLayout(tabBar.context);
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabsLayout.setBackgroundColor(ColorUtil.getThemeColor(tabBar.context));

		guideButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		guideButton.layout();
		tabsLayout.addView(guideButton);
		
		// hide the guide button for guide button type 0
		if(tabBar.guideButtonType == 0) {
			// GONE, not INVISIBLE, so for type 0 the button takes no width and the grid column
			// starts at the row's left edge.
			guideButton.setVisibility(GONE);
		}
		
		// set default selection.
		guideButton.setSelectedIndex(tabBar.initialIndex);
		
		// MATCH_PARENT inside the horizontal row lets this column take the width left after the
		// wrap-content guide button.
		LinearLayout gridLayout = new LinearLayout(tabBar.context);
		gridLayout.setOrientation(LinearLayout.VERTICAL);
		gridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// INDICATOR
		indicator = new View(tabBar.context);
		// Only this top strip is kept in the indicator field; the bottom strip has the same size
		// but no reference.
		indicator.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, indicatorHeight));
		gridLayout.addView(indicator);
		
		// CONTENT
		gridLayout.addView(guideView);
		
		// BOTTOM INDICATOR
		View bottomIndicator = new View(tabBar.context);
		bottomIndicator.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, indicatorHeight));
		gridLayout.addView(bottomIndicator);
		
		// CONFIGURATION
		setGuideButtonType(tabBar.guideButtonType);
		guideButton.setSelected(true);
		tabsLayout.addView(gridLayout);
		addView(tabsLayout);

		// BOTTOM-MARGIN
		View bottomMargin = new View(tabBar.context);
		bottomMargin.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, getResources().getDimensionPixelOffset(R.dimen.tabbar_bottom_margin)));
		// Unlike the top margin, which uses the guide button background, this strip takes the
		// border color.
		bottomMargin.setBackgroundColor(getResources().getColor(R.color.tabbar_border_color));
		addView(bottomMargin);
	}
}
