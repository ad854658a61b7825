/*
 * Always parses into ResultNoData, whatever isFailure is, so the parent never derives the type
 * reflectively.
 */
package com.norvivik.solvelia.common.http;

import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class ResultNoDataResponseHandler extends GsonHttpResponseHandler<ResultNoData> {

  @Nullable @Override protected final Type responseType(boolean isFailure) {
    return new TypeToken<ResultNoData>() {
    }.getType();
  }
}
