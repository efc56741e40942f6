// Stand-in for the Facebook SDK's RequestAsyncTask: Facebook's graph server can't be had here, so
// execute() logs the request and completes it without error.
package com.facebook;

import android.util.Log;

public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	/**
	 * Completes at once on the caller's thread; the SDK's task runs the request in the background.
	 */
	public void execute() {
		Log.i("Facebook", request.httpMethod + " " + request.graphPath + " message=" + request.parameters.getString("message"));
		request.callback.onCompleted(new Response(null));
	}
}
