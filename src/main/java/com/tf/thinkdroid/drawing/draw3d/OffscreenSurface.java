/*
 * Opens an off-screen EGL pbuffer with an OpenGL ES 2 context and makes it current on the calling
 * thread. The constructor runs in a fixed order: it initializes the default display, chooses a
 * config through ConfigChooser, and reads that config's pbuffer limits. It then shrinks the
 * requested size to fit, creates the context and the pbuffer, and binds them. The public fields
 * expose the resulting handles.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class is to take a caputure from offscreen not largest screen.
 * 
 */
public final class OffscreenSurface {
	
	/** EGL_CONTEXT_CLIENT_VERSION, missing from EGL10 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	
	public int glVersion = 2;
	public EGLContext eglContext;
	public EGLSurface surface;
	public GL10 gl;
	public EGL10 egl;
	public EGLDisplay display;
	public EGLConfig config;
	public GLSurfaceView.Renderer renderer;
	public String threadName;
	public int width;
	public int height;
	
	public OffscreenSurface(int w, int h) {
		this(w, h, 2);
	}
	
	/**
	 * Must run on the thread that will issue GL calls, because eglMakeCurrent binds the context to
	 * the current thread; that thread's name is kept in threadName.
	 */
	private OffscreenSurface(int reqWidth, int reqHeight, int glversion) {
		
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);

        /************************************
         * 1. choose a supported configuration
         ************************************/
        config = new ConfigChooser(glVersion).chooseConfig(egl, display);
        
        /*************************************
         * 2. Context
         *************************************/
        int[] contextAttrs = {
	        EGL_CONTEXT_CLIENT_VERSION, 2, 
	        EGL10.EGL_NONE
	    };
        
        // Needs config to be set already, because getConfigAttrib reads the config field.
        int maxTextureSize = getConfigAttrib(EGL10.EGL_MAX_PBUFFER_WIDTH);
        int maxViewportDims = getConfigAttrib(EGL10.EGL_MAX_PBUFFER_HEIGHT);
                
        // normalize
        float w = reqWidth;
        float h = reqHeight;
        // Scaling keeps the aspect ratio. For example, a 4000×2000 request with a 2048 width limit
        // gives u = 0.512, so the size becomes 2048×1024, and the height check then runs on the
        // reduced height.
        if(maxTextureSize < w) {
        	float u = maxTextureSize/w;
        	w = maxTextureSize;
        	h = Math.round(h * u);
        }
        
        if(maxViewportDims < h) {
        	float u = maxViewportDims/h;
        	h = maxViewportDims;
        	w = Math.round(w * u);
        }
        
        this.width = Math.round(w);
        this.height = Math.round(h);
        
		eglContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
		
		/*************************************
         * 3. Surface
         *************************************/
		int[] surfaceAttribs = {
			EGL10.EGL_WIDTH, width,
			EGL10.EGL_HEIGHT, height,
            EGL10.EGL_NONE
        };
		surface = egl.eglCreatePbufferSurface(display, config, surfaceAttribs);

		egl.eglMakeCurrent(display, surface, surface, eglContext);

		gl = (GL10) eglContext.getGL();
		
		this.threadName = Thread.currentThread().getName();
	}
	
	/**
	 * Returns 0 when the EGL query fails; a limit of 0 then shrinks the size to 0×0.
	 */
	private int getConfigAttrib(int attriId) {
		
		int[] value = new int[1];
		if(egl.eglGetConfigAttrib(display, config, attriId, value)) {
			return value[0];
		}
		return 0;
	}
}
