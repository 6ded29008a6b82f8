/* Stand-in for the Baidu Map SDK (not served by any registry): a plain map area, overlays kept in a list, no tiles. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	public final float zoom;
	public final LatLng target;

	MapStatusUpdate(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
