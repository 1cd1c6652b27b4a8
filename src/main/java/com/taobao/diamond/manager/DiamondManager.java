package com.taobao.diamond.manager;

/**
 * Config source; the default implementation takes timeout in milliseconds.
 */
public interface DiamondManager {

    // null when there is none
    String getAvailableConfigureInfomation(long timeout);
}
