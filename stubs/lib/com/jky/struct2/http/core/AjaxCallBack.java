// Stand-in for com.jky.struct2 AjaxCallBack: request result callback, called on the main thread.
package com.jky.struct2.http.core;

import com.jky.struct2.http.entityhandle.HttpExceptionResult;

public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(int which, HttpExceptionResult result) {
	}
}
