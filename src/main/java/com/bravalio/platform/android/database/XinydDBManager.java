/*
 * Wraps one XinydSQLOpenHelper per application context and provides the insert, query, update,
 * delete and raw SQL calls the table managers use. Each call opens the database through the helper
 * as it runs.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The one XinydSQLOpenHelper of the app and the table operations the DB managers use.
 */
public class XinydDBManager {
    private static XinydDBManager instance;
    private final Context appContext;
    private final XinydSQLOpenHelper helper;

    private XinydDBManager(Context context) {
        appContext = context.getApplicationContext();
        helper = new XinydSQLOpenHelper(appContext);
    }

    /**
     * A new application (a new process) gets a new manager.
     */
    public static synchronized XinydDBManager getInstance(Context context) {
        // Compared by identity: the manager is rebuilt with a new helper only when the application
        // context differs from the one it was built with.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new XinydDBManager(context);
        }
        return instance;
    }

    public long insert(Context context, String table, ContentValues values) {
        return helper.getWritableDatabase().insert(table, null, values);
    }

    /**
     * The cursor is returned open, and the caller must close it.
     */
    public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return helper.getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public int update(Context context, String table, ContentValues values, String whereClause, String[] whereArgs) {
        // An empty value set returns 0 rows without touching the database. UserDBManager treats 0
        // as no matching row and inserts instead.
        if (values.size() == 0) {
            return 0;
        }
        return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(Context context, String table, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        helper.getWritableDatabase().execSQL(sql);
    }
}
