/*
 * Collects the choices that make up one payment: the gift bag, its currency, the pay method and
 * pay type, the amount, method-specific data, and the use-virtual setting. Every field is a
 * string, and nothing here checks that the fields agree with one another.
 */
package com.bravalio.platform.android.pay.model;

public class PayOrder {
    private String giftbagId = "";
    private String giftbagName = "";
    private String currencyId = "";
    private String methodId = "";
    private String payTypeId = "";
    /**
     * The amount is kept as text exactly as set, for example "4.99"; this class does no rounding
     * and no currency check.
     */
    private String payAmount = "";
    /**
     * The class gives this data no structure; whatever string is set is returned unchanged.
     */
    private String payMethodData = "";
    /**
     * Unlike the other fields, this one starts as "0" rather than empty, so it holds "0" until
     * setUseVirtual is called.
     */
    private String useVirtual = "0";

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

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayMethodData() {
        return payMethodData;
    }

    public void setPayMethodData(String payMethodData) {
        this.payMethodData = payMethodData;
    }

    public String getUseVirtual() {
        return useVirtual;
    }

    public void setUseVirtual(String useVirtual) {
        this.useVirtual = useVirtual;
    }
}
