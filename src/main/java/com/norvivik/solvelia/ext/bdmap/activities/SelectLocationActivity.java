/*
 * Lets the user pick a point by moving the map. It starts at the coordinate and address from the
 * launch intent, or at fallback coordinates, and whenever the map stops moving it reverse geocodes
 * the map's center target. The latest successful result fills the address text and the fields that
 * make up the reply. Confirming returns that reply with RESULT_OK, but only after one reverse
 * geocode has succeeded.
 */
package com.norvivik.solvelia.ext.bdmap.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvivik.solvelia.ext.bdmap.R;
import com.norvivik.solvelia.ext.bdmap.customview.CustomToast;
import com.norvivik.solvelia.ext.bdmap.util.GeolocationUtils;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import timber.log.Timber;

public class SelectLocationActivity extends Activity implements
    OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {

  private MapView mMapView;
  private BaiduMap mBaiduMap;
  /**
   * 地理编码检索
   */
  private GeoCoder mSearch;
  private TextView address;
  private TextView addressDesc;
  private TextView title;
  /**
   * Coordinates of the last successful reverse geocode, returned on confirm.
   */
  private double longitude = 0.0;
  private double latitude = 0.0;
  /**
   * Starting point read from the launch intent, replaced by fallback values in setMyLocationData
   * when unusable.
   */
  private double outerLongitude;
  private double outerLatitude;
  /**
   * Street plus street number of the last result, returned as the selected address instead of the
   * full address shown on screen.
   */
  private String inDoorAddress;
  private String outerLocationAddress;
  /**
   * Stays null until a reverse geocode succeeds; the confirm button checks it.
   */
  private Geolocation geolocation;

  /**
   * Uses the same keys as the result intent. A null latitude or longitude leaves its extra null,
   * which the double getters in onCreate read as 0.0.
   */
  public static Intent actionLaunch(@NonNull Context context, Double longitude, Double latitude, String address) {
    return new Intent(context, SelectLocationActivity.class)
        .putExtra("selected_address", address)
        .putExtra("selected_latitude", latitude)
        .putExtra("selected_longitude", longitude);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bdmap_activity_select_location);
    outerLongitude = getIntent().getDoubleExtra("selected_longitude", 0.0);
    outerLatitude = getIntent().getDoubleExtra("selected_latitude", 0.0);
    outerLocationAddress = getIntent().getStringExtra("selected_address");
    // Views and map must exist before setMyLocationData, which writes to the address view and
    // moves the map.
    initViews();
    initMap();
    setMyLocationData();
  }


  private void initViews() {
    address = (TextView) findViewById(R.id.address);
    addressDesc = (TextView) findViewById(R.id.addressDesc);
    addressDesc.setVisibility(View.GONE);
    ImageButton leftButton = (ImageButton) findViewById(R.id.leftBtn);
    leftButton.setImageResource(R.drawable.common__ic_app_bar_back);
    leftButton.setOnClickListener(this);
    Button ensureButton = (Button) findViewById(R.id.ensure);
    ensureButton.setOnClickListener(this);
    title = (TextView) findViewById(R.id.topbar_title);
    title.setText("地图选点");
  }

  private void initMap() {
    mMapView = (MapView) findViewById(R.id.bmapView);
    mMapView.showScaleControl(false);
    mMapView.showZoomControls(false);
    mBaiduMap = mMapView.getMap();
    mBaiduMap.setOnMapStatusChangeListener(this);
    adjustBaiduMapZoomLevel(19);
    // The geocoder reports both forward and reverse results to this activity, but only the reverse
    // callback does any work.
    mSearch = GeoCoder.newInstance();
    mSearch.setOnGetGeoCodeResultListener(this);
    mBaiduMap.setMyLocationEnabled(false);
  }

  /**
   * 调整地图缩放比例
   * @param zoom 缩放比例
   */
  public void adjustBaiduMapZoomLevel(int zoom) {
    MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoom);
    mBaiduMap.animateMapStatus(u);
  }

  @Override
  protected void onPause() {
    // MapView is handed the activity's pause, resume and destroy calls so it can manage its own
    // rendering.
    mMapView.onPause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mMapView.onResume();
  }

  @Override
  protected void onDestroy() {
    // Listeners are cleared before the geocoder and map are torn down, so no late result or map
    // event calls back into a destroyed activity.
    mSearch.setOnGetGeoCodeResultListener(null);
    mBaiduMap.setOnMapStatusChangeListener(null);
    mSearch.destroy();
    mMapView.onDestroy();
    mMapView = null;
    super.onDestroy();
  }

  @Override
  public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
  }

  @Override
  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    // An empty address counts as failure: the previous selection and geolocation are kept and only
    // a warning is logged.
    if (reverseGeoCodeResult != null && !TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
      longitude = reverseGeoCodeResult.getLocation().longitude;
      latitude = reverseGeoCodeResult.getLocation().latitude;
      ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
      // Concatenated with no separator: street "Main St" and number "8" give "Main St8", and a
      // null part appears as "null".
      inDoorAddress = addressDetail.street + addressDetail.streetNumber;
      address.setText(reverseGeoCodeResult.getAddress());
      addressDesc.setText(reverseGeoCodeResult.getBusinessCircle());
      geolocation = GeolocationUtils.convertFrom(reverseGeoCodeResult);
    } else {
      Timber.w("GeoSearch-onGetReverseGeoCodeResult return empty");
    }
  }

  @Override
  public void onMapStatusChangeStart(MapStatus mapStatus) {
  }

  @Override
  public void onMapStatusChange(MapStatus mapStatus) {
  }

  @Override
  public void onMapStatusChangeFinish(MapStatus mapStatus) {
    // Runs after each drag or zoom settles, so the selection follows the map's center target.
    requestReverseGeoCode(mapStatus.target);
  }

  private void requestReverseGeoCode(LatLng target) {
    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(target));
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.leftBtn) {
      finish();
    } else if (id == R.id.ensure) {
      // Blocks confirming until a reverse geocode has produced a location.
      if (geolocation == null) {
        CustomToast.showToast(this, "当前选择的位置不可用");
      } else {
        setResult(Activity.RESULT_OK, getResultData());
        finish();
      }
    }
  }

  private Intent getResultData() {
    Intent data = new Intent();
    // Keys mirror the launch extras, so a caller reads the reply with the same names.
    data.putExtra("selected_address", inDoorAddress);
    data.putExtra("selected_latitude", latitude);
    data.putExtra("selected_longitude", longitude);
    data.putExtra("selected_geolocation", geolocation);
    return data;
  }

  //设置通过intent传进来的用户地址坐标
  private void setMyLocationData() {
    // A coordinate below 0.00001, such as the 0.0 a missing extra yields, or a missing address
    // makes the input unusable. In that case both coordinates fall back together and the address
    // text becomes empty.
    if (outerLatitude < 0.00001 || outerLongitude < 0.00001 || outerLocationAddress == null) {
      //给一个默认值,天安门
      outerLatitude = 39.915112;
      outerLongitude = 116.403963;
      outerLocationAddress = "";
    }
    // 设置定位数据
    MyLocationData locData = new MyLocationData.Builder()
        .accuracy(100)
        .latitude(outerLatitude)
        .longitude(outerLongitude)
        .build();
    mBaiduMap.setMyLocationData(locData);
    // 将地图中心移动到该坐标
    LatLng latLng = new LatLng(outerLatitude, outerLongitude);
    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
    // 改变地图状态，地图动态变化过程，时间为800毫秒
    mBaiduMap.animateMapStatus(u, 800);
    // Shows the incoming address at once; the reverse geocode result replaces it when it arrives.
    address.setText(outerLocationAddress);
    // Asks for an address for the requested point right away, rather than waiting for the map
    // status listener.
    requestReverseGeoCode(latLng);
  }

}
