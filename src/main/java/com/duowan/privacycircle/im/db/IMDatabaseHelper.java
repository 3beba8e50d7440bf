/*
 * Creates and migrates the local "chat" SQLite database at schema version 5. Conversation rows
 * live in chat_session, and message rows live in chat_message, linked to their conversation by
 * session_id. An upgrade to version 5 keeps existing data by adding columns. Any other upgrade
 * drops both tables and rebuilds them through onCreate.
 */
package com.duowan.privacycircle.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.duowan.QUAN.UserId;
import com.duowan.privacycircle.manager.AccountManager;

public class IMDatabaseHelper extends SQLiteOpenHelper {
	
	public IMDatabaseHelper(Context context) {
		super(context, "chat", null, 5);
		// The application context is kept because onUpgrade runs after construction and needs it
		// to look up the logged-in account.
		appContext = context.getApplicationContext();
	}
	
	private Context appContext;
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table chat_session("
				+ "_id INTEGER primary key autoincrement, "
				+ "user_id long, "
				+ "u_id long, "
				+ "post_id long, "
				+ "comment_id long, "
				+ "header, "
				+ "name text, "
				+ "img text, "
				+ "source text, "
				+ "last_msg_id INTEGER)");

		db.execSQL("create table chat_message("
				+ "_id INTEGER primary key autoincrement, "
				+ "session_id long, "
				+ "msg_id long, "
				+ "type integer, "
				+ "uid long, "
				+ "header integer, "
				+ "content text, "
				+ "content_type text, "
				+ "send_time long, "
				+ "diy text, "
				+ "status integer, "
				+ "read integer, "
				+ "update_time long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the target version is checked, not oldVersion, so the add-column path runs for
		// whichever older version is being brought to 5.
		if (newVersion == 5) {
			db.execSQL("ALTER TABLE chat_session ADD COLUMN user_id long");
			UserId uid = AccountManager.getUserId(appContext);
			// Existing sessions are tagged with the current account only when one is logged in
			// with a nonzero uid; otherwise user_id stays null.
			if (uid != null && uid.uid != 0) {
				ContentValues values = new ContentValues();
				values.put("user_id", uid.uid);
				db.update("chat_session", values, "user_id is null", null);
			}
			db.execSQL("ALTER TABLE chat_message ADD COLUMN update_time long");
			// send_time is copied so that messages stored before the column existed still have an
			// update time.
			db.execSQL("UPDATE chat_message set update_time = send_time");
		} else {
			db.execSQL("drop table if exists chat_session");
			db.execSQL("drop table if exists chat_message");
			onCreate(db);
		}
	}

}
