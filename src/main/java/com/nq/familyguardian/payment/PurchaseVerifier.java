/*
 * verifyPurchase first checks the RSA signature of the signed JSON with verify. It then requires
 * the JSON's nonce to be in NonceStore and removes it, so the same state cannot be accepted twice.
 * Finally it collects the orders for this package as VerifiedPurchase objects. An empty list means
 * a valid state with no orders for this app.
 */
package com.nq.familyguardian.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.nq.familyguardian.common.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Checks a Market purchase state: the signature must verify against the app's Market public key
 * and the nonce must be one this app asked for. null means nothing is accepted (cancelled).
 */
class PurchaseVerifier {
    /** The app's Market licence key (base64 X.509); the placeholder verifies nothing. */
    static final String MARKET_PUBLIC_KEY = "YOUR_MARKET_PUBLIC_KEY";

    static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature, Context context) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)
                || !verify(MARKET_PUBLIC_KEY, signedData, signature)) {
            Logger.logWarning("InAppBilling", "purchase signature does not verify");
            return null;
        }
        ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
        try {
            JSONObject json = new JSONObject(signedData);
            // optLong gives 0 when the nonce is missing, so such a state passes only if 0 is in
            // the store.
            long nonce = json.optLong("nonce");
            if (!NonceStore.isNonceKnown(nonce)) {
                return null;
            }
            // The nonce is removed before the orders are parsed, so a state that later fails to
            // parse has still used it up.
            NonceStore.removeNonce(nonce);
            JSONArray orders = json.optJSONArray("orders");
            // Orders for other packages are skipped without failing the whole state. A missing
            // orders array gives an empty list.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (!context.getPackageName().equals(order.optString("packageName"))) {
                    continue;
                }
                // getInt throws when purchaseState is missing. That exception, like any JSON
                // error, lands in the catch below and turns the whole result into null.
                purchases.add(new VerifiedPurchase(PurchaseStatus.fromCode(order.getInt("purchaseState")),
                        order.has("notificationId") ? order.getString("notificationId") : null,
                        order.optString("productId"), order.optString("orderId")));
            }
        } catch (Exception e) {
            return null;
        }
        return purchases;
    }

    /**
     * Decodes the base64 X.509 key and checks a SHA1withRSA signature over the UTF-8 bytes of
     * signedData. Any decoding or crypto error counts as not verified.
     */
    static boolean verify(String base64Key, String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
