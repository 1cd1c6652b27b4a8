/*
 * Joins dataId and group with a plus sign, so (a, g) gives a+g.
 */
package com.taobao.diamond.common;

public class GroupKey {

    public static String getKey(String dataId, String group) {
        return dataId + "+" + group;
    }
}
