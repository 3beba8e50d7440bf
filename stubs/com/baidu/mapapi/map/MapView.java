// Stand-in for the map vendor's map SDK (com.baidu.mapapi): a plain view in place of the map. It
// draws a flat background and, when the user's position is shown and known, a dot at its place
// relative to the centre at the current zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Options are ignored here, so zoomControlsEnabled changes nothing; the vendor's MapView shows
	 * or hides its zoom buttons by it.
	 */
	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		MyLocationData data = map.myLocationData;
		if (!map.myLocationEnabled || data == null) {
			return;
		}
		// Web-mercator scale: 256 px per world at zoom 0, doubling with each level.
		double pxPerDegree = 256 * Math.pow(2, map.zoom) / 360.0;
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		if (map.center != null) {
			x += (float) ((data.longitude - map.center.longitude) * pxPerDegree);
			y -= (float) ((data.latitude - map.center.latitude) * pxPerDegree);
		}
		paint.setColor(Color.rgb(0x56, 0x8F, 0xE5));
		canvas.drawCircle(x, y, 12f, paint);
	}
}
