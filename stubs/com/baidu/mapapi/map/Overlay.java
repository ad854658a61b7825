/*
 * Stand-in for the Baidu map SDK (not served; a map renderer and search service): something drawn on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
