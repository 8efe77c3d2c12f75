// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): the app only declares a field of it.
package com.baidu.mapapi.map;

/**
 * A plain class here, unlike the SDK's MapView, which is a view.
 */
public class MapView {
}
