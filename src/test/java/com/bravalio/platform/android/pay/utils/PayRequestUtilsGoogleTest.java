package com.bravalio.platform.android.pay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PayRequestUtilsGoogleTest {
    private MainActivity activity;
    private Giftbag giftbag;

    @Before
    public void setUp() throws Exception {
        activity = Host.launch();
        XinydUser user = new XinydUser();
        user.setUserID("uid-5");
        Constant.currentUser = user;
        giftbag = new Giftbag();
        giftbag.setGiftbagId("gb-4");
        giftbag.setGiftbagPrice("0.99");
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Runs the main thread until a purchase screen is started (workers may wait on the database). */
    private void idleUntilScreen() {
        long end = System.currentTimeMillis() + 15000;
        do {
            Host.idle();
        } while (shadowOf(activity).getLastIntentSenderRequest() == null && System.currentTimeMillis() < end);
    }

    private static PayMethod method(String triggerMode) {
        PayMethod method = new PayMethod();
        method.setTriggerMode(triggerMode);
        return method;
    }

    @Test
    public void googleStoreModeOpensThePurchaseScreenForTheGiftbag() throws Exception {
        PayRequestUtils.pay(method("google_store"), giftbag, "", null);
        idleUntilScreen();

        assertEquals("gb-4", Host.platform.last("initial_platform_unique_order").get("giftbag_id"));
        Intent screen = Host.purchaseScreen(activity);
        assertEquals(Constant.packageName + ".gb-4", screen.getStringExtra("sku"));
        assertTrue(Host.platform.orders.containsKey(screen.getStringExtra("developerPayload")));
    }

    @Test
    public void googlePayModeStartsGooglePayActivityWhichBuysTheOrder() throws Exception {
        PayMethod gpay = method("google_pay");
        gpay.setMethodId("gpay");
        PayRequestUtils.pay(gpay, giftbag, "", null);
        long end = System.currentTimeMillis() + 15000;
        do {
            Host.idle();
        } while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), started.getComponent().getClassName());
        GooglePayActivity payActivity = Robolectric.buildActivity(GooglePayActivity.class, started).create().get();
        idleUntilScreen();

        assertTrue(payActivity.isFinishing());
        Intent screen = Host.purchaseScreen(activity);
        assertEquals(Constant.packageName + ".gb-4", screen.getStringExtra("sku"));
        assertEquals(started.getStringExtra("order_sn"), screen.getStringExtra("developerPayload"));
        assertTrue(Host.platform.orders.containsKey(screen.getStringExtra("developerPayload")));
    }
}
