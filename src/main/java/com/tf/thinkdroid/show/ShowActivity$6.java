/*
 * Media route callback that onCreate adds for live-video routes and onDestroy removes. All three
 * handlers have empty bodies, so the controls keep the state set from the route found at creation.
 */
package com.tf.thinkdroid.show;

import android.media.MediaRouter;

final class ShowActivity$6 extends MediaRouter.SimpleCallback {
	final ShowActivity activity;

	ShowActivity$6(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
	}

	@Override
	public final void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
	}

	@Override
	public final void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
	}
}
