/*
 * Stands in for the native slide animation engine's controller (com.lordedor.animation, a native
 * library that is not rebuilt here). The engine is not there: isAvailable() says so, and the slide
 * show then plays its slides without animations.
 */
package com.lordedor.animation;

public class AnimationController {
	public AnimationActor actor;
	public AnimationVariables variables;
	public ActorSet actorSet;

	/** Whether the native engine is loaded: never, in this build. */
	public static boolean isAvailable() {
		return false;
	}

	public void dispose() {
		actor = null;
		variables = null;
		actorSet = null;
	}
}
