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

	/** The name the function is known by in files and formulas. */
	public String getName() {
		return name;
	}

	/** The name the library keeps the function under (the same here). */
	public String getInternalName() {
		return name;
	}

	/** The most arguments the function takes. */
	public int getArgumentCount() {
		return maxArgs;
	}

	/**
	 * How the function's arguments are listed: "29" when their number has no limit (a list of
	 * values), else the most it takes.
	 */
	public String getTypeCode() {
		return maxArgs >= 255 ? "29" : String.valueOf(maxArgs);
	}

	/** 0: each argument is listed once; -n: the last n arguments repeat. */
	public int getVarArgSpec() {
		return maxArgs >= 255 ? -1 : 0;
	}
}
