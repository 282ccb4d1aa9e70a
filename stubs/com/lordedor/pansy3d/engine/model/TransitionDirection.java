package com.lordedor.pansy3d.engine.model;

/** Stand-in for the 3D slide transition engine (not rebuilt): the way a transition runs. */
public enum TransitionDirection {
	FORWARD, BACKWARD
}
