/*
 * Holds one in-app order record: user, order serial, status code, purchase data, trade sequence
 * and an extra string, with plain getters and setters and a short text form.
 */
package com.bravalio.platform.android.model;

public class GoogleOrder {
	/**
	 * Status codes for orderStatus; NONEXISTENT (-1) matches the field's starting value.
	 */
	public class OrderStatus {
		public static final int NONEXISTENT = -1;
		public static final int CREATE = 0;
		public static final int PURCHASED = 1;
		public static final int CONSUMED = 2;
		public static final int OFFERED = 3;
		public static final int CHECKED = 4;
	}

	/**
	 * Field initializers run before this body, so each argument, null included, replaces the
	 * defaults below, which never show through from this constructor.
	 */
	public GoogleOrder(String userID, String orderSn, int orderStatus, String purchaseData, String tradeseq, String extra) {
		this.userID = userID;
		this.orderSn = orderSn;
		this.orderStatus = orderStatus;
		this.purchaseData = purchaseData;
		this.tradeseq = tradeseq;
		this.extra = extra;
	}
	
	private String userID = "";
	private String orderSn = "";
	private int orderStatus = -1;
	private String purchaseData = "";
	private String tradeseq = "";
	private String extra = "";
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getPurchaseData() {
		return purchaseData;
	}
	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}
	public String getTradeseq() {
		return tradeseq;
	}
	public void setTradeseq(String tradeseq) {
		this.tradeseq = tradeseq;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	@Override
	public String toString() {
		// No separator sits between the parts: orderSn "A1" with status 2 gives "orderSn:
		// A1orderStatus: 2".
		return "orderSn: " + orderSn + "orderStatus: " + orderStatus;
	}
}
