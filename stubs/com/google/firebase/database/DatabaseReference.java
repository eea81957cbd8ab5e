// Stand-in for Firebase Realtime Database's reference: a path into the JSON file that
// FirebaseDatabase names. A read parses the file when it is delivered, later on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DatabaseReference {
	private final String path;

	DatabaseReference(String path) {
		this.path = path;
	}

	/**
	 * Joins paths unchecked; Firebase throws on keys containing characters such as '.', '#' or
	 * '$'.
	 */
	public DatabaseReference child(String pathString) {
		return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
	}

	public void addListenerForSingleValueEvent(final ValueEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Reads a local file afresh at each delivery, where Firebase reads over its
				// connection.
				String file = System.getProperty("firebase.database");
				if (file == null) {
					listener.onCancelled(new DatabaseError("no database: the system property firebase.database is not set"));
					return;
				}
				Object value;
				try {
					value = toValue(new JSONTokener(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).nextValue());
				} catch (Exception e) {
					listener.onCancelled(new DatabaseError("cannot read database " + file + ": " + e));
					return;
				}
				for (String key : path.split("/")) {
					if (!key.isEmpty())
						value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
				}
				listener.onDataChange(new DataSnapshot(value));
			}
		});
	}

	private static Object toValue(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			Map<String, Object> map = new LinkedHashMap<>();
			for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
				String key = keys.next();
				map.put(key, toValue(object.get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++)
				list.add(toValue(array.get(i)));
			return list;
		}
		if (json instanceof Integer || json instanceof Long)
			return ((Number) json).longValue();
		if (json instanceof Number)
			return ((Number) json).doubleValue();
		return json == JSONObject.NULL ? null : json;
	}
}
