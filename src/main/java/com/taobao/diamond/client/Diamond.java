/*
 * Declares one shared SLF4J logger, named after this class, as a static constant.
 */
package com.taobao.diamond.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Diamond {

    public static final Logger log = LoggerFactory.getLogger(Diamond.class);
}
