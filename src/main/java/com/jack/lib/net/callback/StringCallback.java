package com.jack.lib.net.callback;

import com.jack.lib.AppException;

/**
 * Receives the reply body as it came, on the main thread.
 */
public abstract class StringCallback {

	public abstract void onCallback(String callback);

	public abstract void onFailure(AppException exception);
}
