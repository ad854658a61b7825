/*
 * Parses successful bodies into an org.json JSONObject, and failure responses yield null. An empty
 * body, a result code of 100, a missing "result" or any parse error becomes an IOException. Only
 * errors whose message contains the re-login phrase keep their message, and all others get a
 * generic data-error text.
 */
package com.norvivik.solvelia.common.http;

import android.text.TextUtils;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.IOException;

import org.json.JSONObject;

public abstract class ResultJsonResponseHandler extends BaseJsonHttpResponseHandler<JSONObject> {

  @Override protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
      throws Throwable {
    JSONObject rs = null;
    if (isFailure) {
      return rs;
    }
    if (TextUtils.isEmpty(rawJsonData)) {
      throw new IOException("网络错误,请稍后重试!");
    }
    try {
      if (new JSONObject(rawJsonData).getInt("result") == 100) {
        throw new IOException("安全验证请求服务失败，请重新登录");
      }
      rs = new JSONObject(rawJsonData);
    } catch (Throwable e) {
      if (e.getMessage() != null && !"".equals(e.getMessage()) && e.getMessage()
          .contains("请重新登录")) {
        throw new IOException(e.getMessage());
      } else {
        throw new IOException("数据异常");
      }
    }
    return rs;
  }
}
