/*
 * Builds a DefaultDiamondManager for one dataId with a null third argument and asks it once for
 * configuration with 3000L, discarding the result.
 */
package com.taobao.diamond.client;

import com.taobao.diamond.manager.DiamondManager;
import com.taobao.diamond.manager.impl.DefaultDiamondManager;

public class Test11 {

    public static void main(String[] args) throws Exception {
        DiamondManager mgr = new DefaultDiamondManager("1.0.0.daily",
            "com.taobao.uic.cacheConfig", null);

        mgr.getAvailableConfigureInfomation(3000L);
    }
}
