// Stand-in for the Facebook SDK's FacebookRequestError: Facebook's graph server can't be had here,
// and the stand-in's requests make no error.
package com.facebook;

public class FacebookRequestError {
	/**
	 * Always null here; the SDK's gives the error's message.
	 */
	public String getErrorMessage() {
		return null;
	}
}
