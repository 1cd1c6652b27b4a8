package com.taobao.diamond.client;

/**
 * The constants used by Client
 */
public interface Constant {

	/**
	 * Interface fields are implicitly public static final; modifiers here are redundant.
	 */
	public final static String NO_RIGHT = "No right";
}
