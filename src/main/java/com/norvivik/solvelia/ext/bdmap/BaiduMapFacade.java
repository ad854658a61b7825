/*
 * Turns a city and address into a coordinate by wrapping a one-shot asynchronous geocoder request
 * in an RxJava Observable. Each subscription builds its own geocoder, registers a cleanup that
 * detaches the listener and destroys the geocoder on unsubscribe, and then starts the request. The
 * listener emits one converted result and completes, or errors if the conversion throws. A
 * ten-second timeout bounds the wait.
 */
package com.norvivik.solvelia.ext.bdmap;

import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.ext.bdmap.util.GeolocationUtils;
import com.norvivik.solvelia.skeleton.location.LatLng;
import com.norvivik.solvelia.skeleton.map.MapFacade;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class BaiduMapFacade implements MapFacade {

  private static final long TIME_OUT_SECONDS = 10;

  @Override
  public Observable<LatLng> geocode(final String city, final String address) {
    return Observable.create(new Observable.OnSubscribe<LatLng>() {
      @Override
      public void call(final Subscriber<? super LatLng> subscriber) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        // Registered before the request starts, so the geocoder is released on every way out,
        // including the timeout, which unsubscribes upstream when no result arrives in time.
        subscriber.add(Subscriptions.create(new Action0() {
          @Override
          public void call() {
            // Clean
            geoCoder.setOnGetGeoCodeResultListener(null);
            geoCoder.destroy();
          }
        }));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
          @Override
          public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (!subscriber.isUnsubscribed()) {
              try {
                subscriber.onNext(GeolocationUtils.convertFrom(geoCodeResult));
              } catch (Throwable e) {
                subscriber.onError(e);
                // Returning here keeps onCompleted from following onError on the same subscriber.
                return;
              }
              subscriber.onCompleted();
            }
          }

          @Override
          public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
          }
        });
        geoCoder.geocode(new GeoCodeOption()
            .city(Texts.str(city))
            .address(Texts.str(address)));
      }
    }).timeout(TIME_OUT_SECONDS, TimeUnit.SECONDS);
  }

}
