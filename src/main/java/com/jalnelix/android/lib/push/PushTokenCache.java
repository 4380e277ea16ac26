/*
 * Holds the token list last built by TokenReportListener, so PushService.uploadPushTypes can
 * resend it after login. It is null until the first report stores a list.
 */
package com.jalnelix.android.lib.push;

import com.jalnelix.android.lib.push.vap.api.model.PushTokenRequest;

import java.util.List;

public class PushTokenCache {
  private static List<PushTokenRequest.PushType> tokens;

  public static void setTokens(List<PushTokenRequest.PushType> tokens) {
    PushTokenCache.tokens = tokens;
  }

  public static List<PushTokenRequest.PushType> getTokens() {
    return tokens;
  }
}
