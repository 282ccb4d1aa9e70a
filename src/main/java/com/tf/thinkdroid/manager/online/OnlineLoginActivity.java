/*
 * Shows a user and password form for the online service named by extra "onlineTag", or else the
 * session's current service, and closes at once when none is found. A tap on the button runs login
 * on AsyncTask's thread pool. loggedIn then runs on the UI thread: it stores the user and token in
 * the service and makes it the current one. It also leaves the result both in the session, for
 * OnlineLoginHandler to pick up, and as this activity's result.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.seltatec.io.IoUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ServerSettings;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Logs in to an online storage account (extra "onlineTag"): the user name and password go to the
 * server ("/online/login"), which answers with a token. The result carries the tag.
 */
public class OnlineLoginActivity extends Activity implements View.OnClickListener {

	private EditText userView;
	private EditText passwordView;
	private OnlineService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnlineSession session = OnlineManager.getSession();
		String tag = getIntent().getStringExtra("onlineTag");
		service = tag != null ? session.getService(tag) : session.getCurrentService();
		// Returning right after finish keeps setContentView and the view lookups from running
		// without a service.
		if (service == null) {
			finish();
			return;
		}
		setContentView(R.layout.online_login);
		setTitle(service.getName());
		userView = (EditText) findViewById(R.id.online_login_user);
		passwordView = (EditText) findViewById(R.id.online_login_password);
		findViewById(R.id.online_login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The user name is trimmed, while the password is sent exactly as typed.
		final String user = userView.getText().toString().trim();
		final String password = passwordView.getText().toString();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return login(user, password);
			}

			@Override
			protected void onPostExecute(String token) {
				loggedIn(user, token);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The token of the account, null when the server refused or could not be reached. */
	static String login(String user, String password) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(ServerSettings.url("/online/login")).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Sent as a form body, with each value URL-encoded in UTF-8.
			String body = "user=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any answer but 200 counts as refused. A blank body also gives null, as does every
			// exception, including a timeout after 15 seconds.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				String token = new String(IoUtils.toByteArray(in), "UTF-8").trim();
				return token.length() > 0 ? token : null;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	void loggedIn(String user, String token) {
		OnlineSession session = OnlineManager.getSession();
		// On failure the screen stays open so the user can try again.
		if (token == null) {
			Toast.makeText(this, R.string.online_login_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		service.user = user;
		service.token = token;
		session.setCurrentService(service);
		Intent data = new Intent();
		data.putExtra("onlineTag", service.getTag());
		// OnlineLoginHandler reads these two fields and resets them to null and RESULT_CANCELED,
		// so each login result is taken only once.
		session.lastLoginData = data;
		session.lastLoginResult = RESULT_OK;
		setResult(RESULT_OK, data);
		finish();
	}
}
