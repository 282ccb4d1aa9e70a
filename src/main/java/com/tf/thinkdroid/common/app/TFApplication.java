/*
 * Process-wide Application base that performs global setup at startup: work-folder properties, RTL
 * support, debug property files from external storage, a chained crash handler, trial, device and
 * build checks, and a user-name system property. Failing checks toast a message and exit the
 * process after a delay. It also keeps a list of timeout listeners fed by one shared
 * BroadcastReceiver that dispatches by intent action, and lazily creates a license verifier. The
 * listener list exists only once onCreate has finished, so subclasses must register listeners
 * after calling super.onCreate.
 */
package com.tf.thinkdroid.common.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.base.DeviceFeatures;
import com.tf.base.ProductConfig;
import com.tf.base.measure.MeasureLog;
import com.tf.thinkdroid.common.license.License;
import com.tf.thinkdroid.common.license.LicenseServerStandIn;
import com.tf.thinkdroid.common.license.LicenseVerifier;
import com.tf.thinkdroid.common.util.AppInitializer;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.seltatec.io.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class TFApplication extends Application {
    /**
     * Milliseconds the crashing main thread sleeps so the mismatch toast can appear before the
     * default handler ends the process.
     */
    private final int timeout = 2000;
    /**
     * Matched against throwable.toString() to spot native library load failures.
     */
    private final String errorName = "UnsatisfiedLinkError";
    /**
     * Toast text shown when that native library failure is detected.
     */
    private final String mismatchMessage = "APK not match with so file. Please check so file.";
    /**
     * Static so toasts posted from other threads or runnables can reach a context; set first thing
     * in onCreate.
     */
    public static Context applicationContext;
    /**
     * The handler installed before this class's own; main-thread crashes are passed on to it.
     */
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Listeners
     */
    protected List listeners = null;

    protected License license = null;
    public Object lock = new Object();


    @Override
    public void onCreate() {
        MeasureLog.log("INIT_OPEN", "start Application onCreate");
        
        // Assigned before anything else so the crash handler and toasts below already have a
        // context.
        applicationContext = this;

        // to change work directory from ".seltatec" to ".Hnc"
        if(getApplicationContext().getPackageName().startsWith("com.lordedor.office.")){
            if (BuildFlags.isDebugMode()) {
                Log.d("TFApplication", "change sysfolder property to .Hnc from .seltatec");
            }
            System.setProperty("tfo.sysfolder", ".Hnc");
            System.setProperty("tfo.io.cache.dirname", ".Hnc");
        }
        
        enableRtl();

        // load debug settings
        File sdcard = Environment.getExternalStorageDirectory();
        // Mere presence of these files in the external storage root switches modes; both may load,
        // and on duplicate keys the test file, loaded second, wins.
        File debugProps = new File(sdcard, "tfdebug.prop");
        File testdebugProps = new File(sdcard, "tftestdebug.prop");
        if (debugProps.isFile()) {
            BuildFlags.setDebugMode(true);
            loadDebugProperties(debugProps);
        }
        if ( testdebugProps.isFile() ) {
            DeviceFeatures.setTestDebugMode(true);
            loadDebugProperties( testdebugProps );
            Log.d( "Memory", "testDebug" );
        }

        // Saved before replacement so the new handler can chain to it.
        this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public final void uncaughtException(Thread thread, Throwable throwable) {
                boolean onMainThread = Looper.getMainLooper().getThread() == thread;
                boolean cliamedAppFinish = false;

                // Detection is by text only, so any throwable whose description contains the error
                // name counts.
                if (throwable != null && throwable.toString() != null
                        && throwable.toString().contains(errorName)) {
                    cliamedAppFinish = true;
                }

                // The toast runs on a new thread with its own Looper because the main looper is
                // the one crashing; sleeping the crashing thread for timeout gives it time to
                // show.
                if (cliamedAppFinish && defaultExceptionHandler != null && onMainThread) {
                    // show the mismatch message from a separate looper thread
                    Thread mismatchThread = new Thread() {
                        public void run() {
                            Looper.prepare();
                            Toast.makeText(applicationContext, mismatchMessage, Toast.LENGTH_LONG).show();
                            Looper.loop();
                        }
                    };
                    mismatchThread.start();
                    try {
                        Thread.sleep(timeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                String threadName = (thread.getName() == null) ? "No Name" : thread.getName();
                Log.e("TFApplication.UncaughtExceptionHandler",
                        "handle on UncaughtExceptionHandler in [" + threadName + "] thread.", throwable);

                // Crashes on other threads are only logged, not forwarded, so they do not take the
                // process down through the default handler.
                if (defaultExceptionHandler != null && onMainThread) {
                    Log.e("TFApplication.UncaughtExceptionHandler",
                            "handle default UncaughtExceptionHandler.");
                    defaultExceptionHandler.uncaughtException(thread, throwable);
                } else {
                    Log.e("TFApplication.UncaughtExceptionHandler",
                            "any UncaughtExceptionHandler is not found.");
                }
            }
        });

        MeasureLog.log("INIT_OPEN", ""+TFApplication.class.getName()+".onCreate-start");
        
        // Checking Trial period for this product.
        if (ProductConfig.trialEndDate != null) {
            try {
                // A date that fails to parse is only printed, so the trial check is skipped rather
                // than blocking startup.
                Date endDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(ProductConfig.trialEndDate);
                if (endDate.compareTo(new Date(System.currentTimeMillis())) < 0) {
                    // Expired trial: toast, then exit after 4000 ms.
                    showMessage("The trial period for this product has expired.", 4000);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Checking valid tablet for this product.
        if (ProductConfig.targetDevice != null) {
            int deviceType = DateFormatUtil.getDeviceType();
            // "tablet" is tested first, so a value containing both words only gets the tablet
            // check.
            if (ProductConfig.targetDevice.contains("tablet")) {
                if (deviceType == 1)
                    showMessage("Sorry. This product dose not work on tablet.", 2000);
            } else if (ProductConfig.targetDevice.contains("phone")) {
                if (deviceType == 2)
                    showMessage("Sorry. This product dose not work on phone.", 2000);
            }
        }

        // Checking valid build for hardware
        try {
            // Throws InvalidParameterException on any mismatch or malformed rule; that becomes a
            // toast and an exit after 2000 ms.
            checkBuildRequirements();
        } catch (InvalidParameterException e) {
            showMessage("Not supported Hardward - ensureValidPlatformBuild.", 2000);
        }
        
        // AppInitializer
        AppInitializer.initialize(getApplicationContext());

        // define tf user name
        String userName = "User";
        try {
            AccountManager am = AccountManager.get(this);
            // Google accounts are preferred, then any account; the name keeps only the part before
            // "@", so "name@host" gives "name". Any failure, such as missing permission, leaves
            // "User".
            Account[] accounts = am.getAccountsByType("com.google");
            if (accounts.length == 0)
                accounts = am.getAccounts();
            if (accounts.length > 0)
                userName = accounts[0].name.split("@")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.setProperty("tfo.user.name", userName);

        super.onCreate();

        // Created only here, so addListener or iterateListeners called before this point
        // dereference null.
        listeners = new ArrayList();
        license = null;
    }

    /**
     * Looks up FLAG_SUPPORTS_RTL by reflection; where the field does not exist the exception is
     * printed and nothing changes. If the flag is unset and the default language begins with one
     * of the listed right-to-left codes, it is ORed into the flags of the ApplicationInfo object
     * returned here.
     */
    protected final void enableRtl() {
        try {
            Field f = ApplicationInfo.class.getDeclaredField("FLAG_SUPPORTS_RTL");

            int flagsEnableRtl = f.getInt(null);
            if ((getApplicationInfo().flags & flagsEnableRtl) != flagsEnableRtl) {
                String language = Locale.getDefault().getLanguage();

                boolean needEnableRtl = language.startsWith("ar") || // Arabic
                        language.startsWith("fa") || // Persian
                        language.startsWith("ur") || // Urdu
                        language.startsWith("he") || // Hebrew
                        language.startsWith("iw") || // Hebrew
                        language.startsWith("yi") || // Yiddish
                        language.startsWith("ji"); // Yiddish
                if (needEnableRtl) {
                    getApplicationInfo().flags |= flagsEnableRtl;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MeasureLog.log("APP_CLOSE", "TFApplication : end onTerminate");
    }

    /**
     * The Handler binds to the calling thread's looper (the main one during onCreate); the toast
     * and the delayed System.exit(0) are both queued, so the exit follows whatever the user does.
     * Several failing checks queue several exits, and the earliest one ends the process.
     */
    protected final void showMessage(String message, long timeout) {
        Handler h = new Handler();
        h.post(new MessageRunner(message));
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, timeout);
    }

    /**
     * Every entry is copied into the system properties, overwriting existing keys, then echoed to
     * stderr; any failure is printed and ignored, leaving properties unchanged if the read failed.
     */
    protected static void loadDebugProperties(File debugProps) {
        try {
            BuildFlags.log("Debug mode enabled. trying to load " + debugProps);

            Properties props = new Properties();

            InputStream is = new FileInputStream(debugProps);
            try {
                props.load(is);
            } finally {
                IoUtils.closeSilently((Closeable) is);
            }

            Properties sysProps = System.getProperties();
            sysProps.putAll(props);

            BuildFlags.log("Loaded 'tfdebug.prop'");
            props.list( System.err );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Iterator iterateListeners() {
        return listeners.iterator();
    }
    
    public final synchronized boolean addListener(TimeoutListener listener) {
        return listeners.add(listener);
    }

    private BroadcastReceiver timeoutReceiver = null;
    
    /**
     * Built once on first call and reused, so every registration shares one receiver and one
     * listener list.
     */
    public final BroadcastReceiver getTimeoutReceiver() {
        if (timeoutReceiver == null) {
            timeoutReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context _context, Intent _intent) {
                    // Each listener whose getAction equals the broadcast's action gets onTimeout;
                    // several listeners with the same action all fire, in insertion order.
                    Iterator i = iterateListeners();

                    while (i.hasNext()) { // walk through listener list
                        TimeoutListener listener = (TimeoutListener) i.next();
                        String action = _intent.getAction();

                        if (action.equals(listener.getAction())) {
                            listener.onTimeout(_context);
                        }
                    }
                }
            };
        }

        return timeoutReceiver;
    }

    protected final void checkBuildRequirements() {
        // Starts empty, so rules come only from the BUILD_LOCK system property, and only in debug
        // mode.
        String list = "";

        if (BuildFlags.isDebugMode()) {
            Log.d("TFApplication", "Build Lock Info : " + list);
        }

        // get the build lock, if not exists check Debug prop
        if (BuildFlags.isDebugMode() && (list == null || list.length() == 0)) {
            list = System.getProperty("BUILD_LOCK");
            if (BuildFlags.isDebugMode()) {
                Log.d("TFApplication", "Build Lock Info for debugging : " + list);
            }

            if (list == null) {
                list = "";
            }
        }

        // No rules means no check at all.
        if (!(list != null && list.length() > 0)) {
            return;
        }

        try {
            // Rules look like "MODEL=x:BRAND=y": each key names a static field of android.os.Build
            // whose string value must equal the rule value ignoring case. An entry without '='
            // makes substring(0, -1) throw, which, like an unknown field, is turned into the
            // exception below.
            String entries[] = list.split(":");
            for (String entry : entries) {
                int index = entry.indexOf('=');
                String key = entry.substring(0, index);
                String value = entry.substring(index + 1);
                String osvalue = Build.class.getDeclaredField(key).get(null).toString();
                
                if(BuildFlags.isDebugMode())
                    Log.d("TFApplication", "checkBuildRequirements : key="+key+",excepted="+value+",real="+osvalue);
                
                if (!osvalue.equalsIgnoreCase(value)) {
                    throw new InvalidParameterException("Invalid OS build");
                }
            }
        } catch (Exception e) {
            // Also catches the "Invalid OS build" exception thrown above, so callers always see
            // this second message.
            e.printStackTrace();
            throw new InvalidParameterException("Falid to verify hardware");
        }
    }

    /**
     * Runnable that shows its message as a long toast through the static applicationContext.
     */
    private class MessageRunner implements Runnable {
        private String message = null;

        public MessageRunner(String message) {
            this.message = message;
        }

        public void run() {
            Toast.makeText(applicationContext, this.message, Toast.LENGTH_LONG).show();
        }
    }

    private LicenseVerifier licenseVerifier = null;

    /** The verifier the licence check screen asks; it talks to the licence server. */
    public LicenseVerifier getLicenseVerifier() {
        // Created on first call only; later calls return the same instance.
        if (licenseVerifier == null) {
            licenseVerifier = new LicenseServerStandIn();
        }
        return licenseVerifier;
    }
}
