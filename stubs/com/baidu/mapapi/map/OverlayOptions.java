// Stand-in for the Baidu map SDK: what is given to BaiduMap.addOverlay; each kind makes its own Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
