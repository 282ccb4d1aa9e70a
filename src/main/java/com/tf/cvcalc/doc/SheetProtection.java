package com.tf.cvcalc.doc;

/**
 * The protection of a sheet: whether it is on, its password (as the 16-bit hash the files keep,
 * in decimal), and what users may still do, by option bit: 1 edit objects, 2 scenarios, 4 format
 * cells, 8 format columns, 16 format rows, 32 insert columns, 64 insert rows, 128 insert
 * hyperlinks, 256 delete columns, 512 delete rows, 1024 select locked cells, 2048 sort,
 * 4096 use auto-filters, 8192 use pivot tables, 16384 select unlocked cells.
 */
public class SheetProtection {

	public boolean hasPassword;
	public boolean passwordEnabled;
	/** The password hash in decimal, or null. */
	public String password;

	private boolean enabled;
	private int allowed = 1024 | 16384;

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isProtected() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean hasPassword() {
		return hasPassword;
	}

	public boolean isAllowed(int option) {
		return (allowed & option) != 0;
	}

	public void setAllowed(int option, boolean allow) {
		allowed = allow ? allowed | option : allowed & ~option;
	}

	/** The permission bits (see above). */
	public int getOptions() {
		return allowed;
	}

	public void setOptions(int options) {
		allowed = options;
	}

	/** Sets the password (its hash is kept); null or "" removes it. */
	public void setPassword(String plain) {
		if (plain == null || plain.isEmpty()) {
			password = null;
			hasPassword = passwordEnabled = false;
		} else {
			setPasswordHash(hash(plain));
		}
	}

	/** Sets the password by the hash a file holds. */
	public void setPasswordHash(int hash) {
		password = String.valueOf(hash & 0xffff);
		hasPassword = passwordEnabled = true;
	}

	/** Whether the text is the password (always, when there is none). */
	public boolean checkPassword(String plain) {
		if (!hasPassword) {
			return true;
		}
		return plain != null && hash(plain) == Integer.parseInt(password);
	}

	/** The 16-bit hash of a password the files keep for sheet and book protection. */
	public static int hash(String plain) {
		int h = 0;
		for (int i = plain.length() - 1; i >= 0; i--) {
			h = ((h >> 14) & 0x01) | ((h << 1) & 0x7fff);
			h ^= plain.charAt(i);
		}
		h = ((h >> 14) & 0x01) | ((h << 1) & 0x7fff);
		h ^= plain.length();
		h ^= 0xCE4B;
		return h & 0xffff;
	}
}
