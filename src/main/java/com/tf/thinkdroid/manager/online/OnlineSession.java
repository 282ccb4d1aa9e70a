package com.tf.thinkdroid.manager.online;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The online storage accounts of the program, the one in use, and the result of the last login.
 */
public class OnlineSession {

	private final Context context;
	private final ArrayList<OnlineService> services = new ArrayList<OnlineService>();
	private OnlineService currentService;
	Intent lastLoginData;
	int lastLoginResult;

	OnlineSession(Context context) {
		this.context = context.getApplicationContext();
		services.add(new OnlineService(this.context, "local_server", "Online storage"));
		currentService = services.get(0);
	}

	public ArrayList<OnlineService> getServices() {
		return services;
	}

	public OnlineService getCurrentService() {
		return currentService;
	}

	OnlineService getService(String tag) {
		for (OnlineService s : services) {
			if (s.getTag().equals(tag)) {
				return s;
			}
		}
		return null;
	}

	void setCurrentService(OnlineService service) {
		currentService = service;
	}

	public boolean canLogin() {
		return !services.isEmpty();
	}

	/** The login screen of the current service. */
	public Intent getLoginIntent() {
		return currentService == null ? null : currentService.getLaunchIntent();
	}
}
