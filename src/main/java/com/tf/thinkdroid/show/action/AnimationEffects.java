package com.tf.thinkdroid.show.action;

/**
 * The entrance and exit effects the animation lists offer, in list order: the names shown in
 * the list of a shape's animations and the effects' names (Entrance.of, Exit.of).
 */
public final class AnimationEffects {

	static final String[] entranceTypes = { "Appear", "Fly_In", "Blinds", "Box", "Checkerboard",
			"Circle", "Diamond", "Dissolve_In", "Fade", "Random_Bars", "Split", "Wheel", "Wipe",
			"Zoom" };

	public static final String[] entranceNames = names(entranceTypes);

	static final String[] exitTypes = { "Disappear", "Fly_Out", "Blinds", "Box", "Checkerboard",
			"Circle", "Diamond", "Dissolve_Out", "Fade", "Random_Bars", "Split", "Wheel", "Wipe",
			"Zoom" };

	public static final String[] exitNames = names(exitTypes);

	private AnimationEffects() {
	}

	/** The shown names: the effects' names with spaces ("Fly_In" is "Fly In"). */
	private static String[] names(String[] types) {
		String[] names = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			names[i] = types[i].replace('_', ' ');
		}
		return names;
	}
}
