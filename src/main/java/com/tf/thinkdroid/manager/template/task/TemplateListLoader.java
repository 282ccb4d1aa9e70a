/*
 * Fetches template categories and template lists for a module from a server as JSON objects and
 * turns them into ordered lists. fetchJson sends a GET with 15-second timeouts, reads the body
 * through readStream and parses it, returning null on any exception. Both list builders walk the
 * object's keys and put each item into the array slot named by its "sort" value, then gather the
 * filled slots in index order, so "sort", not key order, decides the result. Either builder
 * returns null if the fetch fails or any field is missing or mistyped.
 */
package com.tf.thinkdroid.manager.template.task;

import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateListLoader {
    /**
     * Appends "\n" after every line, so the result ends with a newline even when the input does
     * not; bytes are decoded with the platform default charset.
     */
    private static String readStream(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()));
        StringBuilder total = new StringBuilder();
        while (true) {
            String line = r.readLine();
            if (line == null) {
                return total.toString();
            }
            total.append(line + "\n");
        }
    }

    public static ArrayList<TemplateDownloadRequest> getCategories(String module) {
        JSONObject jsonObject = fetchJson(ServerSettings.url("/api/getCatList?module=" + module));
        String key;
        if (jsonObject == null) {
            return null;
        }
        ArrayList<TemplateDownloadRequest> categories = new ArrayList();
        Iterator<String> iterator = jsonObject.keys();
        // Sized to the number of keys; each item's "sort" value picks its slot.
        TemplateDownloadRequest[] itemArray = new TemplateDownloadRequest[jsonObject.length()];
        try {
            while (iterator.hasNext()) {
                int pos;
                key = iterator.next();
                JSONObject item = jsonObject.getJSONObject(key);
                pos = item.getInt("sort");
                String categoryName = item.getString("name");
                TemplateDownloadRequest info = new TemplateDownloadRequest();
                info.module = module;
                info.name = categoryName;
                // Known English category names get a localized string resource; unknown names
                // leave nameResId at its default value.
                if (categoryName.equalsIgnoreCase("Business")) {
                    info.nameResId = R.string.template_cat_business;
                } else if (categoryName.equalsIgnoreCase("HR Forms")) {
                    info.nameResId = R.string.template_cat_hr;
                } else if (categoryName.equalsIgnoreCase("Project")) {
                    info.nameResId = R.string.template_cat_project;
                } else if (categoryName.equalsIgnoreCase("Real Estate")) {
                    info.nameResId = R.string.template_cat_real_estate;
                } else if (categoryName.equalsIgnoreCase("Sales")) {
                    info.nameResId = R.string.template_cat_sales;
                } else if (categoryName.equalsIgnoreCase("Company Finance")) {
                    info.nameResId = R.string.template_cat_company_finance;
                } else if (categoryName.equalsIgnoreCase("Business Mgmt")) {
                    info.nameResId = R.string.template_cat_business_mgmt;
                } else if (categoryName.equalsIgnoreCase("Nature")) {
                    info.nameResId = R.string.template_cat_nature;
                } else if (categoryName.equalsIgnoreCase("Metalic")) {
                    info.nameResId = R.string.template_cat_metalic;
                } else if (categoryName.equalsIgnoreCase("Fantasy")) {
                    info.nameResId = R.string.template_cat_fantasy;
                }
                info.key = key;
                // Trace: three categories with sort 0, 2 and 5 start with length 3; sort 5 grows
                // the array to 6, and the empty slots 1, 3 and 4 are skipped below. A repeated
                // sort value overwrites the earlier item.
                if (pos >= itemArray.length) {
                    itemArray = Arrays.copyOf(itemArray, pos + 1);
                }
                itemArray[pos] = info;
            }
            for (int i = 0; i < itemArray.length; i++) {
                if (itemArray[i] != null) {
                    categories.add(itemArray[i]);
                }
            }
            return categories;
        } catch (JSONException e) {
            return null;
        }
    }

    public static ArrayList<SelectableTemplateItem> getTemplateList(String module, String category) {
        int i;
        JSONObject jsonObject = fetchJson(ServerSettings.url("/api/getTempletsList?module=" + module));
        if (jsonObject == null) {
            return null;
        }
        ArrayList<SelectableTemplateItem> entries = new ArrayList();
        Iterator<String> iterator = jsonObject.keys();
        SelectableTemplateItem entry = null;
        // Each template gets its own folder under the module's folder in the template root.
        String dirPath = StorageUtil.getTemplateRootDir() + "/" + module + "/";
        long totalSize = 0;
        // Header entry summarizing all templates of the module
        SelectableTemplateItem info = new SelectableTemplateItem();
        info.type = module;
        // Source type 10 marks the summary row; its downloaded flag starts true and is cleared
        // when any template lacks a local file, and its size becomes the sum of all sizes.
        info.sourceType = 10;
        info.downloaded = true;
        entries.add(info);
        try {
            SelectableTemplateItem[] itemArray = new SelectableTemplateItem[jsonObject.length()];
            while (iterator.hasNext()) {
                JSONObject item = jsonObject.getJSONObject(iterator.next());
                String title = item.getString("title");
                long size = item.getLong("size");
                String host = item.getString("host");
                String thumbnailSmall = item.getString("thumbnail_s");
                String thumbnailLarge = item.getString("thumbnail_b");
                String downloadUrl = item.getString("download_url");
                String fileName = StorageUtil.getFileNameFromUrl(downloadUrl);
                // For a downloaded file name f, the template lives at dirPath/f/f and its
                // thumbnail at dirPath/f/thumbnail.png.
                String targetDir = dirPath + fileName + "/";
                String localPath = targetDir + fileName;
                // Entries whose resolved path would fall outside the module folder, for example
                // through ".." in the URL's file name, are dropped.
                if (!isInsideDir(dirPath, localPath)) {
                    continue;
                }
                String thumbLocalPath = localPath;
                File appFile = new File(localPath);
                int sort = item.getInt("sort");
                entry = new SelectableTemplateItem();
                entry.type = module;
                entry.category = "category_not_defined";
                entry.title = title;
                entry.localPath = thumbLocalPath;
                entry.extractPath = targetDir + "thumbnail.png";
                entry.size = size;
                entry.host = host;
                entry.thumbnailSmall = thumbnailSmall;
                entry.thumbnailLarge = thumbnailLarge;
                // Reflects only whether the local file exists at the moment of loading.
                entry.downloaded = appFile.exists();
                entry.downloadUrl = downloadUrl;
                if (sort >= itemArray.length) {
                    itemArray = Arrays.copyOf(itemArray, sort + 1);
                }
                itemArray[sort] = entry;
                // Counts every kept entry, including one later overwritten by a duplicate sort
                // value.
                totalSize += size;
                if (!entry.downloaded) {
                    info.downloaded = false;
                }
            }
            // The summary row stays at index 0, and templates follow in sort order.
            for (i = 0; i < itemArray.length; i++) {
                if (itemArray[i] != null) {
                    entries.add(itemArray[i]);
                }
            }
            info.size = totalSize;
        } catch (JSONException e) {
            return null;
        }
        return entries;
    }

    /**
     * Both paths are made canonical, resolving "." and ".." segments, and the prefix test adds a
     * trailing separator so "/a/bc" is not taken as inside "/a/b"; if canonicalization fails, the
     * answer is false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static JSONObject fetchJson(String url) {
        // Both timeouts are in milliseconds: 15000 allows 15 seconds to connect and 15 seconds
        // between reads.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
        InputStream instream = null;
        try {
            HttpGet httpgRequest = new HttpGet(url);
            httpgRequest.setHeader("Content-Type", "application/json");
            // The HTTP status is not checked; an error page that is not JSON fails to parse and
            // leads to null.
            instream = client.execute(httpgRequest).getEntity().getContent();
            JSONObject jsonObject = new JSONObject(readStream(instream));
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                }
            }
            return jsonObject;
        } catch (Exception e2) {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e3) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }
}
