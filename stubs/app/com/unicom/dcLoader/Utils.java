package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for the China Unicom Unipay (WoStore) billing SDK: it keeps what init and setBaseInfo
 * are given and answers every pay() at once as cancelled (flag 3). Nothing is charged and no
 * call makes a user paid.
 */
public class Utils {
    public enum VacMode {
        single, sub, unsub
    }

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String error);
    }

    private static Utils instance;
    String appId;
    UnipayPayResultListener initListener;
    boolean otherPays;
    boolean local;
    String serviceUrl;

    public static synchronized Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void init(Context context, String appId, String cpCode, String cpId, String company,
                     String phone, String productName, UnipayPayResultListener listener) {
        this.appId = appId;
        this.initListener = listener;
    }

    public void setBaseInfo(Context context, boolean otherPays, boolean local, String url) {
        this.otherPays = otherPays;
        this.local = local;
        this.serviceUrl = url;
    }

    public void pay(Context context, String vacCode, String customCode, String productName, String price,
                    String orderId, String uid, VacMode vacMode, UnipayPayResultListener listener) {
        listener.PayResult(vacCode, 3, 0, "");
    }
}
