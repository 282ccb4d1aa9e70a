/*
 * Builds a grid of service icons inside select_online_service_icon_view, laid out in rows of up to
 * four, followed by a final "add service" icon. Tapping a service icon returns its tag as
 * onlineTag with RESULT_OK and finishes. The add icon starts the session's login intent when there
 * is one, then finishes without setting a result. An empty service list shows a toast and
 * finishes.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class SelectOnlineIconActivity extends Activity implements View.OnClickListener {

	/**
	 * Set only in onClick, just before the result is returned.
	 */
	private String selectedTag;

	@Override
	public void onClick(final View view) {
		this.selectedTag = (String) view.getTag();
		setResult(Activity.RESULT_OK, new Intent().putExtra("onlineTag", this.selectedTag));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.select_online_icon);

		final LinearLayout rootView = (LinearLayout) this.findViewById(R.id.select_online_service_icon_view);
		final OnlineSession session = OnlineManager.getSession();
		final ArrayList<OnlineService> services = session.getServices();

		if (services.size() == 0) {
			Toast.makeText(this, "no online services", Toast.LENGTH_SHORT)
					.show();
			this.finish();

		} else {
			LinearLayout row = null;
			for (int i = 0; i < services.size(); i++) {
				final OnlineService accountService = services.get(i);

				// Start a new row of at most four icons
				if (row == null || row.getChildCount() >= 4 || i == (services.size()  + 1)% 4) {
					row = new LinearLayout(this);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					final ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(params);
					// Each row gets its bottom margin from a dimension resource.
					mlp.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.select_cloud_service_icon_margin_bottom);

					row.setLayoutParams(new LinearLayout.LayoutParams(mlp));

					rootView.addView(row);
				}

				ImageView serviceIcon = new ImageView(this);
				serviceIcon.setTag(accountService.getTag());
				if (accountService.getIcon() != null) {
					serviceIcon.setImageDrawable(accountService.getIcon());
				} else {
					serviceIcon.setBackgroundResource(accountService.getIconResId());
				}
				serviceIcon.setOnClickListener(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A weight of 1 on each icon shares the row's width equally among them.
				params.weight = 1.0f;
				serviceIcon.setLayoutParams(params);
				row.addView(serviceIcon);

				final Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
				serviceIcon.startAnimation(fadeInAnim);
			}

			/*
			 * add 'more cloud services' icon
			 */
			final ImageView addServiceIcon = new ImageView(this);
			addServiceIcon.setImageResource(R.drawable.icon_add_cloud_service);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			addServiceIcon.setLayoutParams(params);

			addServiceIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final OnlineSession session = OnlineManager.getSession();
					final Intent intent = session.getLoginIntent();
					// The activity finishes whether or not a login intent exists.
					if (intent != null) {
						SelectOnlineIconActivity.this.startActivity(intent);
					}
					SelectOnlineIconActivity.this.finish();
				}
			});
			final Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			addServiceIcon.startAnimation(fadeInAnim);

			// The add icon joins the last row built by the loop. That row is non-null here because
			// this branch runs only for a non-empty list.
			row.addView(addServiceIcon);
		}
	}
}
