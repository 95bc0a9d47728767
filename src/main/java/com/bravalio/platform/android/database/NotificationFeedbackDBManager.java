/*
 * Stores notification feedback reports in the notification_feedback table and reads all of them
 * back in feed_back_id order. deleteFeedback removes the same count from the front of that order.
 * Reading and then deleting stay matched as long as no lower feed_back_id is inserted in between.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bravalio.platform.android.model.NotificationFeedback;

import java.util.ArrayList;

/**
 * Notification reports kept in the notification_feedback table.
 */
public class NotificationFeedbackDBManager {
    private static final String TABLE_NAME = "notification_feedback";

    public static void insertFeedback(Context context, NotificationFeedback feedback) {
        ContentValues values = new ContentValues();
        values.put("type", feedback.getType());
        values.put("body", feedback.getBody());
        values.put("time", feedback.getTime());
        XinydDBManager.getInstance(context).insert(context, TABLE_NAME, values);
    }

    public static ArrayList<NotificationFeedback> selectAllFeedback(Context context) {
        ArrayList<NotificationFeedback> list = new ArrayList<NotificationFeedback>();
        Cursor cursor = XinydDBManager.getInstance(context).select(TABLE_NAME, null, null, null, "feed_back_id");
        while (cursor.moveToNext()) {
            // type, body and time are all read as strings, whatever SQLite type they were stored
            // with.
            list.add(new NotificationFeedback(cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("body")), cursor.getString(cursor.getColumnIndex("time"))));
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes the count oldest reports, those selectAllFeedback listed first.
     */
    public static void deleteFeedback(Context context, int count) {
        // count is bound as text into LIMIT and converted by SQLite. For example, 3 deletes the
        // three rows with the smallest feed_back_id, and a negative count removes every row.
        XinydDBManager.getInstance(context).delete(context, TABLE_NAME,
                "feed_back_id IN (SELECT feed_back_id FROM " + TABLE_NAME + " ORDER BY feed_back_id LIMIT ?)", new String[]{String.valueOf(count)});
    }
}
