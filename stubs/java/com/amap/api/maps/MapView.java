// Stand-in for the AMap map SDK's MapView (the real one is a native map renderer): a plain container
// that holds its one AMap and the info window that map shows.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	/**
	 * Empty, unlike AMap's MapView, which sets up its map here.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		getMap().resume();
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		removeAllViews();
	}
}
