/*
 * Hosts the online file browser. On creation it reads the session's current service, titles itself
 * from that service and attaches an OnlineFragment to the content area, passing the last stored
 * cloud tag with background sync switched on. If there is no current service but the session can
 * log in, it starts the session's login intent under request code 256 instead. A result code of
 * 500 or the home item id finishes the activity and passes the code back to its caller. After a
 * login, the handler's onComplete sets a flag that makes onStart finish the activity.
 */
package com.tf.thinkdroid.manager.online;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.ManagerUiHelper;
import com.tf.thinkdroid.manager.AppPreferences;

public class OnlineActivity extends Activity {

	/**
	 * Set by the login handler's onComplete and read by onStart, which then finishes the activity.
	 * The flag is left unset when the activity is already finishing.
	 */
	private boolean m_bShouldFinishOnStart = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This check runs before the request code is looked at, so either code ends this activity
		// whatever request it answers. The same code is handed on as this activity's result.
		if(resultCode == 500 || resultCode == android.R.id.home) {
			this.setResult(resultCode);
			this.finish();
			return;
		}

		switch (requestCode) {
		case 256:
			OnlineSession session = OnlineManager.getSession();

			class LoginHandler extends OnlineLoginHandler {

				protected LoginHandler() {

				}

				@Override
				protected void onComplete(OnlineSession session, Intent intent, int resultCode) {
					setResult(resultCode, intent);
					// onComplete only sets the flag; the finish happens in onStart. The
					// isFinishing check skips the flag for an activity that is already ending.
					if (!isFinishing()) {
						m_bShouldFinishOnStart = true;
					}
				}
			}
			new LoginHandler();
			break;
		}
	}

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Bundle bundle = getIntent().getExtras();

		OnlineSession session = OnlineManager.getSession();
		AppPreferences sscUtil = AppPreferences.getInstance(this);

		String onlineTag = sscUtil.getLastCloudTag();
		final OnlineService service = session.getCurrentService();

		if (service != null) {
			// A resource title is used when its id is above 0. Otherwise the name is used, and
			// with neither the activity keeps its default title.
			if (service.getTitleResId() > 0) {
				this.setTitle(service.getTitleResId());
			} else if (service.getName() != null) {
				this.setTitle(service.getName());
			}

			FragmentManager fm = getFragmentManager();
			// An existing fragment is looked up first. OnlineFragment retains its instance, so
			// after recreation it is still attached here, and only a missing one is created;
			// replacing it would build a second fragment.
			OnlineFragment fragment = (OnlineFragment) fm.findFragmentById(android.R.id.content);
			if (fragment == null) {
				fragment = new OnlineFragment();
				Bundle args = new Bundle();
				args.putString("onlineTag", onlineTag);
				args.putBoolean("onlineSyncInBackground", true);
				fragment.setArguments(args);
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(android.R.id.content, fragment);
				transaction.commit();
			}

			class OnlineActionHandler extends OnlineClientHandler {

				public OnlineActionHandler() {
				}

				@Override
				protected void onComplete(OnlineClient client, boolean success) {

				}
			}
			OnlineManager.getSession();
			final OnlineActionHandler handler = new OnlineActionHandler();

		} else if (session.canLogin()) {
			// Without a current service the login screen is started, and its result arrives in
			// onActivityResult under 256. A null intent leaves the activity without content.
			Intent intent = session.getLoginIntent();
			if (intent != null) {
				this.startActivityForResult(intent, 256);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.online_main, menu);
		ManagerUiHelper.adjustMenu(this, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		OnlineManager.getSession();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ManagerUiHelper.handleMenuItem(this, item);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Finishing is deferred to onStart so that it happens once the activity comes back after
		// the login result.
		if (m_bShouldFinishOnStart) {
			this.finish();
		}
	}

}
