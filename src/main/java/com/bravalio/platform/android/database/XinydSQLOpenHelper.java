/*
 * Creates the SQLite schema used by the platform layer. Each table's CREATE statement is built
 * with a StringBuilder and executed in turn. SQLiteOpenHelper calls onCreate only when the
 * database file does not exist yet, and calls onUpgrade when DATABASE_VERSION is higher than the
 * stored version. The google_order column names come from GoogleOrderDBModel, so they stay in step
 * with the queries in GoogleOrderDBManager.
 */
package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.platform.android.database.model.GoogleOrderDBModel;

public class XinydSQLOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME="xinyoudi.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs instead of
     * onCreate. Tables added to onCreate only reach those installs if onUpgrade creates them.
     */
    private static final int DATABASE_VERSION=1;

    public XinydSQLOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh builder is assigned before each table, so statements never run together in one
        // string.
        StringBuilder builder=new StringBuilder();

        //user_info table
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("user_info")
                .append("(")
                .append("_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("user_id")
                .append(" TEXT UNIQUE,")
                .append("user_tp_type")
                .append(" TEXT,")
                .append("user_tp_id")
                .append(" TEXT,")
                .append("user_tp_data")
                .append(" TEXT,")
                .append("user_session")
                .append(" TEXT,")
                .append("user_last_login")
                .append(" INTEGER")
                .append(")");
        // user_id is UNIQUE, so the table holds at most one row per non-null user id.
        // user_last_login is stored as an INTEGER.
        db.execSQL(builder.toString());

        // third_party_order table
        builder=new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("third_party_order")
                .append("(")
                .append("_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("order_sn")
                .append(" TEXT")
                .append(")");
        // order_sn carries no UNIQUE constraint here, so this table can hold repeated order
        // numbers.
        db.execSQL(builder.toString());

        // google_order table
        builder=new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("google_order")
                .append("(")
                .append("_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(GoogleOrderDBModel.USER_ID)
                .append(" TEXT,")
                .append(GoogleOrderDBModel.ORDER_SN)
                .append(" TEXT UNIQUE,")
                .append(GoogleOrderDBModel.ORDER_STATUS)
                .append(" INTEGER,")
                .append(GoogleOrderDBModel.TRADE_SEQ)
                .append(" TEXT,")
                .append(GoogleOrderDBModel.PURCHASE_DATA)
                .append(" TEXT,")
                .append(GoogleOrderDBModel.EXTRA)
                .append(" TEXT")
                .append(")");
        // order_sn is UNIQUE, which is why GoogleOrderDBManager can treat it as the key for
        // lookup, update and delete. A second insert with an existing order number violates the
        // constraint.
        db.execSQL(builder.toString());

        // notification feedback table
        builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("notification_feedback")
                .append("(")
                .append("feed_back_id")
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("type TEXT NOT NULL,")
                .append("body TEXT NOT NULL,")
                .append("time TEXT NOT NULL")
                .append(")");

        // All three columns are NOT NULL, so an insert missing type, body or time is rejected.
        // time is kept as TEXT.
        db.execSQL(builder.toString());

        // permission status table
        builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("permission_status")
                .append("(")
                .append("permission_name TEXT NOT NULL PRIMARY KEY,")
                .append("is_requested INTEGER NOT NULL")
                .append(")");
        // permission_name is the primary key, giving one row per permission. is_requested is a
        // required integer flag.
        db.execSQL(builder.toString());

    }

    /**
     * The body is empty, so raising DATABASE_VERSION leaves existing tables and data exactly as
     * they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
