package com.tf.spreadsheet.doc.func;

/**
 * A function of the library: its name, the argument counts and types it takes, whether it can be
 * computed, and its implementation.
 */
public class FunctionInfo {

	/** The implementation of a function. */
	public interface Impl {
		/**
		 * @param ctx where the formula stands
		 * @param args the arguments, typed as the signature says
		 */
		Object call(FunctionContext ctx, Object[] args) throws FunctionException;
	}

	public final String name;
	public final int minArgs;
	public final int maxArgs;
	public final FunctionSignature signature;
	public final Impl impl;

	/** Whether the function can be computed. */
	public boolean available = true;

	public FunctionInfo(String name, int minArgs, int maxArgs, FunctionSignature signature, Impl impl) {
		this.name = name;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
		this.signature = signature;
		this.impl = impl;
	}
}
