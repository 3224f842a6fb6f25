/*
 * Wraps two SharedPreferences files behind static getters and setters keyed by fixed strings, so
 * callers pass only a Context. Both files are opened lazily and cached in static fields, after
 * which the Context given to later calls is not used to open them. Every setter opens an editor,
 * writes one or a few keys and commits synchronously on the calling thread, so the data is on disk
 * when it returns. Reader and writer of a value must use the same key string and type, and each
 * getter returns its built-in default while the key is unset. Access checks combine membership,
 * stored free time and the parent-control switch.
 */
package com.nq.familyguardian;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nq.familyguardian.common.MemberInfo;

public class PreferenceStore
{
  /**
   * Handle to the main file; null until the first getDefaultPrefs call, then kept in this static
   * field and reused.
   */
  private static SharedPreferences defaultPrefs;
  /**
   * Handle to a second file, which in this class only getPcInt reads.
   */
  private static SharedPreferences pcPrefs;
  public static int version = 1;

  /**
   * Returns 30 until saveNextConnectIntervalInt stores an interval.
   */
  public static int getNextConnectIntervalInt(Context context)
  {
    return getDefaultPrefs(context).getInt("nextconnect_Time_int", 30);
  }

  /**
   * Unset keys read as false here, while getBooleanValue reads the same file but treats unset keys
   * as true.
   */
  public static boolean getBooleanPref(Context context, String key)
  {
    return getDefaultPrefs(context).getBoolean(key, false);
  }

  /**
   * Times are kept as strings; "0" is what callers see before saveNextConnectTime has run.
   */
  public static String getNextConnectTime(Context context)
  {
    return getDefaultPrefs(context).getString("nextconnect_Time", "0");
  }

  public static void saveLastLocation(Context context, String location)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("last_location", location);
    editor.commit();
  }

  /**
   * Pairs with saveLastConnectTime, which writes lastconnect_Time, a string key distinct from
   * lastconnect_Time_Millis.
   */
  public static String getLastConnectTime(Context context)
  {
    return getDefaultPrefs(context).getString("lastconnect_Time", "0");
  }

  /**
   * Returns 0 until saveLastSyncTimeMillis has stored a value, so 0 means no sync time was ever
   * saved.
   */
  public static long getLastSyncTimeMillis(Context context)
  {
    return getDefaultPrefs(context).getLong("lastsync_Time_Millis", 0L);
  }

  public static String getNextContactTime(Context context)
  {
    return getDefaultPrefs(context).getString("nextcontact_Time", "0");
  }

  public static String getLastContactTime(Context context)
  {
    return getDefaultPrefs(context).getString("lastcontact_Time", "0");
  }

  /**
   * Boxed result that defaults to true, so an install that never called saveNeedUpload reads as
   * needing an upload.
   */
  public static Boolean getNeedUpload(Context context)
  {
    return Boolean.valueOf(getDefaultPrefs(context).getBoolean("need_upload", true));
  }

  /**
   * isAccessAllowed grants access to non-members only while this is above 0, so 0 or a negative
   * value gives no access on its own.
   */
  public static int getFreeTime(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getInt("free_time", 0);
  }

  /**
   * Pairs with saveLastUploadTime and returns 0 while nothing has been written.
   */
  public static long getLastUploadTime(Context context)
  {
    return getDefaultPrefs(context).getLong("last_upload_time", 0L);
  }

  public static boolean isLocked(Context context)
  {
    return getDefaultPrefs(context).getBoolean("is_lock", false);
  }

  /**
   * The key spelling chanelid is shared with saveChannelId, so both methods must change together.
   */
  public static String getChannelId(Context context)
  {
    return getDefaultPrefs(context).getString("chanelid", "1979");
  }

  public static boolean isAllAppCateComplete(Context context)
  {
    return getDefaultPrefs(context).getBoolean("pc_allapp_cate_complete", false);
  }

  public static boolean isEmergencyStatus(Context context)
  {
    return getDefaultPrefs(context).getBoolean("pc_emergency_status", false);
  }

  /**
   * Comma-separated list kept by saveCloudTempEntry; an empty string means nothing has been
   * appended or the list was wiped.
   */
  public static String getCloudTemp(Context context)
  {
    return getDefaultPrefs(context).getString("pc_cloud_temp", "");
  }

  public static boolean isContactChanged(Context context)
  {
    return getDefaultPrefs(context).getBoolean("pc_contact_changed", false);
  }

  public static boolean isBlackContactChanged(Context context)
  {
    return getDefaultPrefs(context).getBoolean("pc_black_contact_changed", false);
  }

  public static boolean isUserUpload(Context context)
  {
    return getDefaultPrefs(context).getBoolean("pc_user_upload", false);
  }

  /**
   * Comma-separated number list built by saveNqFindNumber; it reads empty after a clearing call.
   */
  public static String getNqFindNumber(Context context)
  {
    return getDefaultPrefs(context).getString("pc_nqfind_number", "");
  }

  public static long getConfigVersion(Context context)
  {
    return getDefaultPrefs(context).getLong("pc_config_version", 1L);
  }

  /**
   * Returns 900 until saveSyncInterval stores another value.
   */
  public static int getSyncInterval(Context context)
  {
    return getDefaultPrefs(context).getInt("pc_sync_interval", 900);
  }

  public static boolean isConfigChange(Context context)
  {
    return getDefaultPrefs(context).getBoolean("pc_config_change", false);
  }

  /**
   * The three lock names are written together by saveLockNames, and each reads as empty until
   * then.
   */
  public static String getLockName1(Context context)
  {
    return getDefaultPrefs(context).getString("pc_lock_name_1", "");
  }

  public static String getLockName2(Context context)
  {
    return getDefaultPrefs(context).getString("pc_lock_name_2", "");
  }

  public static String getLockName3(Context context)
  {
    return getDefaultPrefs(context).getString("pc_lock_name_3", "");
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
   * Reads the separate pc file, not the main one, with 0 for unset keys; this class has no setter
   * for that file.
   */
  public static int getPcInt(String key, Context context)
  {
    return getPcPrefs(context).getInt(key, 0);
  }

  /**
   * All getters and setters except getPcInt go through this file.
   */
  public static SharedPreferences getDefaultPrefs(Context context)
  {
    // Only the first call opens the file with its Context; each later call returns the cached
    // instance whatever Context it passes.
    if (defaultPrefs == null)
      defaultPrefs = context.getSharedPreferences("com.netqin.parentControl", Context.MODE_PRIVATE);
    return defaultPrefs;
  }

  /**
   * Same read as getStringValue and getStringByKey: any key, with an empty string when unset.
   */
  public static String getStringPref(Context context, String key)
  {
    return getDefaultPrefs(context).getString(key, "");
  }

  /**
   * Integer reason code that getUninstallFeedbackReason reads back, returning 0 when none is
   * stored.
   */
  public static void saveUninstallFeedbackReason(Context context, int reason)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putInt("uninstall_feedback_reason", reason);
    editor.commit();
  }

  /**
   * Writes lastconnect_Time_Millis, a long key separate from the string lastconnect_Time written
   * by saveLastConnectTime.
   */
  public static void saveLastConnectTimeMillis(Context context, long millis)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putLong("lastconnect_Time_Millis", millis);
    editor.commit();
  }

  /**
   * Generic string writer; the string readers in this class return an empty string for a key it
   * never wrote.
   */
  public static void putStringPref(Context context, String key, String value)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString(key, value);
    editor.commit();
  }

  public static void saveParentNumbers(Context context, String parentNumber, String otherNumberOne, String otherNumberTwo)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    // A null argument leaves that number's stored value unchanged. A non-null value is trimmed, so
    // " 123 " is saved as "123".
    if (parentNumber != null)
      editor.putString("parent_number", parentNumber.trim());
    if (otherNumberOne != null)
      editor.putString("other_number_one", otherNumberOne.trim());
    if (otherNumberTwo != null)
      editor.putString("other_number_two", otherNumberTwo.trim());
    editor.commit();
  }

  /**
   * Same effect as savePrefBoolean; read the value back with getBooleanPref (default false) or
   * getBooleanValue (default true).
   */
  public static void putBooleanPref(Context context, String key, boolean value)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  /**
   * Readers of this flag must use the exact key spelling disclamer_agree.
   */
  public static void saveDisclaimerAgree(Context context, boolean agreed)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("disclamer_agree", agreed);
    editor.commit();
  }

  public static String getCardUrl(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getString("pc_card_url", "");
  }

  public static String getNqApp(Context context)
  {
    return getDefaultPrefs(context).getString("pc_nq_app", "");
  }

  public static boolean isCoveredInstall(Context context)
  {
    return getDefaultPrefs(context).getBoolean("pc_covered_install", false);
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

  public static boolean isChildDeleted(Context context)
  {
    return getDefaultPrefs(context).getBoolean("pc_child_deleted", false);
  }

  /**
   * Stamps the current wall-clock time, which getLoginFailTimes uses as the start of its 120000 ms
   * window.
   */
  public static void saveFirstLoginFailTime(Context context)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putLong("pc_first_login_fail_time", System.currentTimeMillis());
    editor.commit();
  }

  public static long getFirstLoginFailTime(Context context)
  {
    return getDefaultPrefs(context).getLong("pc_first_login_fail_time", 0L);
  }

  public static void incrementLoginFailTimes(Context context)
  {
    int count = getDefaultPrefs(context).getInt("pc_login_fail_times", 0);
    // Caps the counter at 5: a stored 4 becomes 5, and a later call finds 5 and writes nothing.
    if (count >= 5)
      return;
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putInt("pc_login_fail_times", count + 1);
    editor.commit();
  }

  // Clears the counter once two minutes have passed since the first failure,
  // or after a fourth failure has been reported.
  public static int getLoginFailTimes(Context context)
  {
    int count = getDefaultPrefs(context).getInt("pc_login_fail_times", 0);
    // If no first-failure time was saved it reads 0, so the elapsed time exceeds 120000 ms and any
    // count below 4 is reset. Example: count 2 stamped three minutes ago stores and returns 0,
    // while count 2 stamped one minute ago is returned unchanged.
    if ((System.currentTimeMillis() - getFirstLoginFailTime(context) > 120000L) && (count < 4))
    {
      SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
      editor.putInt("pc_login_fail_times", 0);
      editor.commit();
      count = 0;
    }
    else if (count == 4)
    {
      // Count 4 zeroes the stored counter, yet this call still returns 4. A stored 5 matches
      // neither branch, so it is returned and kept.
      SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
      editor.putInt("pc_login_fail_times", 0);
      editor.commit();
    }
    return count;
  }

  /**
   * Pairs with saveLastLocation and reads as an empty string before any location is saved.
   */
  public static String getLastLocation(Context context)
  {
    return getDefaultPrefs(context).getString("last_location", "");
  }

  /**
   * Opens and caches the second file on first use, the same way getDefaultPrefs does for the main
   * one.
   */
  private static SharedPreferences getPcPrefs(Context context)
  {
    if (pcPrefs == null)
      pcPrefs = context.getSharedPreferences("com.netqin.pc_preferences", Context.MODE_PRIVATE);
    return pcPrefs;
  }

  public static String getStringValue(Context context, String key)
  {
    return getDefaultPrefs(context).getString(key, "");
  }

  /**
   * Read back by getChildrenAge, which returns 1 when no age is stored.
   */
  public static void saveChildrenAge(Context context, int age)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putInt("children_age", age);
    editor.commit();
  }

  /**
   * Pairs with getLastSyncTimeMillis, which returns 0 until this runs.
   */
  public static void saveLastSyncTimeMillis(Context context, long millis)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putLong("lastsync_Time_Millis", millis);
    editor.commit();
  }

  public static void saveTemporaryParentNumbers(Context context, String parentNumber, String parentNumberTwo, String parentNumberThree)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    // parentNumber must be non-null because it is trimmed. The other two are stored as given, and
    // putString with null removes that key.
    editor.putString("temporary_parent_number", parentNumber.trim());
    editor.putString("temporary_parent_number_two", parentNumberTwo);
    editor.putString("temporary_parent_number_three", parentNumberThree);
    editor.commit();
  }

  /**
   * false wipes the whole list and ignores entry. true appends after a comma: stored "a"
   * plus "b" gives "a,b". An empty list takes the entry alone, with no leading comma.
   */
  public static void saveCloudTempEntry(Context context, String entry, boolean append)
  {
    // The current list is read before the editor opens, so an append builds on the last committed
    // string.
    String stored = getDefaultPrefs(context).getString("pc_cloud_temp", "");
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    if (!append)
      editor.putString("pc_cloud_temp", "");
    else if (TextUtils.isEmpty(stored))
      editor.putString("pc_cloud_temp", entry);
    else
      editor.putString("pc_cloud_temp", stored + "," + entry);
    editor.commit();
  }

  public static void savePrivacyAgree(Context context, boolean agreed)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("privacy_agree", agreed);
    editor.commit();
  }

  /**
   * Returns false until saveCoppaAgree stores true.
   */
  public static boolean isCoppaAgree(Context context)
  {
    return getDefaultPrefs(context).getBoolean("coppa_agree", false);
  }

  public static String getHelpSmsContent(Context context)
  {
    // The default is looked up in resources on every call, even when a stored message exists,
    // because Java evaluates the argument before getString runs.
    return getDefaultPrefs(context).getString("help_sms_content", context.getString(R.string.pc_help_sms));
  }

  /**
   * Read back by getTemporaryChildrenAge, which returns 1 when unset.
   */
  public static void saveTemporaryChildrenAge(Context context, int age)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putInt("temporary_children_age", age);
    editor.commit();
  }

  public static void saveLastUploadTime(Context context, long time)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putLong("last_upload_time", time);
    editor.commit();
  }

  public static void saveHelpSmsContent(Context context, String content)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("help_sms_content", content);
    editor.commit();
  }

  /**
   * Writes all three names in one commit; a null name removes its key.
   */
  public static void saveLockNames(Context context, String lockNameOne, String lockNameTwo, String lockNameThree)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("pc_lock_name_1", lockNameOne);
    editor.putString("pc_lock_name_2", lockNameTwo);
    editor.putString("pc_lock_name_3", lockNameThree);
    editor.commit();
  }

  public static void savePrefBoolean(Context context, String key, boolean value)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  public static void saveCoppaAgree(Context context, boolean agreed)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("coppa_agree", agreed);
    editor.commit();
  }

  /**
   * Returns 4 when no count is stored; this class has no setter for help_press_count.
   */
  public static int getHelpPressCount(Context context)
  {
    return getDefaultPrefs(context).getInt("help_press_count", 4);
  }

  /**
   * Stored as an int under upload_time; getUploadTime returns 30 until this runs.
   */
  public static void saveUploadTime(Context context, int uploadTime)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putInt("upload_time", uploadTime);
    editor.commit();
  }

  /**
   * Overwrites pc_config_version; getConfigVersion returns 1 until this has stored a value.
   */
  public static void saveConfigVersion(Context context, long version)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putLong("pc_config_version", version);
    editor.commit();
  }

  /**
   * Read back by getInputUninstallFeedbackReason, which returns an empty string when unset.
   */
  public static void saveInputUninstallFeedbackReason(Context context, String reason)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("input_uninstall_feedback_reason", reason);
    editor.commit();
  }

  /**
   * isParentControlFirst reads this flag and returns true until it is saved.
   */
  public static void saveParentControlFirst(Context context, boolean first)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("parent_control_first", first);
    editor.commit();
  }

  public static int getUninstallFeedbackReason(Context context)
  {
    return getDefaultPrefs(context).getInt("uninstall_feedback_reason", 0);
  }

  public static void saveLocationType(Context context, int type)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putInt("location_type", type);
    editor.commit();
  }

  public static void saveChildrenNickname(Context context, String nickname)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("children_nickname", nickname);
    editor.commit();
  }

  /**
   * Read by isFreeThirdDaySms, which returns false until this stores true.
   */
  public static void saveFreeThirdDaySms(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("free_third_day_sms", paramBoolean);
    localEditor.commit();
  }

  public static String getInputUninstallFeedbackReason(Context context)
  {
    return getDefaultPrefs(context).getString("input_uninstall_feedback_reason", "");
  }

  /**
   * Read by getNextConnectIntervalInt, which returns 30 while unset.
   */
  public static void saveNextConnectIntervalInt(Context context, int interval)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putInt("nextconnect_Time_int", interval);
    editor.commit();
  }

  public static void saveTemporaryChildrenNickname(Context context, String nickname)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("temporary_children_nickname", nickname);
    editor.commit();
  }

  /**
   * Read by isFreeLastDaySms, which returns false until this stores true.
   */
  public static void saveFreeLastDaySms(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("free_last_day_sms", paramBoolean);
    localEditor.commit();
  }

  public static int getChildrenAge(Context context)
  {
    return getDefaultPrefs(context).getInt("children_age", 1);
  }

  /**
   * Also drives isAccessAllowed, where a value above 0 grants access to non-members.
   */
  public static void saveFreeTime(Context paramContext, int paramInt)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putInt("free_time", paramInt);
    localEditor.commit();
  }

  /**
   * The key spelling temporary_accout is shared with getTemporaryAccount, so both must change
   * together.
   */
  public static void saveTemporaryAccount(Context context, String account)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("temporary_accout", account);
    editor.commit();
  }

  /**
   * Read by isFreeTenDaySms, which returns false until this stores true.
   */
  public static void saveFreeTenDaySms(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("free_ten_day_sms", paramBoolean);
    localEditor.commit();
  }

  public static int getTemporaryChildrenAge(Context context)
  {
    return getDefaultPrefs(context).getInt("temporary_children_age", 1);
  }

  /**
   * Read by getSyncInterval, which returns 900 while unset.
   */
  public static void saveSyncInterval(Context context, int interval)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putInt("pc_sync_interval", interval);
    editor.commit();
  }

  public static void savePassword(Context context, String password)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("Password", password);
    editor.commit();
  }

  /**
   * Gates isPrefEnabled: while this flag is false, isPrefEnabled returns false for every key.
   */
  public static void saveParentControlButton(Context context, boolean enabled)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("parent_control_button", enabled);
    editor.commit();
  }

  public static int getUploadTime(Context context)
  {
    return getDefaultPrefs(context).getInt("upload_time", 30);
  }

  public static void saveUsername(Context context, String username)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("Username", username);
    editor.commit();
  }

  /**
   * Read by getNeedUpload, which returns true while unset.
   */
  public static void saveNeedUpload(Context context, boolean needed)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("need_upload", needed);
    editor.commit();
  }

  /**
   * Returns 0 when no value is stored under temporary_children_sex.
   */
  public static int getTemporaryChildrenSex(Context context)
  {
    return getDefaultPrefs(context).getInt("temporary_children_sex", 0);
  }

  public static void saveUrlVersion(Context context, String version)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("pc_url_version", version);
    editor.commit();
  }

  /**
   * Read by isLocked, which returns false while unset.
   */
  public static void saveIsLock(Context context, boolean locked)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("is_lock", locked);
    editor.commit();
  }

  public static String getChildrenNickname(Context context)
  {
    return getDefaultPrefs(context).getString("children_nickname", "");
  }

  public static void saveBrowserVersion(Context context, String version)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("pc_browser_version", version);
    editor.commit();
  }

  /**
   * Read by isAllAppCateComplete, which returns false while unset.
   */
  public static void saveAllAppCateComplete(Context context, boolean complete)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("pc_allapp_cate_complete", complete);
    editor.commit();
  }

  public static String getTemporaryChildrenNickname(Context context)
  {
    return getDefaultPrefs(context).getString("temporary_children_nickname", "");
  }

  public static void saveUrlVersionTmp(Context context, String version)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("pc_url_version_tmp", version);
    editor.commit();
  }

  /**
   * Read by isEmergencyStatus, which returns false while unset.
   */
  public static void saveEmergencyStatus(Context context, boolean emergency)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("pc_emergency_status", emergency);
    editor.commit();
  }

  public static String getTemporaryAccount(Context context)
  {
    return getDefaultPrefs(context).getString("temporary_accout", "");
  }

  public static void saveBrowserVersionTmp(Context context, String version)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("pc_browser_version_tmp", version);
    editor.commit();
  }

  /**
   * Read by isContactChanged, which returns false while unset.
   */
  public static void saveContactChanged(Context context, boolean changed)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("pc_contact_changed", changed);
    editor.commit();
  }

  public static String getTemporaryPassword(Context context)
  {
    return getDefaultPrefs(context).getString("temporary_password", "");
  }

  /**
   * Read by isBlackContactChanged, which returns false while unset.
   */
  public static void saveBlackContactChanged(Context context, boolean changed)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("pc_black_contact_changed", changed);
    editor.commit();
  }

  public static boolean isPrefEnabled(Context paramContext, String paramString)
  {
    // Returns false unless access is allowed and the parent-control switch is on; past that check
    // an unset key reads as true. Example: a member with the switch on and the key never saved
    // gets true.
    if ((isAccessAllowed(paramContext)) && (isParentControlButton(paramContext)))
      return getDefaultPrefs(paramContext).getBoolean(paramString, true);
    return false;
  }

  public static void saveUserUpload(Context context, boolean uploaded)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("pc_user_upload", uploaded);
    editor.commit();
  }

  public static boolean isParentControlFirst(Context context)
  {
    return getDefaultPrefs(context).getBoolean("parent_control_first", true);
  }

  /**
   * Unlike getBooleanPref, an unset key here reads as true.
   */
  public static boolean getBooleanValue(Context context, String key)
  {
    return getDefaultPrefs(context).getBoolean(key, true);
  }

  public static boolean isFreeThirdDaySms(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("free_third_day_sms", false);
  }

  /**
   * Read by getNextConnectTime, which returns "0" while unset.
   */
  public static void saveNextConnectTime(Context context, String time)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("nextconnect_Time", time);
    editor.commit();
  }

  public static void saveConfigChange(Context context, boolean changed)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("pc_config_change", changed);
    editor.commit();
  }

  public static boolean isFreeLastDaySms(Context paramContext)
  {
    return getDefaultPrefs(paramContext).getBoolean("free_last_day_sms", false);
  }

  /**
   * Read by getLastConnectTime, which returns "0" while unset.
   */
  public static void saveLastConnectTime(Context context, String time)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("lastconnect_Time", time);
    editor.commit();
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

  /**
   * Read by getNextContactTime, which returns "0" while unset.
   */
  public static void saveNextContactTime(Context context, String time)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("nextcontact_Time", time);
    editor.commit();
  }

  public static void saveCoveredInstall(Context context, boolean covered)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("pc_covered_install", covered);
    editor.commit();
  }

  /**
   * Returns false until saveParentControlButton stores true, so isPrefEnabled stays false on a
   * fresh install.
   */
  public static boolean isParentControlButton(Context context)
  {
    return getDefaultPrefs(context).getBoolean("parent_control_button", false);
  }

  /**
   * Read by getLastContactTime, which returns "0" while unset.
   */
  public static void saveLastContactTime(Context context, String time)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("lastcontact_Time", time);
    editor.commit();
  }

  public static void saveCardSuccess(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("pc_card_success", paramBoolean);
    localEditor.commit();
  }

  public static String getUsername(Context context)
  {
    return getDefaultPrefs(context).getString("Username", "");
  }

  public static void saveChannelId(Context context, String channelId)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("chanelid", channelId);
    editor.commit();
  }

  public static void saveCelcom(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("is_celcom", paramBoolean);
    localEditor.commit();
  }

  /**
   * Returns a fixed built-in string until saveUrlVersion stores one.
   */
  public static String getUrlVersion(Context context)
  {
    return getDefaultPrefs(context).getString("pc_url_version", "2012042701");
  }

  // "0" clears the stored list; anything else is appended to the comma-separated list.
  public static void saveNqFindNumber(Context context, String number)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    // The test is whether "0" ends with number, so an empty string also clears the list, and a
    // null number throws NullPointerException.
    if ("0".endsWith(number))
    {
      editor.putString("pc_nqfind_number", "");
    }
    else if (!getNqFindNumber(context).contains(","))
    {
      // With no comma stored, a value longer than one character gets the number appended, and an
      // empty or one-character value is replaced. Stored "12" plus "3" gives "12,3"; stored "1"
      // plus "3" gives "3".
      if (getNqFindNumber(context).length() > 1)
        editor.putString("pc_nqfind_number", getNqFindNumber(context) + "," + number);
      else
        editor.putString("pc_nqfind_number", number);
    }
    else
    {
      // A list that already holds a comma always grows: "1,2" plus "3" gives "1,2,3".
      editor.putString("pc_nqfind_number", getNqFindNumber(context) + "," + number);
    }
    editor.commit();
  }

  public static void saveCelcomAgree(Context paramContext, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putBoolean("is_celcom_agree", paramBoolean);
    localEditor.commit();
  }

  /**
   * Returns a fixed built-in string until saveBrowserVersion stores one.
   */
  public static String getBrowserVersion(Context context)
  {
    return getDefaultPrefs(context).getString("pc_browser_version", "2012022001");
  }

  public static void saveDefaultNum(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_default_num", paramString);
    localEditor.commit();
  }

  public static void saveChildDeleted(Context context, boolean deleted)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putBoolean("pc_child_deleted", deleted);
    editor.commit();
  }

  /**
   * Returns a fixed built-in string until saveUrlVersionTmp stores one.
   */
  public static String getUrlVersionTmp(Context context)
  {
    return getDefaultPrefs(context).getString("pc_url_version_tmp", "2012030901");
  }

  public static void saveGpReferrer(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_gp_referrer", paramString);
    localEditor.commit();
  }

  /**
   * Returns a fixed built-in string until saveBrowserVersionTmp stores one.
   */
  public static String getBrowserVersionTmp(Context context)
  {
    return getDefaultPrefs(context).getString("pc_browser_version_tmp", "2011022001");
  }

  public static void saveCardUrl(Context paramContext, String paramString)
  {
    SharedPreferences.Editor localEditor = getDefaultPrefs(paramContext).edit();
    localEditor.putString("pc_card_url", paramString);
    localEditor.commit();
  }

  public static void saveNqApp(Context context, String appList)
  {
    SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
    editor.putString("pc_nq_app", appList);
    editor.commit();
  }

  public static boolean isAccessAllowed(Context paramContext)
  {
    // Membership is checked first, and the || short-circuits, so free time is only read for
    // non-members.
    return (MemberInfo.isMember(paramContext)) || (getFreeTime(paramContext) > 0);
  }

  /**
   * Same read as getStringPref and getStringValue.
   */
  public static String getStringByKey(Context context, String key)
  {
    return getDefaultPrefs(context).getString(key, "");
  }

  public static boolean checkAccessAllowed(Context paramContext)
  {
    // Delegates to isAccessAllowed and adds no checks of its own.
    return isAccessAllowed(paramContext);
  }
}
