package com.tf.thinkdroid.manager.online;

import com.seltatec.io.IoUtils;
import com.tf.thinkdroid.common.util.ServerSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Talks to the online storage server (ServerSettings, "/online/...") for a logged-in service:
 * lists a folder, downloads, uploads, renames and deletes files, makes folders, each request carrying the service's token.
 */
public class OnlineClient {

	private final OnlineService service;

	OnlineClient(OnlineService service) {
		this.service = service;
	}

	private HttpURLConnection open(String endpoint, String path, String method) throws IOException {
		String url = ServerSettings.url(endpoint) + "?token=" + URLEncoder.encode(String.valueOf(service.token), "UTF-8")
				+ "&path=" + URLEncoder.encode(path, "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setRequestMethod(method);
		return connection;
	}

	private static void check(HttpURLConnection connection) throws IOException {
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("online storage answered " + code);
		}
	}

	/** The files and folders in the folder; each line of the answer is "type, size, time, name". */
	public ArrayList<OnlineFile> list(OnlineFile directory) throws IOException {
		HttpURLConnection connection = open("/online/list", directory.getPath(), "GET");
		try {
			check(connection);
			InputStream in = connection.getInputStream();
			String text;
			try {
				text = new String(IoUtils.toByteArray(in), "UTF-8");
			} finally {
				in.close();
			}
			ArrayList<OnlineFile> files = new ArrayList<OnlineFile>();
			for (String line : text.split("\n")) {
				String[] fields = line.split("\t", 4);
				if (fields.length < 4) {
					continue;
				}
				files.add(new OnlineFile(directory.child(fields[3]), "d".equals(fields[0]),
						Long.parseLong(fields[1]), Long.parseLong(fields[2])));
			}
			return files;
		} finally {
			connection.disconnect();
		}
	}

	/** Copies the online file to the local one. */
	public void download(OnlineFile file, File target) throws IOException {
		HttpURLConnection connection = open("/online/file", file.getPath(), "GET");
		try {
			check(connection);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				IoUtils.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/** Copies the local file into the online folder, under its own name. */
	public void upload(File source, OnlineFile directory) throws IOException {
		HttpURLConnection connection = open("/online/file", directory.child(source.getName()), "POST");
		try {
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(source.length());
			InputStream in = new FileInputStream(source);
			OutputStream out;
			try {
				out = connection.getOutputStream();
			} catch (IOException e) {
				in.close();
				throw e;
			}
			try {
				IoUtils.copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			check(connection);
		} finally {
			connection.disconnect();
		}
	}

	/** Gives the online file or folder a new name in its folder. */
	public void rename(OnlineFile file, String newName) throws IOException {
		HttpURLConnection connection = open("/online/rename", file.getPath(), "POST");
		try {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(("name=" + URLEncoder.encode(newName, "UTF-8")).getBytes("UTF-8"));
			} finally {
				out.close();
			}
			check(connection);
		} finally {
			connection.disconnect();
		}
	}

	/** Makes a folder of that name in the online folder. */
	public void mkdir(OnlineFile directory, String name) throws IOException {
		HttpURLConnection connection = open("/online/mkdir", directory.child(name), "POST");
		try {
			check(connection);
		} finally {
			connection.disconnect();
		}
	}

	public void delete(OnlineFile file) throws IOException {
		HttpURLConnection connection = open("/online/delete", file.getPath(), "POST");
		try {
			check(connection);
		} finally {
			connection.disconnect();
		}
	}
}
