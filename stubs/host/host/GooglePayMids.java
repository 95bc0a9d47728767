/*
 * Part of the platform server stand-in: Google Play orders. initial_platform_unique_order makes an
 * order for a gift bag and names the gift bag's Play product id; google_purchase_deliver checks the
 * store's signature on a purchase with the public key the platform hands out and marks its order
 * paid.
 */
package host;

import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

class GooglePayMids {
    static void register(final PlatformServer server) {
        server.mids.put("initial_platform_unique_order", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String giftbagId = f.get("giftbag_id");
                if (giftbagId == null || giftbagId.isEmpty()) return PlatformServer.error(1, "no giftbag_id");
                String orderSn = server.newId("order");
                JSONObject order = new JSONObject();
                order.put("order_sn", orderSn);
                order.put("uid", f.get("pay_user_id"));
                order.put("giftbag_id", giftbagId);
                order.put("create_time", System.currentTimeMillis() / 1000);
                order.put("pay_amount", "0");
                order.put("get_payment", 0);
                server.orders.put(orderSn, order);
                JSONObject data = new JSONObject();
                data.put("order_sn", orderSn);
                data.put("third_product_id", f.get("package_name") + "." + giftbagId);
                JSONObject json = new JSONObject();
                json.put("data", data);
                return json;
            }
        });
        server.mids.put("google_purchase_deliver", new PlatformServer.Mid() {
            @Override
            public JSONObject answer(Map<String, String> f) throws Exception {
                String purchaseData = String.valueOf(f.get("purchase_data"));
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                        new X509EncodedKeySpec(Base64.decode(PlayStore.publicKey(), Base64.DEFAULT))));
                verifier.update(purchaseData.getBytes("UTF-8"));
                if (!verifier.verify(Base64.decode(String.valueOf(f.get("signature")), Base64.DEFAULT))) {
                    return PlatformServer.error(2, "signature verification failed");
                }
                String orderSn = new JSONObject(purchaseData).optString("developerPayload");
                JSONObject order = server.orders.get(orderSn);
                if (order == null || !orderSn.equals(f.get("order_sn"))) return PlatformServer.error(3, "no such order");
                order.put("get_payment", 1);
                JSONObject json = new JSONObject();
                json.put("order_sn", orderSn);
                return json;
            }
        });
    }
}
