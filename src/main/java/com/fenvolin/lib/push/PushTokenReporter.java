/*
 * Contract for sending the token list, with extras, and reporting the outcome through a callback.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

import java.util.List;
import java.util.Map;

/**
 * 上报Push Token
 */
@Export
public interface PushTokenReporter {
    void reportTokens(List<PushToken> tokens, PushTokenCallback callback, Map<String, String> extras);
}
