/*
 * Lets the user pick one of the session's online services and returns its tag, with background
 * sync set, under RESULT_OK. In M_I_MODE_AUTOLOGIN it shows a dialog-themed list where any pick
 * returns at once. The other modes show a column of service icons, and M_I_MODE_TRANSITION keeps
 * only the services that support transition. Tapping an icon returns its tag when that service is
 * logged in. Otherwise launchService starts the service's launch intent, and a non-cancelled
 * result from it is forwarded as this activity's result.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SelectOnlineActivity extends Activity implements View.OnClickListener {
	public static final String INTENT_EXTRA_MODE = "mode";
	/**
	 * Read from the "mode" extra; when the extra is missing the mode is M_I_MODE_ALL.
	 * OnlineFragment passes 2.
	 */
	public static final int M_I_MODE_ALL = 0, M_I_MODE_TRANSITION = 1, M_I_MODE_AUTOLOGIN = 2;
	public static final String EXTRA_ONLINE_TAG = "onlineTag";
	public static final String EXTRA_ONLINE_SYNC_IN_BACKGROUND = "onlineSyncInBackground";
	/**
	 * Results under this code are forwarded to the caller. REQCODE_NEW_SERVICE covers the
	 * session's login screen.
	 */
	private static final int REQCODE_ONLINE_SERVICE = 100;
	private static final int REQCODE_NEW_SERVICE = 101;

	private View createServiceIcon(OnlineService accountService) {
		ImageView serviceIcon = new ImageView(this);
		// The tag stored on the view is what onClick reads to find the service.
		serviceIcon.setTag(accountService.getTag());
		if (accountService.getIcon() != null) {
			serviceIcon.setImageDrawable(accountService.getIcon());
		} else {
			serviceIcon.setBackgroundResource(accountService.getIconResId());
		}
		serviceIcon.setOnClickListener(this);
		return serviceIcon;
	}

	final void returnResult(String onlineTag, boolean syncInBackground) {
		// A null tag finishes without calling setResult, so the caller receives Activity's default
		// RESULT_CANCELED.
		if (onlineTag != null) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_ONLINE_TAG, onlineTag);
			intent.putExtra(EXTRA_ONLINE_SYNC_IN_BACKGROUND, syncInBackground);
			this.setResult(RESULT_OK, intent);
		}
		this.finish();
	}

	final void launchService(OnlineService service) {
		// A null service means a new login through the session. If the session has no login
		// intent, the picker simply finishes.
		if (service != null) {
			Intent intent = service.getLaunchIntent();
			this.startActivityForResult(intent,
					REQCODE_ONLINE_SERVICE);
		} else {
			OnlineSession session = OnlineManager.getSession();
			Intent intent = session.getLoginIntent();
			if (intent != null) {
				this.startActivityForResult(intent,
						REQCODE_NEW_SERVICE);
			} else {
				this.finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQCODE_ONLINE_SERVICE: {
				// A cancel from the service's screen keeps the picker open; any other code closes
				// it with that code and data.
				if (resultCode != RESULT_CANCELED) {
					this.setResult(resultCode, data);
					this.finish();
				}
				break;
			}
			case REQCODE_NEW_SERVICE: {
				OnlineManager.getSession();

				class LoginHandler extends OnlineLoginHandler {

					protected LoginHandler() {

					}

					@Override
					protected void onComplete(OnlineSession session, Intent intent, int resultCode) {
						// After the login handler completes, launchService(null) either starts the
						// session's login intent again under 101 or finishes the picker.
						launchService(null);
					}
				}
				new LoginHandler();
				break;
			}
		}

	}

	@Override
	public void onClick(View view) {
		String tag = (String) view.getTag();
		final OnlineSession session = OnlineManager.getSession();
		// Login state is checked on the clicked icon's service, found by its tag, which is also
		// the returned tag.
		final OnlineService selectedService = session.getService(tag);
		if (!selectedService.isLoggedIn()) {
			launchService(selectedService);
		} else {
			// Already signed in: return the tag directly
			returnResult(tag, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int mode = getIntent().getIntExtra(INTENT_EXTRA_MODE, M_I_MODE_ALL);
		OnlineSession session = OnlineManager.getSession();
		ArrayList<OnlineService> services = session.getServices();
		// An empty service list shows a toast and finishes before any content is set.
		if (services.size() == 0) {
			Toast.makeText(this, "no online services",
					Toast.LENGTH_SHORT).show();
			this.finish();

		} else if (mode == M_I_MODE_AUTOLOGIN) {
			// The theme is set before setContentView so that it applies to the inflated dialog
			// layout.
			this.setTheme(android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			this.setContentView(R.layout.select_online_dialog);

			this.findViewById(R.id.select_online_service_exit_button)
					.setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									SelectOnlineActivity.this.finish();
								}
							});

			ListView listView =
					(ListView) this
							.findViewById(R.id.select_online_service_list);
			final ArrayAdapter<OnlineService> adapter = new ArrayAdapter<OnlineService>(
					this, android.R.layout.simple_list_item_1, services) {
				@Override
				public final View getView(int position,	View convertView, ViewGroup parent) {
					// A recycled row is reused; otherwise a select_dialog_item row is inflated.
					if (convertView == null) {
						convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.select_dialog_item, null);
					}

					OnlineService item = this.getItem(position);

					TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
					textView.setTextColor(getResources()
							.getColor(R.color.color_dark_primary_text));
					textView.setGravity(Gravity.CENTER_VERTICAL);
					// An icon drawable goes to the left of the text. Without one, the icon
					// resource id is used as the row's background.
					if (item.getIcon() != null) {
						textView.setCompoundDrawablesWithIntrinsicBounds(
								item.getIcon(), null,
								null, null);
					} else {
						textView.setBackgroundResource(item.getIconResId());
					}
					textView.setCompoundDrawablePadding(30);
					textView.setText(item.getName());
					return convertView;
				}
			};
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> l, View view, int position, long id) {
					OnlineService selectedService = adapter.getItem(position);
					returnResult(selectedService.getTag(), true);
				}
			});
		} else {  // all or transition mode
			LinearLayout iconContainer = new LinearLayout(this);
			iconContainer.setOrientation(LinearLayout.VERTICAL);
			iconContainer.setGravity(Gravity.CENTER);
			for (int i = 0; i < services.size(); i++) {
				OnlineService accountService = services.get(i);
				// Transition mode skips services without transition support, so the column can end
				// up empty. All mode adds every service.
				if (mode == M_I_MODE_TRANSITION) {
					if (accountService.supportsTransition()) {
						View serviceIcon = this.createServiceIcon(accountService);
						serviceIcon.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						iconContainer.addView(serviceIcon);
					}
				} else {
					View serviceIcon = this.createServiceIcon(accountService);
					serviceIcon.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					iconContainer.addView(serviceIcon);
				}
			}
			this.setContentView(iconContainer);
		}
	}
}
