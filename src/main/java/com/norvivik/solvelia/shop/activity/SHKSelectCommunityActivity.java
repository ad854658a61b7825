/*
 * Lets the user pick a community in the city passed through actionPick, and returns the tapped
 * Community as the "result" extra with RESULT_OK. onCreate wires the views, then the adapter and
 * row listener, then the scroll listener, and then runs a first search. The keyword, page and the
 * shared communties list connect onClick to searchVillageList. Each search sends the keyword and
 * city id to the community search endpoint and shows at most eight rows. Tapping the title or the
 * back arrow finishes with result code 2 instead of a community.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.CommunityAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.model.Community;
import com.norvivik.solvelia.shop.model.SHKCity;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import timber.log.Timber;

public class SHKSelectCommunityActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Prefix for the failure log written in searchVillageList.
	 */
	private String TAG = SHKSelectCommunityActivity.class.getSimpleName();

	/**
	 * Extra key under which actionPick stores the SHKCity; onCreate reads it back with
	 * getSerializableExtra.
	 */
	private static final String EXTRA_CITY = "city";
	/**
	 * Set when the user leaves through the title or the back arrow without choosing a row, so the
	 * caller can tell this apart from RESULT_OK.
	 */
	private static final int RESULT_CODE_RESELECT_CITY = 2;

	private TextView tvTitle;// 头部items

	private ListView listView;
	private CommunityAdapter adapter;
	private ImageButton btnDelete;
	private EditText etContent;
	private Button btnSearch;

	/**
	 * Starts empty, so the first request from onCreate sends an empty keyword; onClick compares it
	 * with the trimmed input.
	 */
	private String key = "";// 搜索关键字
	/**
	 * The same list object is handed to the adapter in initData, and onClick clears it before a
	 * new search.
	 */
	private List<Community> communties = new ArrayList<Community>();
	/**
	 * Sent as the "page" parameter; onClick resets it to 1 for each new keyword.
	 */
	private int page = 1;// 当前页码
	private int pageSize = 20;// 每页多少数据
	/**
	 * Used by the anonymous listeners and response handler to set the result, finish and show
	 * toasts.
	 */
	private SHKSelectCommunityActivity context = this;

	private ILoadingLayout loadingLayout;// 下拉刷新的界面

	private PullToRefreshListView mPullListView;
	/**
	 * Upper bound on shown rows: a response of 20 communities is cut to its first 8.
	 */
	private static final int MAX_LIST_SIZE = 8;

    private SHKCity shkCity;


	/**
	 * The city must not be null, because initData reads its name and searchVillageList reads its
	 * id.
	 */
	public static Intent actionPick(Context context, @NonNull SHKCity city){
        Intent intent = new Intent(context, SHKSelectCommunityActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        return intent;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shk_activity_village_select);
		context = this;
		// shkCity must be read before initData and searchVillageList, which both dereference it.
		shkCity = (SHKCity) getIntent().getSerializableExtra(EXTRA_CITY);
		// initView must run first, because initData uses listView and tvTitle and initEvent uses
		// mPullListView.
		initView();
		initData();
		initEvent();
		searchVillageList();
	}

	// 初始化界面滑动事件
	private void initEvent() {
		// Only a pull-up starts a search, and the pull-down callback does nothing; with the mode
		// set to DISABLED in initView, neither callback fires unless the mode is changed.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				searchVillageList();
			}
		});
	}

	/**
	 * 初始化基础数据
	 */
	protected void initData() {
		if (communties == null) {
			communties = new ArrayList<Community>();
		}
		// The adapter is given the communties list itself, so later clears and addAll calls go
		// through that same object.
		adapter = new CommunityAdapter(communties, context);

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Shows the chosen city's name as the title, which also acts as the button to pick another
		// city.
		tvTitle.setText(shkCity.getName());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 定义点击后的跳转方式
				Intent intent = new Intent();
				// getItemAtPosition goes through the adapter, so the row's Community object is
				// what the caller receives under "result".
				intent.putExtra("result",
						(Community) parent.getItemAtPosition(position));
				context.setResult(RESULT_OK, intent);
				context.finish();
			}
		});

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		etContent = (EditText) findViewById(R.id.et_content);
		btnDelete = (ImageButton) findViewById(R.id.btn_delete_edit);
		btnSearch = (Button) findViewById(R.id.btn_search);
		tvTitle = (TextView) $(R.id.tv_bar_title);
		tvTitle.setOnClickListener(this);
		$(R.id.mgView_bar_left_back).setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_village);
		// Pulling is switched off, so the list loads only through onCreate and the search button.
		mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		tvTitle = (TextView) findViewById(R.id.tv_bar_title);
		tvTitle.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		loadingLayout = mPullListView.getLoadingLayoutProxy();
		listView = mPullListView.getRefreshableView();
		listView.setDividerHeight(0);
		loadingLayout = mPullListView.getLoadingLayoutProxy();
		// These labels set the text of the pull header for its pull, refreshing and release
		// states.
		loadingLayout.setPullLabel(getString(R.string.shk_pull_to_refresh_top_pull));
		loadingLayout.setRefreshingLabel(getString(R.string.shk_pull_to_refresh_top_refreshing));
		loadingLayout.setReleaseLabel(getString(R.string.shk_pull_to_refresh_top_release));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The clear button only empties the input, and the keyword and list stay as they are until
		// search is pressed.
		if (id == R.id.btn_delete_edit) {
			etContent.setText("");
		} else if (id == R.id.btn_search) {
			// A search runs when the trimmed text differs from the last key or the list is empty,
			// so pressing search twice with the same text sends no second request once rows are shown.
			if (!key.equals(etContent.getText().toString().trim()) || communties.isEmpty()) {
				// The key is trimmed, so "  park " and "park" count as the same search.
				key = etContent.getText().toString().trim();
				page = 1;
				// The list is cleared and the adapter notified before the request, so old rows
				// disappear while the dialog shows.
				communties.clear();
				adapter.notifyDataSetChanged();
				searchVillageList();
			}
		} else if (id == R.id.tv_bar_title) {
			// Both the title and the back arrow return code 2 with no data.
			setResult(RESULT_CODE_RESELECT_CITY);
			finish();
		} else if (id == R.id.mgView_bar_left_back) {
			setResult(RESULT_CODE_RESELECT_CITY);
			finish();
		}
	}

	/**
	 * Shows the wait dialog, and each callback below dismisses it.
	 */
	private synchronized void searchVillageList() {
		waitDialog.show();

		RequestParams params = new RequestParams();
		// The keyword, city id, page size and page go as strings; "key" is sent as the constant 1.
		params.put("keyWord", key);
		params.put("city", "" + shkCity.getId());
		params.put("key", 1);
		params.put("pageSize", "" + pageSize);
		params.put("page", "" + page);

		Skeleton.component()
				.asyncHttpClient()
				.get(UrlCommand.GET_SEARCH_COMMUNITY, params,
						new ResultDataResponseHandler<List<Community>>() {
					@Override
					public void onSuccess(
							int statusCode,
							Header[] headers,
							String rawJsonResponse,
							ResultData<List<Community>> response) {

						// A result counts only when resultOk() holds and data is non-null;
						// otherwise the server message is shown as a toast and the list is left as
						// it was.
						if (response.resultOk() && response.data != null) {
							List<Community> tempList = response.data;
							// Each response replaces the list contents rather than appending to
							// them.
							communties.clear();
							// subList(0, 8) keeps indices 0 to 7, so a 12-item response shows 8
							// rows and a 5-item response shows all 5.
							if (tempList.size() > MAX_LIST_SIZE)
								communties.addAll(tempList.subList(0, MAX_LIST_SIZE));
							else
								communties.addAll(tempList);
							adapter.refereshData(communties);
						} else {
							CustomToast.showToast(context, response.message);
						}
						// Both branches end the refresh state and close the dialog, whatever the
						// server returned.
						mPullListView.onRefreshComplete();
						waitDialog.dismiss();
					}

					@Override
					public void onFailure(
							int statusCode,
							Header[] headers,
							Throwable throwable,
							String rawJsonData,
							ResultData<List<Community>> errorResponse) {
						// A network or parse failure only logs and closes the dialog, and the list
						// keeps what it had.
						mPullListView.onRefreshComplete();
						Timber.e(throwable, TAG + "--searchVillageList--onFailure--");
						waitDialog.dismiss();
					}

					@Override
					protected TypeToken<ResultData<List<Community>>> responseTypeToken(
							boolean isFailure) {
						// The anonymous subclass keeps the full generic type at runtime, so Gson
						// can build a List<Community>; the same type is used for success and
						// failure bodies.
						return new TypeToken<ResultData<List<Community>>>() {
						};
					}
				});

	}
}
