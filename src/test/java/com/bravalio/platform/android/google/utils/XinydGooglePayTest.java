/*
 * Robolectric tests for the Google Play purchase flow. An order is created on the test platform
 * and the store screen opens. Its result is fed back through Xinyd.xinydOnActivityResult, and the
 * order is then consumed or kept, delivered, and removed from the local order database. setUp
 * launches the host, sets a logged-in user and empties Constant.googlePlayPayHelpers, which the
 * tests read to tell when pending work has ended. Part of the handling runs on worker threads, so
 * idleUntil keeps pumping the main looper until a condition holds. keep writes an order back at a
 * chosen status to model unfinished purchases, which Xinyd.afterLogin then compensates.
 */
package com.bravalio.platform.android.google.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.microend.JavaScriptCallNavite;
import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class XinydGooglePayTest {
    /**
     * A shared purchase of giftbag gb-1 on server 3 with empty extra arguments, for tests that
     * don't care about the item.
     */
    private static final Runnable STORE_PAY = new Runnable() {
        public void run() {
            Xinyd.googleStorePay("3", "gb-1", "", "");
        }
    };
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Host.launch();
        XinydUser user = new XinydUser();
        user.setUserID("uid-7");
        // Purchases need a logged-in user, and uid-7 is the id the orders are created for.
        Constant.currentUser = user;
        // This static list outlives each test, so it is emptied here so that isEmpty checks refer
        // only to this test's helpers.
        Constant.googlePlayPayHelpers.clear();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Runs the main thread until the condition holds: worker threads may be waiting on the database. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The loop gives up after 15 seconds, so a condition that never holds ends the wait
        // instead of hanging, and the caller's assertions fail.
        long end = System.currentTimeMillis() + 15000;
        do {
            // Idling before the first check runs queued main-thread work at least once, even when
            // the condition already holds.
            Host.idle();
        } while (!condition.call() && System.currentTimeMillis() < end);
    }

    /** Starts a purchase and returns the store screen it opens. */
    private Intent screenOf(Runnable purchase) throws Exception {
        // The last store request is kept by identity, so the loop waits for a new request object
        // rather than any non-null one.
        final Object before = shadowOf(activity).getLastIntentSenderRequest();
        purchase.run();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).getLastIntentSenderRequest() != before;
            }
        });
        return Host.purchaseScreen(activity);
    }

    private void idleUntilGone(final String orderSn) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A null lookup means the SDK has deleted the local order, which the
                // finished-purchase tests treat as done.
                return GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn) == null;
            }
        });
    }

    private int delivers() {
        int n = 0;
        for (Map<String, String> r : Host.platform.requests) {
            // Deliver calls are counted by mid on the test platform, and each order should be
            // delivered once.
            if ("google_purchase_deliver".equals(r.get("mid"))) n++;
        }
        return n;
    }

    /** The page's purchase, bought at the store screen, ends delivered and paid on the platform. */
    @Test
    public void appPurchaseBuysConsumesAndDelivers() throws Exception {
        Intent screen = screenOf(new Runnable() {
            public void run() {
                new JavaScriptCallNavite().appPurchase("{\"server_id\":\"3\",\"giftbag_id\":\"gb-9\"}");
            }
        });
        // The developer payload carries the platform order number that ties this store screen to
        // the created order.
        String orderSn = screen.getStringExtra("developerPayload");
        assertTrue(Host.platform.orders.containsKey(orderSn));
        // The sku is the package name, a dot and the giftbag id; gb-9 gives packageName + ".gb-9".
        assertEquals(Constant.packageName + ".gb-9", screen.getStringExtra("sku"));
        assertEquals("inapp", screen.getStringExtra("type"));
        assertEquals(GoogleOrder.OrderStatus.CREATE, GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn).getOrderStatus());

        // Request code 10001 routes the result into the purchase handling, and Host.store.pay
        // builds the paid answer for this screen.
        Xinyd.xinydOnActivityResult(10001, Activity.RESULT_OK, Host.store.pay(screen));
        idleUntilGone(orderSn);

        assertEquals(orderSn, Host.platform.last("google_purchase_deliver").get("order_sn"));
        assertEquals(1, Host.platform.orders.get(orderSn).getInt("get_payment"));
        // In-app items are consumed after purchase, so the store owns nothing afterwards.
        assertTrue(Host.store.owned.isEmpty());
        assertNull(GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn));
        // No helper remains, so no purchase is still pending.
        assertTrue(Constant.googlePlayPayHelpers.isEmpty());
    }

    /** The page's subscription is bought as "subs", kept as such, and delivered unconsumed. */
    @Test
    public void buySubscriptionFromThePageBuysASubscription() throws Exception {
        Intent screen = screenOf(new Runnable() {
            public void run() {
                new JavaScriptCallNavite().buySubscription("{\"server_id\":\"3\",\"giftbag_id\":\"vip\"}");
            }
        });
        assertEquals("subs", screen.getStringExtra("type"));
        String orderSn = screen.getStringExtra("developerPayload");
        // The local order records "subs" in its extra field.
        assertEquals("subs", GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn).getExtra());

        Xinyd.xinydOnActivityResult(10001, Activity.RESULT_OK, Host.store.pay(screen));
        idleUntilGone(orderSn);

        assertEquals(1, Host.platform.orders.get(orderSn).getInt("get_payment"));
        // The subscription is not consumed, so the store keeps exactly one owned item.
        assertEquals(1, Host.store.owned.size());
    }

    /** The store answering unpaid (cancelled) leaves the order created and nothing delivered. */
    @Test
    public void unpaidResultDeliversNothing() throws Exception {
        Intent screen = screenOf(STORE_PAY);
        String orderSn = screen.getStringExtra("developerPayload");

        // Answers the open store screen with an unpaid result.
        Host.answerStoreUnpaid(activity);

        assertEquals(0, delivers());
        assertEquals(0, Host.platform.orders.get(orderSn).getInt("get_payment"));
        // The order stays at CREATE and stays in the local database, since nothing moved it on.
        assertEquals(GoogleOrder.OrderStatus.CREATE, GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn).getOrderStatus());
    }

    /** An order the platform cannot be asked for fails, and leaves no loading dialog. */
    @Test
    public void unreachablePlatformFailsTheOrder() {
        // Stopping the host first makes the platform unreachable, so order creation fails before
        // any store screen opens.
        Host.stop();
        STORE_PAY.run();
        Host.idle();
        // The failure toast is compared with a fixed text, and the loading dialog shown for the
        // request must already be dismissed.
        assertEquals("\u5275\u5efa\u8a02\u55ae\u5931\u6557", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A tampered purchase is refused by the SDK's check, and a tampered kept one by the platform. */
    @Test
    public void tamperedSignatureIsRefused() throws Exception {
        Intent screen = screenOf(STORE_PAY);
        String orderSn = screen.getStringExtra("developerPayload");
        Intent result = Host.store.pay(screen);
        String data = result.getStringExtra("INAPP_PURCHASE_DATA");
        // Changing purchaseState from 0 to 1 alters the signed data but not its signature, so the
        // SDK's check must refuse it.
        result.putExtra("INAPP_PURCHASE_DATA", data.replace("\"purchaseState\":0", "\"purchaseState\":1"));

        Xinyd.xinydOnActivityResult(10001, Activity.RESULT_OK, result);
        Host.idle();
        // After the refusal the order is still at CREATE, nothing is delivered, and the failure
        // toast is shown.
        assertEquals(GoogleOrder.OrderStatus.CREATE, GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn).getOrderStatus());
        assertEquals(0, delivers());
        assertEquals(XinydUtils.getMessage("google_pay_failed"), ShadowToast.getTextOfLatestToast());

        // Stores the tampered purchase as CONSUMED, so the next login sends it to the platform for
        // delivery.
        keep(orderSn, GoogleOrder.OrderStatus.CONSUMED, result);
        // Calling afterLogin with google starts compensation of the orders left in the database;
        // the wait below ends when no helper remains.
        Xinyd.afterLogin("google");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Constant.googlePlayPayHelpers.isEmpty();
            }
        });
        assertEquals(1, delivers());
        // One deliver call is sent but the platform refuses it, so payment stays 0 and the order
        // stays CONSUMED locally.
        assertEquals(0, Host.platform.orders.get(orderSn).getInt("get_payment"));
        assertEquals(GoogleOrder.OrderStatus.CONSUMED, GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn).getOrderStatus());
    }

    /** Orders left purchased or consumed are finished at the next login, each delivered once. */
    @Test
    public void compensationDeliversLeftOrdersOnce() throws Exception {
        // Order 0 is kept PURCHASED and order 1 CONSUMED, so compensation has to handle both
        // states.
        String[] orders = new String[2];
        for (int i = 0; i < 2; i++) {
            final String giftbag = "gb-" + i;
            Intent screen = screenOf(new Runnable() {
                public void run() {
                    Xinyd.googleStorePay("3", giftbag, "", "");
                }
            });
            orders[i] = screen.getStringExtra("developerPayload");
            // The paid store result is never handed to the SDK; keep stores it directly as a
            // left-over order.
            keep(orders[i], i == 0 ? GoogleOrder.OrderStatus.PURCHASED : GoogleOrder.OrderStatus.CONSUMED, Host.store.pay(screen));
        }
        // Discards the helpers left by the two started purchases.
        Constant.googlePlayPayHelpers.clear();

        Xinyd.afterLogin("google");
        idleUntilGone(orders[0]);
        idleUntilGone(orders[1]);
        // A second afterLogin finds no orders left, so the delivery count must stay at two.
        Xinyd.afterLogin("google");
        Host.idle();

        assertEquals(2, delivers());
        for (String orderSn : orders) {
            assertEquals(1, Host.platform.orders.get(orderSn).getInt("get_payment"));
            assertNull(GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn));
        }
        // The PURCHASED order's item is consumed during compensation, so only the other order's
        // item is still owned.
        assertTrue(Host.store.owned.size() == 1 && !Host.store.owned.containsValue(Constant.packageName + ".gb-0"));
    }

    /** Stores the order as the SDK keeps a bought purchase, at the given status. */
    private void keep(String orderSn, int status, Intent result) throws Exception {
        JSONObject purchase = new JSONObject();
        // Packs the store's purchase data and signature into one JSON string, the form in which
        // the order holds its purchase.
        purchase.put("purchase_data", result.getStringExtra("INAPP_PURCHASE_DATA"));
        purchase.put("signature", result.getStringExtra("INAPP_DATA_SIGNATURE"));
        GoogleOrder order = GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn);
        // User id, tradeseq and extra are copied from the stored order, so only the status and the
        // purchase change.
        GoogleOrderDBManager.updateGoogleOrder(activity, new GoogleOrder(order.getUserID(), orderSn, status,
                purchase.toString(), order.getTradeseq(), order.getExtra()));
    }
}
