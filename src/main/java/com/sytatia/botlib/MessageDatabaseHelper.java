/*
 * Creates and opens the SQLite message store at schema version 1, with a single table for id, send
 * time, direction, content type and the content as text.
 */
package com.sytatia.botlib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDatabaseHelper extends SQLiteOpenHelper {
    private static final Integer Version = 1;

    public MessageDatabaseHelper(Context context, String name) {
        super(context, name, null, Version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sendTime holds epoch milliseconds, and contentData holds the Gson JSON written by
        // MessageManager.
        String sql = "CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT,sendTime BIGINT,direction TINYINT,contentType TINYINT,contentData TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
