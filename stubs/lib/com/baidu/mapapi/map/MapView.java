// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain view, no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
