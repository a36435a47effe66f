// Stand-in for the Baidu map SDK: one thing drawn on the map (a Marker or a Polyline).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
