/*
 * Gson handler whose result is a ResultData wrapping a Data payload. It logs the raw body, parses
 * it through the parent and throws an IOException when the parsed result code is 100. Subclasses
 * may supply an explicit TypeToken, and otherwise the parent derives the type.
 */
package com.norvivik.solvelia.common.http;

import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import timber.log.Timber;

public abstract class ResultDataResponseHandler<Data>
    extends GsonHttpResponseHandler<ResultData<Data>> {
  /**
   * Adds a check on the parsed result code on top of the parent's check.
   */
  @Override protected ResultData<Data> parseResponse(String rawJsonData, boolean isFailure)
      throws Throwable {
    Timber.d("rawJsonData is  +" + rawJsonData);

    ResultData<Data> resultData = super.parseResponse(rawJsonData, isFailure);
    if (resultData != null && resultData.resultIsLoginExpire()) throw new IOException("安全验证请求服务失败，请重新登录");
    return resultData;
  }

  /**
   * Returning null makes the parent fall back to parseResponseType.
   */
  @Nullable protected TypeToken<ResultData<Data>> responseTypeToken(boolean isFailure) {
    return null;
  }

  @Nullable @Override protected final Type responseType(boolean isFailure) {
    TypeToken<ResultData<Data>> typeToken = responseTypeToken(isFailure);
    return typeToken == null ? null : typeToken.getType();
  }
}
