/*
 * Application subclass that exposes itself and its context statically, loads ad and download
 * settings into AppConstants, then starts push notifications. Config comes from the Firebase
 * "configs" node at most once per 24 hours; fetched values are written to shared preferences with
 * a timestamp, and inside that window the preferences are read instead. Flags are stored as
 * "yes"/"no" strings and timings as ints, and any missing key keeps the current AppConstants
 * value.
 */
package com.alvebex.freemusicdownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CustomApplication extends MultiDexApplication {

	public static final String TAG = CustomApplication.class
			.getSimpleName();

	/**
	 * Assigned in onCreate; before that getInstance and getAppContext return null.
	 */
	private static CustomApplication mInstance;
	private static Context context;

	/**
	 * Kept as a field so the asynchronous Firebase callback can still write fetched values after
	 * onCreate has returned.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	public static synchronized CustomApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Instance and context must be set before initConfig, because touching AppConstants runs
		// its static initializer, which reads strings through getAppContext.
		mInstance = this;

		context = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		initConfig();
		initOneSignal();
	}

	public static Context getAppContext() {
		return CustomApplication.context;
	}

	/**
	 * Returns end minus start in the given unit, dropping any partial unit; e.g. a gap of 23h59m
	 * in HOURS gives 23, and an end before the start gives a negative value.
	 */
	public static long dateDiff(Date startDate, Date endDate, TimeUnit diffUnit) {
		long diffInMillies = endDate.getTime() - startDate.getTime();
		return diffUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
	}

	/**
	 * Notifications arriving while the app is in the foreground are still shown as system
	 * notifications, and the device is unsubscribed when the user turns notifications off.
	 */
	private void initOneSignal() {
		OneSignal.startInit(this)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();
	}

	private void initConfig() {
		if (!AppConstants.IS_FIREBASE_ACTIVE)
			return;

		// Captured before the asynchronous read and saved later as the last-read time, so the
		// 24-hour window counts from launch, not from when the callback fires.
		final Date date = new Date();
		boolean allow_read_firebase = true;
		try {
			// 0 means config was never fetched, which leaves allow_read_firebase true.
			long time_last_read = prefs.getLong("last_date_configs_read_from_firebase", 0);
			if (time_last_read > 0) {
				Date last_read = new Date(time_last_read);
				// E.g. a read 10 hours ago gives 10 < 24 and uses the cache; a device clock set
				// back gives a negative difference, which also keeps the cache.
				long diffInHours = dateDiff(last_read, date, TimeUnit.HOURS);
				// configs read less than a day ago are taken from the preferences
				if (diffInHours < 24) {
					allow_read_firebase = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!allow_read_firebase) {
			// The current AppConstants value becomes the fallback text, so a missing key changes
			// nothing; any stored text other than "yes" reads as false.
			String default_val = prefs.getString("show_download_fragment", AppConstants.SHOW_DOWNLOAD_FRAGMENT ? "yes" : "no");
			AppConstants.SHOW_DOWNLOAD_FRAGMENT = (default_val.equals("yes"));
			default_val = prefs.getString("is_facebook_ads_banned", AppConstants.IS_FACEBOOK_ADS_BANNED ? "yes" : "no");
			AppConstants.IS_FACEBOOK_ADS_BANNED = (default_val.equals("yes"));

			default_val = prefs.getString("is_startapp_active", AppConstants.IS_STARTAPP_ACTIVE ? "yes" : "no");
			AppConstants.IS_STARTAPP_ACTIVE = (default_val.equals("yes"));

			default_val = prefs.getString("is_adincube_active", AppConstants.IS_ADINCUBE_ACTIVE ? "yes" : "no");
			AppConstants.IS_ADINCUBE_ACTIVE = (default_val.equals("yes"));

			default_val = prefs.getString("show_ad_on_start", AppConstants.SHOW_AD_ON_START ? "yes" : "no");
			AppConstants.SHOW_AD_ON_START = (default_val.equals("yes"));

			default_val = prefs.getString("show_ad_on_exit_activity", AppConstants.SHOW_AD_ON_EXIT_ACTIVITY ? "yes" : "no");
			AppConstants.SHOW_AD_ON_EXIT_ACTIVITY = (default_val.equals("yes"));

			AppConstants.DOWNLOAD_SOURCE_URL = prefs.getString("download_source_url", AppConstants.DOWNLOAD_SOURCE_URL);
			AppConstants.FACEBOOK_INTERSTITIAL = prefs.getString("facebook_interstitial", AppConstants.FACEBOOK_INTERSTITIAL);
			AppConstants.FACEBOOK_BANNER = prefs.getString("facebook_banner", AppConstants.FACEBOOK_BANNER);

			default_val = prefs.getString("is_admob_active", AppConstants.IS_ADMOB_ACTIVE ? "yes" : "no");
			AppConstants.IS_ADMOB_ACTIVE = (default_val.equals("yes"));

			// getInt throws if a key holds a non-int value; the catch stops startup failing, but
			// settings after the failing one keep their current values.
			try {
				// Key text must match the one written in the callback and the remote key, or the
				// cached value is never found.
				AppConstants.INTERSTITAL_MIN_SECONDS = prefs.getInt("interstitial_min_secons", AppConstants.INTERSTITAL_MIN_SECONDS);
				AppConstants.INTERSTITAL_RANDOM_SECONDS = prefs.getInt("interstitial_random_seconds", AppConstants.INTERSTITAL_RANDOM_SECONDS);
				AppConstants.SHOW_AD_AFTER_SECONDS = prefs.getInt("show_ad_after_seconds", AppConstants.SHOW_AD_AFTER_SECONDS);
			}
			catch (Exception err){
				err.printStackTrace();
			}
			return;
		}

		// A single-value listener reads the node once; later remote changes are not picked up
		// during this run.
		DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

		mDatabase.child("configs")
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {

						// Null when the node is absent; an empty JSONObject then makes every opt
						// call return its fallback, so current values are saved again with a new
						// timestamp.
						Object data = dataSnapshot.getValue();
						JSONObject jo;
						if (data == null) {
							jo = new JSONObject();
						} else {
							// Assumes the node has child keys, which the database delivers as a
							// Map.
							Map<String, Object> map = (Map<String, Object>) data;
							jo = new JSONObject(map);
						}
						// optString turns non-string values into text, so a remote boolean true
						// becomes "true" and reads as false; only the exact text "yes" enables a
						// flag.
						String default_val = jo.optString("show_download_fragment", AppConstants.SHOW_DOWNLOAD_FRAGMENT ? "yes" : "no");
						AppConstants.SHOW_DOWNLOAD_FRAGMENT = (default_val.equals("yes"));
						default_val = jo.optString("is_facebook_ads_banned", AppConstants.IS_FACEBOOK_ADS_BANNED ? "yes" : "no");
						AppConstants.IS_FACEBOOK_ADS_BANNED = (default_val.equals("yes"));

						default_val = jo.optString("is_startapp_active", AppConstants.IS_STARTAPP_ACTIVE ? "yes" : "no");
						AppConstants.IS_STARTAPP_ACTIVE = (default_val.equals("yes"));

						default_val = jo.optString("is_adincube_active", AppConstants.IS_ADINCUBE_ACTIVE ? "yes" : "no");
						AppConstants.IS_ADINCUBE_ACTIVE = (default_val.equals("yes"));

						default_val = jo.optString("show_ad_on_start", AppConstants.SHOW_AD_ON_START ? "yes" : "no");
						AppConstants.SHOW_AD_ON_START = (default_val.equals("yes"));

						default_val = jo.optString("show_ad_on_exit_activity", AppConstants.SHOW_AD_ON_EXIT_ACTIVITY ? "yes" : "no");
						AppConstants.SHOW_AD_ON_EXIT_ACTIVITY = (default_val.equals("yes"));

						// optInt accepts numbers or numeric strings, e.g. "45" gives 45; anything
						// else keeps the current value.
						AppConstants.SHOW_AD_AFTER_SECONDS =
								jo.optInt("show_ad_after_seconds", AppConstants.SHOW_AD_AFTER_SECONDS);
						AppConstants.INTERSTITAL_MIN_SECONDS =
								jo.optInt("interstitial_min_secons", AppConstants.INTERSTITAL_MIN_SECONDS);
						AppConstants.INTERSTITAL_RANDOM_SECONDS =
								jo.optInt("interstitial_random_seconds", AppConstants.INTERSTITAL_RANDOM_SECONDS);
						default_val = jo.optString("is_admob_active", AppConstants.IS_ADMOB_ACTIVE ? "yes" : "no");
						AppConstants.IS_ADMOB_ACTIVE = (default_val.equals("yes"));
						AppConstants.DOWNLOAD_SOURCE_URL = jo.optString("download_source_url", AppConstants.DOWNLOAD_SOURCE_URL);
						AppConstants.FACEBOOK_INTERSTITIAL = jo.optString("facebook_interstitial", AppConstants.FACEBOOK_INTERSTITIAL);
						AppConstants.FACEBOOK_BANNER = jo.optString("facebook_banner", AppConstants.FACEBOOK_BANNER);

						// Every value is written back, changed or not, so the next launch inside
						// the window finds a full set in preferences.
						prefsEditor.putString("show_download_fragment", AppConstants.SHOW_DOWNLOAD_FRAGMENT ? "yes" : "no");
						prefsEditor.putString("is_facebook_ads_banned", AppConstants.IS_FACEBOOK_ADS_BANNED ? "yes" : "no");
						prefsEditor.putString("is_startapp_active", AppConstants.IS_STARTAPP_ACTIVE ? "yes" : "no");
						prefsEditor.putString("is_adincube_active", AppConstants.IS_ADINCUBE_ACTIVE ? "yes" : "no");
						prefsEditor.putString("is_admob_active", AppConstants.IS_ADMOB_ACTIVE ? "yes" : "no");
						prefsEditor.putString("show_ad_on_start", AppConstants.SHOW_AD_ON_START ? "yes" : "no");
						prefsEditor.putString("show_ad_on_exit_activity", AppConstants.SHOW_AD_ON_EXIT_ACTIVITY ? "yes" : "no");
						prefsEditor.putInt("show_ad_after_seconds", AppConstants.SHOW_AD_AFTER_SECONDS);
						prefsEditor.putInt("interstitial_min_secons", AppConstants.INTERSTITAL_MIN_SECONDS);
						prefsEditor.putInt("interstitial_random_seconds", AppConstants.INTERSTITAL_RANDOM_SECONDS);
						prefsEditor.putLong("last_date_configs_read_from_firebase", date.getTime());
						prefsEditor.putString("download_source_url", AppConstants.DOWNLOAD_SOURCE_URL);
						prefsEditor.putString("facebook_interstitial", AppConstants.FACEBOOK_INTERSTITIAL);
						prefsEditor.putString("facebook_banner", AppConstants.FACEBOOK_BANNER);

						// apply commits in the background without blocking the main thread.
						prefsEditor.apply();
					}

					// Nothing is saved and the timestamp is not updated, so the next launch tries
					// Firebase again while this run keeps the built-in defaults.
					@Override
					public void onCancelled(DatabaseError databaseError) {
					}
				});
	}
}
