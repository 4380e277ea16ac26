/*
 * Gives fastjson the generic type for parsing response envelopes into Result.
 */
package com.qualator.upload.api;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.Result;

final class ResultTypeReference extends TypeReference<Result> {

}
