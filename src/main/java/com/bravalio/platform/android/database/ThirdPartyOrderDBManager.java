/*
 * Keeps pending third-party order numbers in the third_party_order table through XinydDBManager,
 * with Constant.activity as the context. It offers an insert, a read of all numbers in _id order,
 * and a delete by order number.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravalio.platform.android.Constant;

import java.util.ArrayList;

/**
 * Order numbers of third-party pay orders, kept in third_party_order until the platform says they
 * are paid or they are a day old.
 */
public class ThirdPartyOrderDBManager {
    private static final String TABLE_NAME = "third_party_order";

    public static void insertOrder(String orderSn) {
        ContentValues values = new ContentValues();
        values.put("order_sn", orderSn);
        XinydDBManager.getInstance(Constant.activity).insert(Constant.activity, TABLE_NAME, values);
    }

    public static ArrayList<String> getAllOrders() {
        ArrayList<String> orders = new ArrayList<String>();
        Cursor cursor = XinydDBManager.getInstance(Constant.activity).select(TABLE_NAME, new String[]{"order_sn"}, null, null, "_id");
        while (cursor.moveToNext()) {
            orders.add(cursor.getString(0));
        }
        cursor.close();
        return orders;
    }

    public static void deleteOrder(String orderSn) {
        // Removes every row with this order number, so duplicate inserts of one number are cleared
        // in a single call.
        XinydDBManager.getInstance(Constant.activity).delete(Constant.activity, TABLE_NAME, "order_sn=?", new String[]{orderSn});
    }
}
