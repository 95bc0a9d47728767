/*
 * Stand-in for the Play Store's in-app billing service (the binder behind
 * com.android.vending.billing.InAppBillingService.BIND). It answers unpaid: its purchase screen
 * pays nothing by itself. Only a test's own call to pay(screen) buys what that screen was opened
 * for, giving the result the store returns, signed with the store's own RSA key (SHA1withRSA),
 * whose public half (base64, X.509) the platform stand-in hands out as base64EncodedPublicKey.
 */
package host;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayStore extends IInAppBillingService.Stub {
    public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
    /**
     * A new RSA key pair is made once per process. The real store signs with a fixed key for each
     * app, so a key saved from an earlier run won't verify these signatures.
     */
    private static KeyPair keys;
    /** Purchases owned and not consumed: purchase token to product id. */
    public final Map<String, String> owned = new ConcurrentHashMap<String, String>();
    private int nextId = 1;

    static synchronized KeyPair keys() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        return keys;
    }

    /** The store's public key, base64 of its X.509 encoding. */
    public static String publicKey() throws Exception {
        return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    static String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys().getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (sku == null || sku.isEmpty()) {
            bundle.putInt("RESPONSE_CODE", 4);
            return bundle;
        }
        if (owned.containsValue(sku)) {
            bundle.putInt("RESPONSE_CODE", 7);
            return bundle;
        }
        Intent screen = new Intent(PURCHASE_SCREEN);
        screen.putExtra("packageName", packageName);
        screen.putExtra("sku", sku);
        screen.putExtra("type", type);
        screen.putExtra("developerPayload", developerPayload);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), nextId++, screen, 0));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(String.valueOf(purchaseToken)) != null ? 0 : 8;
    }

    /** Pays what the purchase screen was opened for; the result the screen gives back. */
    public synchronized Intent pay(Intent screen) throws Exception {
        String token = "token-" + nextId++;
        JSONObject purchase = new JSONObject();
        purchase.put("orderId", "GPA." + token);
        purchase.put("packageName", screen.getStringExtra("packageName"));
        purchase.put("productId", screen.getStringExtra("sku"));
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", screen.getStringExtra("developerPayload"));
        purchase.put("purchaseToken", token);
        owned.put(token, screen.getStringExtra("sku"));
        Intent result = new Intent();
        result.putExtra("RESPONSE_CODE", 0);
        result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        result.putExtra("INAPP_DATA_SIGNATURE", sign(purchase.toString()));
        return result;
    }
}
