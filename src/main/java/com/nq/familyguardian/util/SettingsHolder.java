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
    /** The update code's names for netqinPrefs: the same store. */
    public final SharedPrefs preferences;
    public final SharedPrefs prefs;
    private Context appContext;
    private static SettingsHolder instance = null;

    private SettingsHolder(Context context) {
        appContext = context;
        netqinPrefs = new SharedPrefs(appContext, "netqin");
        defaultPrefs = new SharedPrefs(appContext, "default");
        payPrefs = new SharedPrefs(appContext, "pay");
        guideRegisterPrefs = new SharedPrefs(appContext, "guide_register");
        preferences = netqinPrefs;
        prefs = netqinPrefs;
    }

    public static synchronized SettingsHolder getInstance(Context context) {
        if (instance == null)
            instance = new SettingsHolder(context.getApplicationContext());
        return instance;
    }

    public static SettingsHolder getInstance2(Context context) {
        return getInstance(context);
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
