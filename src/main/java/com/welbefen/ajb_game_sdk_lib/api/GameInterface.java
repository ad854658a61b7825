/*
 * Exposes the SDK's game calls as static methods. The network methods build request parameters,
 * register a single NetInterface callback, then send a GET or POST. A transport success counts as
 * complete only when the JSON body's result field is 0; any other result and its message are
 * copied into the NetMessage, and a malformed body becomes DATA_SYSTEM_FIAL with a system error
 * message. The cache methods store or read scores and operations through DataServices and refuse
 * writes when no login id is stored. initData caches the authorization list and download address
 * that login relies on.
 */
package com.welbefen.ajb_game_sdk_lib.api;

import android.content.Context;

import com.welbefen.ajb_game_sdk_lib.data.DataServices;
import com.welbefen.ajb_game_sdk_lib.model.Activitys;
import com.welbefen.ajb_game_sdk_lib.model.GameInitData;
import com.welbefen.ajb_game_sdk_lib.model.GameRankings;
import com.welbefen.ajb_game_sdk_lib.model.GameUserData;
import com.welbefen.ajb_game_sdk_lib.model.Rankings;
import com.welbefen.ajb_game_sdk_lib.model.Reward;
import com.welbefen.ajb_game_sdk_lib.model.Wallet;
import com.welbefen.ajb_game_sdk_lib.net.HttpRequestParams;
import com.welbefen.ajb_game_sdk_lib.net.NetInterface;
import com.welbefen.ajb_game_sdk_lib.net.NetMessage;
import com.welbefen.ajb_game_sdk_lib.util.Logger;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInterface {
    static String TAG = "GameInterface";
    /**
     * Compared with the result field of every parsed server reply; any other value reaches the
     * caller's onFail together with the server's message.
     */
    static final int DATA_SUCCESS_STATUS = 0;//数据提取 成功标志

    /**
     * 回调
     */
    public interface GameUpLoadCallback {//上传数据回调
        void onSeccuss(); //结果是0 进入

        void onFail(NetMessage errobj); //其他状态或失败error进入
    }

    /**
     * 回调
     */
    public interface GameExitCallback {//退出回调
        void onSeccuss(); //结果是0 进入

        void onFail(NetMessage errobj); //其他状态或失败error进入
    }

    /**
     * 回调
     */
    public interface GameRankingCallback {
        void onSeccuss(List<GameRankings> gr); //结果是0 进入

        void onFail(NetMessage errobj); //其他状态或失败error进入
    }

    /**
     * 回调
     */
    public interface GamefinishActivityDataCallback {
        void onSeccuss(); //结果是0 进入

        void onFail(NetMessage errobj); //其他状态或失败error进入
    }

    /**
     * 回调
     */
    public interface GameInitDataCallback {
        void onSeccuss(GameInitData gid); //结果是0 进入

        void onFail(NetMessage errobj); //其他状态或失败error进入
    }

    /**
     * Has one method for both outcomes, so the implementer must inspect the NetMessage to tell
     * success from failure.
     */
    public interface GamePlayerPayDataCallback {
        void onCallBack(NetMessage errobj);
    }

    /**
     * 回调
     */
    public interface GamePlayerPaypayDataCallback {
        void onSeccuss(); //结果是0 进入

        void onFail(NetMessage errobj); //其他状态或失败error进入
    }

    /**
     * 回调
     */
    public interface GameInitUserDataCallback {
        void onSeccuss(GameUserData gud); //结果是0 进入

        void onFail(NetMessage errobj); //其他状态或失败error进入
    }

    /**
     * 回调
     */
    public interface GameOrderDataCallback {
        void onSeccuss(String orderNumber); //结果是0 进入

        void onFail(NetMessage errobj); //其他状态或失败error进入
    }

    /**
     * Carries no data; AuthorizationApi saves the returned id before either method runs.
     */
    public interface ILoginCallback {
        public void onSuccess();

        public void onFail();
    }

    /**
     * @param mContext 所需参数
     * @param callback 退出回调
     * @return void
     */
    public static void exit(final Context mContext, final GameExitCallback callback) {
        //1.上传退出数据
        DataServices.saveLogoutData(mContext);
        // The logout record is saved first, before uploadData builds its parameters; is_init is
        // false here, while SDKInitializer passes true.
        uploadData(mContext, new GameUpLoadCallback() {

            @Override
            public void onSeccuss() {
                Logger.D(TAG, "exit game success");
                callback.onSeccuss();

            }

            @Override
            public void onFail(NetMessage errobj) {
                Logger.D(TAG, "exit game fail");
                callback.onFail(errobj);
            }
        }, false);


    }

    /**
     * 上传数据
     *
     * @param mContext 所需参数
     * @param callback 上传数据回调
     * @return void
     */
    public static void uploadData(final Context mContext, final GameUpLoadCallback callback,
                                  final boolean is_init) {
        //获取请求参数
        RequestParams param = HttpRequestParams.upLoadInfoData(mContext, is_init);
        //设置回调
        NetInterface.setNetCallBack(new NetInterface.NetCallBack() {

            @Override
            public void callBack(NetMessage errobj) {
                // The callback is registered before the send at the end of the method. In this
                // method the caller's callback may be null, because every use is guarded; the
                // other network methods call theirs without a check.
                Logger.D(TAG, "upload data callback");

                // A transport failure skips parsing and passes the NetMessage on unchanged.
                if (errobj.getResult() == NetInterface.NET_SUCCESS) {
                    JSONObject jsonObject;
                    try {
                        // getData() is turned into text and parsed; a body that is not a JSON
                        // object goes to the catch below.
                        jsonObject = new JSONObject(errobj.getData().toString());
                        int result = jsonObject.getInt("result");
                        if (result == DATA_SUCCESS_STATUS) {
                            //清除上传的所有数据
                            DataServices.clearUserData(mContext);
                            if (callback != null)
                                callback.onSeccuss();
                        } else {
                            // The NetMessage is reused. A body whose result is 2 reaches onFail
                            // with result 2 and that body's message text.
                            errobj.setResult(result);
                            errobj.setMessage(jsonObject.getString("message"));
                            if (callback != null)
                                callback.onFail(errobj);
                        }

                    } catch (JSONException e) {
                        // Reached for an unparsable body and also for a missing result or message
                        // key, since JSONObject getters throw JSONException when a key is absent.
                        errobj.setResult(NetInterface.DATA_SYSTEM_FIAL);
                        errobj.setMessage("系统错误");
                        if (callback != null)
                            callback.onFail(errobj);
                        e.printStackTrace();
                    }

                } else if (callback != null) {
                    callback.onFail(errobj);
                }
            }

        });

        //发送
        NetInterface.postHttp(mContext, "/norvivikGame/game/upload_data", param);
    }

    /**
     * @param mContext  所需参数
     * @param startPage
     * @param phid
     * @param callback  排行榜数据回调
     * @return void
     */
    public static void rankings(final Context mContext, final int startPage, int phid, final GameRankingCallback callback) {
        //获取请求参数
        RequestParams param = HttpRequestParams.getGameRankingsParams(mContext, startPage, phid);
        //设置回调
        NetInterface.setNetCallBack(new NetInterface.NetCallBack() {

            @Override
            public void callBack(NetMessage errobj) {
                Logger.D(TAG, "rankings data callback");
                // Unlike finishActivity and initUserData, rankings needs no login id. Its callback
                // is called without a null check, so it must be non-null.
                if (errobj.getResult() == NetInterface.NET_SUCCESS) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(errobj.getData().toString());
                        int result = jsonObject.getInt("result");
                        if (result == DATA_SUCCESS_STATUS) {

                            // The data field is read as a string and decoded by Gson into
                            // GameRankings objects; startPage and phid only shape the request.
                            List<GameRankings> ranking_list;
                            Gson gson = new Gson();
                            //解析数据
                            ranking_list = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<GameRankings>>() {
                            }.getType());

                            callback.onSeccuss(ranking_list);
                        } else {
                            errobj.setResult(result);
                            errobj.setMessage(jsonObject.getString("message"));
                            callback.onFail(errobj);
                        }

                    } catch (JSONException e) {
                        errobj.setResult(NetInterface.DATA_SYSTEM_FIAL);
                        errobj.setMessage("系统错误");
                        callback.onFail(errobj);
                        e.printStackTrace();
                    }

                } else {
                    callback.onFail(errobj);
                }
            }

        });
        //发送
        NetInterface.getHttp(mContext, "/norvivikGame/game/rankings", param);
    }

    /**
     * @param mContext      所需参数
     * @param actvitity_id
     * @param name
     * @param content
     * @param ranings_type
     * @param gfCallback 完成活动数据回调
     * @return void
     */
    public static void finishActivity(final Context mContext, final int actvitity_id, final String name, String content,
                                      int ranings_type, final GamefinishActivityDataCallback gfCallback) {
        final String dy_id = DataServices.getDyId(mContext);
        // An empty or missing login id short-circuits to onFail with result -3, and no request is
        // sent.
        if (!"".equals(dy_id) && dy_id != null) {

            //获取请求参数
            RequestParams param = HttpRequestParams.finishActivityParams(mContext, dy_id, actvitity_id, name, content, ranings_type);
            //设置回调
            NetInterface.setNetCallBack(new NetInterface.NetCallBack() {

                @Override
                public void callBack(NetMessage errobj) {
                    Logger.D(TAG, "finishActivity data callback");
                    if (errobj.getResult() == NetInterface.NET_SUCCESS) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(errobj.getData().toString());

                            int result = jsonObject.getInt("result");
                            if (result == DATA_SUCCESS_STATUS) {
                                gfCallback.onSeccuss();
                            } else {
                                errobj.setResult(result);
                                errobj.setMessage(jsonObject.getString("message"));
                                gfCallback.onFail(errobj);
                            }

                        } catch (JSONException e) {
                            errobj.setResult(NetInterface.DATA_SYSTEM_FIAL);
                            errobj.setMessage("系统错误");
                            gfCallback.onFail(errobj);
                            e.printStackTrace();
                        }

                    } else {
                        gfCallback.onFail(errobj);
                    }
                }

            });
            //发送
            NetInterface.postHttp(mContext, "/norvivikGame/player/finish_activity", param);

        } else {
            // The NetMessage is built locally, and -3 is set here to mark the not-logged-in case.
            NetMessage e = new NetMessage();
            e.setResult(-3);
            e.setMessage("用户未登录");
            gfCallback.onFail(e);
        }
    }


    /**
     * 初始化数据,需要在游戏一开始时调一次
     *
     * @param mContext 所需参数
     * @param callback
     * @return void
     */
    public static void initData(final Context mContext, final GameInitDataCallback callback) {
        //获取请求参数
        RequestParams param = HttpRequestParams.getInitDataParams(mContext);
        //设置回调
        NetInterface.setNetCallBack(new NetInterface.NetCallBack() {

            @Override
            public void callBack(NetMessage errobj) {
                if (errobj.getResult() == NetInterface.NET_SUCCESS) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(errobj.getData().toString());
                        int result = jsonObject.getInt("result");
                        if (result == DATA_SUCCESS_STATUS) {
                            GameInitData gameInitData = new GameInitData();
                            // The four keys read below are all required. If any is missing,
                            // JSONException turns the reply into a system error before anything is
                            // cached.
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            JSONArray array_activitys = jsonData.getJSONArray("game_activitys");
                            JSONArray array_rankings = jsonData.getJSONArray("rankings");
                            String defaultDownUrl = jsonData.getString("defaultAuDownload");
                            JSONArray array_appAuthorizes = jsonData.getJSONArray("appAuthorizes");


                            // Both values are cached before the lists are decoded;
                            // AuthorizationApi later reads them to choose the app to bind or the
                            // page to open.
                            DataServices.putAuthorizes(mContext, array_appAuthorizes.toString());
                            DataServices.putDefaultDownUrl(mContext, defaultDownUrl);
                            //解析数据
                            List<Activitys> temp_atvititys;
                            List<Rankings> temp_rankings;
                            Gson gson = new Gson();
                            // The arrays are re-serialized to strings and decoded by Gson into
                            // model lists, which fill the GameInitData handed to onSeccuss.
                            temp_atvititys = gson.fromJson(array_activitys.toString(), new TypeToken<List<Activitys>>() {
                            }.getType());
                            temp_rankings = gson.fromJson(array_rankings.toString(), new TypeToken<List<Rankings>>() {
                            }.getType());
                            gameInitData.setListGameActivitys(temp_atvititys);
                            gameInitData.setListRankings(temp_rankings);
                            callback.onSeccuss(gameInitData);
                        } else {
                            errobj.setResult(result);
                            errobj.setMessage(jsonObject.getString("message"));
                            callback.onFail(errobj);
                        }

                    } catch (JSONException e) {
                        errobj.setResult(NetInterface.DATA_SYSTEM_FIAL);
                        errobj.setMessage("系统错误");
                        callback.onFail(errobj);
                        e.printStackTrace();
                    }

                } else {
                    callback.onFail(errobj);
                }
            }

        });
        //发送
        NetInterface.getHttp(mContext, "/norvivikGame/game/download_init_data", param);
    }


    /**
     * 初始化用户数据,需要在玩家登录成功后调用一次
     *
     * @param mContext
     * @param callback
     * @return void
     */
    public static void initUserData(final Context mContext, final GameInitUserDataCallback callback) {
        // Like finishActivity, this needs a stored login id; without one it fails locally with -3
        // and sends nothing.
        final String dy_id = DataServices.getDyId(mContext);
        if (!"".equals(dy_id) && dy_id != null) {

            //获取请求参数
            RequestParams param = HttpRequestParams.userInfoParams(mContext, dy_id);
            //设置回调
            NetInterface.setNetCallBack(new NetInterface.NetCallBack() {

                @Override
                public void callBack(NetMessage errobj) {
                    if (errobj.getResult() == NetInterface.NET_SUCCESS) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(errobj.getData().toString());
                            int result = jsonObject.getInt("result");
                            if (result == DATA_SUCCESS_STATUS) {
                                GameUserData gameUserData = new GameUserData();
                                Gson gson = new Gson();
                                //解析数据
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // rewards must be an array and wallet an object; if either is
                                // missing or of the wrong kind, JSONException reports a system
                                // error.
                                List<Reward> temp_rewards = gson.fromJson(jsonData.getJSONArray("rewards").toString(),
                                        new TypeToken<List<Reward>>() {
                                        }.getType());
                                // Gson builds a single Wallet from the object text; the rewards
                                // list and wallet are then combined into the GameUserData.
                                Wallet temp_wallet = gson.fromJson(jsonData.getJSONObject("wallet").toString(),
                                        new TypeToken<Wallet>() {
                                        }.getType());
                                gameUserData.setListReward(temp_rewards);
                                gameUserData.setWallet(temp_wallet);
                                callback.onSeccuss(gameUserData);
                            } else {
                                errobj.setResult(result);
                                errobj.setMessage(jsonObject.getString("message"));
                                callback.onFail(errobj);
                            }

                        } catch (JSONException e) {
                            errobj.setResult(NetInterface.DATA_SYSTEM_FIAL);
                            errobj.setMessage("系统错误");
                            callback.onFail(errobj);
                            e.printStackTrace();
                        }

                    } else {
                        callback.onFail(errobj);
                    }
                }

            });
            //发送
            NetInterface.postHttp(mContext, "/norvivikGame/player/user_data", param);
        } else {
            NetMessage e = new NetMessage();
            e.setResult(-3);
            e.setMessage("用户未登录");
            callback.onFail(e);
        }
    }

    /**
     * 缓存的方式保存游戏的得分
     *
     * @param mContext
     * @param phid
     * @param score
     * @return 0：成功，-1：失败
     */
    public static int putGameScores(Context mContext, int phid, int score) {
        final String dy_id = DataServices.getDyId(mContext);
        int result = 0;
        // The score is cached under phid and the current id. With no id, nothing is written, and
        // the caller learns this only from the -1.
        if (!"".equals(dy_id) && dy_id != null) {
            DataServices.saveGameScores(mContext, phid, dy_id, score);
        } else {
            result = -1;
        }
        return result;

    }

    /**
     * 返回dyid
     *
     * @param mContext
     * @return -1：未登录，其他为dyid
     */
    public static int getDyId(Context mContext) {
        String dy_id = DataServices.getDyId(mContext);
        int id;
        if (!"".equals(dy_id) && dy_id != null) {
            // The stored text is parsed as an int; for example, "42" returns 42.
            id = Integer.parseInt("" + dy_id);
        } else {
            id = -1;
        }
        return id;
    }

    /**
     * 缓存的方式获取游戏的得分
     *
     * @param mContext
     * @return
     */
    public static String getGameScores(Context mContext) {
        // Returns whatever DataServices has cached, with no login check, unlike the put methods.
        return DataServices.getGameScores(mContext);

    }


    /**
     * 缓存方式保存游戏的操作
     *
     * @param mContext
     * @param getdata
     * @return 0：成功， -1：失败
     */
    public static int putGameOperators(Context mContext, String url, String getdata, int type) {
        final String dy_id = DataServices.getDyId(mContext);
        int result = 0;
        // url, getdata and type are passed on as given, together with the current id; without an
        // id nothing is stored.
        if (!"".equals(dy_id) && dy_id != null) {
            DataServices.saveGameOperators(mContext, url, getdata, dy_id, type);
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * 从缓存中获取游戏操作记录
     *
     * @param mContext
     * @return
     */
    public static String getGameOperators(Context mContext) {
        // The id read here is not used; the cached operations are returned whatever the login
        // state.
        DataServices.getDyId(mContext);
        return DataServices.getGameOperators(mContext);
    }

}
