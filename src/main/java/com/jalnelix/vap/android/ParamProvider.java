/*
 * Builds the extra params for one Api; ApiTask calls it on a pool thread for each request.
 */
package com.jalnelix.vap.android;

import java.util.Map;

public interface ParamProvider {
    Map<String, Object> buildParams(Api api);
}
