/*
 * Stand-in for the Facebook SDK's FacebookRequestError (a sharing service, not rebuilt here).
 */
package com.facebook;

public class FacebookRequestError {

	private final String mErrorMessage;

	public FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
