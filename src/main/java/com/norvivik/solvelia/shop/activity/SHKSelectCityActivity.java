/*
 * Shows a screen for choosing a city: every stored city in a list with a hot-city grid as its
 * header, a letter side bar for jumping, a text search and a row for the located city. The
 * pick_type extra sets the mode. In geo-city mode a tapped city is geocoded by name and returned
 * as a GeoCity result. In community mode the city goes to the community picker, and that picker's
 * OK or cancel result is passed straight back. Background tasks load all cities and hot cities
 * from the city DAO into shared lists and fill the adapters on success.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.util.Intents;
import com.norvivik.solvelia.common.util.KeyboardUtils;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.NonScrollingGridView;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.HotCityAdapter;
import com.norvivik.solvelia.shop.adapter.SelectCityAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.dao.ICityDao;
import com.norvivik.solvelia.shop.dao.impl.SHKCityDaoImpl;
import com.norvivik.solvelia.shop.model.SHKCity;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.LetterListView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.GeoCity;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class SHKSelectCityActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "SHKSelectCityActivity";
    public static final String RESULT_GEO_CITY = "geo_city";
    private static final String EXTRA_PICK_TYPE = "pick_type";
    private static final String EXTRA_CANCELABLE = "cancelable";
    /**
     * Mode values stored in the pick_type extra; onCreate falls back to PICK_GEO_CITY when the
     * extra is absent, and any other value makes city taps do nothing.
     */
    private static final int PICK_GEO_CITY = 0x01;
    private static final int PICK_COMMUNITY = 0x02;
    private ListView mCityLit;

    private Dialog openingDialog;
    private LinearLayout hotLayout, locationLayout, locationAgainLayout;
    private NonScrollingGridView hotGridView;
    private EditText searchEdit;
    private RelativeLayout searchLayout;
    private ListView searchListView;
    private TextView searchText;
    private TextView tvLocation, locationSuccess;
    private ImageButton searchButton;

    // 字母索引列表
    private LetterListView letterListView;

    /**
     * Rows of the main list; the all-cities task appends to this list off the main thread, and the
     * same list object is then handed to the adapter.
     */
    private ArrayList<SHKCity> mCityNames = new ArrayList<>();

    private ICityDao cityDao;
    private SelectCityAdapter adapter;
    /**
     * Starts with no cities; the hot-city task later gives it the hot-city list and notifies it.
     */
    private HotCityAdapter hotCityAdapter = new HotCityAdapter(this, null);

    private Handler handler;

    private HideOverlayRunnable hideOverlayRunnable;
    private TextView overlay;

    /**
     * Letter-to-position map, taken lazily from the adapter on the first side-bar touch and then
     * kept as is.
     */
    private HashMap<String, Integer> alphaIndexer;

    /**
     * Static, so it is shared by every instance of this activity; the hot-city task clears and
     * refills it, and the hot-city adapter receives this same list object.
     */
    private static List<SHKCity> hotCities = new ArrayList<SHKCity>();

    /**
     * Starts as an empty subscription so unsubscribe in onPickedCity and onDestroy can run before
     * any city was picked.
     */
    private Subscription subscription = Subscriptions.empty();

    private Geolocation geolocation;
    private SHKCity locationCity;
    private int pickType;

    /**
     * When false the back button is hidden and onBackPressed does nothing, so the user has to pick
     * a city.
     */
    private boolean cancelable;

    /**
     * Intention for picking geo city
     *
     * @param cancelable provide the ability to dismiss the activity
     */
    public static Intent actionPickGeoCity(Context context, boolean cancelable) {
        // The chosen city comes back under RESULT_GEO_CITY as a GeoCity.
        return new Intent(context, SHKSelectCityActivity.class)
                .putExtra(EXTRA_PICK_TYPE, PICK_GEO_CITY)
                .putExtra(EXTRA_CANCELABLE, cancelable);
    }

    /*
     * Intention for picking community
     */
    public static Intent actionPickForCommunity(Context context) {
        // No cancelable extra is put, so onCreate reads its default of true.
        return new Intent(context, SHKSelectCityActivity.class)
                .putExtra(EXTRA_PICK_TYPE, PICK_COMMUNITY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_shk_select_citys);

        pickType = getIntent().getIntExtra(EXTRA_PICK_TYPE, PICK_GEO_CITY);
        cancelable = getIntent().getBooleanExtra(EXTRA_CANCELABLE, true);

        cityDao = new SHKCityDaoImpl(this);
        // The located city is resolved once, from the province and city names; it stays null when
        // there is no location or the DAO finds no match, and updateLocationView then offers GPS
        // instead.
        geolocation = Login.myLocation;
        if (geolocation != null)
            locationCity = cityDao.findCity(geolocation.getProvince(), geolocation.getCity());
        // initView must run before setListener because the listeners attach to the views it looks
        // up, and handler and hideOverlayRunnable must exist before the first side-bar touch.
        initView();
        initOverlay();
        handler = new Handler();
        hideOverlayRunnable = new HideOverlayRunnable();
        setListener();

        // Two independent tasks whose finishing order is not fixed; each one fills only its own
        // view.
        new GetCityTask().executeOnDefaultThreadPool(GetCityTask.FLAG_GET_ALL_CITIES);
        new GetCityTask().executeOnDefaultThreadPool(GetCityTask.FLAG_GET_HOT_CITIES);
    }

    @Override
    protected void onDestroy() {
        // Dropping the subscription keeps a pending geocode from delivering a result after the
        // activity is gone.
        subscription.unsubscribe();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The overlay was added to the window manager in initOverlay, so it has to be removed here
        // or the window would stay attached.
        windowManager.removeView(overlay);
        super.onDestroy();
    }

    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.shk_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // An 80dp square application window that takes neither focus nor touches, so it floats
        // over the list without blocking the side bar; it starts invisible.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                AppContext.dip2px(this, 80.0F), AppContext.dip2px(this, 80.0F),
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    private void setListener() {
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        // One click class serves both the main list and the search results; it reads the item
        // through the clicked parent, so the main list's header row is counted in the position.
        mCityLit.setOnItemClickListener(new CityListOnItemClick(mCityLit));
        hotGridView.setOnItemClickListener(new HotCityOnItemClick());

        searchListView.setOnItemClickListener(new CityListOnItemClick(searchListView));
    }

    private void initView() {
        hotLayout = (LinearLayout) View.inflate(this, R.layout.shk_hot_city_layout, null);

        mCityLit = (ListView) findViewById(R.id.lv_city);
        // The hot-city layout becomes a non-selectable header, so it is the first row of the main
        // list.
        mCityLit.addHeaderView(hotLayout, null, false);
        letterListView = (LetterListView) findViewById(R.id.lv_slide_bar);

        // The back button is shown only when the screen is cancelable.
        ViewUtils.setGone($(R.id.mgView_bar_left_back), !cancelable);
        $(R.id.mgView_bar_left_back).setOnClickListener(this);

        locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        locationAgainLayout = (LinearLayout) findViewById(R.id.location_again_layout);
        locationAgainLayout.setOnClickListener(this);

        tvLocation = (TextView) $(R.id.tv_location_city);
        locationSuccess = (TextView) $(R.id.tv_location_success);
        // Relies on tvLocation, locationSuccess and both location layouts having been looked up
        // just above.
        updateLocationView();

        hotGridView = (NonScrollingGridView) hotLayout.findViewById(R.id.hot_city);
        hotGridView.setAdapter(hotCityAdapter);

        // 搜索框相关
        searchEdit = (EditText) findViewById(R.id.search_content_ed);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchListView = (ListView) findViewById(R.id.search_list);
        searchText = (TextView) findViewById(R.id.search_text);
        searchButton = (ImageButton) findViewById(R.id.btn_search_img);
        searchButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action with blank text is still consumed by returning true but starts
                // nothing; other actions return false so the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!Texts.isTrimmedEmpty(searchEdit.getText())) {
                        searchLayout.setVisibility(View.VISIBLE);
                        new SearchCityTask().executeOnDefaultThreadPool(SearchCityTask.FLAG_GET_SEARCH_CITIES);
                        KeyboardUtils.hideKeyboard(v);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                // 当清空时，列表中隐藏搜索到的结果
                if (sequence.toString().length() == 0) {
                    searchLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * A null list keeps the previous adapter; otherwise every call builds a new adapter that
     * replaces the old one.
     */
    private void fillAllCityList(List<SHKCity> cityList) {
        if (cityList != null) {
            adapter = new SelectCityAdapter(this, cityList);
            mCityLit.setAdapter(adapter);
        }
    }

    private void fillSearchCityList(List<SHKCity> cityList) {
        // Null or empty results hide the list and show the no-result text instead; the caller has
        // already made searchLayout visible before starting the task.
        if (cityList == null || cityList.size() == 0) {
            searchListView.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
        } else {
            SelectCityAdapter searchAdapter = new SelectCityAdapter(this, cityList);
            searchAdapter.setInSearchMode(true);
            searchListView.setAdapter(searchAdapter);
            searchListView.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.GONE);
        }
    }

    /**
     * Geocodes the city name while a wait dialog is shown. On success it returns a GeoCity built
     * from the given id, name and coordinates as the OK result and finishes. On failure it logs,
     * closes the dialog and shows a toast, and the screen stays open for another pick.
     */
    private void onPickedCity(final int id, final String name) {
        waitDialog.setContent("正在切换城市");
        waitDialog.show();
        // Cancels any earlier geocode, so only the latest pick can set the result and finish the
        // activity.
        subscription.unsubscribe();
        subscription = Skeleton.component().map().geocode(null, name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LatLng>() {
                    @Override
                    public void call(LatLng latLng) {
                        waitDialog.dismiss();
                        // The dialog is closed first, but the result is skipped once the
                        // subscription has been dropped.
                        if (subscription.isUnsubscribed())
                            return;
                        GeoCity city = new GeoCity(id, name, latLng);
                        setResult(RESULT_OK, new Intent().putExtra(RESULT_GEO_CITY, city));
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.v(throwable, "Fail to get city geocode");
                        waitDialog.dismiss();
                        CustomToast.showToast(SHKSelectCityActivity.this, "网络错误");
                    }
                });
    }

    /**
     * 滑动观察位置类
     */
    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            // Until the all-cities task has built the adapter, both fields are null and touches
            // are ignored.
            if (alphaIndexer != null || adapter != null) {
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 1.5 s timer on every letter change,
                // so the overlay stays up while the finger moves.
                handler.removeCallbacks(hideOverlayRunnable);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(hideOverlayRunnable, 1500);
                // 首次使用时从适配器获取字母位置
                if (alphaIndexer == null)
                    alphaIndexer = adapter.getLetterPositionMap();
                // 判断选中的字母在Map中是否存在
                if (alphaIndexer.get(s) != null) {
                    // Letters with no cities are absent from the map, so the list stays where it
                    // is.
                    int position = alphaIndexer.get(s);
                    mCityLit.setSelection(position);
                }
            }
        }
    }

    /**
     * City选择的点击事件
     */
    class CityListOnItemClick implements AdapterView.OnItemClickListener {
        ListView listView;// 哪个listview的标识

        public CityListOnItemClick(ListView listView) {
            this.listView = listView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In geo mode the item's id and name go straight to geocoding, while community mode
            // passes the whole city on.
            SHKCity city = (SHKCity) parent.getItemAtPosition(position);
            if (pickType == PICK_GEO_CITY) {
                onPickedCity(city.getId(), city.getName());
            }
            else if (pickType == PICK_COMMUNITY) {
                gotoCommunitySelect(city);
            }

        }


    }

    /**
     * 查询城市列表
     */
    public class SearchCityTask extends SafeAsyncTask<Integer, Void, ArrayList<SHKCity>> {
        public static final int FLAG_GET_SEARCH_CITIES = 35;

        @Override
        protected ArrayList<SHKCity> doTask(Integer... params) throws Exception {
            // The key is read from the search box when the task runs and is trimmed; any other
            // flag returns null, which fillSearchCityList shows as no results.
            if (params[0] == FLAG_GET_SEARCH_CITIES) {
                String key = searchEdit.getText().toString().trim();
                return cityDao.searchCitiesByLikeName(key);
            }
            return null;
        }

        @Override
        protected void onSuccess(ArrayList<SHKCity> result) {
            fillSearchCityList(result);
        }
    }

    /**
     * 获取城市列表
     */
    public class GetCityTask extends SafeAsyncTask<Integer, Void, Integer> {
        public static final int FLAG_GET_ALL_CITIES = 35;
        public static final int FLAG_GET_CITIES_CONTAIN_KEY = 52;
        public static final int FLAG_GET_HOT_CITIES = 53;

        /**
         * Status codes returned by doTask; onSuccess acts only on the two success codes and
         * ignores the failure codes.
         */
        private static final int EXECUTE_CITY_SUCCESS = 255;
        private static final int EXECUTE_CITY_FAILED = 240;
        private static final int EXECUTE_HOT_CITY_SUCCESS = 55;
        private static final int EXECUTE_HOT_CITY_FAILED = 54;

        private static final int FIRST_INDEX = 0;
        private List<SHKCity> tempCities = new ArrayList<>();

        @Override
        protected Integer doTask(Integer... params) {
            // Because status starts as a failure, a flag that matches no branch returns
            // EXECUTE_CITY_FAILED.
            int status = EXECUTE_CITY_FAILED;
            tempCities.clear();

            if (params[0] == FLAG_GET_ALL_CITIES) {
                // tempCities is replaced by the DAO's list here, so the clear above matters only
                // for the other branches.
                tempCities = cityDao.getAllCities();
                if (tempCities != null && !tempCities.isEmpty()) {
                    // Appends to the shared list rather than replacing it.
                    mCityNames.addAll(tempCities);
                    status = EXECUTE_CITY_SUCCESS;
                } else {
                    status = EXECUTE_CITY_FAILED;
                }
            } else if (params[0] == FLAG_GET_CITIES_CONTAIN_KEY) {
                // Looks up each hot city by id and puts the found ones at the front of the
                // all-city list in hot-city order, skipping ids the DAO cannot find; the outcome
                // depends on whether the hot-city task has already filled hotCities.
                for (SHKCity city : hotCities) {
                    SHKCity stuckCity = cityDao.getCity(city.getId());
                    if (stuckCity != null) {
                        tempCities.add(stuckCity);
                    }
                }
                if (tempCities != null && !tempCities.isEmpty()) {
                    mCityNames.addAll(FIRST_INDEX, tempCities);
                    status = EXECUTE_CITY_SUCCESS;
                } else {
                    status = EXECUTE_CITY_FAILED;
                }
            } else if (params[0] == FLAG_GET_HOT_CITIES) {
                // Only the hot-city run empties the static hot-city list before refilling it.
                hotCities.clear();
                List<SHKCity> result = cityDao.getHotCities();
                // A null DAO result is treated like an empty one and reported as
                // EXECUTE_HOT_CITY_FAILED.
                if (result != null) {
                    tempCities.addAll(result);
                }
                if (tempCities != null && !tempCities.isEmpty()) {
                    hotCities.addAll(tempCities);
                    status = EXECUTE_HOT_CITY_SUCCESS;
                } else {
                    status = EXECUTE_HOT_CITY_FAILED;
                }
            }
            return status;
        }

        @Override
        protected void onSuccess(Integer status) {
            // Both the all-cities branch and the hot-city-lookup branch report
            // EXECUTE_CITY_SUCCESS, so either one rebuilds the main adapter from mCityNames.
            if (status == EXECUTE_CITY_SUCCESS) {
                fillAllCityList(mCityNames);
            } else if (status == EXECUTE_HOT_CITY_SUCCESS) {
                hotCityAdapter.setHotCityList(hotCities);
                Timber.d("hotcity "+hotCities.size());
                hotCityAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Request code for the location settings screen; the community picker uses a different code,
     * so its replies reach the else branch of onActivityResult.
     */
    private static final int REQUEST_GPS = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // return from request location
        if (requestCode == REQUEST_GPS) {
            // On return from location settings this starts a single location request and refreshes
            // the row; locationCity is assigned only in onCreate, so only the GPS-enabled state
            // can change what the row shows.
            Skeleton.component().location().requestOnce(null);
            updateLocationView();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
            // Any other request comes from the community picker: OK passes its data on as this
            // activity's result, cancel finishes with RESULT_CANCELED, and other result codes
            // leave the screen open.
            if (resultCode == Activity.RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void updateLocationView() {
        // With a known city the row shows its name and becomes clickable. Without one, GPS off
        // shows only the re-locate row that opens the GPS dialog, and GPS on shows the location
        // row but disabled.
        if (locationCity != null) {
            tvLocation.setText(locationCity.getName());
            locationLayout.setOnClickListener(this);
            locationAgainLayout.setVisibility(View.GONE);
        } else {// GPS定位
            if (!AppContext.isGpsProviderEnabled(this)) {
                locationLayout.setVisibility(View.GONE);
                tvLocation.setVisibility(View.GONE);
                locationSuccess.setVisibility(View.GONE);
                locationAgainLayout.setVisibility(View.VISIBLE);
            } else {
                locationLayout.setVisibility(View.VISIBLE);
                locationLayout.setEnabled(false);
                locationSuccess.setVisibility(View.GONE);
                tvLocation.setVisibility(View.VISIBLE);
                locationAgainLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void gotoCommunitySelect(SHKCity city) {
        Intent intent = SHKSelectCommunityActivity.actionPick(this, city);
        // RESULT_FIRST_USER is 1, so the request code is 1 << 8 = 256, which differs from
        // REQUEST_GPS.
        startActivityForResult(intent, Activity.RESULT_FIRST_USER << 8);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mgView_bar_left_back) {
            // Goes through onBackPressed, so a non-cancelable screen ignores this too.
            onBackPressed();
        } else if (id == R.id.location_again_layout) {//定位Layout
            // Outside touches and back cannot close the dialog, so only its two buttons do, and
            // the positive one opens location settings with REQUEST_GPS.
            openingDialog = CommonDialogs.simpleDialogBuilder(this)
                    .setTitle("开启GPS")
                    .setMessage("开启GPS，周边优惠将能精确展现附近的优惠信息。\n使用GPS不消耗流量")
                    .setPositiveButton("幸福地开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivityForResult(Intents.locationSourceSettings(
                                    SHKSelectCityActivity.this), REQUEST_GPS);
                        }
                    }).setNegativeButton("残忍地拒绝", null).show();
            openingDialog.setCanceledOnTouchOutside(false);
            openingDialog.setCancelable(false);
        } else if (id == R.id.btn_search_img) {//搜索
            if (!Texts.isTrimmedEmpty(searchEdit.getText())) {
                searchLayout.setVisibility(View.VISIBLE);
                new SearchCityTask().executeOnDefaultThreadPool(SearchCityTask.FLAG_GET_SEARCH_CITIES);
                KeyboardUtils.hideKeyboard(searchEdit);
            }
        } else if (id == R.id.location_layout) {
            // location_layout gets this click listener only in updateLocationView's branch where
            // locationCity is non-null.
            if (pickType == PICK_GEO_CITY) {
                onPickedCity(locationCity.getId(), locationCity.getName());
            }
            else if (pickType == PICK_COMMUNITY) {
                gotoCommunitySelect(locationCity);
            }
        }
    }

    /**
     * 热门城市的点击事件
     */
    class HotCityOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SHKCity city = (SHKCity) hotGridView.getItemAtPosition(position);
            if (pickType == PICK_GEO_CITY) {
                onPickedCity(city.getId(), city.getName());
            }
            else if (pickType == PICK_COMMUNITY) {
                // Community mode reloads the city by id from the DAO and does nothing when it is
                // not found, unlike the main list, which passes the list item directly.
                SHKCity shkCity = cityDao.getCity(city.getId());
                if (shkCity != null)
                    gotoCommunitySelect(shkCity);
            }
        }

    }

    private class HideOverlayRunnable implements Runnable {
        @Override
        public void run() {
            // Sets GONE where initOverlay used INVISIBLE; either one hides the overlay until the
            // next letter touch shows it again.
            overlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // A non-cancelable screen ignores back, so it closes only through a pick or the community
        // picker's result.
        if (cancelable)
            super.onBackPressed();
    }
}
