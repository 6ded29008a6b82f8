/* Stand-in for the Tencent WeChat SDK (not served by any registry): WeChat is never installed here, nothing is sent. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
