package com.bravalio.platform.android.database;

import java.util.ArrayList;

public class ThirdPartyOrderDBManager {
    public static void insertOrder(String orderSn) {
    }

    public static ArrayList<String> getAllOrders() {
        return new ArrayList<String>();
    }

    public static void deleteOrder(String orderSn) {
    }
}
