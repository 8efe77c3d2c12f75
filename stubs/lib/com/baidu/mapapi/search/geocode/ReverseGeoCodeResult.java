// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (the app never asks for reverse geocoding).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Empty here; the SDK's result carries the address that was found.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
