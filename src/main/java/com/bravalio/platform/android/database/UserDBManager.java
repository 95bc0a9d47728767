package com.bravalio.platform.android.database;

import android.content.Context;

import com.bravalio.platform.android.login.model.XinydUser;

public class UserDBManager {
    public static void insertOrUpdateUser(Context context, XinydUser user) {
    }

    public static void mergeOldTable(Context context) {
    }
}
