/*
 * Stands in for the native slide animation engine's actor handle (com.lordedor.animation, a native
 * library that is not rebuilt here): it holds no native actor (id 0).
 */
package com.lordedor.animation;

public class AnimationActor {
	public long actorId;
	public ActorSet actorSet = new ActorSet();

	public void dispose() {
		actorId = 0L;
	}
}
