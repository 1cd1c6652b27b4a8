/*
 * Declares a source of string key-value labels, readable whole or by key.
 */
package com.taobao.diamond.label;

import java.util.Map;

public interface LabelCollector {

  Map<String, String> getLabels();

  String getLabel(String key);
}
