/*
 * Checks the payment flow against the test platform and its pay handlers. After login, the pay
 * set-up loads regions, method groups, virtual balances and method icons. Xinyd.pay or the
 * bridge's showPayView opens a panel dialog laid out by screen orientation. Choosing a region and
 * a method and pressing Recharge creates an order that leads, by method, to a store purchase, a
 * bank-info alert, a virtual account, a pay page in an activity or dialog, a channel post, a
 * deeplink or a card form. Views are found by their exact text, so the checks depend on the
 * language set in login.
 */
package com.bravalio.platform.android.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.microend.JavaScriptCallNavite;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.CardPayActivity;
import com.bravalio.platform.android.pay.utils.GooglePayActivity;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.ToPayActivity;
import com.bravalio.platform.android.pay.utils.XinydPayWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import host.Host;
import host.PayMids;

@RunWith(RobolectricTestRunner.class)
public class PayPanelTest {
    /**
     * User signed in before afterLogin, and also the first part of every PayMids.balances key.
     */
    private static final String UID = "uid-pay";
    private Activity activity;

    @After
    public void tearDown() {
        // useWebPay is static and sends URL orders to a dialog instead of an activity, so it is
        // reset for the other tests.
        Constant.useWebPay = false;
        Host.stop();
    }

    /** Launches the app, signs UID in and runs afterLogin's pay set-up. */
    private void login(double mycardBalance) throws Exception {
        activity = Host.launch();
        Constant.language = "en_EN";
        Constant.currentUser.setUserID(UID);
        // A balance is stored only when positive, keyed by user, method and currency, for example
        // uid-pay/mycard/TWD.
        if (mycardBalance > 0) PayMids.balances.put(UID + "/mycard/TWD", mycardBalance);
        // afterLogin starts the pay set-up, and idle runs its posted work so the PayConstant
        // fields are filled before any test reads them.
        Xinyd.afterLogin("google");
        Host.idle();
    }

    /** Opens the pay panel through Xinyd.pay and returns its root view. */
    private View open(String price) {
        // Every test offers the same gift bag gift-1 named Gems, with the store price 0.99 USD and
        // the TWD unit; only the price varies.
        Xinyd.pay(false, "google", "1", "gift-1", "Gems", price, "USD", "0.99", true, 0, "TWD", "", "");
        Host.idle();
        // The panel is found as the latest dialog, which holds only while nothing else has been
        // shown since.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Adds v and then every descendant, depth-first with parents before children.
     */
    private static void collect(View v, ArrayList<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Returns the first TextView in tree order whose whole text equals text, buttons included, or
     * null; of two views with the same text, the earlier one wins.
     */
    private static TextView find(View root, String text) {
        ArrayList<View> all = new ArrayList<View>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        }
        return null;
    }

    private static void click(View root, String text) {
        // A missing text gives a null view here, so the test fails at the step whose view is
        // absent.
        find(root, text).performClick();
        // Idling finishes the click's posted work and any platform reply before the next step.
        Host.idle();
    }

    /** Opens the panel, picks region and method and presses the pay button. */
    private View pay(String price, String region, String method) {
        View root = open(price);
        // A null region leaves the panel on its default region, GLOBAL.
        if (region != null) click(root, region);
        click(root, method);
        click(root, "Recharge");
        return root;
    }

    private static WebView webOf(View root) {
        ArrayList<View> all = new ArrayList<View>();
        collect(root, all);
        // The pay WebView is matched by its own class, so other WebViews in the tree are skipped.
        for (View v : all) if (v instanceof XinydPayWebView) return (WebView) v;
        return null;
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call sees a later start.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String lastOrder() {
        // Last entry of the stored third-party order list.
        ArrayList<String> orders = ThirdPartyOrderDBManager.getAllOrders();
        return orders.get(orders.size() - 1);
    }

    @Test
    public void afterLoginLoadsPayMethodsBalancesAndIcons() throws Exception {
        login(500);
        // The region order and each region's comma-separated group list come from the platform's
        // answer to the set-up.
        assertEquals("[GLOBAL, TW]", PayConstant.regionOrderList.toString());
        assertEquals("card_group,bank_group,web_group", PayConstant.allRegionsMap.get("TW"));
        assertEquals("GLOBAL", PayConstant.DEFAULT_PAY_AREA);
        assertEquals(6, PayConstant.allPayGroups.size());
        assertEquals("Bank transfer", PayConstant.defaultPayMethod.get(1).getMethodName());
        PayMethod mycard = PayConstant.allPayGroups.get(1).getMethods().get(0);
        // The card method's second fixed-amount list has four steps, and its largest, 1000, is the
        // limit the custom amount test goes above.
        assertEquals("[150, 300, 600, 1000]", mycard.getFixedAmountList().get(1).getAmountList().toString());
        Giftbag giftbag = new Giftbag();
        giftbag.setCurrencyId("TWD");
        // A balance shows only for a matching currency: the 500 stored for TWD reads 500.0, and
        // USD gives an empty string.
        assertEquals("500.0", PayGroupUtils.getVirtualBalanceByPayMethod(mycard, giftbag));
        giftbag.setCurrencyId("USD");
        assertEquals("", PayGroupUtils.getVirtualBalanceByPayMethod(mycard, giftbag));

        // single-method groups keep the group icon, others each method's icon, fetched once
        assertTrue(PayUtils.getPayIconFile("google_group").exists());
        assertFalse(PayUtils.getPayIconFile("google_icon").exists());
        File webatm = PayUtils.getPayIconFile("webatm_icon");
        assertArrayEquals(Host.platform.images.get("pay_icon/webatm_icon.png"), Files.readAllBytes(webatm.toPath()));
        // With the file now holding kept, a second download must leave it as it is, so an icon
        // already present is not replaced.
        FileWriter w = new FileWriter(webatm);
        w.write("kept");
        w.close();
        PayUtils.downloadPayIcon("webatm_icon");
        Host.idle();
        assertEquals("kept", new String(Files.readAllBytes(webatm.toPath()), "UTF-8"));
    }

    @Test
    public void landscapePanelShowsRegionMethodsAndEachMethodsPart() throws Exception {
        // The qualifiers are set before launch so the panel is built for landscape.
        RuntimeEnvironment.setQualifiers("land");
        login(0);
        View root = open("150");
        TextView mycard = find(root, "MyCard");
        // The method's text sits three levels below the layout whose orientation shows the panel's
        // form: horizontal here, vertical in the portrait test.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) mycard.getParent().getParent().getParent()).getOrientation());
        // The two spaces are part of the label's expected text.
        assertNotNull(find(root, "Gems  Need to pay "));
        assertNotNull(find(root, "0.99 USD"));
        assertNotNull(find(root, "Alipay"));
        // Only the default region's methods are listed, and bank transfer belongs to TW.
        assertNull(find(root, "Bank transfer"));
        click(root, "MyCard");
        assertNotNull(find(root, "150 TWD"));
        assertNotNull(find(root, "1000 TWD"));
        click(root, "WebATM");
        // Amounts belong to the chosen method, so picking the other method removes the card's
        // amount steps.
        assertNull(find(root, "1000 TWD"));
        assertTrue(find(root, "Recharge") instanceof Button);
        // Switching the region replaces the method list: bank transfer appears and the deeplink
        // method goes.
        click(root, "TW");
        assertNotNull(find(root, "Bank transfer"));
        assertNull(find(root, "Alipay"));
    }

    @Test
    public void bridgeShowPayViewOpensThePortraitPanel() throws Exception {
        login(0);
        // A new bridge object is called directly, with JSON giving the same gift, price and
        // currencies that open uses.
        new JavaScriptCallNavite().showPayView("{\"server_id\":\"1\",\"giftbag_id\":\"gift-1\",\"giftbag_name\":\"Gems\","
                + "\"default_price\":\"150\",\"google_currency\":\"USD\",\"google_price\":\"0.99\",\"currency_unit\":\"TWD\"}");
        Host.idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView mycard = find(root, "MyCard");
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) mycard.getParent().getParent().getParent()).getOrientation());
        click(root, "MyCard");
        assertNotNull(find(root, "150 TWD"));
        // the third amount column and the pay button lie inside the window, the window on the screen
        int[] at = new int[2];
        for (String text : new String[]{"600 TWD", "Recharge"}) {
            View view = find(root, text);
            view.getLocationInWindow(at);
            // Each view's right edge, its left position in the window plus its width, must not
            // pass the root's width.
            assertTrue(text, at[0] + view.getWidth() <= root.getWidth());
        }
        // The root itself must be no wider than the display.
        assertTrue(root.getWidth() <= activity.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void googlePayInThePanelStartsGooglePayActivityWhichOpensTheStore() throws Exception {
        login(0);
        pay("150", null, "Google Pay");
        Intent started = started();
        assertEquals(GooglePayActivity.class.getName(), started.getComponent().getClassName());
        // The order number handed to the next activity must already be known to the platform.
        assertTrue(Host.platform.orders.containsKey(started.getStringExtra("order_sn")));
        // create is enough for the activity to ask the store, and idle runs that request.
        Robolectric.buildActivity(GooglePayActivity.class, started).create();
        Host.idle();
        // The store request carries as sku the package name, a dot and the gift id, and carries
        // the order number as the developer payload.
        Intent screen = Host.purchaseScreen(activity);
        assertEquals(Constant.packageName + ".gift-1", screen.getStringExtra("sku"));
        assertEquals(started.getStringExtra("order_sn"), screen.getStringExtra("developerPayload"));
    }

    @Test
    public void bankOrderShowsTheBankInfo() throws Exception {
        login(0);
        pay("150", "TW", "Bank transfer");
        // The order request carries the method, the amount, the currency and 0 for not paying from
        // a balance.
        Map<String, String> req = Host.platform.last("initial_pay_order");
        assertEquals("bank", req.get("method_id"));
        assertEquals("150", req.get("pay_amount"));
        assertEquals("TWD", req.get("currency_id"));
        assertEquals("0", req.get("use_virtual"));
        assertTrue(Host.platform.orders.containsKey(lastOrder()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bank-transfer info", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void virtualBankOrderShowsTheVirtualAccount() throws Exception {
        login(0);
        pay("150", "TW", "Virtual account");
        String sn = lastOrder();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message must hold 9527 followed by the order number from its seventh character on,
        // read as an integer and zero-padded to ten digits; a tail of 42 gives 95270000000042.
        assertTrue(message, message.contains(String.format("9527%010d", Integer.parseInt(sn.substring(6)))));
    }

    @Test
    public void urlOrderOpensThePayPageAndAsksTheOrderWhenClosed() throws Exception {
        login(0);
        pay("150", null, "WebATM");
        Intent intent = started();
        assertEquals(Host.platform.url + "pay/webatm", intent.getStringExtra(XinydPayWebView.pay_web_url));
        org.robolectric.android.controller.ActivityController<ToPayActivity> c = Robolectric.buildActivity(ToPayActivity.class, intent).setup();
        assertEquals(Host.platform.url + "pay/webatm", shadowOf(webOf(c.get().getWindow().getDecorView())).getLastLoadedUrl());
        // The order is marked paid on the platform before the activity closes, so the status query
        // made on close answers success.
        Host.platform.orders.get(lastOrder()).put("get_payment", 1);
        // Taking the pay activity down through pause, stop and destroy sends query_order_status
        // for the last order.
        c.pause().stop().destroy();
        Host.idle();
        assertEquals(lastOrder(), Host.platform.last("query_order_status").get("order_sn"));
        assertEquals("Recharge Succeed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPayDialogShowsThePageAndReportsTheOrderWhenClosed() throws Exception {
        login(0);
        // With useWebPay set, the same URL method opens a dialog titled with the gift name instead
        // of starting an activity.
        Constant.useWebPay = true;
        pay("150", null, "WebATM");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Gems", shadowOf(dialog).getTitle().toString());
        assertEquals(Host.platform.url + "pay/webatm", shadowOf(webOf(dialog.getWindow().getDecorView())).getLastLoadedUrl());
        dialog.dismiss();
        Host.idle();
        // Dismissing the dialog queries query_thirdparty_order_status, and because this order was
        // never marked paid, the failure text is shown.
        assertEquals(lastOrder(), Host.platform.last("query_thirdparty_order_status").get("order_sn"));
        assertEquals("Failed searching, please check your game to see if you get items or contact our GM in game for more info.",
                ShadowToast.getTextOfLatestToast());

        // closed while the platform cannot be reached: told failed, no loading dialog left
        pay("150", null, "WebATM");
        Dialog again = ShadowDialog.getLatestDialog();
        // The host stops only after the dialog is up, and toasts are reset so the only toast
        // counted is the one from this dismissal.
        Host.stop();
        ShadowToast.reset();
        again.dismiss();
        Host.idle();
        assertEquals(PayUtils.getWords("search_recharge_failed"), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gameChannelOrderPostsToTheChannelUrl() throws Exception {
        login(0);
        pay("150", null, "Channel");
        Intent intent = started();
        assertEquals(Host.platform.url + "pay/channel", intent.getStringExtra(XinydPayWebView.pay_web_url));
        String posted = intent.getStringExtra(XinydPayWebView.extend_param);
        // Only one order exists in this test, so the first key is its number.
        String sn = Host.platform.orders.keySet().iterator().next();
        // The posted body must carry the order number and a sign field as form pairs.
        assertTrue(posted, posted.contains("order_sn=" + sn) && posted.contains("sign="));
    }

    @Test
    public void alipayOrderOpensItsDeeplink() throws Exception {
        login(0);
        pay("150", null, "Alipay");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The deeplink carries the order number and the amount as query parameters.
        assertEquals("alipays://platformapi/startapp?order_sn=" + lastOrder() + "&amount=150", intent.getDataString());
    }

    @Test
    public void cardPaymentRefusesEmptyFieldsAndSendsTheCard() throws Exception {
        login(0);
        pay("150", null, "MyCard");
        Intent intent = started();
        String sn = lastOrder();
        assertEquals(sn, intent.getStringExtra(CardPayActivity.orderId));
        CardPayActivity card = Robolectric.buildActivity(CardPayActivity.class, intent).setup().get();
        View root = card.getWindow().getDecorView();
        assertNotNull(find(root, "Gems"));
        // With both fields empty, the number check refuses the payment first.
        click(root, "Confirm and Pay");
        assertEquals("Mycard number can’t be empty", ShadowToast.getTextOfLatestToast());
        ArrayList<View> all = new ArrayList<View>();
        collect(root, all);
        ArrayList<EditText> fields = new ArrayList<EditText>();
        for (View v : all) if (v instanceof EditText) fields.add((EditText) v);
        // The fields are in tree order: the card number first, whose hint starts with a space, and
        // then the password.
        assertEquals(" Enter Paycard Number", fields.get(0).getHint().toString());
        fields.get(0).setText("CARD-1");
        click(root, "Confirm and Pay");
        assertEquals("Mycard password can’t be empty", ShadowToast.getTextOfLatestToast());
        fields.get(1).setText("secret");
        // Registering the card and password with the platform's handler is what lets the payment
        // succeed.
        PayMids.cards.put("CARD-1", "secret");
        click(root, "Confirm and Pay");
        Map<String, String> req = Host.platform.last("card_pay");
        assertEquals("CARD-1", req.get("card_number"));
        // url_param is form text holding the order number, the amount and the currency.
        assertEquals("order_sn=" + sn + "&amount=150&currency=TWD", req.get("url_param"));
        // The platform has marked the order paid.
        assertEquals(1, Host.platform.orders.get(sn).getInt("get_payment"));
        assertEquals("Recharge Succeed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invoiceIsRecordedAndTheAnswerShown() throws Exception {
        login(0);
        Invoice invoice = new Invoice();
        invoice.setRealName("Ann Lee");
        invoice.setAddress("1 Main St");
        // The invoice is sent without any panel, and idle lets the platform's answer be shown as a
        // toast.
        PayRequestUtils.recordInvoiceInfo(invoice);
        Host.idle();
        assertEquals("1 Main St", Host.platform.last("record_invoice_info").get("invoice_address"));
        assertEquals("invoice recorded for Ann Lee", ShadowToast.getTextOfLatestToast());

        // With the platform stopped, the request fails: a second toast appears and the loading
        // dialog is closed.
        Host.stop();
        PayRequestUtils.recordInvoiceInfo(invoice);
        Host.idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customAmountEmptyOrAboveTheLargestFixedAmountIsRefused() throws Exception {
        login(0);
        // zh_CN lacks the custom amount's texts: they are English
        Constant.language = "zh_CN";
        // a panel opened before leaves the amounts of the next one as they were
        click(open("150"), "MyCard");
        // Only this second panel is used from here on.
        View root = open("150");
        click(root, "MyCard");
        ArrayList<View> all = new ArrayList<View>();
        collect(root, all);
        // The last EditText in tree order is taken as the custom amount field.
        EditText custom = null;
        for (View v : all) {
            if (v instanceof EditText) {
                custom = (EditText) v;
            }
        }
        assertEquals("Other", custom.getHint().toString());
        custom.requestFocus();
        String refused = "Please enter the correct amount and no more than the maximum stage";
        // The button's text comes from PayUtils.getWords for zh_CN.
        click(root, PayUtils.getWords("recharge"));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // 1000.5 is above 1000, the largest fixed amount, so it is refused just like the empty
        // field.
        custom.setText("1000.5");
        click(root, PayUtils.getWords("recharge"));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // A lone dot is no number; after this third refusal there are three toasts, and no order
        // request ever reached the platform.
        custom.setText(".");
        click(root, PayUtils.getWords("recharge"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(Host.platform.last("initial_pay_order"));
    }

    @Test
    public void balanceCoveringThePricePaysFromTheBalance() throws Exception {
        login(500);
        View root = open("150");
        click(root, "MyCard");
        // The balance of 500 is shown, and the 1000 step is not listed.
        assertNotNull(find(root, "500.0"));
        assertNull(find(root, "1000 TWD"));
        click(root, "Recharge");
        // The order uses the balance, so 150 is taken from it: 500 minus 150 leaves 350.
        assertEquals("1", Host.platform.last("initial_pay_order").get("use_virtual"));
        assertEquals(350.0, PayMids.balances.get(UID + "/mycard/TWD"), 0.001);
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        login(0);
        // With a price of 0, the platform refuses the order, its message is shown as a toast, and
        // no order is stored.
        pay("0", "TW", "Bank transfer");
        assertEquals("pay_amount must be above 0", ShadowToast.getTextOfLatestToast());
        assertTrue(ThirdPartyOrderDBManager.getAllOrders().isEmpty());
    }
}
