/*
 * Shows MusicListItemAdapter in a RecyclerView of a bare Activity and checks two things. Each JSON
 * item's Title must fill its row's title view. A tap on a row and a tap on its play button must
 * both reach the one listener with that item and its position.
 */
package com.alvebex.freemusicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicListItemAdapterTest {

	@Test
	public void showsTitlesAndReportsRowAndPlayTaps() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<JSONObject> items = new ArrayList<>();
		items.add(new JSONObject().put("Title", "First song"));
		// This item has no Title key, so its row shows an empty title instead of failing.
		items.add(new JSONObject());
		final List<Object> taps = new ArrayList<>();
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		// The listener records each call as an item followed by its position.
		list.setAdapter(new MusicListItemAdapter(activity, items, new MusicListItemAdapter.MusicListItemAdapterListener() {
			@Override
			public void setOnClickListener(JSONObject item_data, int position) {
				taps.add(item_data);
				taps.add(position);
			}
		}));
		activity.setContentView(list);
		// Lets the RecyclerView lay out and bind its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, list.getChildCount());
		assertEquals("First song", ((TextView) list.getChildAt(0).findViewById(R.id.textViewMusicTitle)).getText().toString());
		assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.textViewMusicTitle)).getText().toString());

		list.getChildAt(1).performClick();
		list.getChildAt(0).findViewById(R.id.imageButtonPlay).performClick();
		// Calls arrive in tap order: row 1's own click first, then row 0's play button.
		assertEquals(4, taps.size());
		assertSame(items.get(1), taps.get(0));
		assertEquals(1, taps.get(1));
		assertSame(items.get(0), taps.get(2));
		assertEquals(0, taps.get(3));
	}
}
