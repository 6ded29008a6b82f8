/* Stand-in for the Baidu Map SDK (not served by any registry): a plain map area, overlays kept in a list, no tiles. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
