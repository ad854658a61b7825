/*
 * Checks API response JSON before Gson binds it to an ApiResponse subtype, through the read hook
 * of HookedJsonAdapterFactory. For a JSON object, the integer "result" field picks the path: 0
 * passes the element through unless data is missing or null where the declared data type forbids
 * it, and any other code becomes a thrown ApiException with that code and a server message.
 * Non-object elements and all writes pass through unchanged.
 */
package com.norvivik.solvelia.guide.data.api.adapter;

import com.norvivik.solvelia.guide.data.api.ApiException;
import com.norvivik.solvelia.guide.data.api.ApiResponse;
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
    private static final String KEY_DATA = "data";
    private static final String KEY_RESULT = "result";
    private static final String KEY_ERROR = "data";
    private static final String KEY_ERROR_MSG = "message";
    private static final int RESULT_OK = 0;

    /**
     * When false, a missing or JSON-null data field on success is never rejected.
     */
    private final boolean checkNullData;
    public ApiResponseAdapterFactory(Class<T> clazz, boolean checkNullData) {
        super(clazz);
        this.checkNullData = checkNullData;
    }

    @Override protected JsonElement hookRead(JsonElement element, TypeToken<T> token,
                                             TypeAdapter<T> delegate, Gson gson) {
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            JsonPrimitive result = obj.getAsJsonPrimitive(KEY_RESULT);
            if (result.getAsInt() == RESULT_OK) {
                JsonElement data = obj.get(KEY_DATA);
                // Null data on success is an error only when the resolved ApiResponse type
                // argument is concrete, e.g. ApiResponse<String> throws while ApiResponse<?>
                // passes.
                if (checkNullData && (data == null || data.isJsonNull()) &&
                    !isNullDataAllowed(Types.getSupertype(token.getType(), token.getRawType(),
                    ApiResponse.class))) {
                    throw ApiException.buildResultError(RESULT_OK, "");
                }
            } else {
                element = handleResultNotOk(result.getAsInt(), obj);
            }
        }
        return element;
    }

    /**
     * Allows null for a raw class, an unbounded wildcard (whose toString is exactly "?") or a type
     * variable; bounded wildcards and concrete arguments are refused.
     */
    private boolean isNullDataAllowed(Type type) {
        boolean allowed = true;
        if (type instanceof ParameterizedType) {
            Type dataType = ((ParameterizedType)type).getActualTypeArguments()[0];
            if (dataType instanceof WildcardType) {// ApiResponse<?>
                allowed = "?".equals(dataType.toString());
            } else if (!(dataType instanceof TypeVariable)){
                allowed = false;
            }
        } else if (type instanceof Class) {
        }
        return allowed;
    }

    /**
     * Never returns normally. The message comes from data.message when data is an object, else
     * from the top-level message, and any lookup failure keeps the default; e.g.
     * {"result":3,"message":"x"} throws with code 3 and "x".
     */
    private JsonElement handleResultNotOk(int result, JsonObject obj) {
        String msg = "";
        try {
            JsonElement err = obj.get(KEY_ERROR);
            if (err != null && err.isJsonObject()) {
                msg = err.getAsJsonObject().getAsJsonPrimitive(KEY_ERROR_MSG).getAsString();
            } else {
                msg = obj.getAsJsonPrimitive(KEY_ERROR_MSG).getAsString();
            }
        } catch (Exception e) {
            // ignore
        }
        throw ApiException.buildResultError(result, msg);
    }

    @Override protected JsonElement hookWrite(T value, JsonElement element, TypeToken<T> type,
                                              TypeAdapter<T> delegate, Gson gson) {
        return element;
    }
}
