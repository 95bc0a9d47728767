/*
 * Column names of the google_order table, shared by the CREATE statement in XinydSQLOpenHelper and
 * by the queries in GoogleOrderDBManager.
 */
package com.bravalio.platform.android.database.model;

public class GoogleOrderDBModel {
    public static final String USER_ID="user_id";
    public static final String ORDER_SN="order_sn";
    public static final String ORDER_STATUS="order_status";
    public static final String TRADE_SEQ="trade_seq";
    public static final String PURCHASE_DATA="purchase_data";
    public static final String EXTRA="extra";
}
