package com.bravalio.platform.android.pay.vertical;

public class VerticalPayWindow {
    public VerticalPayWindow(String giftbagId, String giftbagName, String defaultPrice, String ggCurrencyName, String ggPrice) {
    }

    public void showWindow() {
    }
}
