package com.jalnorix.boxsdk.http;

/**
 * 异步请求的回调，将操作结果返回给GUI线程
 *
 * @param <T> 结果类型
 */
public interface ConnectionCallback<T> {
	/**
	 * 操作结果返回给GUI线程
	 * @param result	操作结果
	 */
	public void result(T result);
}
