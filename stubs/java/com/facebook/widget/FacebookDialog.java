/*
 * STAND-IN for the Facebook SDK 3 share dialog (the real one hands the share to the Facebook app,
 * which cannot be had here). Only the members the app calls: the builder collects the share, and
 * present() logs it and returns the pending call that UiLifecycleHelper tracks. No network.
 */
package com.facebook.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class FacebookDialog {

	private final PendingCall call;

	private FacebookDialog(PendingCall call) {
		this.call = call;
	}

	public PendingCall present() {
		Log.i("FacebookStandIn", "share presented: " + call.getDescription());
		return call;
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
		private final String description;

		PendingCall(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	public static class ShareDialogBuilder {
		private String link, description, applicationName, picture;

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			this.link = link;
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		public ShareDialogBuilder setApplicationName(String applicationName) {
			this.applicationName = applicationName;
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			this.picture = picture;
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(new PendingCall(applicationName + " | " + link + " | " + picture + " | " + description));
		}
	}
}
