package com.tf.thinkdroid.manager;

/**
 * Checked exception carrying an integer error code and an optional cause. The code defaults to 0.
 */
public class FileException extends Exception {

	/** 에러 코드. */
	public int mErrorCode = 0;
	
	/**
	 * Contstructor.
	 * 
	 * @param code
	 *            에러 코드.
	 */
	public FileException(final int code) {
		super();
		mErrorCode = code;
	}
	
    /**
     * Contstructor.
     * 
	 * @param cause
	 *            발생한 예외.
	 * @param code
	 *            에러 코드.
	 */
	public FileException(final Throwable cause, final int code) {
		super(cause);
		mErrorCode = code;
	}

}
