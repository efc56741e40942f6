// Stand-in for the Facebook SDK's Session: Facebook's sign-in can't be had here. A session is made
// by UiLifecycleHelper, never opened by the app and granted nothing; only a test's own call to
// open(...) opens it with permissions.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		/**
		 * Both arguments are dropped; the SDK's request keeps them.
		 */
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
		}
	}

	private static Session activeSession;
	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	// For tests only: there is no Facebook login in this project.
	public void open(List<String> granted) {
		state = SessionState.OPENED;
		permissions.addAll(granted);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	// The request waits for a login that never comes here.
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
