/*
 * Shows the player's nickname, points and avatar, and a list of the player's games found installed
 * on the device. onCreate sets context in initData before getPalyerInfoByHttp runs, because the
 * request and the later list code use it. A successful response is parsed into playerInfo and
 * signalled to mHandler, which fills the views and calls setLocalGamePresent. Failures and parse
 * errors show a retry dialog. The progress bar shown in initViews is hidden once the
 * installed-game list is settled or a retry is confirmed.
 */
package com.norvivik.solvelia.game.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.activity.adapter.PlayerOwnGamesAdapter;
import com.norvivik.solvelia.game.activity.customview.CustomDialog;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.game.model.PlayerInfo;
import com.norvivik.solvelia.game.util.ImageUtil;
import com.norvivik.solvelia.game.util.PackageNameCheck;
import com.norvivik.solvelia.game.util.UrlCommand;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsAwardActivity extends BaseActivity {
	private ListView gameLv;
	private TextView points,nickName,moreGame,dotTv,neverInstallTv;
	private ImageView headIcon;
	private final String TAG = "POINTS_AWARD_ACTIVITY";
	private PlayerInfo playerInfo;
	/**
	 * The only message code that mHandler acts on.
	 */
	private final int SET_PALYER_DATA = 0;
	private PlayerOwnGamesAdapter playerOwnGamesAdapter;
	private List<ResolveInfo> resolveInfos;
	private ProgressBar ownGamePb;
	/**
	 * Set by initData and used as the context for the request, the dialogs, image loading and the
	 * local app lookup.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_award_center);
		initTopLayout(R.string.game_points_award_center,R.drawable.back, 0, 0);
		initViews();
		initData();
		initListener();
		// Must come after initData, because the request passes context.
		getPalyerInfoByHttp();
	}
	
	private void initData(){
		context = PointsAwardActivity.this;
	}


	private void initListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		moreGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PointsAwardActivity.this, NewGameListActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initViews() {
		gameLv = (ListView) findViewById(R.id.points_award_game_lv);
		points = (TextView) findViewById(R.id.points_award_tv);
		headIcon = (ImageView) findViewById(R.id.player_icon);
		nickName = (TextView) findViewById(R.id.player_nickname_tv);
		moreGame = (TextView) findViewById(R.id.more_games_tv);
		dotTv = (TextView) findViewById(R.id.points_dot);
		ownGamePb = (ProgressBar) findViewById(R.id.own_game_pb);
		// Stays visible until setLocalGamePresent finishes or a retry is confirmed.
		ownGamePb.setVisibility(View.VISIBLE);
		neverInstallTv = (TextView) findViewById(R.id.never_install_tv);
	}

	private void getPalyerInfoByHttp() {
		RequestParams params = new RequestParams();
		// dyId is sent as text whatever its value.
		params.put("dyId", SysApplication.getDyId()+"");
		params.put("platform", "android");
		
		SysApplication.getHttpClient().get(context, UrlCommand.GET_PLAYER_INFO, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.D(TAG, "info content is:" + content);
				if (statusCode == 200 && !TextUtils.isEmpty(content)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						if (jsonObject.getInt("result") == 0) {
							Gson gson = new Gson();
							// Parses data into a single PlayerInfo with Gson.
							PlayerInfo temp = gson.fromJson(jsonObject.getJSONObject("data")
											.toString(), new TypeToken<PlayerInfo>(){}.getType());
							playerInfo = temp;
							Logger.D(TAG, "playerInfo is " + String.valueOf(playerInfo));
							// The view updates go through mHandler instead of running inside this
							// callback.
							Message msg = new Message();
							msg.what = SET_PALYER_DATA;
							mHandler.sendMessage(msg);
						} 
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed body is routed to onFailure, so it gets the same retry
						// dialog.
						onFailure(e, content);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.D(TAG, "error"+ content);
				// Cancel only dismisses the dialog, leaving the screen as it is. Confirm hides the
				// progress bar and repeats the request.
				CustomDialog.showDlg2(context, false, "\u51fa\u9519\u5566", "\u5185\u5bb9\u52a0\u8f7d\u5f02\u5e38\uff0c\u70b9\u51fb\u786e\u5b9a\u91cd\u65b0\u52a0\u8f7d.", "\u53d6\u6d88",
						new CustomDialog.DialogAction() {
							@Override
							public void onDialogButtonClicked(Dialog dlg) {
								dlg.dismiss();
							}
						}, "\u786e\u5b9a", new CustomDialog.DialogAction() {
							@Override
							public void onDialogButtonClicked(Dialog dlg) {
								dlg.dismiss();
								ownGamePb.setVisibility(View.GONE);
								getPalyerInfoByHttp();
							}
						});
			}
			
			@Override
			protected void sendFinishMessage() {
				super.sendFinishMessage();
			}
		});
	}

	/**
	 * Created with the activity, so the handler runs on the thread that constructs it, the main
	 * thread, where the views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_PALYER_DATA:
				// Relies on playerInfo, which is set just before the message is sent.
				nickName.setText(playerInfo.getNickName());
				points.setText(playerInfo.getPoints()+"");
				dotTv.setVisibility(View.VISIBLE);
				ImageUtil imageUtil = new ImageUtil(context,true);
				imageUtil.displayImg(playerInfo.getIconUrl(), headIcon, true);
				// Matches the played games from the server against the apps found on the device.
				setLocalGamePresent(playerInfo.getPlayedGames());
				break;

			default:
				break;
			}
		}
		
	};

	private void setLocalGamePresent(ArrayList<GameInfo> playedGames) {
		
		playerOwnGamesAdapter = new PlayerOwnGamesAdapter(context);
		resolveInfos = PackageNameCheck.getAppListByLocal(context);
		// When no local apps are found, the never-installed text is shown instead of the list.
		if(resolveInfos.size() <= 0){
			ownGamePb.setVisibility(View.GONE);
			neverInstallTv.setVisibility(View.VISIBLE);
		}else{
			// A fresh adapter gets both the played games and the local apps before it is attached
			// and redrawn.
			playerOwnGamesAdapter.setPlayedGames(playedGames);
			playerOwnGamesAdapter.setOwnGamesList(resolveInfos);
			gameLv.setAdapter(playerOwnGamesAdapter);
			playerOwnGamesAdapter.notifyDataSetChanged();
			ownGamePb.setVisibility(View.GONE);
			neverInstallTv.setVisibility(View.GONE);
		}
	}
}
