/*
 * Geocodes an address typed as a city name, the character 市, and the rest of the address, then
 * toasts the latitude and longitude it finds. onCreate creates a GeoCoder with this activity as
 * its listener. The button splits the input and starts the search, and the listener callbacks show
 * the result or a not-found message.
 */
package com.minelin.qhb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.minelin.qhb.R;

public class BaiduDemo extends Activity implements OnGetGeoCoderResultListener {

	// 百度地图相关：
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;

	// 搜索相关
	GeoCoder mSearch = null; // 搜索模块

	private EditText et_content;

	private Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_test);
		init();

		// The listener must be set before any geocode call, because results arrive only through
		// onGetGeoCodeResult.
		mSearch = GeoCoder.newInstance();// 初始化搜索模块，注册事件监听
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void init() {
		et_content = (EditText) this.findViewById(R.id.et_content);
		btn_search = (Button) this.findViewById(R.id.btn_search);

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开始搜索：先拿输入的地址的内容
				// 在地址的输入框里面先检查一下
				Log.v("xxx", et_content.getText().toString());
				String str = et_content.getText().toString();
				// The split needs 市 after at least one character. For example, "AB市CD县" gives city
				// "AB" and address "CD县". Input that starts with 市, or lacks it, shows the format
				// hint instead.
				if (str.indexOf("市") > 0) {
					// 字符串有"市"
					String city = str.substring(0, str.indexOf("市"));
					String address = str.substring(str.indexOf("市") + 1,
							str.length());

					mSearch.geocode(new GeoCodeOption().city(city)
							.address(address));

				} else {
					Toast.makeText(BaiduDemo.this, "请按照以下格式输入:\nXXX市XXX县",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Returns before reading the location whenever the result is null or has an error.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}

		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Shows only the failure toast; a successful reverse result shows nothing.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}
	}

}
