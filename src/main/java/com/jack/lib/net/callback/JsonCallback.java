package com.jack.lib.net.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.jack.lib.AppException;

/**
 * Receives the reply mapped onto T (JSON keys = field names), on the main thread. A body that does
 * not map gives onCallback(null); no reply at all gives onFailure.
 */
public abstract class JsonCallback<T> {

	private Class<T> returnType;

	public JsonCallback<T> setReturnType(Class<T> returnType) {
		this.returnType = returnType;
		return this;
	}

	/**
	 * The class set with setReturnType, else the T of the subclass's declaration.
	 */
	public Type getReturnType() {
		if (returnType != null) {
			return returnType;
		}
		Type superType = getClass().getGenericSuperclass();
		if (superType instanceof ParameterizedType) {
			return ((ParameterizedType) superType).getActualTypeArguments()[0];
		}
		return Object.class;
	}

	public abstract void onCallback(T callback);

	public abstract void onFailure(AppException exception);
}
