/*
 * Persists the SDK's login record, init and authorization data, game scores, operation log and
 * account fields in one private SharedPreferences file, each under a key from SdkConfig.
 * Structured values are kept as JSON text: the login record as an object, scores and operations as
 * arrays, which the save methods read, modify and write back whole. Every write calls commit, so
 * it is synchronous and done before the method returns. String getters that read a key default to
 * an empty string when it is absent.
 */
package com.welbefen.ajb_game_sdk_lib.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.welbefen.ajb_game_sdk_lib.constant.SdkConfig;
import com.welbefen.ajb_game_sdk_lib.util.DateTimeUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataServices {

    /**
     * Starts a fresh login record, replacing any earlier one, with login and create times set to
     * now and an empty logout time; dyId + "" stores a null id as the text "null".
     */
    public static void saveLoginData(Context context, String dyId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SdkConfig.STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        JSONObject object = new JSONObject();
        try {
            object.put("dy_id", dyId + "");
            object.put("login_date", DateTimeUtils.getDatetime(new Date()));
            object.put("logout_date", "");
            object.put("create_date", DateTimeUtils.getDatetime(new Date()));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        editor.putString(SdkConfig.LOGIN_DATA_KEY_NAME, object.toString());
        // putDyId commits the raw id through its own editor before this editor commits the record,
        // so the two are separate commits; a null id removes the stored one.
        putDyId(context, dyId);
        editor.commit();
    }

    /**
     * Stamps the logout time into the stored record; nothing is written when no record is stored
     * or when it does not parse as JSON.
     */
    public static void saveLogoutData(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String login_data = sharedPreferences.getString(
                SdkConfig.LOGIN_DATA_KEY_NAME, "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (!"".equals(login_data)) {
            try {
                JSONObject object = new JSONObject(login_data);
                object.put("logout_date", DateTimeUtils.getDatetime(new Date()));
                editor.putString(SdkConfig.LOGIN_DATA_KEY_NAME,
                        object.toString());
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Passing null to putString removes the key, so this drops the login record, operation log and
     * scores while keeping dy_id, token, phone, init and authorization data.
     */
    public static void clearUserData(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SdkConfig.LOGIN_DATA_KEY_NAME, null);
        editor.putString(SdkConfig.GAME_OPERATORS_DATA_NAME, null);
        editor.putString(SdkConfig.GAME_SORCES_DATA_NAME, null);
        editor.commit();
    }

    public static void clearLoginData(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SdkConfig.LOGIN_DATA_KEY_NAME, null);
        editor.commit();
    }

    public static String getLoginData(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String loginData = sharedPreferences.getString(
                SdkConfig.LOGIN_DATA_KEY_NAME, "");
        return loginData;
    }

    public static void saveInitData(Context context, String result) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SdkConfig.INIT_DATA_KEY_NAME, result);
        editor.commit();
    }

    /**
     * Returns the text saved by saveInitData unchanged, or empty if none was saved.
     */
    public static String getInitData(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String result = sharedPreferences.getString(
                SdkConfig.INIT_DATA_KEY_NAME, "");
        return result;

    }

    /**
     * Overwrites the stored authorization data wholesale; a null value removes the key, after
     * which getAuthorizes returns empty.
     */
    public static void putAuthorizes(Context context, String data) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SdkConfig.GAME_AUTHORIZES_KEY_NAME, data);
        editor.commit();
    }

    public static String getAuthorizes(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String result = sharedPreferences.getString(
                SdkConfig.GAME_AUTHORIZES_KEY_NAME, "");
        return result;
    }

    public static String getDefaultDownUrl(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String result = sharedPreferences.getString(
                SdkConfig.GAME_AUTHORIZES_DEFAULT_DOWN_KEY_NAME, "");
        return result;
    }

    public static void putDefaultDownUrl(Context context, String data) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SdkConfig.GAME_AUTHORIZES_DEFAULT_DOWN_KEY_NAME, data);
        editor.commit();


    }

    /**
     * Keeps one entry per phid: an entry with the same phid has its dy_id and score overwritten in
     * place, otherwise a new entry is appended, all three values as strings. Example: stored
     * [{phid:"3",score:"10"}] and a call with phid 3, scores 25 leaves one entry with score "25";
     * a call with phid 4 adds a second entry.
     */
    public static void saveGameScores(Context context, int phid, String dy_id, int scores) {

        // 查询数据，查询sharedPreferences，如果没有，则在sharedPreferences中添加。

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String scores_datas = sharedPreferences.getString(
                SdkConfig.GAME_SORCES_DATA_NAME, "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean is_exist = false;
        // A missing or empty value starts a new one-entry array; a stored "[]" goes to the else
        // branch and gets the entry appended there.
        if (scores_datas == null || "".equals(scores_datas)) {
            // 如果sp中没存储得分集合。就新建集合添加到sp中
            try{
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();

                object.put("dy_id", dy_id + "");
                object.put("phid", phid + "");
                object.put("score", scores + "");
                array.put(object);
                editor.putString(SdkConfig.GAME_SORCES_DATA_NAME, array.toString());
                editor.commit();
            }catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // 如果sp中有得分集合
            try{
                JSONArray array = new JSONArray(scores_datas);
                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = array.getJSONObject(i);
                    // getString throws if an entry has no phid, which sends the whole save to the
                    // catch below and leaves the stored scores unchanged.
                    if ((phid + "").equals(object.getString("phid"))) {
                        //如果有关卡数据 则替换之前的得分数据
                        is_exist = true;
                        object.put("dy_id", dy_id + "");
                        object.put("phid", phid + "");
                        object.put("score", scores + "");
                        // Only the first matching entry is updated; breaking here keeps is_exist
                        // true so the append below is skipped.
                        break;
                    }

                }
                if (!is_exist) {
                    //没有关卡的数据
                    JSONObject object = new JSONObject();
                    object.put("dy_id", dy_id + "");
                    object.put("phid", phid+"");
                    object.put("score", scores + "");
                    array.put(object);

                }
                editor.putString(SdkConfig.GAME_SORCES_DATA_NAME,
                        array.toString());
                editor.commit();


            }catch (JSONException e) {
                e.printStackTrace();
            }




        }

    }

    public static String getGameScores(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String scores = sharedPreferences.getString(
                SdkConfig.GAME_SORCES_DATA_NAME, "");

        return scores;


    }

    /**
     * Adds one operation entry stamped with the current time; unlike scores, operator_type is
     * stored as a JSON number rather than a string. A stored value that is not a JSON array makes
     * the JSONArray constructor throw, and then nothing is written.
     */
    public static void saveGameOperators(Context context, String name, String content, String dy_id, int operator_type) {
        // 查询数据，查询sharedPreferences，如果没有，则在sharedPreferences中添加。

        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String operators = sharedPreferences.getString(
                SdkConfig.GAME_OPERATORS_DATA_NAME, "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (operators == null || "".equals(operators)) {
            try{
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();

                object.put("dy_id", dy_id + "");
                object.put("name", name);
                object.put("content", content);
                object.put("operator_type", operator_type);
                object.put("operator_date",
                        DateTimeUtils.getDatetime(new Date()));

                array.put(object);
                editor.putString(SdkConfig.GAME_OPERATORS_DATA_NAME,
                        array.toString());
                editor.commit();
            }catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            try{
                JSONArray array = new JSONArray(operators);
                if (array.length() > 0) {
                    JSONObject object = new JSONObject();
                    object.put("dy_id", dy_id + "");
                    object.put("name", name);
                    object.put("content", content);
                    object.put("operator_type", operator_type);
                    object.put("operator_date",
                            DateTimeUtils.getDatetime(new Date()));
                    array.put(object);
                }
                editor.putString(SdkConfig.GAME_OPERATORS_DATA_NAME,
                        array.toString());
                editor.commit();

            }catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public static String getGameOperators(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String operators = sharedPreferences.getString(
                SdkConfig.GAME_OPERATORS_DATA_NAME, "");

        return operators;

    }

    /**
     * Returns the id written by putDyId or saveLoginData, or empty when none is stored.
     */
    public static String getDyId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String dy_id = sharedPreferences.getString(SdkConfig.GAME_DYID_NAME, "");
        return dy_id;
    }

    public static String getDyPhone(Context context){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String dy_id = sharedPreferences.getString(SdkConfig.SP_DY_PHONE_NAME, "");
        return dy_id;
    }
    public static void setDyPhone(Context context,String phone){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SdkConfig.SP_DY_PHONE_NAME, phone);
        editor.commit();
    }

    public  static  void putDyId(Context context,String dy_id){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SdkConfig.GAME_DYID_NAME, dy_id);
        editor.commit();

    }
    public static String getDyName(Context context) {
        getSharedPreferences(context);
        return "1";
    }
    public  static  void putDyName(Context context,String dy_name){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SdkConfig.GAME_DY_NAME_NAME, dy_name);
        editor.commit();

    }
    /**
     * The dy_name parameter is written as the token value.
     */
    public  static  void putDyToken(Context context,String dy_name){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SdkConfig.GAME_DY_TOKEN_NAME, dy_name);
        editor.commit();

    }
    public static String getDyToken(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String dy_id = sharedPreferences.getString(SdkConfig.GAME_DY_TOKEN_NAME, "");
        return dy_id;
    }
    /**
     * Stores the current time in milliseconds since the epoch, the reference point
     * getTokenEffective measures from.
     */
    public  static  void putAuthorizationTime(Context context){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(SdkConfig.GAME_AUTHORIZATION_TIME_NAME, (new Date()).getTime());
        editor.commit();
    }
    /**
     * Returns true only while the time since putAuthorizationTime is positive and at most 72 whole
     * hours. The hours come from integer division, so 72 h 59 min gives 72 and still counts as
     * valid, while 73 h gives 73 and fails. With no stored time the default 0 makes the difference
     * the full epoch time, far above 72 hours, so the result is false; a difference of zero or
     * less, as when the clock moved back, also gives false.
     */
    public   static Boolean getTokenEffective( Context context){
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        Long save_time=sharedPreferences.getLong(SdkConfig.GAME_AUTHORIZATION_TIME_NAME, 0);
        Long   current_time=(new Date()).getTime();
        Long temp= current_time-save_time;
        if(temp>0){

            if(temp/1000/3600> 72){
                //超过七十二小时 令牌无效   需要刷新
                return  false;
            }
            return  true;
        }
        return  false;
    }
    /**
     * Every method here uses this one file in private mode, readable only by the app, so the key
     * names from SdkConfig must stay distinct.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SdkConfig.STORAGE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

}
