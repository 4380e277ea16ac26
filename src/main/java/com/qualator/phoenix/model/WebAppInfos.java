/*
 * Serializable holder of two WebAppItem lists, kept apart as online and offline.
 */
package com.qualator.phoenix.model;

import java.io.Serializable;
import java.util.List;

public class WebAppInfos implements Serializable {
    public List<WebAppItem> online;
    public List<WebAppItem> offline;
}
