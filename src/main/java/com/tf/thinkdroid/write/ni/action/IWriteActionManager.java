package com.tf.thinkdroid.write.ni.action;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

/**
 * The commands of a word processor screen: the screen hands its menu items, clicks, results and
 * action ids to it.
 */
public interface IWriteActionManager extends View.OnClickListener, MenuItem.OnMenuItemClickListener {

	FindContext getFindContext();

	TtsHelper getTtsHelper();

	void performAction(int actionID);

	void performAction(int actionID, Object param);

	void updateStatus(int menuItemID);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	Object getFinderViewAction(int actionID);

	void sendOriginalDocument();

	void onClick(View v);

	boolean onMenuItemClick(MenuItem item);
}
