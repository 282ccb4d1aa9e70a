package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Stand-in for the 3D slide transition engine (not rebuilt): makes programs of the shaders the resources hold. */
public class ShaderManager {
	private final Context context;

	public ShaderManager(Context context) {
		this.context = context;
	}

	/** The program of the vertex and fragment shaders of the raw resources. */
	public ShaderProgram loadProgram(int vertexShader, int fragmentShader) {
		return new ShaderProgram(read(vertexShader), read(fragmentShader));
	}

	private String read(int raw) {
		try (InputStream in = context.getResources().openRawResource(raw)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
