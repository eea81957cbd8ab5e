/*
 * Holds process-wide, mutable settings for ad display, ad timing and downloads, which
 * CustomApplication overwrites at startup from remote or cached config, and works out which folder
 * downloads go to.
 */
package com.alvebex.freemusicdownload;

import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Date;

public class AppConstants {
	public static boolean IS_FIREBASE_ACTIVE = true;
	public static boolean IS_STARTAPP_ACTIVE = true;
	public static boolean IS_ADINCUBE_ACTIVE;
	public static boolean IS_ADMOB_ACTIVE;

	public static boolean SHOW_DOWNLOAD_FRAGMENT = true;

	public static boolean IS_FACEBOOK_ADS_BANNED;
	public static boolean SHOW_ADS = true;
	public static String TEST_DEVICE_ID = "5c755c7a-6859-4eb9-9e72-60dff0e2428c";
	/**
	 * Both ad ids are read from string resources through CustomApplication's static context when
	 * this class first loads, so the class must not be touched before the application's onCreate
	 * has stored that context; otherwise getString is called on null.
	 */
	public static String FACEBOOK_INTERSTITIAL = CustomApplication.getAppContext().getString(R.string.facebook_interstitial);
	public static String FACEBOOK_BANNER = CustomApplication.getAppContext().getString(R.string.facebook_banner);

	//AD INTERVAL SETTINGS
	public static boolean SHOW_AD_ON_START = true;
	public static boolean SHOW_AD_ON_EXIT_ACTIVITY = true;
	public static int SHOW_AD_AFTER_SECONDS = 1;
	public static int INTERSTITAL_MIN_SECONDS = 40;
	public static int INTERSTITAL_RANDOM_SECONDS = 30;
	/**
	 * Set once when the class loads, so interval timing counts from the first use of this class.
	 */
	public static Date LAST_SHOW_DATE_INTERSTITIAL_ADS = new Date();
	//DOWNLOAD FOLDER
	public static String DOWNLOAD_DIR_NAME = "Free Music";

	//may be replaced by the firebase database configs
	public static String DOWNLOAD_SOURCE_URL = "68747470733A2F2F7777772E6D70336A75696365732E6363";

	/**
	 * Picks the external storage root when media is mounted, else the app's private files dir, and
	 * appends DOWNLOAD_DIR_NAME; e.g. a mounted root /storage/emulated/0 gives
	 * /storage/emulated/0/Free Music. A saved "default_download_folder" preference overrides both.
	 */
	public static String getDownloadDirPath() {
		String defaultFolder;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			defaultFolder = Environment.getExternalStorageDirectory().toString() + File.separator + DOWNLOAD_DIR_NAME;
		} else {
			defaultFolder = CustomApplication.getAppContext().getFilesDir() + File.separator + DOWNLOAD_DIR_NAME;
		}
		return PreferenceManager.getDefaultSharedPreferences(CustomApplication.getInstance().getApplicationContext())
				.getString("default_download_folder", defaultFolder);
	}
}
