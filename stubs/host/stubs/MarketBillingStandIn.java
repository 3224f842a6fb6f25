package stubs;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.billing.ipc.MarketBillingStub;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Android Market in-app billing service (MarketBillingService.BIND, billing API
 * v1/v2). It answers unpaid: billing is supported, a purchase request gets a purchase intent
 * whose only outcome is "user cancelled" (the RESPONSE_CODE broadcast it sends when the app opens
 * it), a purchase-information request gets a cancelled, unsigned purchase state. It never sends
 * a purchased state.
 */
public class MarketBillingStandIn extends MarketBillingStub {
    public static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";
    private final Context context;
    private long nextRequestId = 1;
    /** Every request's BILLING_REQUEST, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The purchase intent last handed out (what the Market screen would be). */
    public PendingIntent lastPurchaseIntent;

    public MarketBillingStandIn(Context context) {
        this.context = context;
        attachInterface(this, "com.android.vending.billing.IMarketBillingService");
    }

    /** Makes the app's bind to the Market reach this stand-in (Robolectric). */
    public static MarketBillingStandIn install(Application app) {
        MarketBillingStandIn market = new MarketBillingStandIn(app);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), market);
        return market;
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    @Override
    public Bundle sendRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        requests.add(method);
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        long requestId = nextRequestId++;
        reply.putLong("REQUEST_ID", requestId);
        String pkg = request.getString("PACKAGE_NAME");
        if ("REQUEST_PURCHASE".equals(method)) {
            Intent cancelled = new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(pkg)
                    .putExtra("request_id", requestId).putExtra("response_code", 1);
            lastPurchaseIntent = PendingIntent.getBroadcast(context, (int) requestId, cancelled,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            reply.putParcelable("PURCHASE_INTENT", lastPurchaseIntent);
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            String[] ids = request.getStringArray("NOTIFY_IDS");
            String id = ids != null && ids.length > 0 ? ids[0] : "";
            String signed = "{\"nonce\":" + request.getLong("NONCE") + ",\"orders\":[{\"notificationId\":\"" + id
                    + "\",\"orderId\":\"" + requestId + "\",\"packageName\":\"" + pkg
                    + "\",\"productId\":\"\",\"purchaseTime\":" + System.currentTimeMillis()
                    + ",\"purchaseState\":1}]}";
            context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(pkg)
                    .putExtra("inapp_signed_data", signed).putExtra("inapp_signature", ""));
        }
        return reply;
    }
}
