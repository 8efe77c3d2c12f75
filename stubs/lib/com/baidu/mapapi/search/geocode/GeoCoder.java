// Stand-in for the Baidu search SDK's GeoCoder: finds the city named in the city or address among
// major Chinese cities (centre coordinates) and answers the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private static final String[] CITIES = { "北京 39.9042 116.4074",
			"上海 31.2304 121.4737", "天津 39.3434 117.3616",
			"重庆 29.5630 106.5516", "广州 23.1291 113.2644",
			"深圳 22.5431 114.0579", "杭州 30.2741 120.1551",
			"南京 32.0603 118.7969", "苏州 31.2990 120.5853",
			"武汉 30.5928 114.3055", "成都 30.5728 104.0668",
			"西安 34.3416 108.9398", "沈阳 41.8057 123.4315",
			"哈尔滨 45.8038 126.5350", "长春 43.8171 125.3235",
			"济南 36.6512 117.1201", "青岛 36.0671 120.3826",
			"郑州 34.7466 113.6254", "长沙 28.2282 112.9388",
			"南昌 28.6820 115.8579", "福州 26.0745 119.2965",
			"厦门 24.4798 118.0894", "合肥 31.8206 117.2272",
			"昆明 24.8801 102.8329", "贵阳 26.6470 106.6302",
			"南宁 22.8170 108.3665", "海口 20.0440 110.1999",
			"太原 37.8706 112.5489", "石家庄 38.0428 114.5149",
			"兰州 36.0611 103.8343" };

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	/**
	 * Answers only from the CITIES table, matching a city name in the city text first and then in
	 * the address. The SDK instead asks Baidu's online service, which can place any address.
	 */
	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		LatLng found = find(option.city);
		result.location = found != null ? found : find(option.address);
		if (result.location != null)
			result.error = SearchResult.ERRORNO.NO_ERROR;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
	}

	private static LatLng find(String text) {
		if (text == null)
			return null;
		for (String c : CITIES) {
			String[] f = c.split(" ");
			if (text.contains(f[0]))
				return new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[2]));
		}
		return null;
	}
}
