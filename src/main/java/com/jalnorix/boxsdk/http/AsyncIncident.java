package com.jalnorix.boxsdk.http;

/**
 * 
 * 支持异步请求的异步委托
 *
 * @param <T> 返回类型
 */
public interface AsyncIncident<T> {
	/**
	 * 执行操作，返回操作结果
	 * @return	操作结果
	 */
	public T incident();
}
