/*
 * Checks the three-way choice of AppConstants.getDownloadDirPath under Robolectric: a "Free Music"
 * folder on external storage when it is mounted, one under the app's files directory when it is
 * not, and a saved default_download_folder preference over both.
 */
package com.alvebex.freemusicdownload;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {

	@Test
	public void downloadDirIsTheSavedFolderElseExternalStorageWhenMountedElseFilesDir() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory() + File.separator + "Free Music",
				AppConstants.getDownloadDirPath());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir() + File.separator + "Free Music",
				AppConstants.getDownloadDirPath());

		// Written last, because the two storage checks above need no saved folder; once saved, the
		// path is that value as stored, with no "Free Music" added.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("default_download_folder", "/sdcard/Saved").commit();
		assertEquals("/sdcard/Saved", AppConstants.getDownloadDirPath());
	}
}
