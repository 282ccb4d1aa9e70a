/*
 * Draws a shape's 3D faces, held as ContourPath models, through GLES 2. onSurfaceCreated builds a
 * texture from the shape's picture or image fill and picks the textured or plain shader to match.
 * onSurfaceChanged sets the viewport and an orthographic projection from the camera's bounds of
 * the faces. onDrawFrame applies the MatrixStack's combined matrix as model-view and, for each
 * face, draws layer 0, then the side walls when the face is extruded, then layer 1. setCamera must
 * be called before the surface changes.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.geom3d.BufferUtil;
import com.tf.drawing.geom3d.GeometryUtil;
import com.tf.drawing.geom3d.ShapeUtil;
import com.tf.drawing.geom3d.Vector3;
import com.tf.drawing.geom3d.ViewVolume;
import com.tf.drawing.geom3d.model.ContourPath;
import com.tf.drawing.geom3d.model.Vectors;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

import java.awt.Color;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class is renderer of a shape
 */
public final class ShapeRenderer implements GLSurfaceView.Renderer {
	
	/** all faces */
	private List models;
	/** matrix to transform */
	private MatrixStack matrixStack;
	/** the shape corresponding to drawing */
	private IShape shape;
	/** the shader program */
	private ShaderProgram shader;
	/** the camera looks at */
	private ProjectionSource camera;
	/** to get texture coordinates */
	private ShapeBuffers texture;
	
	
	/**
	 * list holds ContourPath faces; it is read on every frame and emptied by release.
	 */
	public ShapeRenderer(IShape shape, List list, MatrixStack matrix) {
		this.shape = shape;
		this.models = list;
		this.matrixStack = matrix;
	}
	
	public final void setCamera(ProjectionSource serial) {
		this.camera = serial;
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		// Alpha 0 leaves every pixel that no face covers fully transparent.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glClearDepthf(1.0f);
		
		//generate textures
		int textureID = generateTexture();
		//create shader
		if (textureID != 0) {
			// A texture ID of 0 means no bitmap was found or glGenTextures failed, so the
			// untextured lit shader is used instead.
			shader = ShaderProgram.createTextured();
			texture = new ShapeBuffers(shader, textureID);
			texture.setFlip(shape.isFlipH(), shape.isFlipV());
		} else {
			shader = ShaderProgram.createDefault();
		}
	}
	
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		
		GLES20.glViewport(0, 0, width, height);
		
		// Skipped when the shader failed to build, which leaves the projection unset.
		if (shader.isReady()) {
			
			// camera must already be set through setCamera; the orthographic volume is fitted to
			// the faces' extent.
			ViewVolume bounds = camera.computeBounds(models);
			float[] projection = MatrixStack.identity();
			Matrix.orthoM(projection, 0, 
					bounds.left, bounds.right, 
					bounds.bottom, bounds.top, 
					bounds.near, bounds.far);
			shader.setProjection(projection);
		}
	}
	
	@Override
	public final void onDrawFrame(GL10 gl) {
		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The clear has already run, so an empty or null model list yields a blank, transparent
		// frame.
		if (models == null || models.isEmpty()) {
			return;
		}
		
		if (shader.isReady()) {
			
			// Culling drops back-facing triangles, and LEQUAL lets a fragment at the same depth as
			// an earlier one still pass.
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
			
			shader.setVertexEnabled(true);
			
			//bind a new modelview matrix
			float[] modelview = matrixStack.combined();
			shader.setModelView(modelview);
						
			//create writers
			PlainFaceDrawer plain = new PlainFaceDrawer(shader);
			TexturedFaceDrawer textured = new TexturedFaceDrawer(shader);
			VertexWriter writer = new VertexWriter(shader);
			// All three drawers share one ShapeBuffers, which is null when no texture was made.
			plain.buffers = texture; textured.buffers = texture; writer.buffers = texture;
			
			//render
			int modelCount= models.size();
			for (int i = 0; i < modelCount; i++) {
				
				ContourPath face = (ContourPath) models.get(i);
				// A face with a front fill goes to the textured drawer; any other face is drawn
				// plain.
				if (face.frontFill != null) {
					textured.drawFace((byte)0, shape, face);
				} else {
					plain.drawFace((byte)0, shape, face);
				}
				
				//draw contour
				if (face.extrusionDepth > 0) {
					// Channels are scaled from 0–255 to 0–1, so 128 becomes about 0.502; alpha
					// comes from contourColor.getAlpha on the same scale.
					float[] rgba = new float[4];
					Shape3DFormat shape3DFormat = shape.getShape3DFormat();
					if (shape3DFormat.isDefined(Shape3DFormat.CONTOUR_COLOR)) {
						DrawingMLMSOColor contourColor = (DrawingMLMSOColor)shape3DFormat.getContourColor();
						Color color = contourColor.toColor(shape);
						int er = color.getRed();
						int eg = color.getGreen();
						int eb = color.getBlue();
						int ea = contourColor.getAlpha();
						rgba[0] = (er == 0 ? 0 : ((float)er) / 255f);
						rgba[1] = (eg == 0 ? 0 : ((float)eg) / 255f);
						rgba[2] = (eb == 0 ? 0 : ((float)eb) / 255f);
						rgba[3] = (ea == 0 ? 0 : ((float)ea) / 255f);
					} else {
						// Without an explicit contour colour, ShapeUtil supplies the RGBA values
						// directly.
						rgba = ShapeUtil.getContourColor(shape);
					}
					
					writer.shader.setColor(rgba[0], rgba[1], rgba[2], rgba[3]);
			        int floatcount = 2;
			        if(face.extrusionDepth > 0) {
			        	//extrude
			        	floatcount = 3;
			        }
					// Holds four vertices of floatcount floats each, which is one quad, reused for
					// every wall segment.
					FloatBuffer floatBuffer = BufferUtil.newFloatBuffer(4 * floatcount);
					writer.shader.setVertexPointer(floatcount, floatBuffer);
					if (writer.buffers != null) {
						writer.buffers.setTexCoordEnabled(true);
						writer.buffers.bindTexCoords(ShapeBuffers.INDEX_BACK, 4);
					}
					
					int length = face.points.count;
					// Each point p and its successor form one wall quad between layer 0 and layer
					// 1. The last point wraps to index 0, so with 4 points the quads are 0–1, 1–2,
					// 2–3 and 3–0.
					for (int p = 0; p < length; p++) {
						
						// Vectors
						Vectors p0 = face.getPoint((byte)0, p);
						Vectors p1 = face.getPoint((byte)1, p);
						Vectors p2 = face.getPoint((byte)0, (p < length - 1) ? p + 1 : 0);
						Vectors p3 = face.getPoint((byte)1, (p < length - 1) ? p + 1 : 0);
						
						// normal
						Vector3 n = GeometryUtil.computeNormal(p0, p1, p2);
						writer.shader.setNormal(n);
						
						// vertices
						VertexWriter.putVertex(floatBuffer, p0);
						VertexWriter.putVertex(floatBuffer, p1);
						VertexWriter.putVertex(floatBuffer, p2);
						VertexWriter.putVertex(floatBuffer, p3);
						((Buffer) floatBuffer).position(0);
						
						// texcoord
						if (writer.buffers != null) {
							// Fills texture coordinates for this quad from the face bounds, only
							// when a texture exists.
							writer.buffers.fillQuad(face.bounds, p0, p1, p2, p3);
						}
						
						// render
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
						((Buffer) floatBuffer).clear();
					}
					
					if (writer.buffers != null) {
						writer.buffers.setTexCoordEnabled(false);
					}
				}
				
				// Layer 1 is drawn after the walls, textured only when the face has a back fill.
				if (face.backFill != null) {
					textured.drawFace((byte)1, shape, face);
				} else {
					plain.drawFace((byte)1, shape, face);
				}
			}
			
			// Undoes the array and capability enables made at the start of the frame.
			shader.setVertexEnabled(false);
			
			GLES20.glDisable(GLES20.GL_CULL_FACE);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}
	}

	private int generateTexture() {
		
		Bitmap bitmap = null;
		IShape shape = this.shape;
		
		// A picture shape's own image is tried first; the image fill is used only when that yields
		// no bitmap.
		if (DrawingUtils2.isPicture(
				ShapeUtil.getPictureType(shape))) {
			//draw entire image
			bitmap = DrawingImageManager.getBitmap(shape.getBlipFormat().getImage(), shape, null);
		}
		if (bitmap == null) {
			//fillFormat
			FillFormat fillFormat = shape.getFillFormat();
			// The fill image is used only when the fill type is 3.
			if (fillFormat.getType() == 3) {
				bitmap = DrawingImageManager.getBitmap(fillFormat.getImage(), shape, null);
			}
		}
		
		int textureId = 0;
		if (bitmap != null) {
			//generate
			int[] textures = new int[1];
			GLES20.glGenTextures (1, textures, 0);
			if (textures[0] != 0) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
				// A mipmapped minification filter needs the glGenerateMipmap call after upload; in
				// GLES 2 the texture is incomplete without it.
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, 
					GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, 
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				
				//bitmap
				int[] maxTextureSize = new int[1];
		        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		        
		        Bitmap textureBitmap = bitmap;
		        int maxSize = maxTextureSize[0];
		        if (bitmap != null) {
		        	int width = bitmap.getWidth();
			        int height= bitmap.getHeight();
			        // A bitmap with either side failing TextRange.fits against GL_MAX_TEXTURE_SIZE
			        // is rescaled to the TextRange.fitSize dimensions before upload.
			        if (!TextRange.fits(width, maxSize) | !TextRange.fits(height, maxSize)) {
			        	textureBitmap = Bitmap.createScaledBitmap(bitmap, 
			        			TextRange.fitSize(width, maxSize), TextRange.fitSize(height, maxSize),
			        			false);
			        }
		        }
		        
				//set the bitmap
		        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureBitmap, 0);
		        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				
		        //resized bitmap
		        if (textureBitmap != bitmap) {
		        	textureBitmap.recycle();
		        }
		        
		        // Leaves no texture bound; the returned ID is what ShapeBuffers receives.
		        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
				
				textureId = textures[0];
			}
		}
		
		return textureId;
	}
	
	/**
	 * Release at once
	 */
	public final void release() {
		
		int size = models.size();
		for(int i = 0; i < size; i++) {
			models.get(i);
		}
		
		models.clear();
		// Issues GL deletes, so it must run while this renderer's GL context is current.
		shader.release();

		if (texture != null) {
			texture.release();
		}
	}
}
