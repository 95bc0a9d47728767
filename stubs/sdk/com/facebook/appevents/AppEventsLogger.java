/* Stand-in for the Facebook SDK's AppEventsLogger: keeps and logs purchases. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    /** Each logged purchase as "amount CURRENCY", e.g. "1.99 USD"; read by tests. */
    public static final List<String> loggedPurchases = Collections.synchronizedList(new ArrayList<String>());

    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    /**
     * The purchase is only recorded and logged. The real SDK sends it to its servers.
     */
    public void logPurchase(BigDecimal amount, Currency currency) {
        String entry = amount.toPlainString() + " " + currency.getCurrencyCode();
        loggedPurchases.add(entry);
        Log.d("FacebookStub", packageName + " purchase " + entry);
    }
}
