package com.bravalio.platform.android.pay.vertical;

import android.widget.LinearLayout;

import com.bravalio.platform.android.pay.horizontal.HorizontalPayWindow;

/**
 * The portrait pay panel: the landscape panel with the pay methods above the chosen method's part.
 */
public class VerticalPayWindow extends HorizontalPayWindow {
    public VerticalPayWindow(String giftbagId, String giftbagName, String defaultPrice, String ggCurrencyName, String ggPrice) {
        super(giftbagId, giftbagName, defaultPrice, ggCurrencyName, ggPrice);
    }

    @Override
    protected int bodyOrientation() {
        return LinearLayout.VERTICAL;
    }
}
