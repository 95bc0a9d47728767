/*
 * Stores order records in the google_order table through the XinydDBManager singleton, mapping
 * GoogleOrder fields onto the column names in GoogleOrderDBModel. Every read goes through
 * getGoogleOrderFromCursor, which rebuilds one GoogleOrder from the cursor's current row. Writes
 * are inserts, deletes keyed by order number, and updateGoogleOrder, which merges an incoming
 * order into the stored row for the same order number, or falls back to an insert when no row
 * exists for that number and user. Each method is static and gets the singleton from the Context
 * it is passed.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.database.model.GoogleOrderDBModel;
import com.bravalio.platform.android.model.GoogleOrder;

import java.util.ArrayList;

public class GoogleOrderDBManager {
    /**
     * Must match the table name created in XinydSQLOpenHelper.onCreate, or every query here
     * targets a table that does not exist.
     */
    private static final String TABLE_NAME = "google_order";

    /**
     * Returns silently when the context is null or the order number is empty, because order_sn is
     * the key every other method looks rows up by. googleOrder itself must be non-null.
     */
    public static void insertGoogleOrder(Context context,GoogleOrder googleOrder){
        if (context==null || TextUtils.isEmpty(googleOrder.getOrderSn())){
            return;
        }
        XinydDBManager dbManager=XinydDBManager.getInstance(context);
        ContentValues values=new ContentValues();
        values.put(GoogleOrderDBModel.USER_ID,googleOrder.getUserID());
        values.put(GoogleOrderDBModel.ORDER_SN,googleOrder.getOrderSn());
        values.put(GoogleOrderDBModel.ORDER_STATUS,googleOrder.getOrderStatus());
        values.put(GoogleOrderDBModel.TRADE_SEQ,googleOrder.getTradeseq());
        values.put(GoogleOrderDBModel.PURCHASE_DATA,googleOrder.getPurchaseData());
        values.put(GoogleOrderDBModel.EXTRA,googleOrder.getExtra());
        dbManager.insert(context,TABLE_NAME,values);
    }

    /**
     * Returns null when the context is null, the order number is empty, or no row matches. Only
     * the first matching row is read, and order_sn is declared UNIQUE in the schema.
     */
    public static GoogleOrder getGoogleOrderByOrderSn(Context context,String orderSn){
        GoogleOrder googleOrder=null;
        if(context==null || TextUtils.isEmpty(orderSn)){
            return googleOrder;
        }

        XinydDBManager dbManager=XinydDBManager.getInstance(context);
        // The order number is bound to the "?" placeholder instead of being concatenated into the
        // WHERE clause. A null projection selects all columns, which getGoogleOrderFromCursor
        // needs.
        Cursor cursor=dbManager.select(TABLE_NAME,null,GoogleOrderDBModel.ORDER_SN+"=?",new String[]{orderSn},null);
        if (cursor.moveToFirst()){
            googleOrder=getGoogleOrderFromCursor(cursor);
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
        return googleOrder;
    }

    /**
     * A new cursor sits before the first row, so moveToNext visits every row. An empty table
     * yields an empty list, not null.
     */
    public static ArrayList<GoogleOrder> getAllGoogleOrders(Context context){
        ArrayList<GoogleOrder>googleOrderList=new ArrayList<>();
        XinydDBManager dbManager=XinydDBManager.getInstance(context);
        Cursor cursor=dbManager.select(TABLE_NAME,null,null,null,null);
        while (cursor.moveToNext()){
            GoogleOrder googleOrder=getGoogleOrderFromCursor(cursor);
            googleOrderList.add(googleOrder);
        }
        cursor.close();
        return googleOrderList;
    }

    /**
     * Removes every row whose order_sn equals orderSn. When nothing matches, no row is removed.
     */
    public static void deleteGoogleOrder(Context context,String orderSn){
        XinydDBManager dbManager=XinydDBManager.getInstance(context);
        dbManager.delete(context,TABLE_NAME, GoogleOrderDBModel.ORDER_SN+"=?",new String[]{orderSn});
    }

    public static void updateGoogleOrder(Context context,GoogleOrder googleOrder){
        String orderSn=googleOrder.getOrderSn();
        GoogleOrder localOrder=getGoogleOrderByOrderSn(context,orderSn);

        // A stored row that belongs to a different user is not overwritten; the incoming order
        // goes to insertGoogleOrder instead. googleOrder.getUserID() must be non-null for this
        // comparison.
        if (localOrder==null || TextUtils.isEmpty(localOrder.getOrderSn())||
                !googleOrder.getUserID().equals(localOrder.getUserID())){
            insertGoogleOrder(context,googleOrder);
            return;
        }

        ContentValues values=new ContentValues();
        // Status only moves forward. With stored 1 and incoming 2 the column becomes 2; with
        // stored 2 and incoming 1 it stays 2.
        if (localOrder.getOrderStatus()<googleOrder.getOrderStatus()){
            values.put(GoogleOrderDBModel.ORDER_STATUS,googleOrder.getOrderStatus());
        }
        // Each text field is replaced only when it differs and the incoming value is non-empty, so
        // an empty incoming value never blanks stored data. The stored value must be non-null,
        // since equals is called on it.
        if (!localOrder.getExtra().equals(googleOrder.getExtra())&&!TextUtils.isEmpty(googleOrder.getExtra())){
            values.put(GoogleOrderDBModel.EXTRA,googleOrder.getExtra());
        }
        if (!localOrder.getPurchaseData().equals(googleOrder.getPurchaseData())&&
                !TextUtils.isEmpty(googleOrder.getPurchaseData())){
            values.put(GoogleOrderDBModel.PURCHASE_DATA,googleOrder.getPurchaseData());
        }
        if (!localOrder.getTradeseq().equals(googleOrder.getTradeseq()) &&
                !TextUtils.isEmpty(googleOrder.getTradeseq())){
            values.put(GoogleOrderDBModel.TRADE_SEQ,googleOrder.getTradeseq());
        }

        XinydDBManager dbManager=XinydDBManager.getInstance(context);
        dbManager.update(context,TABLE_NAME,values,GoogleOrderDBModel.ORDER_SN+"=?",new String[]{googleOrder.getOrderSn()});
    }

    /**
     * Columns are found by name, so the cursor must carry all six. Note that the constructor takes
     * purchaseData before tradeSeq, which is not the column order.
     */
    private static GoogleOrder getGoogleOrderFromCursor(Cursor cursor){
        String userID=cursor.getString(cursor.getColumnIndex(GoogleOrderDBModel.USER_ID));
        String orderSN=cursor.getString(cursor.getColumnIndex(GoogleOrderDBModel.ORDER_SN));
        int orderStatus=cursor.getInt(cursor.getColumnIndex(GoogleOrderDBModel.ORDER_STATUS));
        String tradeSeq=cursor.getString(cursor.getColumnIndex(GoogleOrderDBModel.TRADE_SEQ));
        String purchaseData=cursor.getString(cursor.getColumnIndex(GoogleOrderDBModel.PURCHASE_DATA));
        String extra=cursor.getString(cursor.getColumnIndex(GoogleOrderDBModel.EXTRA));
        return new GoogleOrder(userID,orderSN,orderStatus,purchaseData,tradeSeq,extra);
    }
}
