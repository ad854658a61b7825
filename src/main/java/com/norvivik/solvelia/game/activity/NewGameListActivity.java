/*
 * Shows a paged, pull-to-refresh list of games fetched from the game-list endpoint, and opens
 * GameDetailsActivity for a tapped entry. onCreate shows the wait dialog and requests page 0.
 * Pulling down reloads page 0 and replaces listGameInfo; pulling up requests currentPage and
 * appends to it. After each successful response the same listGameInfo is handed to GameListAdapter
 * and redrawn. gotoBuy and onActivityResult make a payment round trip through PayMentActivity that
 * marks matching entries as paid, and a rightward swipe of more than 200 pixels closes the screen.
 */
package com.norvivik.solvelia.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welbefen.ajb_game_sdk_lib.model.PayInfo;
import com.welbefen.android.component.code.util.Logger;
import com.welbefen.game.sdk.pay.PayMentActivity;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.activity.adapter.GameListAdapter;
import com.norvivik.solvelia.game.activity.customview.CustomButton;
import com.norvivik.solvelia.game.activity.customview.CustomDialog;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.game.util.UrlCommand;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGameListActivity extends BaseActivity{
	/**
	 * Set by gotoBuy to hold the button and game of the pending purchase.
	 */
	CustomButton customButton;
	GameInfo gameInfo;
	private ListView gameListView;
	GameListAdapter gameListAdapter;
    /**
     * Backing list owned by this activity: the adapter is given this same list after each
     * response, and item-click positions index into it.
     */
    List<GameInfo> listGameInfo=new ArrayList<GameInfo>();
	private String TAG = NewGameListActivity.class.getName();
	private PullToRefreshListView pullToRefreshListView;
	private ILoadingLayout loadingLayout;
	/**
	 * Next page to request on pull-up. It counts non-empty responses since the last refresh, so 0
	 * also means nothing has loaded yet, which onFailure and sendFinishMessage rely on.
	 */
	private int currentPage = 0;
	private int pageSize = 10;
	private static final int STATE_REFRESH = 0; //刷新数据
	private static final int STATE_MORE = 1; //下一页数据
	
	private int totalNumber; //数据总数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_game_list_activity);
		initView();
		initTopLayout(R.string.title_new_game_title,R.drawable.back, R.string.string_empty,
				0);
		
		// Shown before the first request; sendFinishMessage dismisses it.
		waitDialog.show();
		onClickListener();
		getGameListByHttp(0, STATE_REFRESH);
		
	}
    
	public void initView(){
		pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_game_lv);
		// BOTH enables pull down to reload page 0 and pull up to fetch the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		loadingLayout = pullToRefreshListView.getLoadingLayoutProxy();
		setLoadingLayoutLabel(false);
		// The inner ListView carries the adapter and the item clicks.
		gameListView=pullToRefreshListView.getRefreshableView();
		gameListAdapter=new GameListAdapter(NewGameListActivity.this);
		gameListView.setAdapter(gameListAdapter);

	}
	
	/**
	 * 设置刷新提示文字
	 * true 使用底部（加载更多）的提示文字，false 使用顶部的提示文字
	 */
	private void setLoadingLayoutLabel(boolean isPullToBottom){
		if(isPullToBottom){
			loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_bottom_pull));
			loadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_bottom_refreshing));
			loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_bottom_release));
		}else{
			loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_top_pull));
			loadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_top_refreshing));
			loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_top_release));
		}
	}
	public void onClickListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent=new Intent(NewGameListActivity.this, GameDetailsActivity.class);
				// List positions run one ahead of listGameInfo indexes here, so tapping position 1
				// opens the gid of entry 0.
				intent.putExtra("gId", listGameInfo.get(arg2-1).getGid());
				startActivity(intent);
			}
		});
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.D(TAG, " pull down ============= ");
				// Formats the current time with date and time, abbreviated, and shows it as the
				// last-updated label.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				setLoadingLayoutLabel(true);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Reloads from page 0. The success handler resets currentPage and clears the list
				// only when the response has rows.
				getGameListByHttp(0, STATE_REFRESH);
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.D(TAG, " pull up ============= ");
				setLoadingLayoutLabel(false);
				// Asks for currentPage, for example 1 after a refresh that returned rows, and the
				// result is appended.
				getGameListByHttp(currentPage, STATE_MORE);
			}
		});
		
		pullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			// Positions shared across the events of one gesture: the press records start_x, and
			// each move updates end_x.
			float start_x=0;	float end_x= 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					start_x = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release more than 200 pixels right of the press closes the screen; for
					// example, a press at x=50 and a last move at x=300 gives 250. Returning true
					// consumes the release.
					if(start_x!=0 && ((end_x - start_x) > 200)){ 
						finish();
						  return true; 
					}else {  
						// Otherwise both positions reset and the event passes on to the list.
						end_x=0;start_x=0; 
						return false; 
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					end_x = event.getX();
			    }
				return false;
			
			}
		});
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//http请求网络获取数据
	public void getGameListByHttp(int page, final int type) {
		Logger.D(TAG, "content is : getGameListByHttp()");
		RequestParams params = new RequestParams();
		// Numbers are sent as text; isHot is fixed at 0 and each request asks for pageSize, 10,
		// entries.
		params.put("startPage", "" + page);
		params.put("totalEachPage", "" + pageSize);
		params.put("isHot", "0");
		// dyId is passed as null when the id is zero or negative, and otherwise sent as text.
		params.put("dyId", (SysApplication.getDyId()<=0?null:SysApplication.getDyId()+""));
		params.put("platform", "android");
		
		SysApplication.getHttpClient().get(UrlCommand.GET_GAME_LIST, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.D(TAG, "content is :" + content);
						if (statusCode == 200
								&& !TextUtils.isEmpty(content)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(content);
								// A result of 0 marks success. Any other value leaves the list
								// untouched, but the pull is still completed below.
								if (jsonObject.getInt("result") == 0) {
									Gson gson = new Gson();
									
									Logger.D(TAG, "data is :" + jsonObject.getJSONArray("data").toString());
									// A TypeToken gives Gson the element type, so data parses into
									// GameInfo objects.
									List<GameInfo> temp_listGameInfo = gson.fromJson(jsonObject
											.getJSONArray("data").toString(),
											new TypeToken<ArrayList<GameInfo>>() {
											}.getType());
									Logger.D(TAG,"temp_listGameInfo size is :"+temp_listGameInfo.size());
									// With rows, a refresh first resets currentPage to 0 and
									// clears the list, then the rows are appended and currentPage
									// rises by one. For example, a refresh followed by one
									// pull-up, each with full pages, leaves currentPage at 2 with
									// 20 entries. An empty page changes neither the list nor
									// currentPage and only shows a toast.
									if (temp_listGameInfo.size() > 0) {
										if(type==STATE_REFRESH){
											currentPage = 0;
											listGameInfo.clear();
										}
										listGameInfo.addAll(temp_listGameInfo);
										currentPage++;
									}else{
										//如果是获取更多操作
										if(type==STATE_MORE){
											Toast.makeText(NewGameListActivity.this, "\u6ca1\u6709\u66f4\u591a\u5185\u5bb9\u4e86", Toast.LENGTH_SHORT).show();
										}
										
										//如果是默认获取
										else if(type==STATE_REFRESH){
											Toast.makeText(NewGameListActivity.this, "\u6ca1\u6709\u5185\u5bb9", Toast.LENGTH_SHORT).show();
										}
									}
									// The adapter is given the same list again and redrawn, even
									// after an empty page.
									gameListAdapter.setListGameInfo(listGameInfo);
									gameListAdapter.notifyDataSetChanged();
								}

							} catch (JSONException e) {
								// A malformed body is only printed; the pull indicator is still
								// closed below.
								e.printStackTrace();
							}
							// Closes the pull indicator so that another pull can start.
							pullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Logger.D(TAG, "content is :" + content);

						// 当没有数据的时候提示错误内容
						if (currentPage == 0	&& !NewGameListActivity.this.isFinishing()) {
							// The error dialog appears only while nothing has loaded (currentPage
							// 0) and the activity is not finishing. Cancel closes the screen, and
							// confirm retries page 0 as a refresh.
							CustomDialog.showDlg2(NewGameListActivity.this, false,
									"\u51fa\u9519\u5566",
									"\u5185\u5bb9\u52a0\u8f7d\u5f02\u5e38\uff0c\u70b9\u51fb\u786e\u5b9a\u91cd\u65b0\u52a0\u8f7d.",
									"\u53d6\u6d88", new CustomDialog.DialogAction() {
										@Override
										public void onDialogButtonClicked(Dialog dlg) {
											dlg.dismiss();
											finish();
										}
									}, 
									"\u786e\u5b9a", new CustomDialog.DialogAction() {
										@Override
										public void onDialogButtonClicked(Dialog dlg) {
											dlg.dismiss();
											getGameListByHttp(0, STATE_REFRESH);
										}
									});

						}
						pullToRefreshListView.onRefreshComplete(); //单纯的因为网络问题下拉刷新也必须完成才可以继续下拉刷新
					}

					@Override
					protected void sendFinishMessage() {
						super.sendFinishMessage();
						// Dismisses the wait dialog from onCreate, but only while currentPage is 0
						// and the dialog is showing.
						if (currentPage == 0 && waitDialog != null
								&& waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					}

				});
	}
	//#######################################点击支付########################################start
		protected void gotoBuy(CustomButton customButton, GameInfo gameInfo) {
			// Kept in fields so the purchase context is still held when onActivityResult runs.
			this.customButton = customButton;
			this.gameInfo = gameInfo;
			Intent intent = new Intent(NewGameListActivity.this,
					PayMentActivity.class);
			intent.putExtra("productName", "\u4e0b\u8f7d\u4ed8\u8d39");
			intent.putExtra("productPrice", gameInfo.getPrice());
			// The game's max day pay is sent as gameCurrency, and GameDetailsActivity's class is
			// passed under activity_class.
			intent.putExtra("gameCurrency", gameInfo.getMaxDayPay());
			intent.putExtra("gid", gameInfo.getGid());
			intent.putExtra("pid", gameInfo.getPid());
			intent.putExtra("activity_class",
					GameDetailsActivity.class);
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(intent, 0);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Results without data, or from other request codes, are ignored.
			if (data != null && requestCode == 0) {
				// 返回支付业务逻辑，结果码 0 表示支付成功
				if (resultCode == 0) {
					PayInfo paymentInfo = (PayInfo) data
							.getSerializableExtra("payment_result");

					// Every entry whose gid matches the returned one, compared as strings, is
					// marked paid (state 1, as GameDetailsActivity does) and the list is redrawn.
					for (int i = 0; i < listGameInfo.size(); i++) {
						// A missing gid extra becomes the string -1, which matches only an entry
						// whose gid is -1.
						String gid = data.getIntExtra("gid", -1) + "";
						if (gid.equals(listGameInfo.get(i).getGid() + "")) {
							// 设置状态为马上玩并且点击中的游戏不会再出现支付界面
							listGameInfo.get(i).setState(1);
							listGameInfo.set(i, listGameInfo.get(i));
							gameListAdapter.notifyDataSetChanged();
						}
					}
					
					Toast.makeText(NewGameListActivity.this, "\u4e0b\u8f7d\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();

				} else {
					// Any nonzero result code is appended to the failure toast.
					Toast.makeText(NewGameListActivity.this,
							"\u652f\u4ed8\u5931\u8d25 \u9519\u8bef\u7801 is :" + resultCode, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		//#######################################点击支付########################################end
}
