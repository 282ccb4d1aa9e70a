/*
 * Static helpers for device-specific features that reach vendor APIs through reflection and fall
 * back to defaults when those APIs are absent. Device identity values (device id, MCC, MNC, sales
 * code, model, SDK level) feed the update check, which sends them as a query and parses the XML
 * reply into a ResponseAppsInfo. Stylus hover scrolling shares static state across calls:
 * handleSPenHoverScrollEvent picks an edge icon and flings, setHoverIcon records the icon type and
 * view, and a main-looper Handler resets the icon 500 ms after hover moves stop. checkWindowState
 * must be called and a layout pass must finish before isPenWindow, isMultiWindow or isNormalWindow
 * can return true. The Dropbox balloon methods check integration first, then show a one-time popup
 * whose shown state lives in SharedPreferences.
 */
package com.tf.thinkdroid.common.util.samsung;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.DropboxBalloonHost;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.ClipboardPasteCallback;
import com.tf.thinkdroid.common.util.ServerSettings;
import com.tf.thinkdroid.common.util.ConnectionPromptUtils;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Never instantiated; all state lives in static fields shared by every caller in the process, so
 * the hover and window-state fields reflect the latest call from any screen.
 */
public final class SamsungUtils {
    /**
     * Set to WINDOW_NOT_INIT by checkWindowState and filled in by its layout listener;
     * isPenWindow, isMultiWindow, isNormalWindow and isAllowMultiWindow read it, so all of them
     * answer false until that listener has stored a result.
     */
    static int mWindowState;
    /**
     * WINDOW_NOT_INIT also remains after the listener runs when the reflective pen-window probe
     * throws, because the listener then returns before the height test.
     */
    private static final int WINDOW_NOT_INIT = 0;
    private static final int WINDOW_NORMAL = 1;
    private static final int WINDOW_PEN = 2;
    private static final int WINDOW_MULTI = 3;
    
    /**
     * Package that editAction looks up with isInstalledApplication and then targets with an
     * explicit EDIT intent.
     */
    public static final String EDITOR_PACKAGE_NAME = "com.lordedor.office.editor";
    private static final String TAG = "SamsungUtils";
    /* package */static View mView;

    /**
     * Margins in dp for the balloon's offset from the right edge; the balloon code multiplies them
     * by display density, e.g. 60 at density 2 gives 120 px.
     */
    public static final int EDITOR_LOGIN_LAND_MARGIN = 60;
    public static final int EDITOR_LOGIN_PORT_MARGIN = 25;
    public static final int VIEWER_LOGIN_MARGIN = 55;
    
    /**
     * Hover icon types; only equality with mPrevHoverIconType matters, and printLog maps them to
     * words for logging. The value -1, stored after a failed icon change, matches none of them.
     */
    private static final int ICON_NONE = 241;
    private static final int ICON_TOP = 242;
    private static final int ICON_BOTTOM = 244;
    private static final int ICON_RIGHT = 243;
    private static final int ICON_LEFT = 245;

    /**
     * Same string as Intent.ACTION_EDIT; editAction starts the editor with it.
     */
    private static final String EDITOR_ACTION = "android.intent.action.EDIT";

    /**
     * Last hover icon type recorded by setHoverIcon; handleSPenHoverScrollEvent changes the icon
     * only when the newly computed type differs from it.
     */
    private static int mPrevHoverIconType;

    /**
     * Settings.Secure key read by getOnScreenKeyboardSettingValue.
     */
    private static final String HARDWARE_KEYBOARD_MODE = "hardware_keyboard_mode";

    /**
     * Accessory keyboard state that secInputMethodManager_isBlueToothKeyboard treats as a
     * Bluetooth keyboard.
     */
    private static final int KEYBOARD_BT = 2;

    /**
     * Content URI queried by checkDropboxIntegration; a first row whose DROPBOX_PROMOTION_COLUMN
     * holds 0 disables the balloon.
     */
    public static final String DROPBOX_PROMOTION_PROVIDER = "content://com.dropbox.android.provider.SDK/is_samsung_docs_and_gallery_deal_device";
    public static final String DROPBOX_PROMOTION_COLUMN = "is_deal_device";

    public static final int DROPBOX_BALLOON_TIME = 4000;
    /**
     * Key set true when a balloon is shown and false again from its dismiss listener, stored in
     * the DROPBOX_BALLOON_PREFRENCE file by both balloon methods.
     */
    public static final String IS_SHOW_DROPBOX_BALLOON = "is_show_dropbox_balloon";
    public static final String DROPBOX_BALLOON_PREFRENCE = "dropbox_balloon_preference";
    /**
     * Turned into preference keys with String.valueOf, so the flags are stored under "0" and "10";
     * each records that the not-logged-in or logged-in balloon has been shown once.
     */
    public static final int DROPBOX_FIRST_BALLOON_NOT_LOGIN = 0;
    public static final int DROPBOX_FIRST_BALLOON_LOGIN = 10;

    /**
     * Read by getCSCVersion; at most its first 20 bytes are used.
     */
    private static final String CSC_FILE_PATH = "/system/csc/sales_code.dat";

    /**
     * Fallbacks that _getCSC and _getMNC return when the file or the SIM operator value cannot
     * supply a usable value.
     */
    private static final String DEFAULT_CSC = "WIFI";
    private static final String DEFAULT_MNC = "00";

    public static final int NOT_UPDATABLE_APPLICATION = 0;

    private static final String HOST_BASE = "https://vas.samsungapps.com/";
    
    public static final String SANGSUNG_APPS_PACKAGENAME = "com.sec.android.app.samsungapps";
    private static final String SANGSUNG_APPS_PACKAGE_NAME = "com.sec.android.app.samsungapps";

    /**
     * Prefix of the store link built by launchSamsungApps; the app id is appended unchanged.
     */
    private static final String SAMSUNG_APPS_OFFICE_UPDATER_URI = "samsungapps://ProductDetail/";

    // Constructor
    private SamsungUtils() {
    }

    /**
     * Returns true only when isChinaTargetDevice is false, the Dropbox package is installed, and
     * the provider returns a first row whose flag column is non-zero; every other outcome,
     * including a null or empty cursor, gives false.
     */
    public static boolean checkDropboxIntegration(Context context) {
        if (isChinaTargetDevice()) {
            return false;
        }

        // getPackageInfo throws instead of returning null when the package is absent, so info
        // stays null exactly in that case.
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(
                    "com.dropbox.android", PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            if (BuildFlags.isLogEnabled()) {
                Log.d(TAG, "Exception : com.dropbox.android " + e.toString());
            }
        }
        if (info == null) {
            return false;
        } else {
            ContentResolver resolver = context.getContentResolver();
            Uri dropboxUri = Uri.parse(DROPBOX_PROMOTION_PROVIDER);
            Cursor cursor = resolver.query(dropboxUri, null, null, null,
                    null);
            // moveToPosition(0) fails on an empty cursor, which sends it to the else branch where
            // it is closed and false is returned.
            if (cursor != null && cursor.moveToPosition(0)) {
                int dataColumnIndex = cursor
                        .getColumnIndex(DROPBOX_PROMOTION_COLUMN);
                if (cursor.getInt(dataColumnIndex) == 0) {
                    // false case
                    cursor.close();
                    return false;
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the device query to the update stub and parses the XML reply into a ResponseAppsInfo.
     * Failures after the connection opens are logged and swallowed, so callers get an object
     * holding whatever fields were read before the failure; a non-200 status gives all-null fields
     * and result code 0.
     */
    public static ResponseAppsInfo checkUpdate(Context context, String appId)
            throws IOException, ParserConfigurationException, SAXException {

        String contentsInfo = getRequestQuery(context, appId);

        // Defaults returned when the reply is missing or lacks a field; resultCode 0 is also what
        // a non-200 response reports.
        int resultCode = 0;
        String responseAppId = null;
        String resultMsg = null;
        String versionCode = null;
        String versionName = null;
        String downloadURI = null;
        String productId = null;
        String productName = null;
        String contentSize = null;

        // The query string from getRequestQuery is appended as it is, after a single '?'.
        URL url = new URL(ServerSettings.url("/stub/stubDownload.as") + "?" + contentsInfo);

        // setFollowRedirects is a static switch, so it affects every HttpURLConnection created
        // afterwards in the process, not only this one.
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            // Both timeouts are 5 s; a timeout throws and lands in the outer Throwable catch,
            // leaving every field at its default.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            int responseCode = urlConnection.getResponseCode();

            // Returns early with the defaults; the finally block still disconnects.
            if (responseCode != HttpURLConnection.HTTP_OK) {

                return new ResponseAppsInfo(responseAppId, versionCode, versionName,
                        resultMsg, downloadURI, productId, productName,
                        contentSize, resultCode);
            }

            // The three readers are closed innermost first in the finally block, each only if it
            // was created.
            InputStream in = null;
            InputStreamReader inReader = null;
            BufferedReader bufReader = null;
            String responseResultCode = null;
            try {
                in = urlConnection.getInputStream();

                // The body is decoded as UTF-8 and joined into one string by readAll, which drops
                // the line breaks between lines.
                inReader = new InputStreamReader(in, "UTF-8");

                bufReader = new BufferedReader(inReader);

                // 한건 읽어들인다.
                String data = readAll(bufReader);
                InputSource inputSource = new InputSource(new StringReader(data));

                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                        .newInstance();
                try {
                    // With this feature the parser rejects any reply that contains a DOCTYPE
                    // declaration; a parser that lacks the feature throws here, which is ignored
                    // so parsing proceeds without it.
                    documentBuilderFactory.setFeature(
                            "http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // parser does not support this feature
                }
                DocumentBuilder documentBuilder = documentBuilderFactory
                        .newDocumentBuilder();
                Document document = documentBuilder.parse(inputSource);
                Element element = document.getDocumentElement();

                // Only direct children of the root element are read; each is matched by tag name
                // and its text content, including nested text, becomes the value. Unknown tags and
                // non-element nodes are skipped, and a repeated tag keeps its last value.
                NodeList nodeList = element.getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node2 = nodeList.item(i);
                    String nodeValue = node2.getTextContent();
                    String nodeName = node2.getNodeName();
                    if (node2.getNodeType() == Node.ELEMENT_NODE) {
                        if (nodeName.equals("appId")) {
                            responseAppId = nodeValue;
                        } else if (nodeName.equals("resultMsg")) {
                            resultMsg = nodeValue;
                        } else if (nodeName.equals("versionCode")) {
                            versionCode = nodeValue;
                        } else if (nodeName.equals("versionName")) {
                            versionName = nodeValue;
                        } else if (nodeName.equals("downloadURI")) {
                            downloadURI = nodeValue;
                        } else if (nodeName.equals("productId")) {
                            productId = nodeValue;
                        } else if (nodeName.equals("productName")) {
                            productName = nodeValue;
                        } else if (nodeName.equals("contentSize")) {
                            contentSize = nodeValue;
                        } else if (nodeName.equals("resultCode")) {
                            responseResultCode = nodeValue;
                            // A non-numeric resultCode throws NumberFormatException, which is not
                            // an IOException and so reaches the outer catch; fields matched before
                            // it are kept in the returned object.
                            resultCode = Integer.valueOf(responseResultCode);
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException while reading is logged here and the fields parsed so far are
                // still returned.
                Log.d(TAG, e.getMessage(), e);
            } finally {
                if (bufReader != null)
                    bufReader.close();
                if (inReader != null)
                    inReader.close();
                if (in != null)
                    in.close();
            }
        } catch (Throwable t) {
            Log.d(TAG, t.getMessage());
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return new ResponseAppsInfo(responseAppId, versionCode, versionName,
                resultMsg, downloadURI, productId, productName, contentSize,
                resultCode);
    }

    /**
     * Builds the update query from device identity values in a fixed order, ending with an empty
     * pd parameter, e.g. appId=A&encImei=...&deviceId=...&mcc=...&mnc=...&csc=...&sdkVer=21&pd=.
     */
    private static String getRequestQuery(Context context, String appId) {
        String imei = getImei(context);
        String model = getModelName();
        String mcc = _getMCC(context);
        String mnc = _getMNC(context);
        String csc = _getCSC();
        String sdk = String.valueOf(Build.VERSION.SDK_INT);

        return "appId=" + appId + "&"
                + "encImei=" + imei + "&"
                + "deviceId=" + model + "&"
                + "mcc=" + mcc + "&"
                + "mnc=" + mnc + "&"
                + "csc=" + csc + "&"
                + "sdkVer=" + sdk + "&"
                + "pd=";
    }

    /**
     * Falls back to a fixed literal when getDeviceId returns null or an empty string, so the query
     * never carries "null".
     */
    private static String getImei(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telMgr.getDeviceId();
        if (imei == null || imei.equals("")) {
            imei = "exampledevice";
        }
        return imei;
    }

    /**
     * MCC 정보를 반환한다.
     */
    public static String _getMCC(Context context) {
        // Takes the first three characters of the SIM operator string; e.g. "45005" gives "450".
        // Both phone-type branches do the same thing, and an operator string shorter than three
        // characters yields an empty result.
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string here, whereas _getMNC returns DEFAULT_MNC in the same case.
        if (telMgr == null) {
            Log.e(TAG, "NetworkConfig::_getMCC::telMgr is null.");
            return "";
        }
        String numeric = telMgr.getSimOperator();
        // Values shorter than three characters are blanked here, so the substring below only ever
        // sees an empty value or one of at least three characters.
        if (numeric == null || numeric.length() < 3) {
            numeric = "";
        }

        String MCC = "";
        switch (telMgr.getPhoneType()) {

        case TelephonyManager.PHONE_TYPE_NONE:
            if (!numeric.trim().equals("")) {
                try {
                    MCC = numeric.substring(0, 3);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "NetworkConfig::_getMCC::IndexOutOfBoundsException 1");
                }
            }
            break;

        default:
            if (!numeric.trim().equals("")) {
                try {
                    MCC = numeric.substring(0, 3);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "NetworkConfig::_getMCC::IndexOutOfBoundsException 2");
                }
            }
            break;
        }

        if (MCC == null) {
            MCC = "";
        }

        return MCC;
    }

    /**
     * MNC 정보를 반환한다.
     */
    public static String _getMNC(Context context) {
        // Returns everything after the first three characters of the SIM operator; e.g. "45005"
        // gives "05" and "310260" gives "260". An absent service, a null or empty value, or one of
        // three characters or fewer ends in DEFAULT_MNC.
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr == null) {
            Log.e(TAG, "NetworkConfig::_getMNC::telMgr is null");
            return DEFAULT_MNC;
        }

        String numeric = telMgr.getSimOperator();

        String MNC = "";
        if (numeric != null && numeric.length() != 0) {
            try {
                // A value shorter than three characters throws here, is logged, and leaves MNC
                // empty; exactly three characters gives an empty substring, which the check below
                // also replaces.
                MNC = numeric.substring(3);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "NetworkConfig::_getMNC::IndexOutOfBoundsException");
            }
        }

        if (MNC == null || MNC.equals("")) {
            MNC = DEFAULT_MNC;
        }

        return MNC;
    }

    /**
     * 사용자 CSC의 버전을 알 수 있는 TAG명을 리턴한다.
     */
    public static String _getCSC() {

        String csc = "";
        // Takes the first three characters of what getCSCVersion read from the sales-code file;
        // e.g. content "ABC1234" gives "ABC".
        String cscVersion = getCSCVersion();

        // getCSCVersion returns "FAIL" when the file yielded no bytes; a missing file returns an
        // empty string instead, which fails the substring below and also ends in DEFAULT_CSC.
        if (cscVersion == null) {
            Log.w(TAG, "NetworkConfig::_getCSC::getCSCVersion is null");
            return DEFAULT_CSC;
        } else if ("FAIL".equalsIgnoreCase(cscVersion)) {
            Log.w(TAG, "NetworkConfig::_getCSC::Fail to read CSC Version");
            return DEFAULT_CSC;
        }

        try {
            csc = cscVersion.substring(0, 3);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "NetworkConfig::_getCSC::IndexOutOfBoundsException, " + cscVersion);
            return DEFAULT_CSC;
        }

        // Catches three-character content that is all whitespace.
        if (csc == null || csc.trim().equals("")) {
            Log.w(TAG, "NetworkConfig::_getCSC::Fail to read csc, " + csc);
            return DEFAULT_CSC;
        }
        return csc;
    }

    /**
     * Maps a hover icon type to a word for the debug log; any value not listed, including
     * ICON_NONE and -1, logs as "none". Nothing is built unless logging is enabled.
     */
    private static void printLog(int hoverIconType) {

        if (BuildFlags.isLogEnabled()) {
            String iconType = "none";

            if (hoverIconType == ICON_TOP) {
                iconType = "top";
            } else if (hoverIconType == ICON_BOTTOM) {
                iconType = "bottom";
            } else if (hoverIconType == ICON_RIGHT) {
                iconType = "right";
            } else if (hoverIconType == ICON_LEFT) {
                iconType = "left";
            }

            Log.d(TAG, "HoverIconType : " + iconType);
        }

    }

    /**
     * Applies the icon and then records hoverIconType as the current type, overwriting the -1 the
     * two-argument overload stores on failure; handleSPenHoverScrollEvent therefore sees the
     * requested type even when the platform call failed.
     */
    public static void setHoverIcon(View view, int hoverIconType, Drawable drawable) {
        setHoverIcon(view, drawable);
        mPrevHoverIconType = hoverIconType;
    }

    /**
     * Remembers the view so the delayed reset in MessageCallback can target it, then calls a
     * static PointerIcon method found by reflection: with a drawable it uses the (int, Drawable)
     * form, with null the (int, int) form.
     */
    public static void setHoverIcon(View view, Drawable drawable) {
        mView = view;

        try {
            final Class<?> secPointerClass = Class.forName("android.view.PointerIcon");
            if (drawable != null) {
                Method method = secPointerClass.getDeclaredMethod("setHoveringSpenIcon", int.class,
                        Drawable.class);
                method.invoke(null, 0, drawable);
            } else {

                Method method = secPointerClass.getDeclaredMethod("setHoveringSpenIcon", int.class,
                        int.class);
                method.invoke(null, 1, -1);
                // Only the null path records ICON_NONE itself; the drawable path leaves recording
                // the type to the three-argument overload.
                mPrevHoverIconType = ICON_NONE;
            }
        } catch (Exception e) {
            // -1 matches no icon type, so when this overload was called directly the next hover
            // event that computes any type will try to set the icon again.
            mPrevHoverIconType = -1;

            if (BuildFlags.isLogEnabled()) {
                Log.d(TAG, "Exception : " + e.toString());
            }
            e.printStackTrace();
        }
    }

    /**
     * Clears mWindowState at once and decides it on the next global layout, when the root view's
     * measured height is available. The listener removes itself first so it runs a single time per
     * call; calling again re-arms it.
     */
    public static void checkWindowState(Activity activity, View view) {
        mWindowState = WINDOW_NOT_INIT;
        final View rootContainerView = view;
        final Activity currentActivity = activity;
        rootContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    public void onGlobalLayout() {
                        rootContainerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (rootContainerView == null) {
                            return;
                        }

                        // Receives the pen-window status constant read by reflection; it stays 0
                        // if the feature check returns null.
                        int penWindow = 0;
                        try {
                            // Any missing class, method or field throws, and the catch returns
                            // with the state still WINDOW_NOT_INIT, so on such devices none of the
                            // is...Window methods returns true.
                            Class<?> cls = Class.forName("com.samsung.android.smartface.SmartFaceManager");
                            final Method isEnabledFunc = cls.getMethod("isSupportFeature",
                                    new Class[] { Class.forName("java.lang.String") });
                            final Method isPenWindowFunc = cls.getMethod("getWindowStatusInMultiWindow",
                                    new Class[] { Class.forName("android.content.Context"),
                                            Class.forName("android.app.Activity"), });

                            String featureMultiWindowPen =  (String)(cls.getField("FEATURE_MULTIWINDOW_PEN").get(null));

                            final Object objectEnabled = isEnabledFunc.invoke(null, new Object[] { featureMultiWindowPen });

                            if (objectEnabled != null)
                                penWindow = (Integer)(cls.getField("WINDOW_STATUS_PEN_WINDOW").get(null));

                            // Only a pen-window status sets WINDOW_PEN; any other status falls
                            // through to the height test below.
                            if (objectEnabled != null && (Boolean) objectEnabled == true) {
                                Object status = isPenWindowFunc.invoke(null, new Object[] {
                                        rootContainerView.getContext(), currentActivity });
                                if (status != null && (Integer)status == penWindow) {
                                    mWindowState = WINDOW_PEN;
                                }           
                            }
                            
                        } catch(Exception e) {
                            if (BuildFlags.isLogEnabled()) {
                                Log.d(TAG, "Exception checkSpenWindow : " + e.toString());
                            }
                            // Pen not support device
                            return;
                        }

                        // Stops after a pen-window match so the height test cannot overwrite it.
                        if (mWindowState != WINDOW_NOT_INIT) {
                            return;
                        }

                        // The root view counts as a split window when it is shorter than two
                        // thirds of the second value from DateFormatUtil.getDisplaySize; e.g. with
                        // 1920 that limit is 1280, so a root height of 900 gives WINDOW_MULTI and
                        // 1800 gives WINDOW_NORMAL.
                        if (rootContainerView.getRootView().getMeasuredHeight() < DateFormatUtil
                                .getDisplaySize(currentActivity)[1] / 3f * 2f) {
                            mWindowState = WINDOW_MULTI;
                        } else {
                            mWindowState = WINDOW_NORMAL;
                        }
                    }
                });
    }

    /**
     * Reads the state stored by checkWindowState's listener; false before it runs or when it
     * returned early.
     */
    public static boolean isPenWindow() {
        if (mWindowState == WINDOW_PEN) {
            return true;
        }

        return false;
    }

    /**
     * Reflects the height test from the last completed layout check; isAllowMultiWindow repeats
     * that test against the current height.
     */
    public static boolean isMultiWindow() {
        if (mWindowState == WINDOW_MULTI) {
            return true;
        }

        return false;
    }

    /**
     * False both for split windows and while the state is still WINDOW_NOT_INIT, so
     * !isNormalWindow() does not by itself mean a split window.
     */
    public static boolean isNormalWindow() {
        if (mWindowState == WINDOW_NORMAL) {
            return true;
        }

        return false;
    }

    /**
     * Concatenates all lines without their terminators; an IOException part-way returns what was
     * read so far instead of throwing.
     */
    private static String readAll(BufferedReader reader) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String line = null;
            while (null != (line = reader.readLine())) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Returns an empty string when the file is absent, not a regular file or empty, "FAIL" when
     * the read yields no bytes, or up to the first 20 bytes decoded with the platform charset. An
     * IO error while opening or reading also leaves the empty string.
     */
    private static String getCSCVersion() {
        String cscVersion = "";

        File csc = new File(CSC_FILE_PATH);

        if (!csc.exists() || !csc.isFile() || csc.length() == 0) {
            Log.w(TAG, "NetworkConfig::getCSCVersion::File not existed, " + csc);
            return cscVersion;
        }

        try {
            // Only one read call is made, so content longer than 20 bytes, or a short read, is
            // cut; _getCSC needs just the first three characters.
            byte[] data = new byte[20];
            InputStream in = new FileInputStream(csc);

            // A read of no bytes is reported as "FAIL", which _getCSC turns into DEFAULT_CSC.
            int count = in.read(data);
            if (count > 0) {
                cscVersion = new String(data, 0, count);
            } else {
                cscVersion = new String("FAIL");
            }
            in.close();
        } catch (FileNotFoundException e) {
            Log.w(TAG, "NetworkConfig::getCSCVersion::FileNotFoundException, " + csc);
        } catch (IOException e) {
            Log.w(TAG, "NetworkConfig::getCSCVersion::IOException, " + csc);
        }

        return cscVersion;
    }

    /**
     * Calls ConnectivityManager's isNetworkSupported(TYPE_MOBILE) by reflection and negates it; if
     * the method is missing or the reflective call fails, the result is false, meaning the device
     * is treated as having mobile data.
     */
    public static boolean isWifiOnly(Context context) {

        boolean isWifiOnly = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = connectivityManager.getClass().getDeclaredMethod("isNetworkSupported",
                    int.class);
            isWifiOnly = !(Boolean) method.invoke(connectivityManager, ConnectivityManager.TYPE_MOBILE);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return isWifiOnly;
    }

    /**
     * Hands the current document to the separate editor app. If the editor is missing, it offers
     * the store page after ConnectionPromptUtils' WLAN prompt when the store app is installed,
     * otherwise shows a not-supported toast, and returns without finishing.
     */
    public static void editAction(final Activity activity) {

        if (!SamsungUtils.isInstalledApplication(activity,
                SamsungUtils.EDITOR_PACKAGE_NAME)) {
            if (SamsungUtils.isInstalledApplication(activity,
                    SamsungUtils.SANGSUNG_APPS_PACKAGE_NAME)) {
                ConnectionPromptUtils
                        .runAfterWlanPrompt(
                        activity,
                        new Runnable() {

                            public void run() {
                                launchSamsungApps(activity, EDITOR_PACKAGE_NAME);
                            }
                        });
            } else {
                // Posted through runOnUiThread so the toast is created on the UI thread whichever
                // thread calls editAction.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, R.string.ltm_not_support,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return;
        }

        // Reuses the incoming intent's data URI and restricts resolution to the editor package,
        // then finishes this activity so the editor takes its place.
        Intent intent = new Intent();
        intent.setData(activity.getIntent().getData());
        intent.setPackage(EDITOR_PACKAGE_NAME);
        intent.setAction(EDITOR_ACTION);
        activity.startActivity(intent);
        activity.finish();

    }

    /**
     * Opens the store's product page whose link is the updater prefix followed by appId. No
     * package is set, so any activity that handles that link scheme can resolve it, and
     * startActivity throws ActivityNotFoundException if none does.
     */
    public static void launchSamsungApps(Activity activity, String appId) {
        
        Intent intent = new Intent();
        intent.setData(Uri.parse(SAMSUNG_APPS_OFFICE_UPDATER_URI + appId));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Decides whether the soft input view should show. With the setting off and an accessory
     * keyboard attached it is false; with no hardware keys or the hardware keyboard hidden it is
     * true; otherwise it is true only when the setting is on and an accessory keyboard is
     * attached, so setting on, no accessory and an exposed hardware keyboard gives false.
     */
    public static boolean evaluateInputViewShown(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        if (!getOnScreenKeyboardSettingValue(context)
                && secInputMethodManager_isAccessoryKeyboardState(imm) != 0) {
            return false;
        }
        if (config.keyboard == Configuration.KEYBOARD_NOKEYS
                || config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            return true;
        }
        return getOnScreenKeyboardSettingValue(context)
                && secInputMethodManager_isAccessoryKeyboardState(imm) != 0;
    }

    /**
     * Reads hardware_keyboard_mode from secure settings with KEYBOARD_NOKEYS as default, so an
     * absent setting counts as the on-screen keyboard being enabled.
     */
    private static boolean getOnScreenKeyboardSettingValue(Context context) {
        boolean onscreenKeyboard = false;

        final ContentResolver contentResolver = context.getContentResolver();

        // check hardware_keyboard setting
        onscreenKeyboard = Settings.Secure.getInt(contentResolver, HARDWARE_KEYBOARD_MODE,
                Configuration.KEYBOARD_NOKEYS) == Configuration.KEYBOARD_NOKEYS;

        return onscreenKeyboard;
    }

    /**
     * Invokes the input method manager's isAccessoryKeyboardState by reflection; when the method
     * is absent or throws, 0 is returned, which evaluateInputViewShown and the Bluetooth check
     * read as no accessory keyboard.
     */
    public static int secInputMethodManager_isAccessoryKeyboardState(InputMethodManager imm) {
        try {
            Method method = imm.getClass().getDeclaredMethod("isAccessoryKeyboardState");
            return (Integer) method.invoke(imm);
        } catch (Throwable e) {
            Log.d("S-DeviceUtils", e.getMessage());
        }
        return 0;
    }

    /**
     * True only when the accessory state equals KEYBOARD_BT; the inner call already swallows its
     * own failures and returns 0, which gives false here.
     */
    public static boolean secInputMethodManager_isBlueToothKeyboard(InputMethodManager imm) {
        try {
            if (secInputMethodManager_isAccessoryKeyboardState(imm) == KEYBOARD_BT) {
                return true;
            }
        } catch (Exception e) {
            Log.d("DeviceUtils", e.getMessage());
        }
        return false;
    }

    /**
     * Delegates to a static getClipData(Context) on a class loaded by name; null comes back when
     * that class or method is absent or the call fails.
     */
    public static ClipData getClipData(Context context) {
        try {
            Class<?> c = Class.forName("com.tf.thinkdroid.custom.hancomoffice.SamsungClipboard");
            Method m = c.getDeclaredMethod("getClipData", new Class[] { Context.class });
            return (ClipData) m.invoke(null, context);
        } catch (Throwable e) {
            if (e.getMessage() != null)
                Log.d("S-DeviceUtils", e.getMessage());
        }

        return null;
    }

    /**
     * Enables full-screen auto-hide only when the FullScreener is not locked and no hover is
     * active; otherwise it does nothing.
     */
    public static void addAutoHideFullScreenForHover(ActionFrameWorkActivity actionFrameWorkActivity) {
        FullScreener fullScreener = actionFrameWorkActivity.fullScreener;
        if (!fullScreener.isLocked()) {
            if (!fullScreener.isHoverActive()) {
                fullScreener.enableAutoHide();
            }
        }
    }

    /**
     * Mirror of addAutoHideFullScreenForHover with the same two guards, turning auto-hide off
     * instead.
     */
    public static void removeAutoHideFullScreenForHover(
            ActionFrameWorkActivity actionFrameWorkActivity) {
        FullScreener fullScreener = actionFrameWorkActivity.fullScreener;
        if (!fullScreener.isLocked()) {
            if (!fullScreener.isHoverActive()) {
                fullScreener.disableAutoHide();
            }
        }
    }
    
    /**
     * Key code read by reflection from KeyEvent.KEYCODE_CLIPBOARD when that field exists;
     * otherwise it keeps 0.
     */
    public static int SAMSUNG_KEYCODE_CLIPBOARD = 0;
    
    static {
        try {
            Field keycodeClipboard = KeyEvent.class.getDeclaredField("KEYCODE_CLIPBOARD");
            // The field is static, so the object argument to getInt is ignored; any exception
            // leaves the value at 0.
            SAMSUNG_KEYCODE_CLIPBOARD = keycodeClipboard.getInt(keycodeClipboard);
        } catch (Exception e) {}
    }
    
    /**
     * When keyCode matches the clipboard key, asks the class loaded by name to show its clipboard
     * with the paste callback; returns true only if that reflective call completes, so the caller
     * can treat the key as consumed.
     */
    public static boolean showClipboardIfClipboardKey(Context context, int keyCode, ClipboardPasteCallback context2) {
        if (keyCode == SAMSUNG_KEYCODE_CLIPBOARD) {
            try {
                Class<?> c = Class.forName("com.tf.thinkdroid.custom.hancomoffice.SamsungClipboard");
                Method m = c.getDeclaredMethod("showClipboard", new Class[] { Context.class, ClipboardPasteCallback.class });
                m.invoke(null, context, context2);
                return true;
            } catch (Throwable e) {
                if (e.getMessage() != null)
                    Log.d("S-DeviceUtils", e.getMessage());
            }
        }

        return false;
    }

    /**
     * For the model string "OMAP_SS" the name comes from readModelCMCC; otherwise the first
     * "SAMSUNG-" is removed, e.g. "SAMSUNG-ABC123" becomes "ABC123", and a model without it is
     * returned unchanged.
     */
    public static String getModelName() {
        final String model = Build.MODEL;
        return "OMAP_SS".equals(model) ? readModelCMCC() : model.replaceFirst("SAMSUNG-", "");
    }

    /**
     * Returns up to the first 128 bytes of /system/version decoded with the platform charset, or
     * an empty string when the path is not a file or the read returns no bytes.
     */
    private static String readModelCMCC() {
        String propertiesReadecModel = "";
        int size = invalidValue;
        final int BUFSIZE = 128;
        final File f = new File("/system/version");

        if (f.isFile()) {
            InputStream in = null;
            byte[] data = new byte[BUFSIZE];

            try {
                in = new FileInputStream(f);
            } catch (FileNotFoundException fnf) {
            }

            try {
                size = in.read(data);
                if (size > 0) {
                    propertiesReadecModel = new String(data, 0, size);
                }
                in.close();

            } catch (IOException ie) {
            }

        }

        return propertiesReadecModel;
    }
    
    /**
     * Confirms a stored WINDOW_MULTI against the root view's current height with the same
     * two-thirds rule as checkWindowState; any other stored state returns false without measuring.
     * E.g. a display value of 2560 makes about 1706.7 the limit.
     */
    public static boolean isAllowMultiWindow(Activity activity, View rootContainerView) {
        boolean isMultiWindow = isMultiWindow();
        if (isMultiWindow) {
            float size[] = DateFormatUtil.getDisplaySize(activity);

            if (rootContainerView.getRootView().getMeasuredHeight() < size[1] / 3f * 2f) {
                isMultiWindow = true;
            } else {
                isMultiWindow = false;
            }
        }
        return isMultiWindow;
    }

    /**
     * True when the package name starts with sec_container_ or the process uid divided by 100000
     * is at least 100, e.g. uid 10010123 gives 100. A null context skips only the package test.
     */
    public static boolean isKnoxMode(Context context) {
        if ((context != null && context.getPackageName().startsWith("sec_container_"))
                || android.os.Process.myUid() / 100000 >= 100)
            return true;
        else
            return false;
    }

    /**
     * Fills bounds with the view's full size placed at its on-screen position, creating a Rect
     * when none is given; a passed Rect is overwritten and returned. E.g. a 300x200 view at (40,
     * 80) gives (40, 80, 340, 280).
     */
    public static Rect getVisibleBounds(View view, Rect bounds) {
        if (bounds == null) {
            bounds = new Rect();
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bounds.set(location[0], location[1], location[0] + view.getWidth(), location[1]
                + view.getHeight());
        return bounds;
    }

    /**
     * Turns stylus hover near an edge of bounds into scroll flings and a direction icon. Each call
     * picks an edge, asks the listener whether more scrolling is possible, flings once the hover
     * has stayed on an edge for over 500 ms, and swaps the icon only when the edge type changes;
     * state carries over between calls in mPrevHoverIconType and mHoverStartStamp.
     */
    public static void handleSPenHoverScrollEvent(final Activity activity, final View view,
            MotionEvent event, SamsungUtils.SPenHoverFlingListener listener,
            SamsungUtils.SPenHoverFlingEndedListener endListener, final Rect bounds,
            boolean isAutoHideEnabled, float spenSensitiveCoeff) {
        if (listener == null) {
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            // Every hover move, from any tool, restarts a 500 ms timer whose message resets the
            // icon, so the icon returns to default once moves stop arriving. This runs before the
            // stylus and action filters below.
            mMessageHandler.removeMessages(MESSAGE_RETURN_DEFAULT_ICON);
            mMessageHandler.sendEmptyMessageDelayed(MESSAGE_RETURN_DEFAULT_ICON, 500);
        }
        int action = event.getAction();
        // Only the stylus is handled; finger or mouse hover returns here after the timer restart
        // above.
        int toolType = event.getToolType(getPointerIndex(event));
        if (toolType != MotionEvent.TOOL_TYPE_STYLUS) {
            return;
        }
        if (action != MotionEvent.ACTION_HOVER_ENTER && action != MotionEvent.ACTION_HOVER_MOVE
                && action != MotionEvent.ACTION_HOVER_EXIT) {
            return;
        }

        Resources resources = activity.getResources();
        Drawable drawable = null;
        int hoverType = ICON_NONE;
        float flingValueX = 0, flingValueY = 0;
        // The sensitive band is the border dimension times spenSensitiveCoeff; e.g. 20 px and the
        // default 2.5 give a 50 px band.
        float MOVING_PIXEL = resources.getDimension(R.dimen.spen_scroll_distance);
        float SENSITIVE_BORDER_SIZE = resources.getDimension(R.dimen.spen_border_size);
        SENSITIVE_BORDER_SIZE *= spenSensitiveCoeff;
        float x = event.getX();
        float y = event.getY();

        // Top
        if (y - bounds.top <= SENSITIVE_BORDER_SIZE) {
            // Edges are tested top, bottom, left, right, so a corner counts as its top or bottom
            // edge. E.g. bounds.top 100 and y 140 give 40, within a 50 px band, so the top icon is
            // chosen with a positive y fling of MOVING_PIXEL.
            drawable = resources.getDrawable(R.drawable.ic_spen_hover_top);
            hoverType = ICON_TOP;
            flingValueY = MOVING_PIXEL;
        }
        // Bottom
        else if (bounds.bottom - y <= SENSITIVE_BORDER_SIZE) {
            drawable = resources.getDrawable(R.drawable.ic_spen_hover_bottom);
            hoverType = ICON_BOTTOM;
            // Bottom and right use negative fling values, so the sign tells the listener the
            // direction.
            flingValueY = -MOVING_PIXEL;
        }
        // Left
        else if (x - bounds.left <= SENSITIVE_BORDER_SIZE) {
            drawable = resources.getDrawable(R.drawable.ic_spen_hover_left);
            hoverType = ICON_LEFT;
            flingValueX = MOVING_PIXEL;
        }
        // Right
        else if (bounds.right - x <= SENSITIVE_BORDER_SIZE) {
            drawable = resources.getDrawable(R.drawable.ic_spen_hover_right);
            hoverType = ICON_RIGHT;
            flingValueX = -MOVING_PIXEL;
        }
        boolean isCheckExit = false;
        // On exit the type is forced to ICON_NONE below even if the last point was on an edge, so
        // the icon is cleared when the stylus leaves.
        if (action == MotionEvent.ACTION_HOVER_EXIT) { // just nodraw at exit
            isCheckExit = true;
        }

        boolean isCheckReachedScrollBottom = false;
        // isMoreScroll is asked only when an edge was hit; a false answer clears the icon as if no
        // edge were near.
        if (flingValueX != 0 || flingValueY != 0) {
            isCheckReachedScrollBottom = !listener.isMoreScroll(flingValueX, flingValueY);
        }

        if (isCheckExit || isCheckReachedScrollBottom) {
            hoverType = ICON_NONE;
        }

        boolean shouldFling = false;
        // mHoverStartStamp is non-zero only while an edge icon is active; flings start once more
        // than 500 ms have passed since it was set, so a brief pass over an edge does not scroll.
        if (mHoverStartStamp != 0
                && SystemClock.uptimeMillis() - mHoverStartStamp > TimeUnit.MILLISECONDS.toMillis(500)) {
            shouldFling = true;
        }

        // One fling per qualifying event, so scrolling follows the hover event rate once the delay
        // has passed.
        if (hoverType != ICON_NONE && shouldFling && listener != null) {
            listener.onFling(flingValueX, flingValueY);
        }

        // The icon is replaced only on a type change; repeated events on the same edge leave the
        // icon and the start stamp alone.
        if (hoverType != mPrevHoverIconType) {
            printLog(hoverType);
            if (hoverType == ICON_NONE) {
                setHoverIcon(view, hoverType, null);
                if (endListener != null) {
                    endListener.onFlingEnded();
                }
                // Resetting the stamp makes the next edge hover wait 500 ms again before flinging.
                mHoverStartStamp = 0;
            } else {
                // An open context menu is dismissed as soon as an edge icon appears.
                if (TFContextMenu.isShowing()) {
                    TFContextMenu.dismiss();
                }
                // Switching straight from one edge to another also restarts the stamp, delaying
                // flings on the new edge.
                mHoverStartStamp = SystemClock.uptimeMillis();
                if (activity instanceof ActionFrameWorkActivity) {
                    Handler handler = ((ActionFrameWorkActivity) activity).getHandler();
                    final int iconType = hoverType;
                    final Drawable iconDrawable = drawable;
                    Runnable runnable = new Runnable() {
                        public void run() {
                            setHoverIcon(view, iconType, iconDrawable);
                        }
                    };
                    // The icon is set 10 ms later through the activity's handler; until that
                    // runnable runs, mPrevHoverIconType still holds the old type, so events
                    // arriving in between take this branch again and restart the stamp.
                    handler.postDelayed(runnable, 10);
                } else {
                    setHoverIcon(view, hoverType, drawable);
                }
            }
        }
    }

    /**
     * Same handling with no fling-ended listener.
     */
    public static void handleSPenHoverScrollEvent(final Activity activity, View view,
            MotionEvent event, SamsungUtils.SPenHoverFlingListener listener, Rect bounds,
            boolean isAutoHideEnabled, float spenSensitiveCoeff) {
        handleSPenHoverScrollEvent(activity, view, event, listener, null, bounds,
                isAutoHideEnabled, spenSensitiveCoeff);
    }

    /**
     * Uses 2.5 as the sensitivity coefficient.
     */
    public static void handleSPenHoverScrollEvent(final Activity activity, View view,
            MotionEvent event, SamsungUtils.SPenHoverFlingListener listener, Rect bounds,
            boolean isAutoHideEnabled) {
        SamsungUtils.handleSPenHoverScrollEvent(activity, view, event, listener, bounds,
                isAutoHideEnabled, 2.5f);
    }

    /**
     * Passes false for isAutoHideEnabled.
     */
    public static void handleSPenHoverScrollEvent(final Activity activity, final View view,
            MotionEvent event, SamsungUtils.SPenHoverFlingListener listener, Rect bounds) {
        SamsungUtils.handleSPenHoverScrollEvent(activity, view, event, listener, bounds, false);
    }

    /**
     * Measures the view's screen bounds into the shared mTempBounds and uses them; each call
     * overwrites that Rect, so a listener holding on to it sees later values.
     */
    public static void handleSPenHoverScrollEvent(Activity activity, View view,
            MotionEvent event, SamsungUtils.SPenHoverFlingListener listener) {
        SamsungUtils.getVisibleBounds(view, mTempBounds);
        SamsungUtils.handleSPenHoverScrollEvent(activity, view, event, listener, mTempBounds);
    }
    
    /**
     * Scratch Rect reused by the four-argument overload instead of allocating one per event.
     */
    private static Rect mTempBounds = new Rect();

    /**
     * Extracts the pointer index stored in the action's second byte; e.g. action 0x0105 gives
     * 0x0100 >> 8 = 1. Hover actions carry zero in those bits, giving index 0.
     */
    private static int getPointerIndex(MotionEvent event) {
        int action = event.getAction();
        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        return pointerIndex;
    }

    /**
     * Both methods receive the computed x fling value as the first argument and the y value as the
     * second.
     */
    public static interface SPenHoverFlingListener {
        /**
         * Returning false clears the edge icon and suppresses the fling for that event.
         */
        public boolean isMoreScroll(float direction, float distance);

        public void onFling(float direction, float distance);
    }

    /**
     * Called right after the hover icon is reset to none by handleSPenHoverScrollEvent.
     */
    public static interface SPenHoverFlingEndedListener {
        public void onFlingEnded();
    }

    /**
     * Bound to the main looper so the delayed icon reset runs on the UI thread whichever thread
     * posted it.
     */
    private static Handler mMessageHandler = new Handler(Looper.getMainLooper(),
            new MessageCallback());
    /**
     * The only message code MessageCallback handles; each hover move replaces any pending copy.
     */
    private static final int MESSAGE_RETURN_DEFAULT_ICON = 1;
    private static long mHoverStartStamp = 0; // uptime when an edge hover started, 0 otherwise

    /**
     * Resets the icon on the last view passed to setHoverIcon and records ICON_NONE, so the next
     * edge hover counts as a type change and sets the icon again. Returning true marks every
     * message as handled.
     */
    private static class MessageCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_RETURN_DEFAULT_ICON:
                SamsungUtils.setHoverIcon(mView, ICON_NONE, null);
                mPrevHoverIconType = SamsungUtils.ICON_NONE;
                break;
            }
            return true;
        }
    }

    /**
     * Reads the ro.csc.sales_code system property through SystemProperties.get found by reflection
     * and returns true when it matches one of the seven listed codes; a reflection failure returns
     * false.
     */
    public static boolean isChinaTargetDevice() {
        boolean isChinaTarget = false;
        String targetCountry = "";
        try {
            Class<?> systemProperities = Class.forName("android.os.SystemProperties");
            Method sysMethod = systemProperities.getDeclaredMethod("get", new Class[] { String.class });
            targetCountry = (String)sysMethod.invoke(null, "ro.csc.sales_code");
            if ("CHZ".equals(targetCountry) || "CHN".equals(targetCountry) || "CHM".equals(targetCountry) || "CHU".equals(targetCountry) 
                    || "CTC".equals(targetCountry) || "CHC".equals(targetCountry) || "LHS".equals(targetCountry)) {
                isChinaTarget = true;
            } else {
                isChinaTarget = false;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        
        return isChinaTarget;
    }

    /**
     * Shows the Dropbox hint balloon on an editor screen. With newFile it shows the balloon
     * already stored in activity.dropboxBalloon; otherwise it builds a new balloon and shows it
     * only if the matching first-time flag, login or not, is unset, storing it in
     * activity.dropboxBalloon. Nothing happens when checkDropboxIntegration fails.
     */
    public static void showDropboxBalloonForEditor(final ActionFrameWorkActivity activity, 
            final boolean isDropboxLogin, final int moduleNumber,
            final FullScreener fullScreener, final int orientation, final boolean newFile) {
        if (!SamsungUtils.checkDropboxIntegration(activity))
            return;

        if (newFile) {
            // The offsets below read the decor width and action bar height when the runnable runs,
            // 300 ms after this call, not at call time.
            long delayMillis = 300;
            final Runnable runDropboxBalloon = new Runnable() {
                public void run() {
                    if (activity != null) {
                        SharedPreferences sharedPrefs = activity.getSharedPreferences(
                                SamsungUtils.DROPBOX_BALLOON_PREFRENCE,
                                Context.MODE_PRIVATE);
                        float dpi = activity.getResources().getDisplayMetrics().density;
                        View popupView = activity.getWindow().getDecorView();
                        int windowWidth = popupView.getWidth();
                        int actionBar = activity.getActionBar().getHeight();

                        int statusBar = 0;
                        // The status bar height comes from the framework dimen status_bar_height
                        // when present; it is zeroed when the status bar is hidden, the layout is
                        // full screen, or a tablet is in landscape, since yoff would otherwise
                        // include it.
                        int statusBarResourceId = activity.getResources()
                                .getIdentifier("status_bar_height", "dimen", "android");
                        if (statusBarResourceId > 0) {
                            statusBar = activity.getResources().getDimensionPixelSize(
                                    statusBarResourceId);
                        }

                        if (FullScreener.isStatusBarHidden(activity)
                                || fullScreener.isFullScreenLayout(activity)
                                || (Configuration.ORIENTATION_LANDSCAPE == orientation && DateFormatUtil
                                        .isTablet(activity))) {
                            statusBar = 0;
                        }

                        // E.g. at density 2, logged in and landscape: margin 60*2 = 120 and xoff =
                        // 120+32 = 152; a 50 px status bar and 112 px action bar give yoff =
                        // 50+112+8 = 170; a 1920 px decor gives width 1920-32-152 = 1736.
                        int editorLoginMargin = 0;
                        if (isDropboxLogin) {
                            editorLoginMargin = (int) (orientation == Configuration.ORIENTATION_LANDSCAPE ? EDITOR_LOGIN_LAND_MARGIN * dpi
                                    : EDITOR_LOGIN_PORT_MARGIN * dpi);
                        }
                        int marginLeft = (int) (16 * dpi);
                        int marginHead = (int) (16 * dpi);

                        // With Gravity.RIGHT, xoff is measured from the right edge, and width =
                        // windowWidth - marginHead - xoff leaves marginHead free on the left.
                        int xoff = editorLoginMargin + marginLeft;
                        int yoff = statusBar + actionBar + (int) (4 * dpi);
                        int width = windowWidth - marginHead - xoff;

                        // Uses the balloon created by an earlier non-newFile call; the first-time
                        // flags are neither checked nor set on this path.
                        activity.dropboxBalloon.setWidth(width);
                        // Skipped while the activity is finishing, so the shown flag and auto-hide
                        // stay unchanged.
                        if (!activity.isFinishing()) {
                            activity.dropboxBalloon.showAtLocation(popupView,
                                    Gravity.TOP | Gravity.RIGHT, xoff, yoff);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putBoolean(IS_SHOW_DROPBOX_BALLOON, true);
                            editor.commit();
                            // Auto-hide is turned off while the balloon shows; in this editor
                            // variant only the newFile path does so.
                            fullScreener.disableAutoHide();
                        }

                    }// end actvity
                }
            };

            activity.getWindow().getDecorView().postDelayed(runDropboxBalloon, delayMillis);
        } else {
            SharedPreferences sharedPrefs = activity.getSharedPreferences(
                    DROPBOX_BALLOON_PREFRENCE, Context.MODE_PRIVATE);
            // Flags stored under "0" and "10" record whether each balloon variant has been shown;
            // both default to false.
            boolean firstNotLogin = false;
            firstNotLogin = sharedPrefs.getBoolean(
                    String.valueOf(DROPBOX_FIRST_BALLOON_NOT_LOGIN), firstNotLogin);
            boolean firstLogin = false;
            firstLogin = sharedPrefs.getBoolean(String.valueOf(DROPBOX_FIRST_BALLOON_LOGIN),
                    firstLogin);

            // Read at call time and only used for the popup's layout mode; the runnables read the
            // width again when they run.
            int windowWidth = activity.getWindow().getDecorView().getWidth();
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View layout = layoutInflater.inflate(R.layout.dropbox_balloon_layout, null);

            // A popup is built on every non-newFile call, but it is shown and stored only in the
            // two first-time branches below.
            final PopupWindow dropboxBalloon = new PopupWindow(activity);
            dropboxBalloon.setAnimationStyle(android.R.style.Animation_Toast);
            dropboxBalloon.setContentView(layout);
            // A non-null background together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            dropboxBalloon.setBackgroundDrawable(new BitmapDrawable());
            dropboxBalloon.setWindowLayoutMode(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dropboxBalloon.setOutsideTouchable(true);
            TextView mainText = (TextView) layout.findViewById(R.id.dropbox_balloon_main_text);
            final TextView subText = (TextView) layout.findViewById(R.id.dropbox_balloon_sub_text);

            // Login branch: after it shows, DROPBOX_FIRST_BALLOON_LOGIN keeps it from appearing
            // again until that preference is cleared.
            if (isDropboxLogin && !firstLogin) { // login
                mainText.setText(activity.getResources().getString(
                        R.string.dropbox_balloon_login));
                subText.setVisibility(View.GONE);
                final Runnable runDropboxBalloon = new Runnable() {
                    public void run() {
                        if (activity != null && activity.getWindow().getDecorView() != null) {
                            float dpi = activity.getResources().getDisplayMetrics().density;
                            View popupView = activity.getWindow().getDecorView();
                            int actionBar = activity.getActionBar().getHeight();

                            int statusBar = 0;
                            int statusBarResourceId = activity.getResources().getIdentifier(
                                    "status_bar_height", "dimen", "android");
                            if (statusBarResourceId > 0) {
                                statusBar = activity.getResources().getDimensionPixelSize(
                                        statusBarResourceId);
                            }

                            if (FullScreener.isStatusBarHidden(activity)
                                    || fullScreener.isFullScreenLayout(activity)
                                    || (Configuration.ORIENTATION_LANDSCAPE == orientation && DateFormatUtil
                                            .isTablet(activity))) {
                                statusBar = 0;
                            }

                            // Margin in dp: 25 in portrait or 60 otherwise, plus 17 on portrait
                            // tablets, then scaled; e.g. a portrait tablet at density 1.5 gives
                            // (25+17)*1.5 = 63, so xoff = 63+24 = 87.
                            int editorLoginMargin = orientation == Configuration.ORIENTATION_PORTRAIT ? EDITOR_LOGIN_PORT_MARGIN
                                    : EDITOR_LOGIN_LAND_MARGIN;
                            // extra margin on portrait tablets
                            if (orientation == Configuration.ORIENTATION_PORTRAIT
                                    && DateFormatUtil.isTablet(activity)) {
                                editorLoginMargin += 17;
                            }
                            int marginLeft = (int) (16 * dpi);
                            int marginHead = (int) (16 * dpi);

                            int xoff = (int) (editorLoginMargin * dpi) + marginLeft;
                            int yoff = statusBar + actionBar + (int) (4 * dpi);
                            int width = activity.getWindow().getDecorView().getWidth()
                                    - marginHead - xoff;

                            dropboxBalloon.setWidth(width);
                            if (!activity.isFinishing()) { 
                                dropboxBalloon.showAtLocation(activity.getWindow()
                                        .getDecorView(), Gravity.TOP | Gravity.RIGHT, xoff,
                                        yoff);
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                editor.putBoolean(String.valueOf(DROPBOX_FIRST_BALLOON_LOGIN),
                                        true);
                                editor.putBoolean(IS_SHOW_DROPBOX_BALLOON, true);
                                editor.commit();
                            }
                        }// end actvity
                    }
                };

                // The runnable goes onto the decor view's queue, and activity.dropboxBalloon is
                // assigned right away, before the runnable shows it.
                activity.getWindow().getDecorView().post(runDropboxBalloon);
                activity.dropboxBalloon = dropboxBalloon;
            } else if (!isDropboxLogin && !firstNotLogin) { // not login
                String loginMessage = activity.getResources().getString(
                        R.string.dropbox_balloon_not_login);
                String backupMessage = activity.getResources().getString(
                        R.string.dropbox_balloon_backup);
                mainText.setText(loginMessage);
                subText.setText(backupMessage);
                subText.setVisibility(View.VISIBLE);
                final Runnable runDropboxBalloon = new Runnable() {
                    public void run() {
                        if (activity != null && activity.getWindow().getDecorView() != null) {
                            float dpi = activity.getResources().getDisplayMetrics().density;
                            View popupView = activity.getWindow().getDecorView();
                            int windowWidth = popupView.getWidth();
                            int actionBar = activity.getActionBar().getHeight();

                            int statusBar = 0;
                            int statusBarResourceId = activity.getResources().getIdentifier(
                                    "status_bar_height", "dimen", "android");
                            if (statusBarResourceId > 0) {
                                statusBar = activity.getResources().getDimensionPixelSize(
                                        statusBarResourceId);
                            }

                            if (FullScreener.isStatusBarHidden(activity)
                                    || fullScreener.isFullScreenLayout(activity)
                                    || (Configuration.ORIENTATION_LANDSCAPE == orientation && DateFormatUtil
                                            .isTablet(activity))) {
                                statusBar = 0;
                            }

                            int editorLoginMargin = 0;
                            // A -12 dp margin applies only for moduleNumber 2 in portrait; e.g. at
                            // density 2 that is -24, so xoff = -24+32 = 8 and the balloon sits
                            // closer to the right edge.
                            editorLoginMargin = (int) ((moduleNumber == 2
                                    && orientation == Configuration.ORIENTATION_PORTRAIT ? -12 : 0) * dpi);
                            int marginLeft = (int) (16 * dpi);
                            int marginHead = (int) (16 * dpi);

                            int xoff = editorLoginMargin + marginLeft;
                            int yoff = statusBar + actionBar + (int) (4 * dpi);
                            int width = windowWidth - marginHead - xoff;

                            dropboxBalloon.setWidth(width);
                            if (!activity.isFinishing()) {
                                dropboxBalloon.showAtLocation(activity.getWindow()
                                        .getDecorView(), Gravity.TOP | Gravity.RIGHT, xoff,
                                        yoff);
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                editor.putBoolean(String.valueOf(DROPBOX_FIRST_BALLOON_NOT_LOGIN),
                                        true);
                                editor.putBoolean(IS_SHOW_DROPBOX_BALLOON, true);
                                editor.commit();
                            }
                        }// end activity
                    }
                };

                activity.getWindow().getDecorView().post(runDropboxBalloon);
                activity.dropboxBalloon = dropboxBalloon;
            }

            // Dismissal clears only IS_SHOW_DROPBOX_BALLOON; the first-time flags stay set, so a
            // dismissed balloon does not return.
            dropboxBalloon.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    if (sharedPrefs != null) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putBoolean(IS_SHOW_DROPBOX_BALLOON, false);
                        editor.commit();
                    }
                }
            });
        }
    }

    /**
     * Counterpart of showDropboxBalloonForEditor for a DropboxBalloonHost, which must also be an
     * Activity for the cast to succeed. It uses VIEWER_LOGIN_MARGIN, reads orientation from the
     * current resources when each runnable runs rather than from the parameter, and disables
     * auto-hide on every path that shows the balloon.
     */
    public static void showDropboxBalloon(final DropboxBalloonHost dropboxBalloonHost,
            final boolean isDropboxLogin, final int orientation,
            final FullScreener fullScreener, final boolean newFile) {
        Activity activity = (Activity) dropboxBalloonHost;
        final Resources r = activity.getResources();
        if (!SamsungUtils.checkDropboxIntegration(activity))
            return;

        // On the newFile path this is the host's existing balloon; the other path points the local
        // at a newly built popup.
        PopupWindow dropboxBalloon = dropboxBalloonHost.getDropboxBalloon();
        final Activity finalActivity = activity;
        if (newFile) {
            long delayMillis = 300;
            // The anonymous Runnable keeps the balloon and activity in its own fields, set through
            // setBalloonWindow, which returns this so the call chains onto the creation
            // expression; inside run, finalActivity means that field, not the outer local.
            final Runnable runDropboxBalloon = new Runnable() {
                public void run() {
                    if (finalActivity != null) {
                        SharedPreferences sharedPrefs = finalActivity.getSharedPreferences(
                                SamsungUtils.DROPBOX_BALLOON_PREFRENCE,
                                Context.MODE_PRIVATE);
                        float dpi = finalActivity.getResources().getDisplayMetrics().density;
                        View popupView = finalActivity.getWindow().getDecorView();
                        int windowWidth = popupView.getWidth();
                        int actionBar = finalActivity.getActionBar().getHeight();

                        int statusBar = 0;
                        int statusBarResourceId = finalActivity.getResources()
                                .getIdentifier("status_bar_height", "dimen", "android");
                        if (statusBarResourceId > 0) {
                            statusBar = finalActivity.getResources().getDimensionPixelSize(
                                    statusBarResourceId);
                        }

                        // Orientation is taken from r at run time, so a rotation during the 300 ms
                        // delay is taken into account.
                        if (FullScreener.isStatusBarHidden(finalActivity)
                                || fullScreener.isFullScreenLayout(finalActivity)
                                || (Configuration.ORIENTATION_LANDSCAPE == r.getConfiguration().orientation
                                        && DateFormatUtil.isTablet(finalActivity))) {
                            statusBar = 0;
                        }

                        int editorLoginMargin = 0;
                        if (isDropboxLogin) {
                            // The logged-in margin here is a single 55 dp value for both
                            // orientations.
                            editorLoginMargin = (int) (VIEWER_LOGIN_MARGIN * dpi);
                        }
                        int marginLeft = (int) (16 * dpi);
                        int marginHead = (int) (16 * dpi);
 
                        int xoff = editorLoginMargin + marginLeft;
                        int yoff = statusBar + actionBar + (int) (4 * dpi);
                        int width = windowWidth - marginHead - xoff;

                        finalBallon.setWidth(width);
                        if (!finalActivity.isFinishing()) {
                            finalBallon.showAtLocation(popupView,
                                    Gravity.TOP | Gravity.RIGHT, xoff, yoff);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putBoolean(IS_SHOW_DROPBOX_BALLOON, true);
                            editor.commit();
                            fullScreener.disableAutoHide();
                        }

                    }// end actvity
                }

                // Filled by setBalloonWindow before the runnable is posted.
                PopupWindow finalBallon;
                Activity finalActivity;

                public Runnable setBalloonWindow(PopupWindow finalBalloon,
                        Activity targetActivity) {
                    finalBallon = finalBalloon;
                    finalActivity = targetActivity;
                    return this;
                }
            }.setBalloonWindow(dropboxBalloon, finalActivity);

            activity.getWindow().getDecorView().postDelayed(runDropboxBalloon, delayMillis);
        } else {
            SharedPreferences sharedPrefs = activity.getSharedPreferences(
                    DROPBOX_BALLOON_PREFRENCE, Context.MODE_PRIVATE);
            boolean firstNotLogin = false;
            firstNotLogin = sharedPrefs.getBoolean(
                    String.valueOf(DROPBOX_FIRST_BALLOON_NOT_LOGIN), firstNotLogin);
            boolean firstLogin = false;
            firstLogin = sharedPrefs.getBoolean(String.valueOf(DROPBOX_FIRST_BALLOON_LOGIN),
                    firstLogin);

            int windowWidth = activity.getWindow().getDecorView().getWidth();
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View layout = layoutInflater.inflate(R.layout.dropbox_balloon_layout, null);

            final PopupWindow dropboxBalloonFinal = new PopupWindow(activity);
            // The local now refers to the new popup so the setup calls below configure it.
            dropboxBalloon = dropboxBalloonFinal;
            dropboxBalloon.setAnimationStyle(android.R.style.Animation_Toast);
            dropboxBalloon.setContentView(layout);
            dropboxBalloon.setBackgroundDrawable(new BitmapDrawable());
            dropboxBalloon.setWindowLayoutMode(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dropboxBalloon.setOutsideTouchable(true);
            TextView mainText = (TextView) layout.findViewById(R.id.dropbox_balloon_main_text);
            final TextView subText = (TextView) layout
                    .findViewById(R.id.dropbox_balloon_sub_text);

            if (isDropboxLogin && !firstLogin) { // login
                mainText.setText(activity.getResources().getString(
                        R.string.dropbox_balloon_login));
                subText.setVisibility(View.GONE);
                final Runnable runDropboxBalloon = new Runnable() {
                    public void run() {
                        if (finalActivity != null
                                && finalActivity.getWindow().getDecorView() != null) {
                            float dpi = finalActivity.getResources().getDisplayMetrics().density;
                            View popupView = finalActivity.getWindow().getDecorView();
                            int actionBar = finalActivity.getActionBar().getHeight();

                            int statusBar = 0;
                            int statusBarResourceId = finalActivity.getResources()
                                    .getIdentifier("status_bar_height", "dimen", "android");
                            if (statusBarResourceId > 0) {
                                statusBar = finalActivity.getResources().getDimensionPixelSize(
                                        statusBarResourceId);
                            }

                            if (FullScreener.isStatusBarHidden(finalActivity)
                                    || fullScreener.isFullScreenLayout(finalActivity)
                                    || (Configuration.ORIENTATION_LANDSCAPE == r.getConfiguration().orientation
                                            && DateFormatUtil.isTablet(finalActivity))) {
                                statusBar = 0;
                            }

                            int editorLoginMargin = 0;
                            // Applied without a check because this branch is only entered when
                            // logged in.
                            editorLoginMargin = (int) (VIEWER_LOGIN_MARGIN * dpi);
                            int marginLeft = (int) (16 * dpi);
                            int marginHead = (int) (16 * dpi);

                            int xoff = editorLoginMargin + marginLeft;
                            int yoff = statusBar + actionBar + (int) (4 * dpi);
                            int width = finalActivity.getWindow().getDecorView().getWidth()
                                    - marginHead - xoff;

                            finalBallon.setWidth(width);
                            if (!finalActivity.isFinishing()) {
                                finalBallon.showAtLocation(finalActivity.getWindow()
                                        .getDecorView(), Gravity.TOP | Gravity.RIGHT, xoff,
                                        yoff);
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                editor.putBoolean(String.valueOf(DROPBOX_FIRST_BALLOON_LOGIN),
                                        true);
                                editor.putBoolean(IS_SHOW_DROPBOX_BALLOON, true);
                                editor.commit();
                                fullScreener.disableAutoHide();
                            }
                        }// end actvity
                    }

                    PopupWindow finalBallon;
                    Activity finalActivity;

                    public Runnable setBalloonWindow(PopupWindow finalBalloon,
                            Activity targetActivity) {
                        finalBallon = finalBalloon;
                        finalActivity = targetActivity;
                        return this;
                    }

                }.setBalloonWindow(dropboxBalloonFinal, finalActivity);

                activity.getWindow().getDecorView().post(runDropboxBalloon);
                // The host receives the popup immediately, before the posted runnable shows it.
                dropboxBalloonHost.setDropboxBalloon(dropboxBalloonFinal);
            } else if (!isDropboxLogin && !firstNotLogin) { // not login
                String loginMessage = activity.getResources().getString(
                        R.string.dropbox_balloon_not_login);
                String backupMessage = activity.getResources().getString(
                        R.string.dropbox_balloon_backup);
                mainText.setText(loginMessage);
                subText.setText(backupMessage);
                subText.setVisibility(View.VISIBLE);
                final Runnable runDropboxBalloon = new Runnable() {
                    public void run() {
                        if (finalActivity != null
                                && finalActivity.getWindow().getDecorView() != null) {
                            float dpi = finalActivity.getResources().getDisplayMetrics().density;
                            View popupView = finalActivity.getWindow().getDecorView();
                            int windowWidth = popupView.getWidth();
                            int actionBar = finalActivity.getActionBar().getHeight();

                            int statusBar = 0;
                            int statusBarResourceId = finalActivity.getResources()
                                    .getIdentifier("status_bar_height", "dimen", "android");
                            if (statusBarResourceId > 0) {
                                statusBar = finalActivity.getResources().getDimensionPixelSize(
                                        statusBarResourceId);
                            }

                            if (FullScreener.isStatusBarHidden(finalActivity)
                                    || fullScreener.isFullScreenLayout(finalActivity)
                                    || (Configuration.ORIENTATION_LANDSCAPE == r.getConfiguration().orientation
                                            && DateFormatUtil.isTablet(finalActivity))) {
                                statusBar = 0;
                            }

                            int editorLoginMargin = 0;
                            // Not-logged-in balloons use no extra margin here, so xoff is just 16
                            // dp.
                            editorLoginMargin = 0;
                            int marginLeft = (int) (16 * dpi);
                            int marginHead = (int) (16 * dpi);

                            int xoff = editorLoginMargin + marginLeft;
                            int yoff = statusBar + actionBar + (int) (4 * dpi);
                            int width = windowWidth - marginHead - xoff;

                            finalBallon.setWidth(width);
                            if (!finalActivity.isFinishing()) {
                                finalBallon.showAtLocation(finalActivity.getWindow()
                                        .getDecorView(), Gravity.TOP | Gravity.RIGHT, xoff,
                                        yoff);
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                editor.putBoolean(String.valueOf(DROPBOX_FIRST_BALLOON_NOT_LOGIN),
                                        true);
                                editor.putBoolean(IS_SHOW_DROPBOX_BALLOON, true);
                                editor.commit();
                                fullScreener.disableAutoHide();
                            }
                        }// end activity
                    }

                    PopupWindow finalBallon;
                    Activity finalActivity;

                    public Runnable setBalloonWindow(PopupWindow finalBalloon,
                            Activity targetActivity) {
                        finalBallon = finalBalloon;
                        finalActivity = targetActivity;
                        return this;
                    }

                }.setBalloonWindow(dropboxBalloonFinal, finalActivity);

                activity.getWindow().getDecorView().post(runDropboxBalloon);
                dropboxBalloonHost.setDropboxBalloon(dropboxBalloonFinal);
            }

            // The listener gets the preferences through setSharedPrefs, using the same
            // chained-setter pattern as the runnables, and clears only the shown flag on dismiss.
            dropboxBalloonFinal.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    if (sharedPrefs != null) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putBoolean(IS_SHOW_DROPBOX_BALLOON, false);
                        editor.commit();
                    }
                }

                SharedPreferences sharedPrefs;

                public PopupWindow.OnDismissListener setSharedPrefs(
                        SharedPreferences inPrefs) {
                    sharedPrefs = inPrefs;
                    return this;
                }

            }.setSharedPrefs(sharedPrefs));
        }
    }
    
    private static final int initValue = 0;

    /**
     * Start value of the byte count in readModelCMCC, replaced by the read result.
     */
    private static int invalidValue = -1;

    /**
     * Asks the package manager for the package and treats NameNotFoundException as not installed;
     * the returned info is discarded, so the GET_ACTIVITIES flag only affects what is fetched.
     */
    public static boolean isInstalledApplication(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }    
    

    /** While the action bar's search field is open, the menu's items without an action view are hidden. */
    public static void configMenuKeysForSearch(Activity activity, android.view.Menu menu) {
        // Items that have an action view keep their current visibility; hidden items are not
        // restored here, which configMenuKeys leaves to a menu rebuild.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getActionView() == null) {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    /** Gives the screen its menu as it builds it again (after the search field closed). */
    public static void configMenuKeys(Activity activity, android.view.Menu menu) {
        // The menu argument is not touched; invalidateOptionsMenu makes the framework rebuild the
        // menu through the activity's own callbacks, which is what brings the hidden items back.
        activity.invalidateOptionsMenu();
    }
}
