package com.bravalio.platform.android.pay.horizontal;

public class HorizontalPayWindow {
    public HorizontalPayWindow(String giftbagId, String giftbagName, String defaultPrice, String ggCurrencyName, String ggPrice) {
    }

    public void showWindow() {
    }
}
