/*
 * Builds a home screen that shows an ad pager with page dots, the apps returned by
 * PackageNameCheck.getAppListByLocal, a paged list of hot games and the user's present points.
 * Creating the view starts three HTTP requests. Their callbacks store the parsed Gson results in
 * fields and send a numbered message to mHandler, whose handleMessage pushes those fields into the
 * adapters and views. The app scan and the ad auto-advance are runnables posted to the same
 * handler from onResume, and the advance is removed in onStop. Scrolling to the bottom fetches the
 * next page, and a login broadcast fetches the points again.
 */
package com.norvivik.solvelia.game.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.common.widget.NonScrollingListView;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.activity.adapter.AdsViewPagerAdapter;
import com.norvivik.solvelia.game.activity.adapter.GameListAdapter;
import com.norvivik.solvelia.game.activity.adapter.MyGamesAdapter;
import com.norvivik.solvelia.game.activity.customview.BottomScrollView;
import com.norvivik.solvelia.game.activity.customview.CustomDialog;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.model.AdsInfo;
import com.norvivik.solvelia.game.model.GameInfo;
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

public class MyGameFragment extends Fragment {
	private final String TAG = "MY_GAME_FRAGMENT";
	/**
	 * Message codes read by the switch in mHandler; each callback sends exactly one of these, so
	 * the values must stay distinct.
	 */
	private final int SET_ADS_PAGER_DATA = 0;
	private final int SET_GAME_LIST_DATA = 1;
	private final int SET_LOCAL_GAME_LIST_DATA = 2;
	private final int NOT_FOUND_LOCAL_GAME = 3;
	private final int SET_PRESENT_DATA = 4;

	private final String ACTION_PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
	private final String ACTION_PACKAGE_REMOVED = "android.intent.action.PACKAGE_REMOVED";
	/**
	 * Milliseconds between automatic ad advances, used both for the first post in onResume and for
	 * each repost by UpdateDotsRunnable.
	 */
	private final int ADS_SHOW_DELAYED = 10000;

	private Context context;
	private View view;
	private ListView myGameLv;
	private NonScrollingListView gameLv;
	private GameListAdapter gameListAdapter;
	private MyGamesAdapter myGamesAdapter;
	/**
	 * Ads from the latest successful ads response; the pager adapter is given this list and the
	 * dot row is sized from it.
	 */
	private ArrayList<AdsInfo> adsInfoList;
	private ArrayList<View> dotsArrayList;
	/**
	 * Every hot-game page loaded so far, in request order; item clicks index into it by list
	 * position.
	 */
	private ArrayList<GameInfo> gameInfoList;
	private List<ResolveInfo> localGameInfoList;
	private SysApplication sysApplication;
	private LinearLayout dotsGroup;

	private AdsViewPagerAdapter adsViewPagerAdapter;
	private BottomScrollView scrollView;
	private ViewPager adsViewPager;
	private TextView moreNewGames;
	private TextView presentsTv;

	private ProgressBar scanLocalGamePb;
	private ProgressBar loadingGamePb;
	private ImageView addGameIv;
	private LoginReceiver receiver;

	private int lastItemIndex;
	/**
	 * Zero-based number of the page that the next hot-games request asks for.
	 */
	private int currentPage = 0;
	private int pageSize = 10;
	/**
	 * Points parsed from the last successful points response, read when SET_PRESENT_DATA is
	 * handled.
	 */
	private int present = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_game_fragment, null);
		context = inflater.getContext();
		// Views and adapters must exist before listeners are attached and before any request
		// callback can reach mHandler, so the requests start last.
		initViews();
		initListener();
		getAdsListByHttp();
		getPresentByHttp();
		getGamesListByHttp();
		return view;
	}

	/**
	 * Adds one 15 by 15 dot per ad to the dot row, with the first dot focused and the rest normal,
	 * then hands the dot list to the pager adapter. It runs each time an ads response is handled,
	 * so the number of dots follows adsInfoList at that moment.
	 */
	private void initDots() {
		dotsGroup = (LinearLayout) view.findViewById(R.id.dots_ll);
		dotsArrayList = new ArrayList<View>();
		int totalDots = adsInfoList.size();
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dotParams.setMargins(5, 0, 5, 0);
		dotParams.height = 15;
		dotParams.width = 15;
		for (int i = 0; i < totalDots; i++) {
			ImageView dotsView = new ImageView(context);
			dotsView.setLayoutParams(dotParams);
			dotsView.setPadding(10, 0, 10, 0);
			if (i == 0) {
				dotsView.setImageResource(R.drawable.dot_focused);
			} else {
				dotsView.setImageResource(R.drawable.dot_normal);
			}
			dotsGroup.addView(dotsView);
			dotsArrayList.add(dotsView);
		}
		adsViewPagerAdapter.setDotView(dotsArrayList);
	}

	private void initViews() {
		myGameLv = (ListView) view.findViewById(R.id.my_game_lv);
		gameLv = (NonScrollingListView) view.findViewById(R.id.hot_games_recommend_lv);
		addGameIv = (ImageView) view.findViewById(R.id.add_my_games_iv);
		adsViewPager = (ViewPager) view.findViewById(R.id.ads_viewpager);
		moreNewGames = (TextView) view.findViewById(R.id.more_new_games_tv);
		presentsTv = (TextView) view.findViewById(R.id.my_game_fragment_presents_tv);
		scanLocalGamePb = (ProgressBar) view.findViewById(R.id.scan_local_games_pb);
		loadingGamePb = (ProgressBar) view.findViewById(R.id.main_loading_games_pb);
		scrollView = (BottomScrollView) view.findViewById(R.id.my_game_scrollview);

		scrollView.setOnScrollToBottomListen(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				// The loading bar serves as a busy flag: only while it is GONE does a bottom
				// scroll advance the page and request it, so repeated bottom events during one
				// load cannot skip a page.
				if ((isBottom) && (loadingGamePb.getVisibility() == View.GONE)) {
					currentPage++;
					getGamesListByHttp();
				}
			}
		});

		gameListAdapter = new GameListAdapter(context);
		gameLv.setAdapter(gameListAdapter);
		adsViewPagerAdapter = new AdsViewPagerAdapter(context);
		adsViewPager.setAdapter(adsViewPagerAdapter);
		adsViewPagerAdapter.setDotView(dotsArrayList);
	}

	private void initListener() {
		gameLv.setOnItemClickListener(new MyGameOnItemClickListener());
		moreNewGames.setOnClickListener(new MyOnClickListener());

		adsViewPager.setOnPageChangeListener(new AdsPageChangeListener());
		// A view built again before onDestroy drops the receiver of the earlier view first.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("login_success");
		// Registered here and unregistered in onDestroy; after a login broadcast, the present
		// points are fetched again.
		// From API 33 an app-only broadcast needs RECEIVER_NOT_EXPORTED (else SecurityException at targetSdk 34)
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	private void goToNewGameList() {
		Intent intent = new Intent(context, NewGameListActivity.class);
		startActivity(intent);
	}

	private void goToDestGameInfo(GameInfo gameInfo) {
		Intent intent = new Intent(context, GameDetailsActivity.class);
		intent.putExtra("gId", gameInfo.getGid());
		startActivity(intent);
	}

	/**
	 * Sizes the list to show every row at once by measuring each row unconstrained and adding the
	 * dividers between rows. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 =
	 * 304 px. It is called only after a scan that found at least one app.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}

	public void getGamesListByHttp() {
		loadingGamePb.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		// currentPage starts at 0 and grows once per bottom scroll; a cancelled retry steps it back.
		params.put("startPage", currentPage + "");
		params.put("totalEachPage", pageSize + "");
		params.put("isHot", 1 + "");
		params.put("platform", "android");
		// A positive dyId is sent as text; zero or a negative id sends null instead.
		params.put("dyId", SysApplication.getDyId() <= 0 ? null : SysApplication.getDyId() + "");
		Logger.D(TAG, "params is :" + params.toString());
		SysApplication.getHttpClient().get(UrlCommand.GET_GAME_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Logger.D(TAG, "content is :" + content);
				if (statusCode == 200 && !TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.getInt("result") == 0) {
							Gson gson = new Gson();
							ArrayList<GameInfo> temp = gson.fromJson(jsonObject.getJSONArray("data").toString(),
									new TypeToken<ArrayList<GameInfo>>() {
									}.getType());
							// The first successful page becomes the list and later pages are
							// appended, so pages 0, 1 and 2 of 10 games each leave 30 items.
							if (gameInfoList == null) {
								gameInfoList = temp;
							} else {
								gameInfoList.addAll(temp);
							}
							Message msg = new Message();
							msg.what = SET_GAME_LIST_DATA;
							// The adapter is updated from mHandler rather than inside this
							// callback.
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Hidden after every success callback, even when result is nonzero or parsing
				// threw, which lets bottom scrolling trigger loading again.
				loadingGamePb.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Offers cancel or retry; retry asks for the same currentPage again, because only
				// cancel steps it back.
				CustomDialog.showDlg2(context, false, "出错啦", "内容加载异常，点击确定重新加载.", "取消", new CustomDialog.DialogAction() {
					@Override
					public void onDialogButtonClicked(Dialog dlg) {
						dlg.dismiss();
						// Steps back from the failed page, so the next bottom scroll requests it again.
						currentPage--;
					}
				}, "确定", new CustomDialog.DialogAction() {
					@Override
					public void onDialogButtonClicked(Dialog dlg) {
						dlg.dismiss();
						getGamesListByHttp();
					}
				});
				// Hidden as soon as the dialog is shown, which clears the bottom-scroll guard.
				loadingGamePb.setVisibility(View.GONE);
			}

			@Override
			protected void sendFinishMessage() {
				super.sendFinishMessage();
			}
		});
	}

	public void getAdsListByHttp() {
		RequestParams params = new RequestParams();
		params.put("platform", "android");
		SysApplication.getHttpClient().get(UrlCommand.GET_ADS_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Logger.D(TAG, " ads content is " + content);
				super.onSuccess(statusCode, content);
				if (statusCode == 200 && !TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Only a result of 0 replaces the ads and refreshes the pager; any other
						// result leaves the current ads in place.
						if (jsonObject.getInt("result") == 0) {
							Gson adsGson = new Gson();
							ArrayList<AdsInfo> adsInfoListTemp = adsGson.fromJson(jsonObject.getJSONArray("data").toString(),
									new TypeToken<ArrayList<AdsInfo>>() {
									}.getType());
							// An empty or missing list is replaced; otherwise the existing ones give
							// way to the new ads, so a view built again shows each ad once.
							if (adsInfoList == null || adsInfoList.size() <= 0) {
								adsInfoList = adsInfoListTemp;
							} else {
								adsInfoList.clear();
								adsInfoList.addAll(adsInfoListTemp);
							}
							Message message = new Message();
							message.what = SET_ADS_PAGER_DATA;
							mHandler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

			}

			@Override
			protected void sendFinishMessage() {
				super.sendFinishMessage();
			}
		});
	}

	private void getPresentByHttp() {
		Logger.D(TAG, " dy id " + SysApplication.getDyId());
		// A negative dyId shows a login prompt and tags the view "login". Any other id, zero
		// included, requests the points.
		if (SysApplication.getDyId() < 0) {
			presentsTv.setText("登录后可使用游戏赠点");
			presentsTv.setTag("login");
		} else {
			RequestParams params = new RequestParams();
			params.put("dyId", SysApplication.getDyId() + "");
			SysApplication.getHttpClient().get(context, UrlCommand.GET_PALYER_PRESENT, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Logger.D(TAG, "present content is:" + content);
					if (statusCode == 200 && !TextUtils.isEmpty(content)) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.getInt("result") == 0) {
								Gson gson = new Gson();
								// The data field is read as a JSON string first and then parsed as
								// an integer.
								String temp = gson.fromJson(jsonObject.getString("data"), new TypeToken<String>() {
								}.getType());
								present = Integer.valueOf(temp);
								Logger.D(TAG, "present is " + present);
								Message msg = new Message();
								msg.what = SET_PRESENT_DATA;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A non-200 or empty response shows 0 directly, without going through
						// mHandler.
						presentsTv.setText("0");
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Logger.D(TAG, "error" + content);
				}

				@Override
				protected void sendSuccessMessage(int statusCode, String responseBody) {
					super.sendSuccessMessage(statusCode, responseBody);
				}
			});
			// The tag is set at once rather than when the response arrives, so a click opens the
			// points screen even before the points load.
			presentsTv.setTag("gameCenter");
		}
		// A new listener is attached on each call; MyOnClickListener picks its target from this
		// view's tag.
		presentsTv.setOnClickListener(new MyOnClickListener());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts ad auto-advance and rescans installed games every time the fragment resumes. A
		// pause without a stop leaves the chain posted, so it is removed before it starts again.
		mHandler.removeCallbacks(UpdateDotsRunnable);
		mHandler.postDelayed(UpdateDotsRunnable, ADS_SHOW_DELAYED);
		// The scan runs on mHandler's thread and reports its outcome back as a message.
		mHandler.post(scanLocalGamesRunnable);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the auto-advance chain; onResume posts it again.
		mHandler.removeCallbacks(UpdateDotsRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in initListener.
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Stores the scan result in localGameInfoList before sending the message, because the handler
	 * reads that field. A null or empty result is reported as NOT_FOUND_LOCAL_GAME.
	 */
	private Runnable scanLocalGamesRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			localGameInfoList = PackageNameCheck.getAppListByLocal(context);
			if (localGameInfoList != null && localGameInfoList.size() > 0) {
				msg.what = SET_LOCAL_GAME_LIST_DATA;
			} else {
				msg.what = NOT_FOUND_LOCAL_GAME;
			}
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Runs every UI update that the callbacks and runnables request. Each case reads the field
	 * that the sender filled in just before sending.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case SET_ADS_PAGER_DATA:
				// Sets the new ad list, rebuilds the dots from it, then refreshes the pager and
				// starts it at item 300.
				adsViewPagerAdapter.setAdsInfoList(adsInfoList);
				initDots();
				adsViewPagerAdapter.notifyDataSetChanged();
				view.requestLayout();
				adsViewPager.setCurrentItem(300);
				break;
			case SET_GAME_LIST_DATA:
				gameListAdapter.setListGameInfo(gameInfoList);
				gameListAdapter.notifyDataSetChanged();
				break;
			case SET_LOCAL_GAME_LIST_DATA:
				// A new adapter is built for each scan result, so every resume shows the fresh
				// scan. The list height is then fixed from its measured rows, and the add button
				// is swapped for the list.
				myGamesAdapter = new MyGamesAdapter(context);
				myGamesAdapter.setLocalGameList(localGameInfoList);
				myGameLv.setAdapter(myGamesAdapter);
				setListViewHeight(myGameLv);
				addGameIv.setVisibility(View.GONE);
				scanLocalGamePb.setVisibility(View.GONE);
				myGameLv.setVisibility(View.VISIBLE);
				break;
			case NOT_FOUND_LOCAL_GAME:
				scanLocalGamePb.setVisibility(View.GONE);
				addGameIv.setVisibility(View.VISIBLE);
				// With nothing found, the add button opens the new-games list.
				addGameIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, NewGameListActivity.class);
						context.startActivity(intent);
					}
				});
				break;
			case SET_PRESENT_DATA:
				// Builds an HTML string with the label and the unit in one colour and the points
				// number in another.
				String str = "<font color='#1bbc9b'>" + context.getString(R.string.game_present_points) + "</font>"
						+ "<font color='#FE6E6E'>" + present + "</font>" + "<font color='#1bbc9b'>" + "点" + "</font>";
				presentsTv.setText(Html.fromHtml(str));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Moves the pager one item on, then reposts itself, so it keeps running until onStop removes
	 * it. For example, with curIndex 300 it sets oldIndex 300 and curIndex 301 and scrolls
	 * smoothly to 301; onPageSelected(301) then unfocuses the dot for 300.
	 */
	private Runnable UpdateDotsRunnable = new Runnable() {
		@Override
		public void run() {
			int pos = adsViewPagerAdapter.getCurIndex();
			adsViewPagerAdapter.setOldIndex(pos);
			pos++;
			adsViewPagerAdapter.setCurIndex(pos);
			adsViewPager.setCurrentItem(adsViewPagerAdapter.getCurIndex(), true);
			mHandler.postDelayed(UpdateDotsRunnable, ADS_SHOW_DELAYED);
		}
	};

	/**
	 * Shared by the more-games text and the points text. The more-games branch starts its activity
	 * itself and leaves intent null, so nothing is started twice.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			if (v.getId() == R.id.more_new_games_tv) {
				goToNewGameList();
			} else if (v.getId() == R.id.my_game_fragment_presents_tv && v.getTag().equals("login")) {
				intent = new Intent(context, LoginActivity.class);
			} else {
				intent = new Intent(context, PointsAwardActivity.class);
			}
			if (intent != null) {
				context.startActivity(intent);
			}
		}
	}

	private class MyGameOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions match gameInfoList because the adapter was given that same list.
			goToDestGameInfo(gameInfoList.get(position));
		}
	}

	/**
	 * Handles only the "login_success" action registered in initListener, fetching the points
	 * again so the tag and the text switch from the login prompt.
	 */
	private class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("login_success")) {
				getPresentByHttp();
			}
		}
	}

	/**
	 * Keeps the adapter's current and old indices in step with the page shown and moves the
	 * focused dot with them.
	 */
	private class AdsPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int i) {

		}

		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Focuses the dot for the new position, sets the dot for the previous position back to
			// normal, then records the new position as the old one for the next change.
			adsViewPagerAdapter.setCurIndex(position);
			adsViewPagerAdapter.setDotFocused(position);
			adsViewPagerAdapter.setDotNormal(adsViewPagerAdapter.getOldIndex());
			adsViewPagerAdapter.setOldIndex(position);
		}
	}
}
