/*
 * Holds one binding to the Play billing service and one purchase in flight at a time. startSetup
 * must come first: it binds the service, and the binder it stores in service is read directly by
 * launchPurchaseFlow and consume. launchPurchaseFlow records the request code and listener, and
 * handleActivityResult, fed from the host activity's result callback, uses them to answer that
 * purchase once. verify checks the returned data against the RSA key given at construction.
 * dispose unbinds and clears the binder, after which purchase and consume calls end in onFailed
 * through their catch blocks.
 */
package com.bravalio.platform.android.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Talks to the Play Store's in-app billing service (API 3): binds it, starts the purchase screen,
 * reads and verifies the purchase result with the app's public key, and consumes purchases.
 */
public class IabHelper {
    /**
     * Codes 0 and 1 are passed through from the store; the negative codes are this helper's own,
     * used for caught exceptions and for a failed signature check.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_ERROR = -1000;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    private static final int API_VERSION = 3;

    /**
     * The application context is stored so the binding does not hold on to the activity that
     * created the helper.
     */
    private final Context context;
    private final String base64PublicKey;
    /**
     * Null until onServiceConnected, and again after a disconnect or dispose; a billing call made
     * while it is null throws inside its try and is reported as IABHELPER_ERROR.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * Together with purchaseListener, this identifies the one purchase whose result
     * handleActivityResult will answer; a second launchPurchaseFlow overwrites both.
     */
    private int requestCode;
    private XinydInterface.onGooglePayStepListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds the billing service and asks whether it supports itemType; the listener hears on the
     * main thread once the service answers.
     */
    public void startSetup(final String itemType, final XinydInterface.onGooglePayStepListener listener) {
        // Kept in a field so that dispose unbinds exactly this connection.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), itemType);
                    // Any non-zero answer is handed to the listener unchanged as the failure code.
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        listener.onSuccessed(null, null);
                    } else {
                        listener.onFailed(response, "billing not supported: " + itemType);
                    }
                } catch (Exception e) {
                    listener.onFailed(IABHELPER_ERROR, e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is cleared; serviceConnection stays set so dispose still unbinds
                // it.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the bind intent explicit, which bindService requires for
        // service intents on current Android.
        intent.setPackage("com.android.vending");
        // When binding fails, no connection callback will ever come, so the listener is failed
        // here; nulling the connection keeps dispose from unbinding something that was never
        // bound.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onFailed(IABHELPER_ERROR, "billing service unavailable");
        }
    }

    /**
     * Starts the store's purchase screen for requestCode; its result comes back through
     * handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode, String developerPayload, XinydInterface.onGooglePayStepListener listener) {
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, developerPayload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onFailed(response, "getBuyIntent: " + response);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Both are stored before the screen starts, because its result can only arrive after
            // this method returns.
            this.requestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Clears the listener that may have been set above, so a late result for this request
            // code is not answered after the failure was already reported.
            purchaseListener = null;
            listener.onFailed(IABHELPER_ERROR, e.getMessage());
        }
    }

    /**
     * Reads the purchase screen's result: a paid purchase whose signature matches the public key
     * goes to onSuccessed with its data and signature, anything else to onFailed. Returns false
     * when the result is not for this helper's purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or a result that was already answered, is left for other
        // handlers.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        XinydInterface.onGooglePayStepListener listener = purchaseListener;
        // Cleared before any callback so a repeated result for the same request is ignored.
        purchaseListener = null;
        // A missing RESPONSE_CODE extra defaults to 0, so the outcome then rests on resultCode
        // alone.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null || !verify(purchaseData, signature)) {
                listener.onFailed(IABHELPER_VERIFICATION_FAILED, "signature verification failed");
            } else {
                listener.onSuccessed(purchaseData, signature);
            }
        } else {
            // A zero store code on an unsuccessful result becomes IABHELPER_ERROR, so onFailed
            // never carries 0. For example, RESULT_CANCELED with RESPONSE_CODE 1 gives
            // onFailed(1); RESULT_CANCELED with no RESPONSE_CODE gives onFailed(-1000).
            listener.onFailed(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_ERROR : response, "purchase failed: " + response);
        }
        return true;
    }

    /** Consumes the purchase named by purchaseData's token on a worker thread. */
    public void consume(final String purchaseData, final XinydInterface.onGooglePayStepListener listener) {
        // consumePurchase is a blocking service call, so it runs on a new thread; both listener
        // calls are therefore made on that worker thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A purchase JSON without purchaseToken yields an empty token; text that is
                    // not JSON throws and ends in onFailed(IABHELPER_ERROR).
                    String token = new JSONObject(purchaseData).optString("purchaseToken");
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        // On success the original purchase data is handed back and the signature
                        // is null.
                        listener.onSuccessed(purchaseData, null);
                    } else {
                        listener.onFailed(response, "consumePurchase: " + response);
                    }
                } catch (Exception e) {
                    listener.onFailed(IABHELPER_ERROR, e.getMessage());
                }
            }
        }).start();
    }

    public void dispose() {
        // A second call finds serviceConnection null and unbinds nothing.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
    }

    private boolean verify(String purchaseData, String signature) {
        try {
            // The key is decoded and parsed on every call; a bad key string throws and is caught
            // below, so the purchase then counts as unverified.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The bytes checked are the UTF-8 encoding of the exact purchase string the store
            // returned.
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            XinydUtils.logE("verify purchase: " + e.getMessage());
            // Any exception, including a signature that is not valid Base64, is treated as a
            // failed verification.
            return false;
        }
    }
}
