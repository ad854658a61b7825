/*
 * Checks the envelope of API responses before Gson maps them to an ApiResponse subtype. On read, a
 * JSON object's integer "result" is inspected, and any non-zero code becomes an ApiException
 * instead of a parsed value. When checkNullData is set and the code is 0, a missing or null "data"
 * field is rejected unless the declared data type may be absent. Non-object JSON and all writes
 * pass through unchanged.
 */
package com.norvivik.solvelia.common.data.api.adapter;

import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.data.api.ApiResponse;
import com.norvivik.solvelia.common.util.Types;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public class ApiResponseAdapterFactory<T extends ApiResponse> extends HookedJsonAdapterFactory<T> {
  private static final int NOT_LOGIN_RESULT = 100;
  private static final String KEY_RESULT = "result";
  private static final String KEY_ERROR_MSG = "message";
  private static final String KEY_DATA = "data";
  private static final String KEY_ERROR = "data";
  private static final int RESULT_OK = 0;

  /**
   * When false, a success response is accepted whatever its "data" holds.
   */
  private final boolean checkNullData;

  public ApiResponseAdapterFactory(Class<T> targetClass, boolean checkNullData) {
    super(targetClass);
    this.checkNullData = checkNullData;
  }

  @Override protected JsonElement hookRead(JsonElement jsonElement, TypeToken<T> type,
      TypeAdapter<T> delegate, Gson gson) {
    if (jsonElement.isJsonObject()) {
      JsonObject jsonObject = jsonElement.getAsJsonObject();
      JsonPrimitive resultElement = jsonObject.getAsJsonPrimitive(KEY_RESULT);
      if (resultElement.getAsInt() == RESULT_OK) {
        JsonElement data = jsonObject.get(KEY_DATA);
        if (this.checkNullData && (data == null || data.isJsonNull())) {
          // Resolves the ApiResponse supertype of the requested type so its first type argument
          // can be inspected; a concrete argument such as String makes null data throw, while "?"
          // or a type variable lets it pass.
          if (!isNullDataAllowed(
              Types.getSupertype(type.getType(), type.getRawType(), ApiResponse.class))) {
            throw ApiException.buildResultError(RESULT_OK, "");
          }
        }
      } else {
        // Handle error
        jsonElement = handleResultNotOk(resultElement.getAsInt(), jsonObject);
      }
    }
    return jsonElement;
  }

  @Override protected JsonElement hookWrite(T value, JsonElement jsonElement, TypeToken<T> type,
      TypeAdapter<T> delegate, Gson gson) {
    return jsonElement;
  }

  /**
   * A raw Class allows null data, and a parameterized type allows it only when its first argument
   * is an unbounded "?" or a type variable; a bounded wildcard such as "? extends Foo" prints
   * differently and is rejected. Any other Type kind keeps the default of true.
   */
  private boolean isNullDataAllowed(Type type) {
    boolean nullDataAllowed = true;

    if (type instanceof ParameterizedType) {
      ParameterizedType parameterizedType = (ParameterizedType) type;
      Type typeOfData = parameterizedType.getActualTypeArguments()[0];
      if (typeOfData instanceof WildcardType) {
        WildcardType wildcardType = (WildcardType) typeOfData;
        nullDataAllowed = ("?".equals(wildcardType.toString()));
      } else if (typeOfData instanceof TypeVariable) {
        nullDataAllowed = true;
      } else {
        nullDataAllowed = false;
      }
    } else if (type instanceof Class) {
      nullDataAllowed = true;
    }

    return nullDataAllowed;
  }

  /**
   * Takes data.message when "data" is an object, otherwise the top-level "message"; a missing key
   * or a non-primitive value leaves msg empty. Code 100 becomes an unauthorized error with fixed
   * text and ignores msg, and any other code becomes a result error carrying both the code and
   * msg.
   */
  private JsonElement handleResultNotOk(int result, JsonObject originObject) {
    String msg = "";
    try {
      JsonElement dataElement = originObject.get(KEY_DATA);
      if (dataElement != null && dataElement.isJsonObject()) {
        msg = dataElement.getAsJsonObject().getAsJsonPrimitive(KEY_ERROR_MSG).getAsString();
      } else {
        msg = originObject.getAsJsonPrimitive(KEY_ERROR_MSG).getAsString();
      }
    } catch (Exception ignored) {
    }

    if (result == NOT_LOGIN_RESULT) {
      throw ApiException.buildUnauthorizedError("安全验证请求服务失败，请重新登录");
    }
    throw ApiException.buildResultError(result, msg);
  }
}
