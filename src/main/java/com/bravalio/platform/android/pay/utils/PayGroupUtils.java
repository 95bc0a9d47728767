package com.bravalio.platform.android.pay.utils;

import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;

public class PayGroupUtils {
    public interface onQueryPayMethodAmountsListener {
        void onFailed();
        void onCompleted();
    }

    public static void queryPayMethodAmounts(onQueryPayMethodAmountsListener listener) {
    }

    public static String getVirtualBalanceByPayMethod(PayMethod payMethod, Giftbag giftbag) {
        return "";
    }
}
