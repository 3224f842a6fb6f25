package com.nq.familyguardian;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nq.familyguardian.common.MemberInfo;

/**
 * Static front for two SharedPreferences files. Every setter opens its own editor and calls
 * commit(), which writes on the calling thread; its boolean result is dropped here. Keys are
 * stored exactly as spelled, so renaming one loses values already saved under it.
 */
public class PreferenceStore
{
  /**
   * Cached on first use for the life of the process; the Context passed in later calls is not
   * consulted again.
   */
  private static SharedPreferences defaultPrefs;
  private static SharedPreferences pcPrefs;
  public static int version = 1;

  /**
   * Falls back to 30 until saveNextConnectIntervalInt has stored a value.
   */
  public static int getNextConnectIntervalInt(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("nextconnect_Time_int", 30);
  }

  /**
   * Missing keys read as false here, while getBooleanValue reads the same keys with a default of
   * true.
   */
  public static boolean getBooleanPref(Context paramContext, String paramString)
  {
    return getDefaultPrefs(paramContext).getBoolean(paramString, false);
  }

  /**
   * The connect and contact times are kept as strings defaulting to "0", separate from the long
   * values under the *_Millis keys.
   */
  public static String getNextConnectTime(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("nextconnect_Time", "0");
  }

  public static void saveLastLocation(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("last_location", paramString);
    localEditor.commit();
  }

  public static String getLastConnectTime(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("lastconnect_Time", "0");
  }

  public static long getLastSyncTimeMillis(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getLong("lastsync_Time_Millis", 0L);
  }

  public static String getNextContactTime(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("nextcontact_Time", "0");
  }

  public static String getLastContactTime(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("lastcontact_Time", "0");
  }

  /**
   * Defaults to true, so with nothing stored an upload is reported as needed.
   */
  public static Boolean getNeedUpload(Context paramContext)
  {
    return Boolean.valueOf(getDefaultPrefs(paramContext).getBoolean("need_upload", true));
  }

  public static int getFreeTime(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("free_time", 0);
  }

  public static long getLastUploadTime(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getLong("last_upload_time", 0L);
  }

  public static boolean isLocked(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("is_lock", false);
  }

  public static String getChannelId(Context paramContext)
  {
    // Returns "1979" when saveChannelId has never run.
    return getDefaultPrefs(paramContext).getString("chanelid", "1979");
  }

  public static boolean isAllAppCateComplete(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_allapp_cate_complete", false);
  }

  public static boolean isEmergencyStatus(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_emergency_status", false);
  }

  /**
   * Comma-separated list built by saveCloudTempEntry; "" when empty or cleared.
   */
  public static String getCloudTemp(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_cloud_temp", "");
  }

  public static boolean isContactChanged(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_contact_changed", false);
  }

  public static boolean isBlackContactChanged(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_black_contact_changed", false);
  }

  public static boolean isUserUpload(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_user_upload", false);
  }

  /**
   * Comma-separated list built by saveNqFindNumber; "" when empty or cleared.
   */
  public static String getNqFindNumber(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_nqfind_number", "");
  }

  /**
   * Reads 1 until saveConfigVersion stores another value.
   */
  public static long getConfigVersion(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getLong("pc_config_version", 1L);
  }

  /**
   * Reads 900 when saveSyncInterval has never run.
   */
  public static int getSyncInterval(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("pc_sync_interval", 900);
  }

  public static boolean isConfigChange(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_config_change", false);
  }

  public static String getLockName1(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_lock_name_1", "");
  }

  public static String getLockName2(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_lock_name_2", "");
  }

  public static String getLockName3(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_lock_name_3", "");
  }

  public static String getGpReferrer(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_gp_referrer", "");
  }

  public static boolean isRetailType(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_retail_type", false);
  }

  /**
   * The only reader of the second file; absent keys give 0.
   */
  public static int getPcInt(String paramString, Context paramContext)
  {
    return getPcPrefs(paramContext).getInt(paramString, 0);
  }

  /**
   * All getters and setters except getPcInt go through this file.
   */
  public static SharedPreferences getDefaultPrefs(Context paramContext)
  {
    if (defaultPrefs == null)
      defaultPrefs = paramContext.getSharedPreferences("com.netqin.parentControl", Context.MODE_PRIVATE);
    return defaultPrefs;
  }

  /**
   * Reads any key with "" as the default; getStringValue and getStringByKey behave identically.
   */
  public static String getStringPref(Context paramContext, String paramString)
  {
    return getDefaultPrefs(paramContext).getString(paramString, "");
  }

  public static void saveUninstallFeedbackReason(Context paramContext, int paramInt)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("uninstall_feedback_reason", paramInt);
    localEditor.commit();
  }

  public static void saveLastConnectTimeMillis(Context paramContext, long paramLong)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putLong("lastconnect_Time_Millis", paramLong);
    localEditor.commit();
  }

  public static void putStringPref(Context paramContext, String key, String value)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString(key, value);
    localEditor.commit();
  }

  /**
   * A null argument leaves that stored number untouched. Non-null values are trimmed first, so "
   * 123 " is stored as "123".
   */
  public static void saveParentNumbers(Context paramContext, String parentNumber, String otherNumberOne, String otherNumberTwo)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    if (parentNumber != null)
      localEditor.putString("parent_number", parentNumber.trim());
    if (otherNumberOne != null)
      localEditor.putString("other_number_one", otherNumberOne.trim());
    if (otherNumberTwo != null)
      localEditor.putString("other_number_two", otherNumberTwo.trim());
    localEditor.commit();
  }

  /**
   * Same effect as savePrefBoolean.
   */
  public static void putBooleanPref(Context paramContext, String paramString, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean(paramString, paramBoolean);
    localEditor.commit();
  }

  public static void saveDisclaimerAgree(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("disclamer_agree", paramBoolean);
    localEditor.commit();
  }

  public static String getCardUrl(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_card_url", "");
  }

  public static String getNqApp(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_nq_app", "");
  }

  public static boolean isCoveredInstall(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_covered_install", false);
  }

  public static boolean isCardSuccess(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_card_success", false);
  }

  public static boolean isCelcom(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("is_celcom", false);
  }

  public static boolean isCelcomAgree(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("is_celcom_agree", true);
  }

  public static boolean isChildDeleted(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("pc_child_deleted", false);
  }

  /**
   * Stamps wall-clock time; getLoginFailTimes measures its two-minute window against this value.
   */
  public static void saveFirstLoginFailTime(Context paramContext)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putLong("pc_first_login_fail_time", System.currentTimeMillis());
    localEditor.commit();
  }

  public static long getFirstLoginFailTime(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getLong("pc_first_login_fail_time", 0L);
  }

  /**
   * Caps the stored count at 5; once there, further calls write nothing.
   */
  public static void incrementLoginFailTimes(Context paramContext)
  {
    int i = getDefaultPrefs(paramContext).getInt("pc_login_fail_times", 0);
    if (i >= 5)
      return;
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("pc_login_fail_times", i + 1);
    localEditor.commit();
  }

  // Clears the counter once two minutes have passed since the first failure,
  // or after a fourth failure has been reported.
  public static int getLoginFailTimes(Context paramContext)
  {
    // With no first failure recorded the time reads 0, so any count under 4 is reset. A count of 4
    // is cleared in storage but still returned as 4 this once. A count of 5 meets neither branch
    // and is returned as stored. Example: count 2, first failure at t, called at t+130000 ms, so 0
    // is stored and returned.
    int i = getDefaultPrefs(paramContext).getInt("pc_login_fail_times", 0);
    if ((System.currentTimeMillis() - getFirstLoginFailTime(paramContext) > 120000L) && (i < 4))
    {
      SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
      localEditor.putInt("pc_login_fail_times", 0);
      localEditor.commit();
      i = 0;
    }
    else if (i == 4)
    {
      SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
      localEditor.putInt("pc_login_fail_times", 0);
      localEditor.commit();
    }
    return i;
  }

  public static String getLastLocation(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("last_location", "");
  }

  /**
   * Separate file, opened lazily like the default one; read only through getPcInt.
   */
  private static SharedPreferences getPcPrefs(Context paramContext)
  {
    if (pcPrefs == null)
      pcPrefs = paramContext.getSharedPreferences("com.netqin.pc_preferences", Context.MODE_PRIVATE);
    return pcPrefs;
  }

  public static String getStringValue(Context paramContext, String paramString)
  {
    return getDefaultPrefs(paramContext).getString(paramString, "");
  }

  public static void saveChildrenAge(Context paramContext, int paramInt)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("children_age", paramInt);
    localEditor.commit();
  }

  public static void saveLastSyncTimeMillis(Context paramContext, long paramLong)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putLong("lastsync_Time_Millis", paramLong);
    localEditor.commit();
  }

  /**
   * The first number is trimmed and must not be null. The other two are stored as given, without
   * trimming.
   */
  public static void saveTemporaryParentNumbers(Context paramContext, String parentNumber, String parentNumberTwo, String parentNumberThree)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("temporary_parent_number", parentNumber.trim());
    localEditor.putString("temporary_parent_number_two", parentNumberTwo);
    localEditor.putString("temporary_parent_number_three", parentNumberThree);
    localEditor.commit();
  }

  /**
   * false wipes the whole list and ignores paramString. true appends after a comma: stored "a"
   * plus "b" gives "a,b". An empty list takes the entry alone, with no leading comma.
   */
  public static void saveCloudTempEntry(Context paramContext, String paramString, boolean paramBoolean)
  {
    String str = getDefaultPrefs(paramContext).getString("pc_cloud_temp", "");
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    if (!paramBoolean)
      localEditor.putString("pc_cloud_temp", "");
    else if (TextUtils.isEmpty(str))
      localEditor.putString("pc_cloud_temp", paramString);
    else
      localEditor.putString("pc_cloud_temp", str + "," + paramString);
    localEditor.commit();
  }

  public static void savePrivacyAgree(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("privacy_agree", paramBoolean);
    localEditor.commit();
  }

  public static boolean isCoppaAgree(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("coppa_agree", false);
  }

  /**
   * Falls back to the R.string.pc_help_sms text, looked up again on every call.
   */
  public static String getHelpSmsContent(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("help_sms_content", paramContext.getString(R.string.pc_help_sms));
  }

  public static void saveTemporaryChildrenAge(Context paramContext, int paramInt)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("temporary_children_age", paramInt);
    localEditor.commit();
  }

  public static void saveLastUploadTime(Context paramContext, long paramLong)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putLong("last_upload_time", paramLong);
    localEditor.commit();
  }

  public static void saveHelpSmsContent(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("help_sms_content", paramString);
    localEditor.commit();
  }

  public static void saveLockNames(Context paramContext, String lockNameOne, String lockNameTwo, String lockNameThree)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_lock_name_1", lockNameOne);
    localEditor.putString("pc_lock_name_2", lockNameTwo);
    localEditor.putString("pc_lock_name_3", lockNameThree);
    localEditor.commit();
  }

  public static void savePrefBoolean(Context paramContext, String paramString, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean(paramString, paramBoolean);
    localEditor.commit();
  }

  public static void saveCoppaAgree(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("coppa_agree", paramBoolean);
    localEditor.commit();
  }

  /**
   * Reads 4 when no count has been saved.
   */
  public static int getHelpPressCount(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("help_press_count", 4);
  }

  public static void saveUploadTime(Context paramContext, int paramInt)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("upload_time", paramInt);
    localEditor.commit();
  }

  public static void saveConfigVersion(Context paramContext, long paramLong)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putLong("pc_config_version", paramLong);
    localEditor.commit();
  }

  public static void saveInputUninstallFeedbackReason(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("input_uninstall_feedback_reason", paramString);
    localEditor.commit();
  }

  public static void saveParentControlFirst(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("parent_control_first", paramBoolean);
    localEditor.commit();
  }

  public static int getUninstallFeedbackReason(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("uninstall_feedback_reason", 0);
  }

  public static void saveLocationType(Context paramContext, int paramInt)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("location_type", paramInt);
    localEditor.commit();
  }

  public static void saveChildrenNickname(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("children_nickname", paramString);
    localEditor.commit();
  }

  public static void saveFreeThirdDaySms(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("free_third_day_sms", paramBoolean);
    localEditor.commit();
  }

  public static String getInputUninstallFeedbackReason(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("input_uninstall_feedback_reason", "");
  }

  public static void saveNextConnectIntervalInt(Context paramContext, int paramInt)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("nextconnect_Time_int", paramInt);
    localEditor.commit();
  }

  public static void saveTemporaryChildrenNickname(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("temporary_children_nickname", paramString);
    localEditor.commit();
  }

  public static void saveFreeLastDaySms(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("free_last_day_sms", paramBoolean);
    localEditor.commit();
  }

  /**
   * Defaults to age 1, the same default as the temporary age.
   */
  public static int getChildrenAge(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("children_age", 1);
  }

  public static void saveFreeTime(Context paramContext, int paramInt)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("free_time", paramInt);
    localEditor.commit();
  }

  public static void saveTemporaryAccount(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("temporary_accout", paramString);
    localEditor.commit();
  }

  public static void saveFreeTenDaySms(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("free_ten_day_sms", paramBoolean);
    localEditor.commit();
  }

  public static int getTemporaryChildrenAge(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("temporary_children_age", 1);
  }

  public static void saveSyncInterval(Context paramContext, int paramInt)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("pc_sync_interval", paramInt);
    localEditor.commit();
  }

  public static void savePassword(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("Password", paramString);
    localEditor.commit();
  }

  public static void saveParentControlButton(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("parent_control_button", paramBoolean);
    localEditor.commit();
  }

  /**
   * Reads 30 when saveUploadTime has never run.
   */
  public static int getUploadTime(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("upload_time", 30);
  }

  public static void saveUsername(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("Username", paramString);
    localEditor.commit();
  }

  public static void saveNeedUpload(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("need_upload", paramBoolean);
    localEditor.commit();
  }

  public static int getTemporaryChildrenSex(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("temporary_children_sex", 0);
  }

  public static void saveUrlVersion(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_url_version", paramString);
    localEditor.commit();
  }

  public static void saveIsLock(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("is_lock", paramBoolean);
    localEditor.commit();
  }

  public static String getChildrenNickname(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("children_nickname", "");
  }

  public static void saveBrowserVersion(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_browser_version", paramString);
    localEditor.commit();
  }

  public static void saveAllAppCateComplete(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_allapp_cate_complete", paramBoolean);
    localEditor.commit();
  }

  public static String getTemporaryChildrenNickname(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("temporary_children_nickname", "");
  }

  public static void saveUrlVersionTmp(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_url_version_tmp", paramString);
    localEditor.commit();
  }

  public static void saveEmergencyStatus(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_emergency_status", paramBoolean);
    localEditor.commit();
  }

  public static String getTemporaryAccount(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("temporary_accout", "");
  }

  public static void saveBrowserVersionTmp(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_browser_version_tmp", paramString);
    localEditor.commit();
  }

  public static void saveContactChanged(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_contact_changed", paramBoolean);
    localEditor.commit();
  }

  public static String getTemporaryPassword(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("temporary_password", "");
  }

  public static void saveBlackContactChanged(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_black_contact_changed", paramBoolean);
    localEditor.commit();
  }

  /**
   * Returns false whenever access is denied or the parent control button is off. Only when both
   * pass is the key read, and then a missing key counts as enabled.
   */
  public static boolean isPrefEnabled(Context paramContext, String paramString)
  {
    if ((isAccessAllowed(paramContext)) && (isParentControlButton(paramContext)))
      return getDefaultPrefs(paramContext).getBoolean(paramString, true);
    return false;
  }

  public static void saveUserUpload(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_user_upload", paramBoolean);
    localEditor.commit();
  }

  public static boolean isParentControlFirst(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("parent_control_first", true);
  }

  /**
   * Same keys as getBooleanPref, but missing ones read as true.
   */
  public static boolean getBooleanValue(Context paramContext, String paramString)
  {
    return getDefaultPrefs(paramContext).getBoolean(paramString, true);
  }

  public static boolean isFreeThirdDaySms(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("free_third_day_sms", false);
  }

  public static void saveNextConnectTime(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("nextconnect_Time", paramString);
    localEditor.commit();
  }

  public static void saveConfigChange(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_config_change", paramBoolean);
    localEditor.commit();
  }

  public static boolean isFreeLastDaySms(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("free_last_day_sms", false);
  }

  public static void saveLastConnectTime(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("lastconnect_Time", paramString);
    localEditor.commit();
  }

  public static void saveRetailType(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_retail_type", paramBoolean);
    localEditor.commit();
  }

  public static boolean isFreeTenDaySms(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("free_ten_day_sms", false);
  }

  public static void saveNextContactTime(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("nextcontact_Time", paramString);
    localEditor.commit();
  }

  public static void saveCoveredInstall(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_covered_install", paramBoolean);
    localEditor.commit();
  }

  public static boolean isParentControlButton(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("parent_control_button", false);
  }

  public static void saveLastContactTime(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("lastcontact_Time", paramString);
    localEditor.commit();
  }

  public static void saveCardSuccess(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_card_success", paramBoolean);
    localEditor.commit();
  }

  public static String getUsername(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("Username", "");
  }

  public static void saveChannelId(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("chanelid", paramString);
    localEditor.commit();
  }

  public static void saveCelcom(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("is_celcom", paramBoolean);
    localEditor.commit();
  }

  public static String getUrlVersion(Context paramContext)
  {
    // The url and browser version getters each return a fixed fallback string until a value is
    // saved. The *_tmp keys are stored apart from the main ones.
    return getDefaultPrefs(paramContext).getString("pc_url_version", "2012042701");
  }

  // "0" clears the stored list; anything else is appended to the comma-separated list.
  public static void saveNqFindNumber(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    if ("0".endsWith(paramString))
    {
      localEditor.putString("pc_nqfind_number", "");
    }
    else if (!getNqFindNumber(paramContext).contains(","))
    {
      // A stored single character is overwritten rather than joined. Two or more characters get
      // the new number appended after a comma: "12" plus "34" gives "12,34".
      if (getNqFindNumber(paramContext).length() > 1)
        localEditor.putString("pc_nqfind_number", getNqFindNumber(paramContext) + "," + paramString);
      else
        localEditor.putString("pc_nqfind_number", paramString);
    }
    else
    {
      // An existing list keeps growing: "1,2" plus "3" gives "1,2,3".
      localEditor.putString("pc_nqfind_number", getNqFindNumber(paramContext) + "," + paramString);
    }
    localEditor.commit();
  }

  public static void saveCelcomAgree(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("is_celcom_agree", paramBoolean);
    localEditor.commit();
  }

  public static String getBrowserVersion(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_browser_version", "2012022001");
  }

  public static void saveDefaultNum(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_default_num", paramString);
    localEditor.commit();
  }

  public static void saveChildDeleted(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_child_deleted", paramBoolean);
    localEditor.commit();
  }

  public static String getUrlVersionTmp(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_url_version_tmp", "2012030901");
  }

  public static void saveGpReferrer(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_gp_referrer", paramString);
    localEditor.commit();
  }

  public static String getBrowserVersionTmp(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_browser_version_tmp", "2011022001");
  }

  public static void saveCardUrl(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_card_url", paramString);
    localEditor.commit();
  }

  public static void saveNqApp(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_nq_app", paramString);
    localEditor.commit();
  }

  /**
   * Members always pass. Others pass only while free_time is above 0, and free_time reads 0 when
   * unset.
   */
  public static boolean isAccessAllowed(Context paramContext)
  {
    return (MemberInfo.isMember(paramContext)) || (getFreeTime(paramContext) > 0);
  }

  public static String getStringByKey(Context paramContext, String paramString)
  {
    return getDefaultPrefs(paramContext).getString(paramString, "");
  }

  /**
   * Plain alias of isAccessAllowed.
   */
  public static boolean checkAccessAllowed(Context paramContext)
  {
    return isAccessAllowed(paramContext);
  }
}
