package com.lordedor.pansy3d.engine.resourcemanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the 3D slide transition engine (not rebuilt): the meshes by name; "...NxM" (as
 * "densedshape20x20") is a square of N by M cells.
 */
public class MeshManager {
	private final Map<String, Mesh> meshes = new HashMap<String, Mesh>();

	public Mesh getMesh(String name) {
		Mesh mesh = meshes.get(name);
		if (mesh == null) {
			java.util.regex.Matcher size = java.util.regex.Pattern.compile("(\\d+)x(\\d+)$").matcher(name);
			mesh = size.find() ? Mesh.grid(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2))) : Mesh.grid(1, 1);
			meshes.put(name, mesh);
		}
		return mesh;
	}
}
