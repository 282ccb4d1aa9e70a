/*
 * Picks an EGL configuration with a 16-bit depth buffer, no stencil and 8 bits per RGBA channel,
 * adding the OpenGL ES 2 renderable bit when built for version 2. chooseConfig first asks EGL how
 * many configs match, then fetches that many and returns the first one EGL lists.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	
	private int glesVersion;

	ConfigChooser(int glesVersion) {
		this.glesVersion = glesVersion;
	}
	
	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

		// Each row is one attribute list, tried in order until one matches; both branches hold a
		// single row, so that row decides the result.
		int[][] attribArray = glesVersion == 2 ? new int[][]{
			{
				EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_STENCIL_SIZE, 0,
				
				EGL10.EGL_RED_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_RENDERABLE_TYPE, 4,  // EGL_OPENGL_ES2_BIT
				EGL10.EGL_NONE
			}
		} : new int[][]{
			{
				EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_STENCIL_SIZE, 0,
				
				EGL10.EGL_RED_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_NONE
			}
		};
		
		
        
		EGLConfig[] configs = null;
		int configConut = -1;
        int[] configCountOut = new int[1];
        
        /* get the config count */ 
        int index;
        for (index = 0; index < attribArray.length; index++) {
        	
        	int[] attributes = attribArray[index];
            // Passing a null config array makes EGL only report the number of matches in
            // configCountOut.
            if (!egl.eglChooseConfig(display, attributes, null, 0, configCountOut)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }
            if (configCountOut[0] > 0) {
            	configConut = configCountOut[0];
            	break;
            }
        }
        // configConut stays -1 when no row matched, so zero matches end in an exception instead of
        // an empty array.
        if (configConut <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        
        /* get configs */
        configs = new EGLConfig[configConut];
        // index still points at the matching row because the loop broke there.
        int[] attributes = attribArray[index];
        if (!egl.eglChooseConfig(display, attributes, configs, configConut, configCountOut)) {
            throw new IllegalArgumentException("data eglChooseConfig failed");
        }

        return configs[0];
	}

}
