/* Stand-in for the Baidu Map overlay utilities (not served by any registry): route markers added to the map stand-in. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	final BaiduMap map;
	private final List<Overlay> added = new ArrayList<Overlay>();

	OverlayManager(BaiduMap map) {
		this.map = map;
	}

	abstract List<LatLng> points();

	public final void addToMap() {
		for (LatLng point : points()) {
			added.add(map.addOverlay(new MarkerOptions().position(point)));
		}
	}

	public final void removeFromMap() {
		map.getOverlays().removeAll(added);
		added.clear();
	}

	public void zoomToSpan() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return added.contains(marker);
	}
}
