/*
 * Renders a two-texture transition by drawing a mesh from the engine's mesh manager with its own
 * shader program, giving the shader the animator's progress ratio and a mode value chosen from the
 * direction. initialize has to run before update, resize, updateSize or draw, because it creates
 * the program, the mesh and both planes and looks up the uniform locations. resize and updateSize
 * compute the half extents from the width and height ratios, and each update reapplies them as the
 * scale of both planes. At draw time only the first plane supplies the matrices.
 */
package com.lordedor.pansy3d.transitions.models.SkinningModel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.model.TransitionModel;

public final class DenseShapeModel  extends TransitionModel {
	protected com.lordedor.pansy3d.engine.model.Plane[] planes = new com.lordedor.pansy3d.engine.model.Plane[2];
	protected com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram program = null;
	protected com.lordedor.pansy3d.engine.resourcemanager.Mesh texture = null;
	
	float halfWidth;
	float halfHeight;
	int aniRatioLocation;
	int sampler2Location;
	int flagLocation;
	int rotationMode;

	
	@Override
	public final void update(float deltaTime) {
		super.update(deltaTime);
		for (int i=0; i<2; i++) {
			planes[i].setScale(halfWidth, halfHeight, 1);
		}
	}
	
    @Override
	public final void setOrientation(float zoom, int dir, boolean control, com.lordedor.pansy3d.engine.model.TransitionDirection direction) {
    	// Maps dir 1 to 2, 2 to 3, 3 to 0 and 4 to 1, and any other dir keeps 0; for example dir 2
    	// sends 3 to the Flag uniform on the next draw.
    	rotationMode = 0;
    	if(dir==1){
    		rotationMode = 2;
    	}else if(dir==2){
    		rotationMode = 3;
    	}else if(dir==3){
    		rotationMode = 0;
    	}else if(dir==4){
    		rotationMode = 1;
    	}
    	super.setOrientation(zoom, dir, control, direction); 
    }
	
	@Override
	public final void initialize(int width, int height, com.lordedor.pansy3d.engine.EngineContext context) {
		super.initialize(width, height, context);
				
		program = context.shaderManager.loadProgram(R.raw.draw_dense_shape_vs, R.raw.draw_dense_shape_fs);
		texture = context.meshManager.getMesh("densedshape20x20");
				
		for(int i=0; i<2; i++){
			planes[i] = new com.lordedor.pansy3d.engine.model.Plane();
			// Both planes sit at z = -9 and only their scale changes afterwards.
			planes[i].setPosition(0, 0, -9);			
		}

		// Uniform locations can only be queried once the program is loaded, so these lookups must
		// stay after loadProgram.
		aniRatioLocation = program.getUniformLocation("AniRatio");
		sampler2Location = program.getUniformLocation("Sampler2");
		flagLocation = program.getUniformLocation("Flag");
		
	}
		
	@Override
	public final void draw(com.lordedor.pansy3d.engine.scene.Camera camera) {
		// A draw before initialize returns here without touching GL state.
		if (program == null)
			return;
		if(texture !=null){
			program.begin();
			program.setMesh(texture);
			
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			
			float aniRatio = animator.getRatio();
			com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram.setUniformf(aniRatioLocation, aniRatio);
			com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram.setUniformi(flagLocation, rotationMode);
			
			program.setMatrices(planes[0], camera, null);
	
	        // With culling on, triangles wound clockwise count as front faces, so the mesh's
	        // winding decides which side is drawn.
	        GLES20.glFrontFace(GLES20.GL_CW);

			// glTexParameterf affects whatever texture is bound to GL_TEXTURE_2D at that moment,
			// so each pair of filter calls has to follow its own bindTexture.
			program.bindTexture(sourceTexture, 0);
			 // Set the filtering mode.
	        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			program.bindTexture(targetTexture, 1);
	        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// Points the Sampler2 uniform at unit 1, where the target texture was just bound.
			com.lordedor.pansy3d.engine.resourcemanager.ShaderProgram.setUniformi(sampler2Location, 1);
			texture.draw();
			program.end();		
			
		}
	}

	@Override
	public final void resize(float ratio) {
		super.resize(ratio);

		// The plane spans 10 units per ratio unit, so a width ratio of 1.6 gives 1.6 * 10 / 2 = 8.
		halfWidth = (getWidthRatio()) * (10) / 2f;
		halfHeight = (getHeightRatio()) * (10) / 2f;
		for (int i=0; i<2; i++) {
			planes[i].setScale(halfWidth, halfHeight, 1);
		}
	}
	
	@Override
	protected final void updateSize() {
		halfWidth = (getWidthRatio()) * (10) / 2f;
		halfHeight = (getHeightRatio()) * (10) / 2f;
		
		for (int i=0; i<2; i++) {
			planes[i].setScale(halfWidth, halfHeight, 1);
		}
	}
	
	@Override
	public final void release() {
		releaseResources();
		animator.stop();
		
	}
	
}
