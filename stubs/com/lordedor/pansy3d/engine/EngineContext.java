package com.lordedor.pansy3d.engine;

import android.content.Context;

import com.lordedor.pansy3d.engine.resourcemanager.MeshManager;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderManager;

/** Stand-in for the 3D slide transition engine (not rebuilt): the shaders and meshes a model draws with. */
public class EngineContext {
	public final ShaderManager shaderManager;
	public final MeshManager meshManager = new MeshManager();

	public EngineContext(Context context) {
		shaderManager = new ShaderManager(context);
	}
}
