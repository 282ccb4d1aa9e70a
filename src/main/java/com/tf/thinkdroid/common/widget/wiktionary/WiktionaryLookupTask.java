package com.tf.thinkdroid.common.widget.wiktionary;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Looks a word up in the wiki dictionary of a language, in the background, and hands the entry's
 * plain text to the content helper. The popup shows that the lookup runs until the answer comes.
 */
public class WiktionaryLookupTask extends AsyncTask<String, Void, String> {

    /**
     * The dictionary's query address: %1$s is the language code, %2$s the encoded word. A setting
     * (system property "tf.wiktionary.url") points it elsewhere, e.g. at a server on this machine.
     */
    public static String serverUrl = System.getProperty("tf.wiktionary.url",
            "https://%1$s.wiktionary.org/w/api.php?action=query&prop=extracts&explaintext=1&redirects=1&format=json&titles=%2$s");

    private static final int TIMEOUT = 10000;

    private final WiktionaryPopup popup;
    private final IDicContentHelper helper;
    private final IDicContentHelper.Languages language;
    private final String word;

    public WiktionaryLookupTask(WiktionaryPopup popup, IDicContentHelper helper,
            IDicContentHelper.Languages language, String word) {
        this.popup = popup;
        this.helper = helper;
        this.language = language;
        this.word = word;
    }

    @Override
    protected void onPreExecute() {
        if (popup != null) {
            popup.showLoading(word);
        }
    }

    /** @return the entry's plain text, or null when there is none */
    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            String address = String.format(serverUrl, language.getCode(), URLEncoder.encode(word, "UTF-8"));
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return extract(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The text of the first page of the answer that is not missing, or null. */
    static String extract(String json) throws Exception {
        JSONObject pages = new JSONObject(json).getJSONObject("query").getJSONObject("pages");
        for (Iterator<String> it = pages.keys(); it.hasNext();) {
            JSONObject page = pages.getJSONObject(it.next());
            if (!page.has("missing")) {
                String text = page.optString("extract", "").trim();
                if (text.length() > 0) {
                    return text;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String content) {
        if (content != null) {
            helper.onContentLoaded(word, content);
        } else {
            helper.onContentFailed(word);
        }
    }
}
