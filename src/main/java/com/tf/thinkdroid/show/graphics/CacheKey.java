/*
 * Identifies a cached slide-background bitmap by the id of the slide it was drawn from and whether
 * master objects were drawn with it.
 */
package com.tf.thinkdroid.show.graphics;

final class CacheKey {
	private long slideId;
	private boolean fromMaster;
	
	public CacheKey(long slideId, boolean fromMaster) {
		this.slideId = slideId;
		this.fromMaster = fromMaster;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof CacheKey) {
			CacheKey other = (CacheKey) obj;
			return (slideId == other.slideId) && (fromMaster == other.fromMaster);
		}
		
		return false;
	}
	
	@Override
	public final int hashCode() {
		// Equal keys hash alike. For example, id 7 gives 7 with the flag set and -7 without it,
		// while id 0 gives 0 either way.
		return (int) (slideId * (fromMaster ? 1 : -1));
	}
}
