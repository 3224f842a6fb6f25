package com.nq.familyguardian;

/**
 * The name most of the code calls the preference front by; PreferenceStore holds its members.
 */
public class AppSettings extends PreferenceStore
{
}
