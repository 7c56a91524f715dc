// Stand-in for xUtils 2.x (com.lidroid.xutils), which no package registry serves: the result
// handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
