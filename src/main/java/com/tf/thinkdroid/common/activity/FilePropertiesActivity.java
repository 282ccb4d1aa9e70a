package com.tf.thinkdroid.common.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.tf.common.drm.DrmEntity;
import com.tf.common.drm.DrmFileResolver;
import com.tf.common.drm.DrmPropertyList;
import com.tf.common.openxml.OpenXmlDocument;
import com.tf.common.openxml.types.CoreProperties;
import com.tf.io.OpenedStorage;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.DexInitializer;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;
import com.tf.thinkdroid.common.drm.DrmManager;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.FileUriUtil;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.PropertySourceResolver;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.widget.LoadingProgressDialog;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;

import org.xml.sax.SAXException;

public class FilePropertiesActivity extends PreferenceActivity {

    private boolean isStreamed = false;

    private static final String PREF_TITLE = "pref_title";
    private static final String PREF_LOCATION = "pref_location";
    private static final String PREF_SIZE = "pref_size";
    private static final String PREF_MODIFIED = "pref_lastmodified";
    private static final String PREF_AUTHOR = "pref_author";
    private static final String PREF_LASTMODIFIEDBY = "pref_lastmodifiedby";

    private RoBinary binary = null;

    final static String BASIC = "basic";
    final static String EXTENDED = "extended";
    int mode;
    HashMap values = new HashMap();
    HashMap sections;
    ArrayList customProperties;
    ArrayList extendedProperties;
    ProgressDialog progressDialog;
    TabHost tabHost;
    ListView listView;
    boolean customLoaded = false;
    boolean drmLoaded = false;
    private Uri uri;
    private FolderSizeThread loaderThread;
    private File tempFile;
    private Handler handler = new Handler();
    FilePropertiesActivity selfRef;
    private boolean isBoardFile;
    private static String lastTitle = null;

    private OpenedStorage openStorage(DocumentSession session) {
        OpenedStorage storage = null;
        try {
            storage = OpenedStorage.open(binary);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return storage;
    }

    private static RoBinary openBinary(Context context, Uri uriParam) {
        if (uriParam == null)
            return null;
        if (uriParam.getScheme().equals("file")) {
            String path = uriParam.getPath();
            return RoBinary.fromFile(new File(path));
        } else {
            String unmanagedPath = uriParam.toString() + File.separator + "tempSession";
            AndroidDocumentSession session = new AndroidDocumentSession(context, unmanagedPath);
            InputStream inputStream = null;
            try {
                session.start();
                inputStream = context.getContentResolver().openInputStream(uriParam);
                return RoBinary.fromStream(inputStream, session.getTempStorage(), -1);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                session.end();
                IoUtils.closeQuietly((Closeable) inputStream);
            }
        }
    }

    private String getParentPath(File selectedFile) {
        if (isStreamed) {
            return getString(R.string.properties_pref_remote_location);
        }
        File parentDir = selectedFile != null ? selectedFile.getParentFile() : null;
        return (parentDir != null ? parentDir.getPath() : "");
    }

    static void notifyListChanged(ListView list) {
        if (list != null && list.getAdapter() != null) {
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        }
    }

    private void loadBasicProperties() {
        File file = null;
        if (isStreamed) {
            try {
                tempFile = ((FileRoBinary) binary).getFile();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
            file = tempFile;
        } else {
            String path = uri.getPath();
            file = new File(path);
        }

        // init properties
        values.put(0, "");// title
        if (!isBoardFile) {
            String location = getParentPath(file);
            values.put(1, location);// location
        }
        if (file.isDirectory()) {
            // local folder's size will be calculated in other thread
            PropertyItem size = new PropertyItem(R.string.properties_pref_size,
                    getString(R.string.properties_size_calculating));
            values.put(2, getString(R.string.properties_size_calculating));
            loaderThread = new FolderSizeThread(this, file, size);
            loaderThread.start();
        } else {
            values.put(2, Formatter.formatFileSize(this, file.length()));
        }
        String modifiedDate = DateFormatUtil.format(this, new Date(file.lastModified()));
        values.put(3, modifiedDate);// /lastmodified
        values.put(4, "");// author
        values.put(5, "");// lastmodifiedby

        deleteTempFile();
    }

    private void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    final void showLoadingDialog() {
        handler.post(new Runnable() {
            public final void run() {
                if (selfRef == null || selfRef.isFinishing()) {
                    return;
                }

                showDialog(1);
            }
        });
    }

    final void refreshPreferences() {
        handler.post(new Runnable() {
            public final void run() {
                PreferenceScreen root = getPreferenceScreen();
                Preference item;
                ArrayList section = null;
                int size = 0;

                if (sections != null) {
                    if (customProperties != null && customLoaded) {
                        root.removeAll(); // remove all items in root
                        section = (ArrayList) sections.get(BASIC);
                        size = customProperties.size();
                        for (int i = 0; i < size; i++) {
                            PropertyItem curItem = (PropertyItem) customProperties.get(i);
                            item = new Preference(selfRef);
                            item.setTitle(curItem.title);
                            item.setSummary((String) curItem.value);
                            root.addPreference(item);
                        }

                    } else if (customProperties != null && drmLoaded) {
                        section = (ArrayList) sections.get(BASIC);
                        size = customProperties.size();
                        for (int i = 0; i < size; i++) {
                            PropertyItem curItem = (PropertyItem) customProperties.get(i);
                            item = new Preference(selfRef);
                            item.setTitle(curItem.title);
                            item.setSummary((String) curItem.value);
                            root.addPreference(item);
                        }
                    } else {

                        if (values.get(0) != null) {
                            findPreference(PREF_TITLE).setSummary((CharSequence) values.get(0));
                        }
                        if (values.get(1) != null) {
                            findPreference(PREF_LOCATION).setSummary((CharSequence) values.get(1));
                        }
                        if (values.get(2) != null) {
                            findPreference(PREF_SIZE).setSummary((CharSequence) values.get(2));
                        }

                        if (values.get(3) != null) {
                            findPreference(PREF_MODIFIED).setSummary((CharSequence) values.get(3));
                        }

                        if (values.get(4) != null) {
                            findPreference(PREF_AUTHOR).setSummary((CharSequence) values.get(4));
                        }
                        if (values.get(5) != null) {
                            findPreference(PREF_LASTMODIFIEDBY).setSummary((CharSequence) values.get(5));
                        }
                    }

                }
                if (extendedProperties != null && sections != null) {
                    section = (ArrayList) sections.get(EXTENDED);
                    size = extendedProperties.size();
                    for (int i = 0; i < size; i++) {
                        PropertyItem curItem = (PropertyItem) extendedProperties.get(i);
                        item = new Preference(selfRef);
                        item.setTitle(curItem.title);
                        item.setSummary((String) curItem.value);
                        root.addPreference(item);
                    }
                }
            }
        });
    }

    final void finishLoading() {
        handler.post(new Runnable() {
            public final void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                if (tabHost == null) {
                    notifyListChanged(listView);
                } else {
                    notifyListChanged((ListView) tabHost.getCurrentView());
                }

            }
        });
    }

    /** Load Properties from OLE-file */
    final void loadOlePropertiesInternal() {
        DocumentSession session = null;
        IOleFileSystem ole;
        StorageEntry root;
        try {
            Intent intent = getIntent();
            Uri selectedUri = intent.getData();
            String unmanagedPath = selectedUri.toString() + File.separator + "tempSession";
            session = new AndroidDocumentSession(this, unmanagedPath);
            session.start();
            OleFileSystemFactory.setShared(FastOleFactory.create());
            ole = OleFileSystemFactory.getShared().openFileSystem(binary, session);
            root = ole.getRoot();
        } catch (FileNotFoundException | IllegalStateException e1) {
            e1.printStackTrace();
            if (session != null) session.end();
            return;
        } catch (IOException e1) {
            e1.printStackTrace();
            if (session != null) session.end();
            loadFromExtras();
            return;
        }
        File file = new File(uri.getPath());

        values.put(0, "");// title
        if (!isBoardFile) {
            String location = getParentPath(file);
            values.put(1, location);// location
        }
        PropertySet siprops = root.getPropertySet(ole, "\u0005SummaryInformation");
        long size = 0;
        if (uri.getScheme().equals("file")) {
            File ftmp = new File(uri.getPath());
            size = ftmp.length();
            values.put(2, "" + Formatter.formatFileSize(this, size));
        } else {
            values.put(2, "");
        }
        String lastmodifidate = uri.getScheme().equals("file") ? DateFormatUtil.format(this, new Date(file.lastModified())) : "";
        values.put(3, lastmodifidate);// /lastmodified
        values.put(4, "");// author
        values.put(5, "");// lastmodifiedby
        if (siprops != null) {
            Set keys_support = PropertyKeys.getSupportedKeys();
            if (keys_support.contains(2)) {
                values.put(0, (String) siprops.getProperty(2));// title(keyTitle)
            }

            if (keys_support.contains(4)) {
                values.put(4, (String) siprops.getProperty(4));// author
            }

            if (keys_support.contains(8)) {
                values.put(5, (String) siprops.getProperty(8));// lastmodifiedby
            }
        }

        // document summary information is read but not displayed
        root.getPropertySet(ole, "\u0005DocumentSummaryInformation");
        ole.dispose();
        session.end();
    }

    /** Load Properties from OOXML file */
    final void loadOpenXmlProperties() {
        Intent intent = getIntent();
        Uri selectedUri = intent.getData();
        String unmanagedPath = selectedUri.toString() + File.separator + "tempSession";
        DocumentSession session = new AndroidDocumentSession(this, unmanagedPath);
        OpenedStorage storage = openStorage(session);
        OpenXmlDocument doc = null;
        if (storage == null) {
            loadBasicProperties();
            return;
        } else {
            session.start();
            try {
                doc = new OpenXmlDocument(storage);
            } catch (IOException | SAXException | URISyntaxException | IllegalStateException e) {
                e.printStackTrace();
                session.end();
                return;
            }
        }

        CoreProperties props = doc.getCoreProperties();
        String title = props == null ? null : props.title;

        values.put(0, title == null ? "" : title);// title(keyTitle)
        if (!isBoardFile) {
            String location = getParentPath(new File(storage.getFilePath()));
            values.put(1, location);// location
        }

        if (isStreamed) {
            tempFile = ((FileRoBinary) binary).getFile();
            values.put(2, "" + tempFile.length());
        } else if (uri.getScheme().equals("file")) {
            File ftmp = new File(uri.getPath());
            values.put(2, Formatter.formatFileSize(this, ftmp.length()));
        }

        String modifiedDate = props == null ? null : props.modified;
        if (modifiedDate == null) {
            modifiedDate = "";
        } else {
            // ISO 8601 timestamp in UTC
            try {
                SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                d.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
                long time = d.parse(modifiedDate).getTime();
                modifiedDate = DateFormatUtil.format(this, new Date(time));
            } catch (ParseException e) {
                File ftmp = new File(uri.getPath());
                modifiedDate = uri.getScheme().equals("file") ? DateFormatUtil.format(this, new Date(ftmp.lastModified())) : "";
                e.printStackTrace();
            }
        }

        values.put(3, modifiedDate);// /lastmodified
        title = props == null ? null : props.creator;
        values.put(4, title == null ? "" : title);// author

        title = props == null ? null : props.lastModifiedBy;
        values.put(5, title == null ? "" : title);// lastmodifiedby

        deleteTempFile();
        session.end();
    }

    /** Load Properties from the intent given */
    final void loadFromExtras() {
        if (uri != null) {
            loadBasicProperties();
        } else {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            Bundle custom_properties = extras.getBundle("custom_properties");
            /*
             * if define "custom properties" info then skip load other properties it only loads customProperties
             */
            if (custom_properties != null) {
                customProperties = new ArrayList();
                ArrayList<String> strArr = custom_properties.getStringArrayList("ARRAY_LIST");

                if (strArr != null) {
                    int len = strArr.size();
                    for (int i = 0; i < len; i = i + 2) {
                        customProperties.add(new PropertyItem(strArr.get(i), strArr.get(i + 1)));
                    }
                } else {
                    for (String key : custom_properties.keySet()) {
                        if (key != null) {
                            String sVal = custom_properties.getString(key);
                            customProperties.add(new PropertyItem(key, sVal));
                        }
                    }
                }
                customLoaded = true;

            } else {
                String filename = extras.getString("filename");
                values.put(0, ""); // title(keyTitle)
                if (filename != null) {
                    StorageUtil.getExtension(filename);
                }
                if (!isBoardFile) {
                    values.put(1, "");// location
                }
                String filesize = extras.getString("filesize");
                values.put(2, filesize == null ? "" : filesize);// size
                String modifiedDate = extras.getString("lastmodified");
                values.put(3, modifiedDate == null ? "" : modifiedDate);// lastmodified
                String authorsName = extras.getString("authors");
                values.put(4, authorsName == null ? "" : authorsName); // authors
                values.put(5, ""); // lastmodifiedby
            }
        }
    }

    /** Load Properties from DRM file */
    public final void loadDrmProperties() {
        DrmManager drmManager = DrmManager.getInstance();
        String filepath = uri.getPath();

        AndroidDocumentSession session = new AndroidDocumentSession(this, uri.toString());
        session.start();

        Object drmFile = null;
        DrmFileResolver instance = drmManager.createDrmFile(filepath);
        System.out.println("FilePropertiesActivity.initDRMFileProperties() -- createDRMFile(" + filepath + ")");
        if (instance != null) {
            DrmEntity provider = instance.provider;
        }

        session.end();

        File ftmp = new File(filepath);
        String title = ftmp.getName();
        values.put(0, title); // title
        String modifiedDate = DateFormatUtil.format(this, new Date(ftmp.lastModified()));
        values.put(3, modifiedDate);// lastmodified
        String size = Formatter.formatFileSize(this, ftmp.length());
        values.put(2, size);
        if (drmFile != null) {
            drmLoaded = true;
            customProperties = new ArrayList();
            List apiList = ((DrmPropertyList) drmFile).names;
            List typeList = ((DrmPropertyList) drmFile).values;
            int len = apiList.size();
            for (int i = 0; i < len; i++) {
                customProperties.add(new PropertyItem((String) apiList.get(i), typeList.get(i)));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DexInitializer.init(this);

        uri = getIntent().getData();
        isBoardFile = getIntent().getBooleanExtra("isBoardFile", false);
        isStreamed = FileUriUtil.isStreamed(uri);
        String filename = getIntent().getStringExtra("filename");
        if (filename != null) {
            setTitle(getString(R.string.properties_title) + " - " + filename);
        }

        addPreferencesFromResource(R.xml.file_properties_preferences);
        sections = new HashMap();
        sections.put(BASIC, new ArrayList());
        sections.put(EXTENDED, new ArrayList());

        // Checking DRM File
        boolean drmFile = false;
        Intent intent = getIntent();
        if ("file".equals(intent.getScheme())) {
            DrmManager drmManager = DrmManager.getInstance();
            String filepath = uri.getPath();
            drmFile = drmManager != null && drmManager.isDrmFile(filepath);
        }
        if (drmFile) {
            mode = 3;
        } else {
            binary = openBinary(this, uri);
            try {
                int fileType;
                if (uri != null && ProductUtils.isSupportedFormat(StorageUtil.getExtension(uri.toString()))) {
                    String unmanagedPath = uri.toString() + File.separator + "tempSession";
                    fileType = convertToProperyWayFlag(PropertySourceResolver.resolve(binary, unmanagedPath, this));
                } else {
                    fileType = 2;
                }
                mode = fileType;

            } catch (Exception e) {
                mode = 2;
                e.printStackTrace();
            }
            if (binary != null) {
                binary.reset();
            }
        }

        @SuppressWarnings("unchecked")
        ArrayList list = (ArrayList) sections.get(BASIC);
        ListView listView = new ListView(this);
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        listView.setAdapter(new PropertyListAdapter(this, this, list, R.layout.properties_row));
        this.listView = listView;
        new FolderScanThread(this).start();

        if (Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT) {
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setDisplayShowTitleEnabled(true);
            }
        }
        selfRef = this;
        getListView().setSelector(R.drawable.fb_list_selector);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            progressDialog = new LoadingProgressDialog(this);
            progressDialog.setMessage(getString(R.string.properties_pref_loading));
            dialog = progressDialog;
            break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog = null;
        sections = null;
        if (isFinishing() && loaderThread != null && loaderThread.isAlive()) {
            loaderThread.interrupt();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /** Maps the resolved property source type to the loading mode. */
    private int convertToProperyWayFlag(int type) {
        switch (type) {
        case 1:
            return 0;
        case 2:
            return 1;
        default:
            return 2;

        }
    }
}
