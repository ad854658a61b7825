/*
 * Tracks three candidate locations (the device's own position, a manually picked point and a
 * picked city) and resolves them into the one location the guide uses. Only the picked city is
 * persisted, as JSON in the app's files directory, and it is reloaded in the constructor; the
 * other two live only in memory. `getLocation` applies the priority rules, and `getLatLng`,
 * `getCityId`, `isInOtherCity` and `hasValidLocation` all read their answers from it. The fields
 * are volatile and each is copied into a local before use, so a check and the use that follows see
 * the same object.
 */
package com.norvivik.solvelia.guide;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.norvivik.solvelia.common.util.IoUtils;
import com.norvivik.solvelia.guide.model.DgLocation;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.GeoCity;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.google.gson.Gson;

import java.io.File;

import timber.log.Timber;

public final class LocationSource {
  private static final String SAVED_PICKED_CITY = "dg/picked-city.dat";

  private final Application app;

  /**
   * Null until a city is picked or loaded from disk.
   */
  private volatile DgLocation pickedCity;
  private volatile DgLocation pickedLocation;
  private volatile DgLocation myLocation;
  /**
   * Only consulted by `getLocation`; it decides whether `myLocation` may outrank the picked
   * values.
   */
  private volatile boolean useMyLocation;

  LocationSource(Application app) {
    this.app = app;

    GeoCity city = load(app, SAVED_PICKED_CITY, GeoCity.class);
    if (city != null) {
      this.pickedCity = new DgLocation(city);
    }
  }

  public boolean hasPickedCity() {
    return pickedCity != null;
  }

  boolean hasValidLocation() {
    return getLocation() != null;
  }

  /**
   * `getCityCode` runs before `myLocation` is replaced, so the previous own location can still
   * supply a matching city id.
   */
  void setMyLocation(Geolocation geoLocation) {
    int cityCode = getCityCode(geoLocation.getProvince(), geoLocation.getCity());
    myLocation = new DgLocation(geoLocation, cityCode);
  }

  void setPickedCity(GeoCity city) {
    pickedCity = new DgLocation(city);
    save(app, SAVED_PICKED_CITY, city);
  }

  /**
   * Only the in-memory value is cleared; the saved file is not touched, so a later construction
   * loads that city again.
   */
  void clearPickedCity() {
    pickedCity = null;
  }

  /**
   * Picking a point turns off the preference for the device's own location.
   */
  void setPickedLocation(Geolocation geoLocation) {
    useMyLocation = false;
    int cityCode = getCityCode(geoLocation.getProvince(), geoLocation.getCity());
    pickedLocation = new DgLocation(geoLocation, cityCode);
  }

  void clearPickedLocation(boolean useMyLocationInstead) {
    useMyLocation = useMyLocationInstead;
    pickedLocation = null;
  }

  @NonNull
  @Size(2) Double[] getLatLng() {
    DgLocation location = getLocation();
    // With no location the array still has length 2, with both entries null.
    return location != null ? new Double[]{
        location.getLatitude(),
        location.getLongitude()
    } : new Double[2];
  }

  public int getCityId() {
    DgLocation location = getLocation();
    // -1 means no location is resolved.
    return location != null ? location.getCityId() : -1;
  }

  //---------------------------------------------------------------------------
  // My/Picked Location

  public DgLocation getLocation() {
    // Priority: `myLocation` when `useMyLocation` is set and it exists; otherwise
    // `pickedLocation`; otherwise `pickedCity`, unless `myLocation` has the same city id. Example:
    // own location in city 20 and picked city 20 gives the own location, while picked city 30
    // gives the city.
    DgLocation location = myLocation;
    if (!useMyLocation || location == null) {
      DgLocation picked = pickedLocation;

      if (picked != null) {
        location = picked;
      } else {
        DgLocation city = pickedCity;
        // keep my location if it is in the city selected, otherwise use the picked city
        if (city != null && (location == null || location.getCityId() != city.getCityId())) {
          location = city;
        }
      }
    }
    return location;
  }

  public DgLocation getMyLocation() {
    return myLocation;
  }

  //---------------------------------------------------------------------------
  // My City/Picked City

  public boolean hasMyCityId() {
    return myLocation != null && myLocation.hasValidCityId();
  }

  public String getMyCityName() {
    return myLocation != null ? myLocation.getCityName() : null;
  }

  public boolean isInOtherCity() {
    // True when the own location is unknown. False when the resolved location is the own location
    // itself.
    return myLocation == null || myLocation.getCityId() != getCityId();
  }

  public boolean canSwitchToMyCity() {
    return hasMyCityId() && isInOtherCity();
  }

  public boolean switchToMyCity() {
    boolean result = false;
    // Promotes the own city to the picked city, which also saves it to disk.
    if (myLocation != null && myLocation.hasValidCityId()) {
      setPickedCity(myLocation.asGeoCity());
      result = true;
    }
    return result;
  }

  //---------------------------------------------------------------------------

  private int getCityCode(String province, String city) {
    int cityCode;
    DgLocation loc;
    // Reuses an id already known for a location with the same city name, checked in order picked
    // location, picked city, own location, before falling back to the city lookup on
    // `Skeleton.component()`.
    if ((loc = pickedLocation) != null && TextUtils.equals(loc.getCityName(), city)) {
      cityCode = loc.getCityId();
    } else if ((loc = pickedCity) != null && TextUtils.equals(loc.getCityName(), city)) {
      cityCode = loc.getCityId();
    } else if ((loc = myLocation) != null && TextUtils.equals(loc.getCityName(), city)) {
      cityCode = loc.getCityId();
    } else {
      cityCode = Skeleton.component().city().cityCode(province, city);
    }
    return cityCode;
  }

  /**
   * Serialisation and write errors that surface as RuntimeException are logged, not thrown, so a
   * failed save leaves only the in-memory value.
   */
  private static <T> void save(Context context, String path, T location) {
    File file = IoUtils.fromFilesDir(context, path);
    try {
      String content = new Gson().toJson(location);
      IoUtils.saveFile(file, content);
    } catch (RuntimeException ex) {
      Timber.w(ex, "Fail to save location");
    }
  }

  /**
   * Returns null when the file is missing, empty or cannot be parsed as `classOfT`.
   */
  private static <T> T load(Context context, String path, Class<T> classOfT) {
    T location = null;
    File file = IoUtils.fromFilesDir(context, path);
    if (file.isFile()) {
      String content = IoUtils.readString(file);
      if (!TextUtils.isEmpty(content)) {
        try {
          location = new Gson().fromJson(content, classOfT);
        } catch (RuntimeException ex) {
          Timber.w(ex, "Fail to load location");
        }
      }
    }
    return location;
  }
}
