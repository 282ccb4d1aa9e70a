package com.tf.thinkdroid.common.util;

/**
 * Where the program's servers are: the template and font catalogues, the template pack, the update
 * check and online storage all answer under one base URL. It is read from the system property
 * "tfo.server.url" and may be set in the program (setBaseUrl); by default it is this machine.
 */
public final class ServerSettings {

	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765";

	private static String baseUrl;

	public static synchronized String getBaseUrl() {
		if (baseUrl == null) {
			baseUrl = System.getProperty("tfo.server.url", DEFAULT_BASE_URL);
		}
		return baseUrl;
	}

	public static synchronized void setBaseUrl(String url) {
		baseUrl = url;
	}

	/** The URL of a path on the servers, e.g. "/api/getCatList?module=write". */
	public static String url(String path) {
		return getBaseUrl() + path;
	}
}
