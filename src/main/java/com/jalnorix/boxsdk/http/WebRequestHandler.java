/*
 * Contract for receiving a request's URL together with its raw response bytes.
 */
package com.jalnorix.boxsdk.http;

public interface WebRequestHandler {
	public void handleResponse(String url, byte[] result);
}
