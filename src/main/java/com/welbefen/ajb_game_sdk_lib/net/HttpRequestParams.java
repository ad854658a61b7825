/*
 * Builds the request parameters for each SDK call. Every builder except payDwonDatas starts from
 * initBaseParams, which adds the configured key, cpid and gid, and then appends its own fields as
 * text. Nested payloads travel as JSON text inside a single field. initUploadData assembles the
 * stored login, score and operation data, and when called for start-up it may clear the stored
 * login data first.
 */
package com.welbefen.ajb_game_sdk_lib.net;

import android.content.Context;

import com.welbefen.ajb_game_sdk_lib.constant.GameParamsContants;
import com.welbefen.ajb_game_sdk_lib.data.DataServices;
import com.welbefen.ajb_game_sdk_lib.util.Logger;
import com.asyn.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestParams {

	static String TAG = "HttpRequest";

	public static RequestParams getInitDataParams(Context context) {
		RequestParams params = initBaseParams(context);
		params.put("platform", "android");
		return params;
	}

	/**
	 * orderId is sent as its decimal text, so 42 becomes "42".
	 */
	public static RequestParams getOrderDataParams(Context context, int orderId) {
		RequestParams params = initBaseParams(context);
		params.put("orderId", orderId + "");
		return params;
	}

	public static RequestParams userInfoParams(Context context, String dy_id) {
		RequestParams params = initBaseParams(context);
		params.put("dy_id", dy_id);
		Logger.D(TAG, "dy_id is :" + dy_id);
		return params;
	}

	/**
	 * Asks for one page of rankings: start_page and phid are sent as text, and the page size is
	 * always "20".
	 */
	public static RequestParams getGameRankingsParams(Context context,
			int startPage, int phid) {

		NetMessage netMessage = new NetMessage();
		// 分页 游戏 排行

		RequestParams params = initBaseParams(context);
		params.put("start_page", startPage + "");
		params.put("total_each_page", "20");
		params.put("phid", phid + "");
		return params;
	}
	/*
	 * {"id":1, "name":"pashenglianhuan", "content":"天花板飞机", "type":0//0完成,1
	 * 分享 }
	 */

	public static RequestParams finishActivityParams(Context context,
			String dy_id, int id, String name, String content, int type) {
		// dy_id is a separate field, and the activity goes in as one JSON object whose id and type
		// are strings, so id 1 is sent as "1".
		RequestParams params = initBaseParams(context);
		params.put("dy_id", dy_id);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id + "");
			jsonObject.put("name", name);
			jsonObject.put("content", content);
			jsonObject.put("type", type + "");
			params.put("finish_activity", jsonObject.toString());
		} catch (JSONException e) {
			// If the JSON cannot be built, the field holds the text "null", because null + ""
			// yields "null".
			params.put("finish_activity", null + "");
			e.printStackTrace();
		}

		return params;
	}
	
	/**
	 * Wraps the comma-joined fields from initUploadData in braces, which turns them into one JSON
	 * object text.
	 */
	public static RequestParams upLoadInfoData(Context context, boolean is_init){
		RequestParams params = initBaseParams(context);
		//{ SDK_DATA }
		params.put("upload_data", "{" + initUploadData(context, is_init)+ "}");
		return params;
	}

	/**
	 * Joins login_data, game_scores and game_operators. Each holds its stored text as is, or the
	 * literal null when that text is empty. For example, empty login data, scores [5] and empty
	 * operations give "login_data":null,"game_scores":[5],"game_operators":null.
	 */
	public static String initUploadData(Context context, boolean is_init) {
		String data;
		String str_login;
		String str_scores;
		String str_operator;

		String loginData = DataServices.getLoginData(context);
		// At start-up, stored login data with an empty logout_date is dropped. The data is then
		// read again, so the cleared state is what gets sent.
		if(is_init){
			if(loginData.indexOf("\"logout_date\":\"\"") != -1){
				//保存有未登出数据， 清空所有数据
				DataServices.clearLoginData(context);
			}
		}
		
		//清空上次异常数据
		loginData = DataServices.getLoginData(context);
		// login_data - 登陆事件
		str_login = "\"login_data\":" + ("".equals(loginData) ? null : loginData)+ "";

		// game_scores - 游戏得分
		String gameScores =  DataServices.getGameScores(context);
		str_scores = ",\"game_scores\":" + ("".equals(gameScores) ? null : gameScores) + "";

		// game_operators - 游戏操作
		String gameOperators = DataServices.getGameOperators(context);
		str_operator = ",\"game_operators\":" + ("".equals(gameOperators) ? null : gameOperators) + "";

		Logger.D(TAG, "str_login is :" + str_login);
		Logger.D(TAG, "str_scores is :" + str_scores);
		Logger.D(TAG, "str_operator is :" + str_operator);

		// Only login_data lacks a leading comma, so it must come first.
		data = str_login + str_scores + str_operator;
		Logger.D(TAG, "data is :" + data);

		return data;
	}
	/**
	 * Sends the token and a hand-built payment object in which userDefined is quoted and the other
	 * values are not. price takes buy_cash_amout and cash takes price, so 6.0 and 10.0 give
	 * "price":6.0,"cash":10.0.
	 */
	public static RequestParams payDatas(Context context, String dy_id,
			String pid, long total_present, float buy_cash_amout, float price,
			String user_define) {
		RequestParams params = initBaseParams(context);
		params.put("token", DataServices.getDyToken(context));
		// The token value is never logged; *** is printed when it is not null.
		Logger.D(TAG, "token is :" + (DataServices.getDyToken(context) != null ? "***" : null));
		params.put(
				"payment",
				"{\"dyId\":" + dy_id + " ,\"pid\":" + pid + " ,\"present\":"
						+ total_present + ",\"price\":" + buy_cash_amout
						+ ",\"cash\":" + price + ",\"userDefined\":"
						+ "\"" + user_define + "\"}");
		Logger.D(TAG, "payment is :" + "{\"dyId\":" + dy_id + " ,\"pid\":"
				+ pid + " ,\"present\":" + total_present + ",\"price\":"
				+ buy_cash_amout + ",\"cash\":" + price + ",\"userDefined\":"
				+ "\"" + user_define + "\"}");
		return params;
	}

	/**
	 * Builds its own base fields so that the gid argument replaces the configured one. In the
	 * payment text sent here, user_define is inserted without quotes.
	 */
	public static RequestParams payDwonDatas(Context context, String dy_id,
			String pid,String gid,  long total_present, float buy_cash_amout,
			float price, String user_define) {
		RequestParams params = new RequestParams();
		params.put("key", GameParamsContants.getGameParamsContants(context)
				.getKey());
		Logger.D(TAG, "key is :"
				+ GameParamsContants.getGameParamsContants(context).getKey());
		params.put("cpid", GameParamsContants.getGameParamsContants(context)
				.getCpid());
		Logger.D(TAG, "cpid is :"
				+ GameParamsContants.getGameParamsContants(context).getCpid());
		params.put("gid", gid);
		Logger.D(TAG, "down gid is :" + gid);
		
		params.put("token", DataServices.getDyToken(context));
		Logger.D(TAG, "token is :" + (DataServices.getDyToken(context) != null ? "***" : null));
		params.put(
				"payment",
				"{\"dyId\":" + dy_id + " ,\"pid\":" + pid + " ,\"present\":"
						+ total_present + ",\"price\":" + buy_cash_amout
						+ ",\"cash\":" + price + ",\"userDefined\":"
						+ user_define + "}");
		Logger.D(TAG, "payment is :" + "{\"dyId\":" + dy_id + " ,\"pid\":"
				+ pid + " ,\"present\":" + total_present + ",\"price\":"
				+ buy_cash_amout + ",\"cash\":" + price + ",\"userDefined\":"
				+ "\"" + user_define + "\"}");
		return params;
	}

	/**
	 * Fields shared by every request. Each value is fetched again for its debug log line.
	 */
	public static RequestParams initBaseParams(Context context) {
		RequestParams params = new RequestParams();
		// 游戏标识

		params.put("key", GameParamsContants.getGameParamsContants(context)
				.getKey());
		Logger.D(TAG, "key is :"
				+ GameParamsContants.getGameParamsContants(context).getKey());
		// 游戏运营商标识
		params.put("cpid", GameParamsContants.getGameParamsContants(context)
				.getCpid());
		Logger.D(TAG, "cpid is :"
				+ GameParamsContants.getGameParamsContants(context).getCpid());

		// 游戏标识
		params.put("gid", GameParamsContants.getGameParamsContants(context)
				.getGid());
		Logger.D(TAG, "gid is :"
				+ GameParamsContants.getGameParamsContants(context).getGid());
		return params;
	}

}
