package com.tf.cvcalc.doc;

/**
 * What a protected sheet lets the user do: the protection's permission bits (1024 select locked
 * cells, 16384 select unlocked cells), enforced only while the sheet is protected. A sheet keeps
 * one; the editor records in it which cells the protection lets the user select.
 */
public class CvValidationRules {

	/** The cells the user may select under the protection: any. */
	public static final int SELECT_ANY = 0;
	/** Unlocked cells only. */
	public static final int SELECT_UNLOCKED = 1;
	/** None. */
	public static final int SELECT_NONE = -4142;

	private final SheetProtection protection;

	/** Which cells the user may select: {@link #SELECT_ANY}, {@link #SELECT_UNLOCKED}, {@link #SELECT_NONE}. */
	public int selectionMode = SELECT_ANY;

	public CvValidationRules(SheetProtection protection) {
		this.protection = protection;
	}

	public boolean isEnabled() {
		return protection.isProtected();
	}

	/** Turns the protection on or off. */
	public void setEnabled(boolean enabled) {
		protection.setEnabled(enabled);
	}

	/** Whether the action of the permission bit is allowed. */
	public boolean isAllowed(int permission) {
		return protection.isAllowed(permission);
	}

	/** The permission bits of the protection. */
	public int getOptions() {
		return protection.getOptions();
	}

	public void setOptions(int options) {
		protection.setOptions(options);
	}

	/**
	 * Sets the password by its hash in decimal (see {@link SheetProtection#hash}); null or a
	 * password not enabled removes it.
	 */
	public void setPassword(String hash, boolean enabled) {
		if (hash == null || !enabled) {
			protection.setPassword(null);
		} else {
			protection.setPasswordHash(Integer.parseInt(hash));
		}
	}

	/** The password's hash in decimal, or null when there is none. */
	public String getPasswordHash() {
		return protection.password;
	}
}
