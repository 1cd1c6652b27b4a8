package com.taobao.diamond.client;

/**
 * The constants used by Client
 */
public interface Constant {

	String NO_RIGHT = "No right";
}
