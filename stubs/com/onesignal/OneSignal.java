// Stand-in for the OneSignal push SDK, which talks to OneSignal's own servers: it takes the
// settings that the app gives and logs them at init(), and sends nothing.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

	public enum OSInFocusDisplayOption {
		Notification
	}

	public static Builder startInit(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context context;
		private OSInFocusDisplayOption displayOption;
		private boolean unsubscribeWhenNotificationsAreDisabled;

		Builder(Context context) {
			this.context = context;
		}

		public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
			this.displayOption = displayOption;
			return this;
		}

		public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
			this.unsubscribeWhenNotificationsAreDisabled = set;
			return this;
		}

		/**
		 * Only logs, while the OneSignal SDK's init() registers the device with its servers.
		 */
		public void init() {
			Log.i("OneSignal", "init " + context.getPackageName() + ": inFocusDisplaying=" + displayOption
					+ ", unsubscribeWhenNotificationsAreDisabled=" + unsubscribeWhenNotificationsAreDisabled);
		}
	}
}
