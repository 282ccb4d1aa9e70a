package com.tf.cvcalc.doc;

/**
 * What a protected sheet lets the user do: the protection's permission bits (1024 select locked
 * cells, 16384 select unlocked cells), enforced only while the sheet is protected.
 */
public class CvValidationRules {

	private final SheetProtection protection;

	public CvValidationRules(SheetProtection protection) {
		this.protection = protection;
	}

	public boolean isEnabled() {
		return protection.isProtected();
	}

	/** Whether the action of the permission bit is allowed. */
	public boolean isAllowed(int permission) {
		return protection.isAllowed(permission);
	}
}
