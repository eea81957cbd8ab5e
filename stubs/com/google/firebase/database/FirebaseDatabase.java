// Stand-in for Firebase Realtime Database: the database is the JSON file (shaped like a
// Realtime Database export) whose path the system property "firebase.database" gives.
package com.google.firebase.database;

public class FirebaseDatabase {
	private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

	/**
	 * Needs no FirebaseApp, unlike Firebase, which throws without one.
	 */
	public static FirebaseDatabase getInstance() {
		return INSTANCE;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference("");
	}
}
