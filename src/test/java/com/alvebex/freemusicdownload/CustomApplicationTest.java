/*
 * Drives CustomApplication's start, which initialises OneSignal and posts a Firebase config read
 * that runs only when the main looper is idled. Each test points that read at a JSON file first.
 * The read sets AppConstants fields and caches them with a timestamp in the default shared
 * preferences, and a cache under a day old is used instead. Static fields and the system property
 * outlive a test, so each test sets what it checks against.
 */
package com.alvebex.freemusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

	private final CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void clearDatabase() {
		// The property is process-wide, so without this a later test's start read would open this
		// test's database.
		System.clearProperty("firebase.database");
	}

	/** Points the Firebase stand-in at a database holding this JSON; null points it at no file. */
	private static void database(String json) throws Exception {
		File file = File.createTempFile("firebase", ".json");
		file.deleteOnExit();
		if (json == null)
			file.delete();
		else
			Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		System.setProperty("firebase.database", file.getPath());
	}

	/**
	 * Runs the posted reads, which look up the file path only then, so database() may be called
	 * after the app has started.
	 */
	private static void deliver() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void manifestStartsTheAppWithItsContextAndFacebookIds() {
		assertSame(app, CustomApplication.getInstance());
		assertSame(app, CustomApplication.getAppContext());
		assertEquals(app.getString(R.string.facebook_interstitial), AppConstants.FACEBOOK_INTERSTITIAL);
		// Lets the start's config read arrive: from the file that -Dfirebase.database names, if any.
		deliver();
	}

	@Test
	public void startInitsOneSignalWithNotificationDisplayAndUnsubscribe() {
		// Entry 0 is the init done by the app's own start, before the test body runs.
		assertEquals("init com.alvebex.freemusicdownload: inFocusDisplaying=Notification, unsubscribeWhenNotificationsAreDisabled=true",
				ShadowLog.getLogsForTag("OneSignal").get(0).msg);
	}

	@Test
	public void firstStartAppliesAndCachesConfigs() throws Exception {
		// Preset so that the checks tell apart an applied value (true becomes false) from a kept
		// one ("soon" does not parse, so 30 stays).
		AppConstants.IS_STARTAPP_ACTIVE = true;
		AppConstants.INTERSTITAL_RANDOM_SECONDS = 30;
		database("{\"configs\": {\"show_download_fragment\": \"yes\", \"is_facebook_ads_banned\": true,"
				+ " \"is_startapp_active\": \"no\", \"show_ad_after_seconds\": 5, \"interstitial_min_secons\": \"45\","
				+ " \"interstitial_random_seconds\": \"soon\", \"facebook_banner\": \"banner-1\"}}");
		deliver();

		// Only the string "yes" turns a flag on, so the boolean true leaves the ban off; seconds
		// may be numbers or numeric strings, "45" giving 45.
		assertTrue(AppConstants.SHOW_DOWNLOAD_FRAGMENT);
		assertFalse(AppConstants.IS_FACEBOOK_ADS_BANNED);
		assertFalse(AppConstants.IS_STARTAPP_ACTIVE);
		assertEquals(5, AppConstants.SHOW_AD_AFTER_SECONDS);
		assertEquals(45, AppConstants.INTERSTITAL_MIN_SECONDS);
		assertEquals(30, AppConstants.INTERSTITAL_RANDOM_SECONDS);
		assertEquals("banner-1", AppConstants.FACEBOOK_BANNER);

		// The cache holds flags as "yes"/"no" and seconds as ints, the kept 30 included.
		assertEquals("yes", prefs.getString("show_download_fragment", null));
		assertEquals("no", prefs.getString("is_facebook_ads_banned", null));
		assertEquals(45, prefs.getInt("interstitial_min_secons", 0));
		assertEquals(30, prefs.getInt("interstitial_random_seconds", 0));
		assertEquals("banner-1", prefs.getString("facebook_banner", null));
		assertTrue(prefs.getLong("last_date_configs_read_from_firebase", 0) > 0);
	}

	@Test
	public void configsUnderADayOldComeFromThePreferences() throws Exception {
		deliver();
		// 23 hours is under the one-day limit, so the prefs win over the database's "yes".
		long dayAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23);
		prefs.edit().putLong("last_date_configs_read_from_firebase", dayAgo)
				.putString("show_download_fragment", "no")
				.putInt("interstitial_min_secons", 50)
				.putString("interstitial_random_seconds", "soon")
				.putInt("show_ad_after_seconds", 7).commit();
		// The cached 7 is never applied, so the field keeps this 1.
		AppConstants.SHOW_AD_AFTER_SECONDS = 1;
		database("{\"configs\": {\"show_download_fragment\": \"yes\"}}");
		app.onCreate();
		deliver();

		assertFalse(AppConstants.SHOW_DOWNLOAD_FRAGMENT);
		assertEquals(50, AppConstants.INTERSTITAL_MIN_SECONDS);
		assertEquals(1, AppConstants.SHOW_AD_AFTER_SECONDS);
		assertEquals(dayAgo, prefs.getLong("last_date_configs_read_from_firebase", 0));

		// Two more hours make the cache 25 hours old, so the next start reads the database.
		prefs.edit().putLong("last_date_configs_read_from_firebase", dayAgo - TimeUnit.HOURS.toMillis(2)).commit();
		app.onCreate();
		deliver();
		assertTrue(AppConstants.SHOW_DOWNLOAD_FRAGMENT);
	}

	@Test
	public void unreadableDatabaseStoresNothingAndAMissingNodeOnlyTheTime() throws Exception {
		// A deleted file makes the read fail, and a failed read stores nothing, not even the time.
		database(null);
		deliver();
		assertTrue(prefs.getAll().isEmpty());

		AppConstants.SHOW_AD_ON_START = false;
		// With no "configs" node the value is null, so no field changes, yet the read time is
		// stored.
		database("{\"other\": {\"show_ad_on_start\": \"yes\"}}");
		app.onCreate();
		deliver();
		assertFalse(AppConstants.SHOW_AD_ON_START);
		assertTrue(prefs.getLong("last_date_configs_read_from_firebase", 0) > 0);
	}
}
