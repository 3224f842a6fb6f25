package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for the China Unicom Unipay (WoStore) billing SDK: init and setBaseInfo do nothing and
 * every pay() is answered at once as cancelled (flag 3). Nothing is charged and no call makes a
 * user paid.
 */
public class Utils {
    public enum VacMode {
        single, sub, unsub
    }

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String error);
    }

    private static Utils instance;

    public static synchronized Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void init(Context context, String appId, String cpCode, String cpId, String company,
                     String phone, String productName, UnipayPayResultListener listener) {
    }

    public void setBaseInfo(Context context, boolean otherPays, boolean local, String url) {
    }

    public void pay(Context context, String vacCode, String customCode, String productName, String price,
                    String orderId, String uid, VacMode vacMode, UnipayPayResultListener listener) {
        listener.PayResult(vacCode, 3, 0, "");
    }
}
