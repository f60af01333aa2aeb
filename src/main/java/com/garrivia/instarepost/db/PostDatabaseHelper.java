/*
 * Creates and versions the SQLite database behind the post store: one table with a text column per
 * post field, keyed by image URL, and rebuilt empty whenever the schema version changes.
 */
package com.garrivia.instarepost.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PostDatabaseHelper extends SQLiteOpenHelper {

	public static String TABLE_NAME = "instaposts";

	public PostDatabaseHelper(Context context){
		super(context, "ckbkLOGS.db", null, 15);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// imgurl is the primary key, so each image URL has at most one row, which PostStore.insert
		// relies on when it replaces.
		String CREATE_POSTS_TABLE = "CREATE TABLE `" +TABLE_NAME + "` (`content` text,`imgurl` text primary key, `videourl` text, `username` text, `type` text , `saved` text, `savedurl` text)";


		db.execSQL(CREATE_POSTS_TABLE);


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String DROP_POSTS_TABLE = "DROP TABLE IF EXISTS `" +TABLE_NAME + "`";
		db.execSQL(DROP_POSTS_TABLE);
		onCreate(db);
	}
}
