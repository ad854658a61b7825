/*
 * Stand-in for the Baidu map SDK (not served; a map renderer and search service): a point of interest the user taps.
 * The plain stand-in map has none to tap.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
