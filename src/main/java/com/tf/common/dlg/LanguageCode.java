/*
 * Wraps an integer language code, storing 1042 whenever 2066 is given. Equality and hashing use
 * only the stored code, while ordering compares display names without regard to case. toString
 * asks Resources2 for the array under "IDMS_LANG_" plus the hex code and appends its second entry
 * in parentheses. If that lookup throws, it uses the first fallback code whose bits are all set in
 * the code.
 */
package com.tf.common.dlg;

public final class LanguageCode implements Comparable {

    private static final int[] fallbackCodes = { 9, 10, 2070, 12, 7 };
    private int code;

    public LanguageCode(int code) {
        this.code = (code == 2066) ? 1042 : code;
    }

    public final boolean matches(int code) {
        return this.code == code;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof LanguageCode) {
            LanguageCode lc = (LanguageCode)obj;
            return (hashCode() == lc.hashCode());
        }
        return false;
    }

    public final int hashCode() {
        return code;
    }

    public final String toString() {
        String s = "";
        try {
            String names[] = Resources2.getStringArray("IDMS_LANG_" + Integer.toHexString(code));
            if (names != null) {
                s = names[0];
                if (names.length > 1) {
                    s += (" (" + names[1] + ")");
                }
            }
        } catch (Exception e) {
            // Example: for code 1033 (0x409), the first entry 9 already matches because 0x409 & 9
            // == 9, so the key "IDMS_LANG_9" is used.
            for (int i = 0; i < fallbackCodes.length; ++i) {
                if ((code & fallbackCodes[i]) == fallbackCodes[i]) {
                    s = Resources2.getString("IDMS_LANG_" + Integer.toHexString(fallbackCodes[i]));
                    break;
                }
            }
        }
        return s;
    }
    
    public final int compareTo(Object o) {
    	int c;
    	if (o instanceof LanguageCode) {
    		LanguageCode l = (LanguageCode)o;
    		c = this.toString().compareToIgnoreCase(l.toString());
    	}
    	else {
    		// Any argument that is not a LanguageCode sorts before this one.
    		c = 1;
    	}
    	return c;
    }
}
