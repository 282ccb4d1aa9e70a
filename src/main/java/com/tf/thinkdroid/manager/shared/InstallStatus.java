/*
 * Carries a result code and one optional payload: a size limit (-1 when only a code is given), a
 * message, or a Throwable cause. Constructors are package-private, so only this package creates
 * instances.
 */
package com.tf.thinkdroid.manager.shared;

/**
 * A status object carrying a code and an optional value, message or error.
 */
public final class InstallStatus {
    
    public int code;
    public String message;
    public long limit;
    public Throwable cause;
    
    private InstallStatus(int code, long limit, String message) {
        this.code = code;
        this.limit = limit;
        this.message = null;
    }
    
    InstallStatus(int code, long limit) {
        this(code, limit, null);
    }

    InstallStatus(int code) {
        this(code, -1);
    }
    
    InstallStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
    
    InstallStatus(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }
}
