/*
 * Stands in for the native slide animation engine's actor set (com.lordedor.animation, a native
 * library that is not rebuilt here). With no engine, no actor runs: the calls change nothing and
 * report that nothing moved.
 */
package com.lordedor.animation;

public class ActorSet {
	public long actorSetId;

	public int GetRootActorState(long actorId) {
		return 0;
	}

	public void OnClick(long actorId, long shapeId) {
	}

	public void SetVariableExternFactory(long actorId, long variablesId, int userId) {
	}

	public void MakeActors(long actorId, long actorSetId, int userId) {
	}

	public void Attach(long actorId, long variablesId, int userId) {
	}

	public void DoOnBeginAction(long actorId, double time) {
	}

	public boolean Update(long actorId, double time) {
		return false;
	}

	public void dispose() {
		actorSetId = 0L;
	}
}
