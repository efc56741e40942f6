// Stand-in for the Facebook SDK's SessionState: Facebook's sign-in can't be had here.
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED;

	/**
	 * The SDK's isOpened is also true for OPENED_TOKEN_UPDATED.
	 */
	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
