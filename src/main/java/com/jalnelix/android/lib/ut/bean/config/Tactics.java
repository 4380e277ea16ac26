/*
 * Two upload modes, batch or instant; declaration order gives BATCH ordinal 0 and INSTANT ordinal
 * 1.
 */
package com.jalnelix.android.lib.ut.bean.config;

/**
 * 埋点策略 - 批量或者实时
 */
public enum Tactics {

  BATCH, INSTANT;
}
