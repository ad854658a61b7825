/*
 * Lists HTML5 mini-games in two views: a grid of games the current user has played and a list of
 * the newest games. On each resume it first shows the lists cached on disk and then requests fresh
 * ones over HTTP through the shared getGameData handler. That handler updates the in-memory list,
 * rewrites the cache and refreshes the matching adapter. Tapping a played game opens it in
 * WebViewActivity, and creating the view also sends an access report with the user and device ids.
 */
package com.norvivik.solvelia.game.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.common.widget.NonScrollingGridView;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.activity.adapter.NewLittleGameAdapter;
import com.norvivik.solvelia.game.activity.adapter.PlayedGameAdapter;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.game.util.DeviceUtils;
import com.norvivik.solvelia.game.util.ImageUtil;
import com.norvivik.solvelia.game.util.UrlCommand;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LittleGameFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private final String TAG = "LITTLE_GAME_FRAGMENT";
	/**
	 * Message code used to hand the newest-games list to the adapter through mHandler.
	 */
	private final int SET_ADAPTER_DATA = 0;

	private ListView newLittleGameLv;
	private ProgressBar loadingLittleGamePb;

	private Context context;

	private NewLittleGameAdapter adapter;

	private List<GameInfo> newLittleGameList;

	/**
	 * Path passed to ImageUtil saveObject/readObject for the newest-games list; palyPath plays the
	 * same role for played games.
	 */
	private String ht5Path = "/html5_game";

	private List<GameInfo> playedGameList;

	private PlayedGameAdapter playAdapter;

	// 保存和读取具有缓存性的对象
	private ImageUtil imageUtils;

	private String palyPath = "/play_game";

	/**
	 * Bound to the looper of the thread that constructs the fragment. SET_ADAPTER_DATA hands
	 * newLittleGameList to the adapter, and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_ADAPTER_DATA:
				adapter.setNewLittleGameList(newLittleGameList);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.little_game_fragment, null);
		recentlyPlayedGroup = (NonScrollingGridView) view
				.findViewById(R.id.recently_palyed_ll);
		recentlyPlayedGroup.setOnItemClickListener(this);
		newLittleGameLv = (ListView) view.findViewById(R.id.new_little_game_lv);
		loadingLittleGamePb = (ProgressBar) view
				.findViewById(R.id.little_game_loading_pb);
		// initData needs the views found above and sets context, which accessCount then reads for
		// the device id.
		initData();
		accessCount();
		return view;
	}

	private void initData() {
		context = getActivity();
		adapter = new NewLittleGameAdapter(context);
		newLittleGameLv.setAdapter(adapter);


		playAdapter = new PlayedGameAdapter(getActivity());
		recentlyPlayedGroup.setAdapter(playAdapter);
		imageUtils = new ImageUtil(context, false);
	}

	private void getPlayedGamesListByHttp() {
		// The cached list is shown at once, before the request goes out. The request sends the
		// current dyId and the platform "android", and takes the path that does not use the
		// handler message.
		playAdapter.setGameList(imageUtils.readObject(palyPath));
		RequestParams params = new RequestParams();
		params.put("dyId", SysApplication.getDyId() + "");
		params.put("platform", "android");
		Logger.D(TAG, params.toString() + "");
		String url = UrlCommand.GET_PLAYED_LITTLE_GAME_LIST;
		getGameData(url, params, false);
	}

	private void getNewLittleGamesListByHttp() {
		// getGameData's success and failure paths both hide this progress bar again.
		adapter.setNewLittleGameList(imageUtils.readObject(ht5Path));
		loadingLittleGamePb.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("startPage", startPage + "");
		params.put("totalEachPage", totalEachPage + "");
		Logger.D(TAG, params.toString() + "");
		String url = UrlCommand.GET_NEWEST_LITTTLE_GAME_LIST;
		getGameData(url, params, true);
	}

	private int startPage = 0;
	/**
	 * Page size of 15 games (5 * 3), sent together with startPage.
	 */
	private int totalEachPage = 5 * 3;
	/**
	 * isNeedSendMsg picks the target list. true updates the newest-games list and then posts
	 * SET_ADAPTER_DATA; false updates the played list and its adapter directly.
	 */
	private void getGameData(String url, RequestParams params,
			final boolean isNeedSendMsg) {
		SysApplication.getHttpClient().get(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.D(TAG, statusCode + "content is :" + content);
						List<GameInfo> temp = null;
						if (statusCode == 200 && !TextUtils.isEmpty(content)) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								int result = jsonObject.getInt("result");

								if (result == 0) {
									Gson gson = new Gson();
									temp = gson.fromJson(jsonObject.getJSONArray(
											"data").toString(),
											new TypeToken<ArrayList<GameInfo>>() {
											}.getType());

								}

								// an error answer (result != 0) leaves temp null: keep the lists shown
								if (temp != null && isNeedSendMsg) {
									// The first response keeps the parsed list itself. Later
									// responses clear and refill that same list object, so the
									// reference held elsewhere stays current.
									if(newLittleGameList == null){
										newLittleGameList = temp;
									}else{
										newLittleGameList.clear();
										newLittleGameList.addAll(temp);
									}
									
									// The freshly parsed list is cached, and the next resume shows
									// it before its own request returns.
									imageUtils.saveObject(temp, ht5Path);
									Logger.D(TAG, "最新小游戏");
									Message msg = new Message();
									msg.what = SET_ADAPTER_DATA;
									mHandler.sendMessage(msg);
								} else if (temp != null) {
									if(playedGameList == null){
										playedGameList = temp;
									}else{
										playedGameList.clear();
										playedGameList.addAll(temp);
									}
									
									imageUtils.saveObject(temp, palyPath);
									// Played games skip the handler and are given to their adapter
									// straight from the callback.
									playAdapter.setGameList(playedGameList);
									Logger.D(TAG, "玩过的小游戏" + playedGameList.size());
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Reached on every success callback, including non-200, empty or
						// unparsable answers, so the spinner stops in each of those cases.
						loadingLittleGamePb.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Logger.D(TAG, "获取失败");
						loadingLittleGamePb.setVisibility(View.GONE);
					}

					@Override
					protected void sendFinishMessage() {
						super.sendFinishMessage();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both lists are reloaded on each resume, each starting from its disk cache.
		getPlayedGamesListByHttp();
		getNewLittleGamesListByHttp();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private NonScrollingGridView recentlyPlayedGroup;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is a GameInfo from the played-games adapter. Its url and gid open
		// WebViewActivity as a new task kept out of the recent-apps list.
		GameInfo gameInfo = (GameInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setType("webPage");
		intent.putExtra("url", gameInfo.getUrl());
		intent.putExtra("gid", gameInfo.getGid());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}
	
	/**
	 * 上报接口;
	 */
	private void accessCount(){
		// Builds a JSON body with dyId and the device identifier and sends it with PUT to the
		// access endpoint. Both callbacks only call through to the base handler.
		JSONObject json = new JSONObject();
		StringEntity entity =null;
		try {
			json.put("dyId", SysApplication.getDyId());
			json.put("uniqueIdentifier", DeviceUtils.getDeviceId(context));
			entity = new StringEntity(
					json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SysApplication.getHttpClient().put(getActivity(),
				UrlCommand.ACCESS, entity, "application/json;charset=UTF-8",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
					}
				});
	}
	
	
}
