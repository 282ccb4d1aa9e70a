/*
 * Extends the activity lifecycle helper with optional motion sensing, rear-touch fling detection,
 * NFC beam sharing and per-device service handlers, each turned on only when ProductConfig names a
 * class that loads. The constructor takes the fling listener, motion handler and service listeners
 * from overridable factory methods, then probes the configured classes into static flags shared by
 * every instance. onCreate builds the motion provider, the gesture detector and the service
 * handlers from those objects. onResume and onPause then register and withdraw the beam
 * implementation and start and stop the handlers. Subclasses change behaviour by overriding the
 * create methods.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEvent;
import android.nfc.NdefMessage;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tf.base.ProductConfig;
import com.tf.common.api.ApiBase;
import com.tf.thinkdroid.common.nfc.BeamImpl;
import com.tf.thinkdroid.common.nfc.BeamManager;
import com.tf.thinkdroid.common.sensor.MotionHandler;
import com.tf.thinkdroid.common.sensor.MotionProvider;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.sensor.ServiceChangeListener;
import com.tf.thinkdroid.common.sensor.ServiceHandler;

import java.lang.reflect.Constructor;
import com.tf.thinkdroid.R;

/**
 * add-on 기능을 구축한 activity lifecycle class입니다.  
 *
 * 		이 Class를 쓰고 싶다면 
 * <ul> 
 * 	<li>{@link #AddOnFunctionALCHelper(Activity, Handler)}을 생성자로 하는 Class를 만들어서 사용합니다.</li>
 * 	<li>Activity에서 nfc 기능이 필요하다면 {@link BeamImpl}을 구현한 {@link #beamImpl} Class를 구성합니다.</li>
 * </ul>
 */
public class  AddOnFunctionALCHelper extends BaseALCHelper {
	
	/**
	 * Motion을 지원하는 단말만 수행되도록 합니다.
	 */
	private static boolean motionable = false;
	/**
	 * Android Beam(nfc)을 지원하는 단말만 수행되도록 합니다.
	 */
	private static boolean beamable = false;
	/**
	 * 단말에서 support service가 있는지 알려줌
	 */
	private static boolean hasService = false;
	
	public static final String THINKFREEOFFICE_DIALOG = "thinkfreeoffice.dialog";

	/**
	 * Set in onCreate; before that getMotionProvider returns null.
	 */
	private MotionProvider motionProvider;
	/**
	 * Built from ProductConfig.BEAM_IMPL_CLASS on resume, and reused while it stays bound to the
	 * same activity.
	 */
	private BeamImpl beamImpl = null;
	/**
	 * Created on the first pause and reused after that; its createNdefMessage returns null, so
	 * nothing is pushed while it is registered.
	 */
	private BeamImpl nullImpl = null;
	
	/**
	 * motion handler
	 */
	protected MotionHandler mMotionHandler = null; // motion
	
	/**
	 * Gesture, Fling기능 definition
	 */
	private RearGestureDetector rearGD = null;
	/**
	 * Filled by createOnFlingListener in the constructor and handed to the gesture detector in
	 * onCreate.
	 */
	protected RearGestureDetector.OnFlingListener mFlingListener = null;	
	
	/**
	 * Service handler들을 넣어놓는 수단 
	 */
	private ServiceHandler[] mServiceHandlers = null;
	/**
	 * Service의 상태를 listen 강제 구현을 X
	 */
	protected ServiceChangeListener[] mServiceChangeListeners = null;
	
	/**
	 * Preference file and key where a successful RESULT activity result records that the tutorial
	 * need not be shown again.
	 */
	public static final String PREFERENCE = "vega_motion";
	public static final String PREFERENCE_SHOW_TUTORIAL = "ShowAnimation";
	/**
	 * Request code matched in onActivityResult.
	 */
	public static final int RESULT = 6532;
	
	protected AddOnFunctionALCHelper(Activity activity) {
		this(activity, null);
	}

	public AddOnFunctionALCHelper(Activity activity, Handler handler) {
		super(activity, handler);
		// These factory calls run inside this constructor, before any subclass field initialisers,
		// so overrides must not depend on subclass fields.
		mFlingListener = createOnFlingListener();
		mMotionHandler = createMotionHandler();
		mServiceChangeListeners = createOnServiceChangeListeners();
	
		// Runs after the factories but only writes static flags, so each new instance probes again
		// and overwrites what earlier instances saw.
		initialize();
	}
	
	/**
	 *  motion 및 Android Beam(nfc) Skimming
	 */
	private void initialize() {
		// Loading the class is the whole test; Throwable is caught, so a linkage error as well as
		// a missing class is logged instead of failing construction.
		try {
			if(ProductConfig.MOTION_PROVIDER_CLASS != null) {
				Class.forName(ProductConfig.MOTION_PROVIDER_CLASS);
				motionable = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			log(motionable ? "Motion" : "No Motion");
		}
		
		// Only Exception is caught here, so an Error thrown while loading the beam class leaves
		// the constructor.
		try {
			if(ProductConfig.BEAM_IMPL_CLASS != null) {
				Class.forName(ProductConfig.BEAM_IMPL_CLASS);
				beamable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			log(beamable ? "Android Beam" : "No Android Beam");
		}		
		
		 //SERVICE HANDELR CLASS 가 있는지 확인
		try {
			// Every listed class must load; one failure clears hasService for all of them. A null
			// or empty list leaves the flag as it was.
			if (ProductConfig.SERVICE_HANDLER_CLASSES != null && ProductConfig.SERVICE_HANDLER_CLASSES.length > 0) {
				for (int i=0; i < ProductConfig.SERVICE_HANDLER_CLASSES.length; i++) {
					Class.forName(ProductConfig.SERVICE_HANDLER_CLASSES[i]);
				}
				hasService = true;
			}
		} catch (Exception exception) {
			hasService = false;
		} finally {
			log(hasService ? "Has Service" : "No Service");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The motion provider reads mMotionHandler, the detector needs mFlingListener, and the
		// service handlers need mServiceChangeListeners, all of which the constructor has already
		// set.
		setupMotionProvider();
		rearGD = new RearGestureDetector(mActivity, mFlingListener);
		initServiceHandler();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(beamable) {
			deinitAndroidBeam();
		}
		// initServiceHandler sizes mServiceHandlers to mServiceChangeListeners, so both arrays
		// have the same length here; null means there is no service support.
		if (mServiceHandlers != null) {
			int len = mServiceChangeListeners.length;
			for (int i = 0; i < len; i++) {
				mServiceHandlers[i].stop(); // 각단말에서 오버라이딩 구현후 Listener안에 Stop 대상을 정의해준다.
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(beamable) {
			initAndroidBeam();
		}
		if (mServiceHandlers != null) {
			int len = mServiceChangeListeners.length;
			for (int i = 0; i < len; i++) {
				mServiceHandlers[i].start(); // 각단말에서 오버라이딩 구현후 Listener안에 Start 대상을 정의해준다.
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		// The rear gesture detector sees the event only when the base helper did not consume it;
		// rearGD is created in onCreate, so touches must not arrive before that.
		ret = ret ? ret : rearGD.onTouchEvent(event);
		
		return ret;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code RESULT turns the tutorial flag off; commit
		// writes synchronously before the superclass sees the result.
		if (requestCode == RESULT && resultCode == Activity.RESULT_OK) {
			SharedPreferences pref = mActivity.getSharedPreferences(PREFERENCE, Activity.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(PREFERENCE_SHOW_TUTORIAL, false);
			editor.commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onDestory() {
		super.onDestory();
	}

	@Override
	@SuppressWarnings("unused")
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean r = false;
		// Key events whose source equals 64 are consumed. Focus moves to an invisible zero-size
		// view under the content root, which is created once with a fixed id and found again by
		// that id on later events. All other events go to the base helper.
		if(e.getSource() == 64) {
			log("dispatchKeyEvent+" + e);
			Window w = mActivity.getWindow();
			View v = w.getDecorView();
			View content = v.findViewById(android.R.id.content);
			
			final int tempViewId = R.id.temp_focus_view;
			View mTempView = content.findViewById(tempViewId);
			
			if(mTempView == null) {
				mTempView = new View(mActivity);
				mTempView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
				mTempView.setFocusable(true);
				mTempView.setFocusableInTouchMode(true);
				mTempView.setId(tempViewId);
				((ViewGroup) content).addView(mTempView);
			}
			mTempView.requestFocus();
			r = true;
		} else {
			r = super.dispatchKeyEvent(e);			
		}
		return r;
	}
	
	/**
	 * @return the motionProvider
	 */
	public MotionProvider getMotionProvider() {
		return motionProvider;
	}
	
	/**
	 * When motion is available it uses the configured class's Activity constructor; otherwise it
	 * builds a MotionProvider with a null argument. Either way motionProvider is non-null
	 * afterwards, so the handler can always be set. Reflection failures are rethrown as
	 * RuntimeException.
	 */
	private void setupMotionProvider() {
		if(motionable) {
			try {
				motionProvider = (MotionProvider) Class.forName(ProductConfig.MOTION_PROVIDER_CLASS)
					.getConstructor(Activity.class)
					.newInstance(mActivity);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			motionProvider = new MotionProvider(null);
		}
		log("motionProvider=" + motionProvider);
		motionProvider.setMotionHandler(mMotionHandler);
		if(mActivity instanceof ApiBase) {
			switch(((ApiBase) mActivity).getType()) {
			case 6:
				// no extra motion listener is registered for this type
				break;
			}
		}
	}
	
	/**
	 * deactivate Beam api
	 * 빈 BeamImpl을 등록하여 android Beam을 막음
	 */
	private void deinitAndroidBeam() {
		log("deinitAndroidBeam");
		BeamManager beamManager = new BeamManager();
		if(beamable) {
			if(nullImpl == null) {
				nullImpl = new BeamImpl(mActivity) {
					public NdefMessage createNdefMessage(NfcEvent event,
							String activeFilePath, String mimeType) {
						return null;
					}
				};
			}
			try {
				beamManager.setBeam(null, nullImpl, null, mActivity);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * initialize Beam api(nfc)
	 */
	private void initAndroidBeam() {
		log("initAndroidBeam");
		
		BeamManager beamManager = new BeamManager();
		if(beamable) {
			
			// The cached implementation is reused only if it was built for this same activity;
			// otherwise a new one is constructed, so it is bound to the current activity.
			if(beamImpl != null && beamImpl.getActivity() == mActivity) {
				log("beamImpl not null");
				beamManager.setBeam(null, beamImpl, null, mActivity);
			} else {
				log("beamImpl null");
				try {
					if(ProductConfig.BEAM_IMPL_CLASS != null) {
						beamImpl = (BeamImpl) Class.forName(ProductConfig.BEAM_IMPL_CLASS).getConstructor(Activity.class).newInstance(mActivity);
					}
					beamManager.setBeam(null, beamImpl, null, mActivity);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
	
	/**
	 * 하위 class에서 재정의하여 motion handler를 제공할 수 있다.
	 */
	protected MotionHandler createMotionHandler() {
		// The default handler reports every motion event as handled without acting on it;
		// subclasses override it to react.
		return new MotionHandler() {
			@Override
			public boolean pickUpEvent(SensorEvent event) {
				return true;
			}
			@Override
			public boolean looseEvent(SensorEvent event) {
				return true;
			}
			@Override
			public boolean frontDownEvent(SensorEvent event) {
				return true;
			}
			@Override
			public boolean frontUpEvent(SensorEvent event) {
				return true;
			}
			@Override
			public boolean backKnockedEvent(SensorEvent event, double gForce) {
				return true;
			}
			@Override
			public boolean frontKnockedEvent(SensorEvent event, double gForce) {
				return true;
			}
			@Override
			public boolean faceUpEvent(SensorEvent event) {
				return true;
			}

			@Override
			public boolean faceDownEvent(SensorEvent event) {
				return true;
			}
		};
	}
	
	/**
	 * The default listener likewise returns true for every fling and double tap without acting on
	 * them.
	 */
	protected RearGestureDetector.OnFlingListener createOnFlingListener() {
		return new RearGestureDetector.OnFlingListener() {
			@Override
			public boolean flingUp(MotionEvent e1, MotionEvent e2, float v1, float v2) {
				return true;
			}
			@Override
			public boolean flingRight(MotionEvent e1, MotionEvent e2, float v1, float v2) {
				return true;
			}
			@Override
			public boolean flingLeft(MotionEvent e1, MotionEvent e2, float v1, float v2) {
				return true;
			}
			@Override
			public boolean flingDown(MotionEvent e1, MotionEvent e2, float v1, float v2) {
				return true;
			}
			@Override
			public boolean doubleTapUp(MotionEvent e) {
				return true;
			}
			@Override
			public boolean doubleTap(MotionEvent e) {
				return true;
			}
			@Override
			public boolean backFlingUp(MotionEvent e1, MotionEvent e2, float v1, float v2) {
				return true;
			}
			@Override
			public boolean backFlingRight(MotionEvent e1, MotionEvent e2, float v1, float v2) {
				return true;
			}
			@Override
			public boolean backFlingLeft(MotionEvent e1, MotionEvent e2, float v1, float v2) {
				return true;
			}
			@Override
			public boolean backFlingDown(MotionEvent e1, MotionEvent e2, float v1, float v2) {
				return true;
			}
		};
	}
	
	/**
	 * Empty by default, which gives zero service handlers; overrides return one listener per entry
	 * of ProductConfig.SERVICE_HANDLER_CLASSES, matched by index.
	 */
	protected ServiceChangeListener[] createOnServiceChangeListeners() {
		return new ServiceChangeListener[]{
		};
	}
	
	/**
	 * Builds handler i from class i of the configured list through its (Context,
	 * ServiceChangeListener) constructor, passing listener i. Any failure aborts with
	 * RuntimeException. Without service support the array stays null, which onPause and onResume
	 * check.
	 */
	private void initServiceHandler() {
		if (hasService) {
			try {
				int len = mServiceChangeListeners.length;
				mServiceHandlers = new ServiceHandler[len];
				for(int i = 0; i < len; i++) {
					Class<?> serviceHandler = Class.forName(ProductConfig.SERVICE_HANDLER_CLASSES[i]);
					Class<?>[] parameters = {Context.class, ServiceChangeListener.class};
					Constructor<?> sHandlerConstructor = serviceHandler.getDeclaredConstructor(parameters);
					mServiceHandlers[i] =  (ServiceHandler) sHandlerConstructor.newInstance(mActivity, mServiceChangeListeners[i]);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			mServiceHandlers = null;
		}
	}
	
}
