package com.tf.show.filter;

/**
 * Thrown when a presentation cannot be read or written; the code tells why (1006: no input,
 * 1007: not a presentation of the expected format, 1008: damaged).
 */
public class ShowFilterException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public static final int NO_INPUT = 1006;
    public static final int WRONG_FORMAT = 1007;
    public static final int DAMAGED = 1008;

    private final int code;

    public ShowFilterException(int code) {
        super("show filter error " + code);
        this.code = code;
    }

    public ShowFilterException(int code, Throwable cause) {
        super("show filter error " + code, cause);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
