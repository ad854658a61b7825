/*
 * Maps a province name and a city name to an int code.
 */
package com.norvivik.solvelia.skeleton.db;

public interface CityFacade {

    int cityCode(String provinceName, String cityName);
}
