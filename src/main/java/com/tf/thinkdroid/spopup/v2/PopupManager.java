package com.tf.thinkdroid.spopup.v2;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.spopup.v2.item.ActionItem2;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;

import java.util.ArrayList;

/**
 * The formatting popups of a document screen: the tabbed item lists and the depth contents, by
 * their ids, and the one popup shown at a time at the bottom of the screen.
 */
public class PopupManager implements SPopupManagerV2 {

	/** The ids handed to the popups, apart from the screens' resource ids. */
	private static int nextId = 0x10000;

	private final Activity activity;
	private final ArrayList<PopupItemList> lists = new ArrayList<PopupItemList>();
	private final ArrayList<DepthContent> depthContents = new ArrayList<DepthContent>();
	private PopupWindow window;
	private PopupItemList shown;
	private boolean expanded = false;
	/** The depth content shown over the list, and its window. */
	private DepthContent activeContent;
	private PopupWindow contentWindow;
	/** How the popups are laid out: 3 over the whole screen, 5 beside the document. */
	private int layoutMode = 5;

	public PopupManager(Activity activity) {
		this.activity = activity;
	}

	private static synchronized int newId() {
		return nextId++;
	}

	/** Makes an empty tabbed item list. */
	public PopupItemList createItemList(boolean floating) {
		PopupItemList list = new PopupItemList(activity, newId(), floating);
		list.manager = this;
		lists.add(list);
		return list;
	}

	/** Makes an empty item list (a menu of rows) under the name the presentation screens use. */
	public PopupItemList createList(boolean floating) {
		return createItemList(floating);
	}

	/** Shows the item list with the id, on the tab shown. */
	public void showList(int id) {
		PopupItemList list = getPopup(id);
		if (list != null) {
			show(list, -1);
		}
	}

	/** Makes an empty depth content. */
	public DepthContent createDepthContent() {
		DepthContent content = new DepthContent(activity);
		content.setId(newId());
		depthContents.add(content);
		return content;
	}

	/** The item list with the id; null when there is none. */
	public PopupItemList getPopup(int id) {
		for (PopupItemList list : lists) {
			if (list.getId() == id) {
				return list;
			}
		}
		return null;
	}

	public DepthContent getDepthContent(int id) {
		for (DepthContent content : depthContents) {
			if (content.getId() == id) {
				return content;
			}
		}
		return null;
	}

	/** The depth content with the id; null when there is none. */
	public DepthContent getContent(int id) {
		return getDepthContent(id);
	}

	/** The item with the id in any list or depth content; null when there is none. */
	public ActionItem2 findItem(int id) {
		return findItemById(id);
	}

	/** The item with the id in any list or depth content; null when there is none. */
	public ActionItem2 findItemById(int id) {
		for (PopupItemList list : lists) {
			ActionItem2 item = list.getItem(id);
			if (item != null) {
				return item;
			}
		}
		for (DepthContent content : depthContents) {
			ActionItem2 item = content.findItem(id);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/** Shows the list at the bottom of the screen, on the tab with the id (-1 for the one shown). */
	public void show(PopupItemList list, int tabId) {
		if (shown != list || !isShowing()) {
			dismiss();
			window = new PopupWindow(list.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			window.setBackgroundDrawable(new ColorDrawable(0xFFFAFAFA));
			window.setOutsideTouchable(true);
			View anchor = activity.getWindow().getDecorView();
			window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
			shown = list;
		}
		if (tabId != -1) {
			list.showTabById(tabId);
		}
	}

	/**
	 * Shows the list at the point of the screen (its top left corner there), as wide as a tool
	 * bar's popup, on the tab with the id (-1 for the one shown), opened to its full height or not.
	 */
	public void show(PopupItemList list, int tabId, int x, int y, boolean expanded) {
		dismiss();
		window = new PopupWindow(list.getView(), ColorUtil.getPopupWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT, false);
		window.setBackgroundDrawable(new ColorDrawable(0xFFFAFAFA));
		window.setOutsideTouchable(true);
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, x, y);
		shown = list;
		this.expanded = expanded;
		if (tabId != -1) {
			list.showTabById(tabId);
		}
	}

	/** The id of the list shown, -1 when none is. */
	public int getCurrentId() {
		return isShowing() && shown != null ? shown.getId() : -1;
	}

	/** The id of the list shown, -1 when none is. */
	public int getCurrentItemId() {
		return getCurrentId();
	}

	/** The id of what is open at the top: the depth content shown over the list, else the list; -1 when none is. */
	public int getCurrentDepth() {
		int contentId = getActiveContentId();
		return contentId != -1 ? contentId : getCurrentId();
	}

	/** The item list with the id; null when there is none. */
	public PopupItemList getItems(int id) {
		return getPopup(id);
	}

	/** The item list with the id; null when there is none. */
	public PopupItemList getItemList(int id) {
		return getPopup(id);
	}

	/** The item list with the id (a tab of the screen's popups); null when there is none. */
	public PopupItemList getTab(int id) {
		return getPopup(id);
	}

	public boolean isShowing() {
		return window != null && window.isShowing();
	}

	/** Puts the shown popup away. */
	public void hide() {
		dismiss();
	}

	public void dismiss() {
		hideContent();
		if (window != null) {
			window.dismiss();
			window = null;
		}
		shown = null;
		expanded = false;
	}

	/** Whether the shown popup floats over the document (rather than lying at the bottom of the screen). */
	public boolean isFloating() {
		return shown != null && shown.isFloating();
	}

	/**
	 * Whether the shown popup stays while the user works in the document: when it was opened to
	 * its full height.
	 */
	public boolean isPinned() {
		return isShowing() && expanded;
	}

	/** Whether the popup was shown but its window is not on the screen yet (not to be dismissed now). */
	public boolean isBusy() {
		return isShowing() && window.getContentView() != null && window.getContentView().getWindowToken() == null;
	}

	/** Whether the shown popup is opened to its full height. */
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** Shows the list on the tab with the id (-1 for the one shown), opened as the list asks. */
	public void open(PopupItemList list, int tabId) {
		show(list, tabId);
		if (list.isMaximized()) {
			expanded = true;
		}
	}

	/** Shows the tab with the id of the list shown, if it has one. */
	public void setTabSelected(int tabId, boolean selected) {
		if (selected && shown != null) {
			shown.showTabById(tabId);
		}
	}

	/** Shows the depth content with the id over the screen's bottom, in place of the one shown. */
	public void showContent(int contentId) {
		DepthContent content = getDepthContent(contentId);
		if (content == null) {
			return;
		}
		hideContent();
		if (!content.isLayouted()) {
			content.layout();
		}
		View view = content.getView();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		contentWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		contentWindow.setBackgroundDrawable(new ColorDrawable(0xFFFAFAFA));
		contentWindow.setOutsideTouchable(true);
		contentWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		activeContent = content;
		content.notifyShown(0);
	}

	/** Shows the depth content with the id, scrolled to the position it had (see getContentAt). */
	public void showAt(int contentId, int scrollPosition) {
		showContent(contentId);
		if (activeContent != null && activeContent.getId() == contentId) {
			activeContent.setScrollPosition(scrollPosition);
		}
	}

	/** Shows again the depth content that was shown, where it was scrolled to. */
	public void restore(int contentId, int scrollPosition) {
		showAt(contentId, scrollPosition);
	}

	private void hideContent() {
		DepthContent content = activeContent;
		if (contentWindow != null) {
			contentWindow.dismiss();
			contentWindow = null;
		}
		activeContent = null;
		if (content != null) {
			content.notifyHidden(0);
		}
	}

	/** The id of the depth content shown, -1 when none is. */
	public int getActiveContentId() {
		return activeContent != null && contentWindow != null && contentWindow.isShowing() ? activeContent.getId() : -1;
	}

	/** The depth content with the id; null when there is none. */
	public DepthContent getContentAt(int id) {
		return getDepthContent(id);
	}

	/** Whether a popup is moving on the screen: never, the popups here open at once. */
	public boolean isAnimating() {
		return false;
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}
}
