package com.bravalio.platform.android.database;

import android.content.Context;

import com.bravalio.platform.android.model.NotificationFeedback;

import java.util.ArrayList;

public class NotificationFeedbackDBManager {
    public static void insertFeedback(Context context, NotificationFeedback feedback) {
    }

    public static ArrayList<NotificationFeedback> selectAllFeedback(Context context) {
        return new ArrayList<NotificationFeedback>();
    }

    public static void deleteFeedback(Context context) {
    }
}
