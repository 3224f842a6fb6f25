/*
 * Adds to PreferenceStore one boolean reader built on the inherited getBooleanPref; every other
 * preference call used through AppSettings comes from the superclass.
 */
package com.nq.familyguardian;

/**
 * The name most of the code calls the preference front by; PreferenceStore holds its members.
 */
public class AppSettings extends PreferenceStore
{
  /**
   * Whether a server command's wait dialog may not be cancelled (pref "cancel_locked", off unless
   * set).
   */
  public static boolean isCancelLocked(android.content.Context context)
  {
    return getBooleanPref(context, "cancel_locked");
  }
}
