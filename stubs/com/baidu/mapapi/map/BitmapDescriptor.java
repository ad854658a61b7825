/*
 * Stand-in for the Baidu map SDK (not served; a map renderer and search service): an icon for the map, kept as its
 * drawable resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
