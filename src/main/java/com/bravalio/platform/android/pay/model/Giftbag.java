/*
 * Describes one gift bag on offer: its id, name, price and currency, each a string that starts
 * empty, so no getter returns null unless a setter was given null.
 */
package com.bravalio.platform.android.pay.model;

public class Giftbag {
    private String giftbagId = "";
    private String giftbagName = "";
    /**
     * The price stays text as given; nothing in this class parses it or checks that it is a
     * number.
     */
    private String giftbagPrice = "";
    /**
     * getVirtualBalanceByPayMethod compares this id with equals against each VirtualBalance
     * currency id, so the two must match exactly, case included.
     */
    private String currencyId = "";
    private String currencyName = "";

    public String getGiftbagId() {
        return giftbagId;
    }

    public void setGiftbagId(String giftbagId) {
        this.giftbagId = giftbagId;
    }

    public String getGiftbagName() {
        return giftbagName;
    }

    public void setGiftbagName(String giftbagName) {
        this.giftbagName = giftbagName;
    }

    public String getGiftbagPrice() {
        return giftbagPrice;
    }

    public void setGiftbagPrice(String giftbagPrice) {
        this.giftbagPrice = giftbagPrice;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }
}
