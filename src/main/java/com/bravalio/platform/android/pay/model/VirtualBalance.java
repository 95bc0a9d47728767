/*
 * Holds one of the user's balances for a pay method: a currency id and an amount as text, filled
 * from one item of query_virtual_amount's data.
 */
package com.bravalio.platform.android.pay.model;

public class VirtualBalance {
    private String currencyId = "";
    private String virtualAmount = "";

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getVirtualAmount() {
        return virtualAmount;
    }

    public void setVirtualAmount(String virtualAmount) {
        this.virtualAmount = virtualAmount;
    }
}
