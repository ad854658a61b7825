/*
 * Shows a shop on a Baidu map, finding its position either from coordinates passed in the launch
 * intent or by geocoding its address within a city. The static factory methods build the intent.
 * onCreate reads the extras, sets up the map and an optional user-location dot, then starts one
 * geocoder request under a wait dialog and a ten-second timeout timer. The geocoder replies
 * through the two listener callbacks, which either report failure or hand the found point to
 * onGeoLocationGot to place a marker and popup. The dialog, timer and geocoder are shared state
 * that every outcome path tears down.
 */
package com.norvivik.solvelia.ext.bdmap.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.ext.bdmap.R;
import com.norvivik.solvelia.ext.bdmap.customview.CustomToast;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.Timer;
import java.util.TimerTask;

public class ShopMapActivity extends Activity implements OnGetGeoCoderResultListener {

    /**
     * Intent extra keys shared by the factory methods and onCreate; a key written by one side must
     * be read under the same name by the other.
     */
    private static final String EXTRA_SHOP_NAME = "shopName";
    private static final String EXTRA_SHOP_ADDRESS = "shopAddress";
    private static final String EXTRA_SHOP_LATITUDE = "shopLatitude";
    private static final String EXTRA_SHOP_LONGITUDE = "shopLongitude";
    private static final String EXTRA_ADDRESS_CITY = "shopAddressCity";
    private static final String EXTRA_MY_LOCATION = "myLocation";

    /**
     * Applied once in onCreate; every later map-status call in this class only moves the center,
     * so this zoom level remains.
     */
    private static final float DEF_MAP_ZOOM = 14.0f;

    private String shopName;
    private String address;
    /**
     * City used to narrow the forward geocode; set only on the address path, where it is never
     * null.
     */
    private String editCity;

    private GeoCoder mSearch = null;
    private BaiduMap mBaiduMap = null;
    private MapView mMapView = null;
    private Marker marker;
    private InfoWindow mInfoWindow;
    private Geolocation myLocation = null;
    /**
     * Non-null only when the intent carried two nonzero coordinates; it decides whether onCreate
     * reverse-geocodes or forward-geocodes.
     */
    private LatLng shopLatLng = null;
    private InfoWindow currentLocationWindow;

    private WaitDialog waitDialog;
    /**
     * Created only when a search starts, so it stays null when there is no network; onDestroy
     * checks for that.
     */
    private Timer timer;

    /**
     * Passes null as the city, so the address overload is used and onCreate forward-geocodes the
     * address with an empty city.
     */
    public static Intent actionView(Context context, String shopName, String address, Geolocation myLocation) {
        return actionLaunch(context, shopName, address, null, myLocation);
    }

    /**
     * A value of 0.0 in either coordinate makes onCreate treat both as absent and fall back to the
     * address with an empty city.
     */
    public static Intent actionLaunch(Context context, String shopName, String address, double latitude,
            double longitude, Geolocation myLocation) {
        Intent intent = new Intent(context, ShopMapActivity.class);
        intent.putExtra(EXTRA_SHOP_NAME, shopName);
        intent.putExtra(EXTRA_SHOP_ADDRESS, address);
        intent.putExtra(EXTRA_SHOP_LATITUDE, latitude);
        intent.putExtra(EXTRA_SHOP_LONGITUDE, longitude);
        intent.putExtra(EXTRA_MY_LOCATION, myLocation);
        return intent;
    }

    public static Intent actionLaunch(Context context, String shopName, String address, String addressCity,
            Geolocation myLocation) {
        Intent intent = new Intent(context, ShopMapActivity.class);
        intent.putExtra(EXTRA_SHOP_NAME, shopName);
        intent.putExtra(EXTRA_SHOP_ADDRESS, address);
        intent.putExtra(EXTRA_ADDRESS_CITY, addressCity);
        intent.putExtra(EXTRA_MY_LOCATION, myLocation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdmap__activity_shop_map);

        waitDialog = new WaitDialog(this, 180, 180, R.layout.bdmap__wait_dialog, R.style.bdmap__DialogThemeWait);
        // Not cancelable, so the dialog stays until a result, the timeout or an exception
        // dismisses it.
        waitDialog.setCancelable(false);
        // Must run after setContentView because it looks up the top bar views in that layout.
        initTopButton();
        shopName = getIntent().getStringExtra(EXTRA_SHOP_NAME);
        myLocation = (Geolocation) getIntent().getSerializableExtra(EXTRA_MY_LOCATION);
        double latitude = getIntent().getDoubleExtra(EXTRA_SHOP_LATITUDE, 0.0);
        double longitude = getIntent().getDoubleExtra(EXTRA_SHOP_LONGITUDE, 0.0);
        // Both values must be nonzero; for example latitude 31.2 with longitude 0.0 yields no
        // shopLatLng and takes the address path.
        if (latitude != 0.0 && longitude != 0.0) {
            shopLatLng = new LatLng(latitude, longitude);
            address = getIntent().getStringExtra(EXTRA_SHOP_ADDRESS);
        } else {
            editCity = getIntent().getStringExtra(EXTRA_ADDRESS_CITY);
            // A missing city becomes an empty string before it is passed to GeoCodeOption.city.
            if (editCity == null) {
                editCity = "";
            }
            address = getIntent().getStringExtra(EXTRA_SHOP_ADDRESS);
        }

        // 初始化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(DEF_MAP_ZOOM));
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Enables the location layer only when a position was passed; the block further down reads
        // this flag back.
        mBaiduMap.setMyLocationEnabled(myLocation != null);
        // Tapping the shop marker rebuilds the same popup that onGeoLocationGot shows, with
        // shopName and address, offset -47 from the marker point; returning true consumes the tap.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                View contentView = LayoutInflater.from(ShopMapActivity.this).inflate(R.layout.bdmap__map_pop_info,
                        null);

                TextView shopNameView = (TextView) contentView.findViewById(R.id.title);
                shopNameView.setText(shopName);
                TextView addressView = (TextView) contentView.findViewById(R.id.content);
                addressView.setText(address);

                mInfoWindow = new InfoWindow(contentView, marker.getPosition(), -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });

        // 设置初始缩放位置为当前位置
        if (myLocation != null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newLatLng(new LatLng(myLocation.getLatitude(),
                            myLocation.getLongitude()));
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }

        // 创建定位数据
        if (myLocation != null && mBaiduMap.isMyLocationEnabled()) {
            // Location data comes from the single position passed in the intent; nothing in this
            // class updates it afterwards.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(1000)
                    .latitude(myLocation.getLatitude())
                    .longitude(myLocation.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            // 修改为自定义marker
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.bdmap__blue_dot);
            MyLocationConfiguration config = new MyLocationConfiguration
                    (MyLocationConfiguration.LocationMode.NORMAL, false, mCurrentMarker);
            mBaiduMap.setMyLocationConfigeration(config);
            // Tapping the user's own dot shows a popup at the passed coordinates, replacing any
            // shop popup since the map shows one info window at a time.
            mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
                @Override
                public boolean onMyLocationClick() {
                    View contentView = LayoutInflater.from(ShopMapActivity.this)
                            .inflate(R.layout
                                    .bdmap__current_location_pop_info, null);
                    TextView currentContent = (TextView) contentView.findViewById(R.id.content);
                    currentContent.setText("我的位置");
                    currentLocationWindow = new InfoWindow(contentView,
                            new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), -47);
                    mBaiduMap.showInfoWindow(currentLocationWindow);
                    return true;
                }
            });
        }

        // Any tap on plain map or a POI closes whichever popup is open; the POI handler returns
        // false so the tap is not consumed.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                mBaiduMap.hideInfoWindow();
                return false;
            }
        });

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Routes both geocode and reverse-geocode replies to this activity; it must be registered
        // before the request below is sent.
        mSearch.setOnGetGeoCodeResultListener(this);

        // 连接类型 0 表示无网络
        if (NetStateUtil.getNetType(this).getConnType() == 0) {
            // No search, dialog or timer is started here, so the map stays at its initial center
            // with no shop marker.
            CustomToast.showToast(this, "网络不可用，请检查网络设置");
        } else {
            waitDialog.show("正在定位该店铺地址");
            timer = new Timer();
            // Fires once after ten seconds on the timer's own thread, so the UI work is posted to
            // the main thread; the isShowing check means a result that already dismissed the
            // dialog suppresses this timeout toast.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                                CustomToast.showToast(ShopMapActivity.this, "请求超时");
                            }
                        }
                    });

                }
            }, 10 * 1000);
            // The outcome arrives later through onGetGeoCodeResult or onGetReverseGeoCodeResult;
            // only an exception thrown while sending is handled here.
            try {
                if (shopLatLng != null) {
                    // 反Geo搜索
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(shopLatLng));
                } else {
                    // Geo搜索
                    mSearch.geocode(new GeoCodeOption().city(editCity).address(address));
                }

            } catch (Exception e) {
                // Same cleanup as a failed callback: close the dialog and stop the timeout so it
                // cannot toast a second time.
                waitDialog.dismiss();
                timer.cancel();
                CustomToast.showToast(this, "地图找不到该位置");
            }
        }
    }

    /**
     * Sets the fixed title, makes the left button finish the activity and hides the right button.
     */
    private void initTopButton() {
        // 加载顶部栏标题
        TextView title = (TextView) findViewById(R.id.topbar_title);
        title.setText("店铺地址");
        ImageButton btn_left = (ImageButton) findViewById(R.id.leftBtn);
        Button btn_right = (Button) findViewById(R.id.rightBtn);
        btn_left.setImageResource(R.drawable.common__ic_app_bar_back);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ShopMapActivity.this.finish();
            }
        });
        btn_right.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
        mMapView.onDestroy();
        // 释放地理编码检索实例
        mSearch.destroy();
        // Timer is null when onCreate found no network and never started a search.
        if (timer != null) {
            timer.cancel();
        }
        // Closes the dialog in case the activity is destroyed while a search is still pending.
        waitDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code counts as not found; cancelling the timer stops the
        // timeout task from running later.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            waitDialog.dismiss();
            timer.cancel();
            CustomToast.showToast(this, "地图上找不到该店铺地址");

            return;
        }
        // On success the found point goes to the shared marker-placing path.
        onGeoLocationGot(result.getLocation());
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Handled exactly like a forward-geocode failure.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            waitDialog.dismiss();
            timer.cancel();
            CustomToast.showToast(this, "地图上找不到该店铺地址");

            return;
        }
        // The marker uses the geocoder's returned location, so on the coordinate path it is placed
        // where the reverse geocode reports rather than directly at shopLatLng.
        onGeoLocationGot(result.getLocation());
    }

    private void onGeoLocationGot(LatLng location) {
        // Removes earlier overlays so only one shop marker exists even if a result arrives more
        // than once.
        mBaiduMap.clear();
        waitDialog.dismiss();
        timer.cancel();
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.bdmap__icon_gcoding));
        // The added overlay is kept so the popup can be anchored to its position.
        marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(location));
        View contentView = LayoutInflater.from(this).inflate(R.layout.bdmap__map_pop_info, null);

        TextView shopNameView = (TextView) contentView.findViewById(R.id.title);
        shopNameView.setText(shopName);
        TextView addressView = (TextView) contentView.findViewById(R.id.content);
        addressView.setText(address);

        // Shows the shop popup at once, matching what a later marker tap would display.
        mInfoWindow = new InfoWindow(contentView, marker.getPosition(), -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

}
