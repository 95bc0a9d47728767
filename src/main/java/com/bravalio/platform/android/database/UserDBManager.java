/*
 * Saves logged-in users and their sessions in user_info and restores the last one at start-up.
 * insertOrUpdateUser upserts a row by user_id and records that ID in shared preferences.
 * getLastLoginUser reads the ID back and rebuilds the XinydUser together with its session. The
 * session is stored as a small JSON text holding token and sid. mergeOldTable moves rows from an
 * older table into user_info.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.pay.utils.SharedPreferencesHelper;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * Users kept in user_info, with their session; SharedPreferencesHelper's USERID_KEY names the user
 * last logged in.
 */
public class UserDBManager {
    private static final String TABLE_NAME = "user_info";
    private static final String OLD_TABLE_NAME = "user";
    /**
     * The same list is used on both sides of the merge statement, so every name in it must exist
     * in both tables or the merge fails.
     */
    private static final String COLUMNS = "user_id,user_tp_type,user_tp_id,user_tp_data,user_session,user_last_login";

    public static void insertOrUpdateUser(Context context, XinydUser user) {
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("user_tp_type", user.getUserTpType());
        values.put("user_tp_id", user.getUserTpID());
        values.put("user_tp_data", user.getUserTpData());
        values.put("user_session", sessionToString(user.getUserSession()));
        values.put("user_last_login", user.getUserLastLogin());
        // Update first and insert only when no row matched, so a returning user keeps a single
        // row. user_id goes into values only for the insert, since the update matches on it.
        if (dbManager.update(context, TABLE_NAME, values, "user_id=?", new String[]{user.getUserID()}) == 0) {
            values.put("user_id", user.getUserID());
            dbManager.insert(context, TABLE_NAME, values);
        }
        // Written even when the row was only updated, so the user saved most recently becomes the
        // one getLastLoginUser returns.
        SharedPreferencesHelper.setConfig(context, SharedPreferencesHelper.USERID_KEY, user.getUserID());
    }

    /**
     * The user last logged in with its session, or null when there is none.
     */
    public static XinydUser getLastLoginUser(Context context) {
        String userID = SharedPreferencesHelper.getConfig(context, SharedPreferencesHelper.USERID_KEY);
        // With no stored ID the table is not read; with an ID but no matching row, user stays null
        // as well.
        if (TextUtils.isEmpty(userID)) {
            return null;
        }
        Cursor cursor = XinydDBManager.getInstance(context).select(TABLE_NAME, null, "user_id=?", new String[]{userID}, null);
        XinydUser user = null;
        if (cursor.moveToFirst()) {
            user = new XinydUser();
            user.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
            user.setUserTpType(cursor.getString(cursor.getColumnIndex("user_tp_type")));
            user.setUserTpID(cursor.getString(cursor.getColumnIndex("user_tp_id")));
            user.setUserTpData(cursor.getString(cursor.getColumnIndex("user_tp_data")));
            user.setUserLastLogin(cursor.getString(cursor.getColumnIndex("user_last_login")));
            user.setUserSession(sessionFromString(cursor.getString(cursor.getColumnIndex("user_session"))));
        }
        cursor.close();
        return user;
    }

    /**
     * Copies the users of an earlier schema's table "user" into user_info, keeping the rows already
     * there, and drops that table; without such a table nothing happens.
     */
    public static void mergeOldTable(Context context) {
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        // sqlite_master lists the schema's objects, so a row with type table and this name means
        // the old table exists.
        Cursor cursor = dbManager.select("sqlite_master", new String[]{"name"}, "type=? AND name=?", new String[]{"table", OLD_TABLE_NAME}, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            return;
        }
        // Runs before the DROP so no user is lost; if this insert throws, the drop is never
        // reached.
        dbManager.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME + " (" + COLUMNS + ") SELECT " + COLUMNS + " FROM " + OLD_TABLE_NAME);
        dbManager.execSQL("DROP TABLE " + OLD_TABLE_NAME);
        XinydUtils.logE("merged old user table");
    }

    private static String sessionToString(XinydUserSession session) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", session.getToken());
            json.put("sid", session.getSID());
            return json.toString();
        } catch (Exception e) {
            // If building the JSON fails, the empty string is stored, which sessionFromString
            // later reads as an empty session.
            return "";
        }
    }

    private static XinydUserSession sessionFromString(String text) {
        XinydUserSession session = new XinydUserSession();
        try {
            JSONObject json = new JSONObject(text);
            session.setToken(json.optString("token"));
            session.setSID(json.optString("sid"));
        } catch (Exception e) {
            // Empty, null or unparsable text leaves a fresh session with XinydUserSession's
            // defaults.
            XinydUtils.logE("no saved session");
        }
        return session;
    }
}
