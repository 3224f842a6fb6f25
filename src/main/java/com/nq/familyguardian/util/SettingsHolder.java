package com.nq.familyguardian.util;

import android.content.Context;

/**
 * Process-wide holder of four SharedPrefs stores.
 */
public class SettingsHolder {
    public final SharedPrefs netqinPrefs;
    public final SharedPrefs defaultPrefs;
    public final SharedPrefs payPrefs;
    public final SharedPrefs guideRegisterPrefs;
    private Context appContext;
    private static SettingsHolder instance = null;

    private SettingsHolder(Context context) {
        appContext = context;
        netqinPrefs = new SharedPrefs(appContext, "netqin");
        defaultPrefs = new SharedPrefs(appContext, "default");
        payPrefs = new SharedPrefs(appContext, "pay");
        guideRegisterPrefs = new SharedPrefs(appContext, "guide_register");
    }

    public static synchronized SettingsHolder getInstance(Context context) {
        if (instance == null)
            instance = new SettingsHolder(context.getApplicationContext());
        return instance;
    }

    /**
     * Not synchronized. Throws until the Context overload has run at least once.
     */
    public static SettingsHolder getInstance() throws Exception {
        if (instance == null)
            throw new Exception("please call getInstance(Context context) first");
        return instance;
    }

}
