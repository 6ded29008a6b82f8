/* Stand-in for the Tencent WeChat SDK (not served by any registry): WeChat is never installed here, nothing is sent. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;
	public Object mediaObject;
	public Bitmap thumb;

	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}
}
