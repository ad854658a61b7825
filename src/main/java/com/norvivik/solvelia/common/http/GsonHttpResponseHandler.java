/*
 * Turns a raw JSON body into the handler's Result type with Gson. The target type comes from
 * responseType(isFailure) when a subclass supplies one, and otherwise from the Result argument
 * that the concrete subclass binds on this class. A null parse raises an IOException, and so does
 * a ResultNoData whose result is 100. Failure bodies are skipped unless parseFailureResponse is
 * set.
 */
package com.norvivik.solvelia.common.http;

import android.support.annotation.Nullable;

import com.norvivik.solvelia.common.util.Types;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonHttpResponseHandler<Result> extends BaseJsonHttpResponseHandler<Result> {
  /**
   * Holder idiom: the shared default Gson is created only when the no-arg constructor first
   * touches this class.
   */
  private static class LazyInstance {
    private static Gson gson = new Gson();
  }

  private final Gson gson;
  private final boolean parseFailureResponse;

  public GsonHttpResponseHandler() {
    this(LazyInstance.gson);
  }

  public GsonHttpResponseHandler(Gson gson) {
    this(gson, false);
  }

  public GsonHttpResponseHandler(Gson gson, boolean parseFailureResponse) {
    this.gson = gson;
    this.parseFailureResponse = parseFailureResponse;
  }

  @Override protected Result parseResponse(String rawJsonData, boolean isFailure)
      throws Throwable {
    Result result = null;
    // Failure bodies stay unparsed here, and the constructors without the flag set it to false.
    if (isFailure && !parseFailureResponse) {
      return result;
    }

    Type responseType = responseType(isFailure);
    if (responseType == null) {
      responseType = parseResponseType();
    }

    result = gson.fromJson(rawJsonData, responseType);
    if (result == null) {
      throw new IOException("网络错误,请稍后重试!");
    }
    // Only the answer's own result code 100, not a field inside its data, marks an expired login.
    if (result instanceof ResultNoData && Integer.valueOf(100).equals(((ResultNoData) result).result)) {
      throw new IOException("安全验证请求服务失败，请重新登录");
    }
    return result;
  }

  @Nullable protected abstract Type responseType(boolean isFailure);

  protected final Type parseResponseType() {
    Type genericSuperType = Types.getSupertype(getClass(), getClass(), GsonHttpResponseHandler.class);
    if (!(genericSuperType instanceof ParameterizedType)) {
      // Falls back to Object when the subclass is raw, so Gson then produces maps, lists or
      // primitives.
      return Object.class;
    }
    return Types.canonicalize(((ParameterizedType) genericSuperType).getActualTypeArguments()[0]);
  }
}
