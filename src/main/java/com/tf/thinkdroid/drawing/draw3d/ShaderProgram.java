/*
 * Wraps one linked OpenGL ES 2 shader program together with the uniform and attribute locations
 * used to feed it. The two factories compile and link either a lit, per-vertex-colour pair or a
 * textured pair, then look up the locations. state moves from 0 to 1 after a successful link and
 * to 2 once the locations are read, and isReady reports whether it is 2. The setters index the
 * location arrays and act on the program that is current, which queryLocations leaves bound. All
 * calls need a GL context current on the calling thread.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLES20;

import com.tf.drawing.geom3d.Vector3;

import java.nio.FloatBuffer;

public class ShaderProgram {
	
	/**
	 * Fixed slots: 0 u_ModelView, 1 u_Projection, 2 u_Texture. A name missing from the linked
	 * shaders yields -1, and GL ignores uniform calls made with -1.
	 */
	private int[] uniformLocations;
	/**
	 * Fixed slots: 0 a_Vertex, 1 a_Color, 2 a_Normal, 3 a_TextureCoordinates.
	 */
	private int[] attribLocations;
	
    private int program = 0;
    private int vertexShader = 0;
    private int fragmentShader = 0;
    /**
     * 0 means nothing is loaded or the program was released, 1 means linked, and 2 means the
     * locations have been queried.
     */
    private int state = 0;
    
    private static String defaultVertexSource;
    private static String defaultFragmentSource;
    static {
    	ClassLoader loader = ShaderProgram.class.getClassLoader();
        // Classpath resources take precedence; each built-in source is used only when loadSource
        // returns null.
        defaultVertexSource = ShaderUtils.loadSource(loader, 
                "com/tf/thinkdroid/drawing/draw3d/resources/", "default.vs");
        
        if (defaultVertexSource == null) {
        	defaultVertexSource = "uniform mat4 u_ModelView;"
            + "uniform mat4 u_Projection;"
            + "attribute vec4 a_Vertex;"
        	
        	+ "attribute vec4 a_Color;"
            + "attribute vec3 a_Normal;"
        	
        	+ "varying vec4 v_Color;"
            + "varying vec3 v_Normal;"
        	
        	+ "void main() {"
        	+ "v_Color = a_Color;"
            + "v_Normal = normalize(mat3(u_ModelView) * a_Normal);"
        	+ "gl_Position = u_Projection * u_ModelView * a_Vertex;"
        	+ "}";
        }
        
        defaultFragmentSource = ShaderUtils.loadSource(loader, 
                "com/tf/thinkdroid/drawing/draw3d/resources/", "default.fs");
        
        // The fallback lighting is diffuse from a light pointing along -Z plus 0.1 ambient, with
        // alpha forced to 1.0 whatever a_Color holds.
        if (defaultFragmentSource == null) {
        	defaultFragmentSource = "precision mediump float;"
	        + "varying vec4 v_Color;"
	        + "varying vec3 v_Normal;"
	
	        + "void main() {"
	        + "vec3 lightDirection = vec3(0.0, 0.0, -1.0);"
	        + "vec3 normal = normalize(v_Normal);"
	        + "float intensity = dot(-lightDirection, normal);"
	        + "vec3 diffuse = clamp(intensity * vec3(v_Color), 0.0, 1.0);"
	        + "vec3 ambient = vec3(0.1, 0.1, 0.1);"
	        + "gl_FragColor = vec4(diffuse + ambient, 1.0);"
	        + "}";
        }
    }
    
    /**
     * vertex shader according to textured face
     */
    private static String texVertexSource = 
    	  "uniform mat4 u_ModelView;"
        + "uniform mat4 u_Projection;"

        + "attribute vec4 a_Vertex;"
        + "attribute vec2 a_TextureCoordinates;"
        + "varying vec2 v_TextureCoordinates;"
     
        + "void main() {"
        + "\tv_TextureCoordinates = a_TextureCoordinates;"
        + "\tgl_Position = u_Projection * u_ModelView * a_Vertex;"
        + "}";
    
    /**
     * fragment shader according to textured face
     */
    private static String texFragmentSource = 
        "precision mediump float;"
        + "varying vec2 v_TextureCoordinates;"
        + "uniform sampler2D u_Texture;"

        + "void main() {"
        + "\tgl_FragColor = texture2D(u_Texture, v_TextureCoordinates);"
        + "}";
    
    /**
     * Create default plain ShaderProgram
     */
    public static ShaderProgram createDefault() {
    	
    	// The program is returned even when compiling or linking fails, so callers must check
    	// isReady before use, as ShapeRenderer does.
    	ShaderProgram program = new ShaderProgram();
	
		if (program.loadProgram(defaultVertexSource, defaultFragmentSource)) {
			program.queryLocations();
		}
		
		return program;
    }
    
    /**
     * Create Textured ShaderProgram
     */
    public static ShaderProgram createTextured() {
    	
    	ShaderProgram program = new ShaderProgram();
	
		if (program.loadProgram(texVertexSource, texFragmentSource)) {
			program.queryLocations();
		}
		
		return program;
    }

    private ShaderProgram() {}
    
	/**
	 * Both shaders are compiled before a program is created. Each failure path deletes the shader
	 * objects already made, so only a fully linked program is stored and only then does state
	 * become 1.
	 */
	private boolean loadProgram(String vertexSource, String fragmentSource) {
		
		boolean result = false;
		int vertexShader = ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader != 0) {
			int fragmentShader = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
			if (fragmentShader == 0) {
				GLES20.glDeleteShader(vertexShader);
			} else {
				int program = GLES20.glCreateProgram();
		        if (program != 0) {
		            GLES20.glAttachShader(program, vertexShader);
		            GLES20.glAttachShader(program, fragmentShader);
		            GLES20.glLinkProgram(program);
		            
		            //check result
		            int[] linkStatus = new int[1];
		            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		            if (linkStatus[0] == 0) {
		            	GLES20.glGetProgramInfoLog(program);
		            	GLES20.glDeleteProgram(program);
		            	program = 0;
		            }
		        }
		        
		        // program is 0 here either because glCreateProgram failed or because the link
		        // failed just above.
		        if (program == 0) {
		        	// error, delete shader objects
		        	GLES20.glDeleteShader(vertexShader);
					GLES20.glDeleteShader(fragmentShader);
		        } else {
		        	this.program = program;
					this.vertexShader = vertexShader;
					this.fragmentShader = fragmentShader;
					this.state = 1;
					result = true;
		        }
			}
		}
		
		return result;
	}
	
	/**
	 * Query all the locations
	 */
	private void queryLocations() {
		
		if (state == 1) {
			
			// Leaves the program bound, and the set* methods depend on that because glUniform
			// writes to the current program.
			GLES20.glUseProgram(program);
			
			uniformLocations = new int[3];
			attribLocations = new int[4];

			uniformLocations[0] = GLES20.glGetUniformLocation(program, "u_ModelView");
			uniformLocations[1] = GLES20.glGetUniformLocation(program, "u_Projection");
			uniformLocations[2] = GLES20.glGetUniformLocation(program, "u_Texture");
			
			attribLocations[0] = GLES20.glGetAttribLocation(program, "a_Vertex");
			attribLocations[1] = GLES20.glGetAttribLocation(program, "a_Color");
			attribLocations[2] = GLES20.glGetAttribLocation(program, "a_Normal");
			attribLocations[3] = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
			
			state = 2;
		}
	}

	/**
	 * It will delete all resources so should be call **ONLY** once.
	 */
	public final void release() {

		if (this.program != 0) {
	        GLES20.glDetachShader(program, vertexShader);
	        GLES20.glDetachShader(program, fragmentShader);
	        GLES20.glDeleteShader(vertexShader);
	        GLES20.glDeleteShader(fragmentShader);
			GLES20.glDeleteProgram(program);
			
	        // Zeroing the handles makes a second call skip the GL deletes, and setting state to 0
	        // makes isReady return false.
	        vertexShader = fragmentShader = program = 0;
	    }
		
		state = 0;
	}

	public final boolean isReady() {
		return state == 2;
	}
	
	public final void setModelView(float[] m) {
		// m holds a 4×4 column-major matrix starting at offset 0, passed without transposing.
		GLES20.glUniformMatrix4fv(uniformLocations[0], 1, false, m, 0);
	}

	public final void setProjection(float[] m) {
		GLES20.glUniformMatrix4fv(uniformLocations[1], 1, false, m, 0);
	}

	/**
	 * floatCount is the number of components per vertex. A stride of 0 means the buffer is tightly
	 * packed, and it is read from its current position.
	 */
	public final void setVertexPointer(int floatCount, FloatBuffer vertices) {

		GLES20.glVertexAttribPointer(attribLocations[0], floatCount, GLES20.GL_FLOAT, false, 0, vertices);
	}
	
	/**
	 * Sets a constant a_Color for every vertex. This class enables arrays only for a_Vertex and
	 * a_TextureCoordinates, so colour and normal come from these constant values.
	 */
	public final void setColor(float r, float g, float b, float a) {
		GLES20.glVertexAttrib4f(attribLocations[1], r, g, b, a);
	}
	
	public final void setNormal(Vector3 normal) {
		GLES20.glVertexAttrib3f(attribLocations[2], normal.x, normal.y, normal.z);
	}
	
	public final void setVertexEnabled(boolean enable) {
		if (enable) {
			GLES20.glEnableVertexAttribArray(attribLocations[0]);
		} else {
			GLES20.glDisableVertexAttribArray(attribLocations[0]);
		}
	}
	
	/**
	 * Binds id on texture unit 0 and points the u_Texture sampler at unit 0.
	 */
	public final void bindTexture(int id) {
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
  		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
  		GLES20.glUniform1i(uniformLocations[2], 0);
	}
	
	/**
	 * Always reads two floats (s, t) per vertex.
	 */
	public final void setTexCoordPointer(int floatCount, FloatBuffer texCoordBuffer) {
		GLES20.glVertexAttribPointer(attribLocations[3], 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
	}
	
	public final void setTexCoordEnabled(boolean enable) {
		if (enable) {
			GLES20.glEnableVertexAttribArray(attribLocations[3]);
		} else {
			GLES20.glDisableVertexAttribArray(attribLocations[3]);
		}
	}

}
