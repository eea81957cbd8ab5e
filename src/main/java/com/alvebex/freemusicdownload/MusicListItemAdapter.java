/*
 * RecyclerView adapter that shows each JSON item's "Title" in a list_item row and forwards taps to
 * one listener. Binding reads the item at the row's position and sets both the row and its play
 * button to call the listener with that item and position. The caller's list is held by reference,
 * so the caller must notify the adapter after changing it.
 */
package com.alvebex.freemusicdownload;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MusicListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface MusicListItemAdapterListener {
		void setOnClickListener(JSONObject item_data, int position);
	}

	private final ArrayList<JSONObject> items;
	private final Activity activity;
	private final Context context;
	private final MusicListItemAdapterListener listener;

	public MusicListItemAdapter(Activity activity, ArrayList<JSONObject> items, MusicListItemAdapterListener listener) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.items = items;
		this.listener = listener;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView textViewMusicTitle;
		public ImageButton imageButtonPlay;

		public MyViewHolder(View view) {
			super(view);
			textViewMusicTitle = view.findViewById(R.id.textViewMusicTitle);
			imageButtonPlay = view.findViewById(R.id.imageButtonPlay);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// onCreateViewHolder only returns MyViewHolder, so as written this guard never skips a
		// row.
		if (!(holder instanceof MyViewHolder))
			return;

		MyViewHolder my_holder = (MyViewHolder) holder;

		final JSONObject item = items.get(position);
		// An item without "Title" shows empty text.
		my_holder.textViewMusicTitle.setText(item.optString("Title", ""));
		// The row and the play button report the same item and position, so the listener cannot
		// tell which one was tapped.
		my_holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.setOnClickListener(item, position);
			}
		});
		my_holder.imageButtonPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.setOnClickListener(item, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		// Count comes straight from the shared list, so it changes whenever the caller's list
		// changes.
		return items.size();
	}
}
