/*
 * Stand-in for the Facebook SDK's Response (a sharing service, not rebuilt here).
 */
package com.facebook;

public class Response {

	private final FacebookRequestError mError;

	Response(FacebookRequestError error) {
		mError = error;
	}

	/**
	 * Null when the request went through.
	 */
	public FacebookRequestError getError() {
		return mError;
	}
}
