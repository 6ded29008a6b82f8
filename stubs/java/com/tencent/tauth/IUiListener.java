/* Stand-in for the Tencent QQ open SDK (not served by any registry): QQ is not installed here, a share answers the listener's cancel. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
