/*
 * Copies server-sent user fields into the shared settings store. It then reacts to changes in
 * membership, user type and expiry time by updating SMS reminder flags and the parent-control
 * switch, and by stopping or restarting MainService. Old values are read before and new values
 * after each copy, so the order of copy and read matters. Reads fall back to defaults when a key
 * is unset: N for membership, 32 for user type, "0" for uid, balance, level name and expiry.
 */
package com.nq.familyguardian.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nq.familyguardian.PreferenceStore;
import com.nq.familyguardian.service.MainService;
import com.nq.familyguardian.service.SyncService;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MemberInfo {
	private static String YES_VALUE = "Y";
	private static String NO_VALUE = "N";

	public static void saveUserInfo(Context ctx, ContentValues user) {
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		SharedPrefs prefs = sharedPrefs.netqinPrefs;
		copyValue("UID", AppSettingKey.uid, user, prefs);
		copyValue("LevelName", AppSettingKey.levelname, user, prefs);
		copyValue("IsRegistered", AppSettingKey.isregistered, user, prefs);
		copyValue("Balance", AppSettingKey.balance, user, prefs);
		copyValue("score", AppSettingKey.score, user, prefs);
		copyValue("increaseSpeed", AppSettingKey.increasespeed, user, prefs);
		copyValue("IsSoftWareExpired", AppSettingKey.issoftwareexpired, user, prefs);
		copyValue("level", AppSettingKey.virusforecastlevel, user, prefs);
		copyValue("levelValue", AppSettingKey.virusforecastlevelvalue, user, prefs);
		copyValue("Type", AppSettingKey.virusforecasttype, user, prefs);
		copyValue("Alias", AppSettingKey.virusforecastalias, user, prefs);
		copyValue("Desc", AppSettingKey.virusforecastdesc, user, prefs);
		copyValue("WapUrl", AppSettingKey.virusforecastwapurl, user, prefs);
		copyValue("IsSecretCallUser", AppSettingKey.IsSecretCallUser, user, prefs);
		copyValue("IsUninstallConnect", AppSettingKey.connect_when_uninstall, user, prefs);

		// Reads before and after the copy so a change in stored membership can be seen.
		boolean oldMemberStatus = isMember(ctx);
		copyValue("isMember", AppSettingKey.ismember, user, prefs);
		boolean newMemberStatus = isMember(ctx);
		
		if (oldMemberStatus != newMemberStatus) {
            LogFileUtil.writeLog(ctx, "saveUserAVInfo oldMemberStatus=" + oldMemberStatus + " newMemberStatus=" + newMemberStatus);
        }

		String expiredTime = "";
		boolean expiredTimeChanged = false;
		// The key is spelled expriedTime both here and in copyValue; both must match the sender's
		// spelling.
		if(user.containsKey("expriedTime")) {
			expiredTime = user.getAsString("expriedTime");
			// An empty expiry resets all three free-period SMS flags to true.
			if (TextUtils.isEmpty(expiredTime)) {
				PreferenceStore.saveFreeTenDaySms(ctx, true);
				PreferenceStore.saveFreeThirdDaySms(ctx, true);
				PreferenceStore.saveFreeLastDaySms(ctx, true);
			}
		
			// check expired time
			String oldTime = getExpiredTime(ctx);
			// Dates are compared only when both exist and the stored one is not "0", the value
			// that clearExpiredTime writes. Example: a new yyyy-MM-dd date later than the stored
			// one sets expiredTimeChanged. An equal or earlier date leaves it false. An unparsable
			// string is caught and also leaves it false.
			if (!TextUtils.isEmpty(expiredTime) && !TextUtils.isEmpty(oldTime) && !TextUtils.equals(oldTime, "0")) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date1 = sdf.parse(oldTime);
					Date newdate = sdf.parse(expiredTime);
					Calendar c0 = Calendar.getInstance();
					c0.setTime(date1);
					Calendar c1 = Calendar.getInstance();
					c1.setTime(newdate);				
					if (c1.compareTo(c0) > 0) {
						expiredTimeChanged = true;
					}
				}  
				
			    catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// This copy runs after the comparison above; running it first would make the stored and
		// new dates identical, and no change would be seen.
		copyValue("expriedTime", AppSettingKey.expiredtime, user, prefs);
		
		if(user.containsKey("FreePeriod")) {
			Integer period = user.getAsInteger("FreePeriod");
			// Negative periods are ignored, so an earlier free time stays.
			if(period >= 0) {
				PreferenceStore.saveFreeTime(ctx, period);
			}
		}

        // Same before-and-after pattern as membership; getUserType turns a missing or non-numeric
        // value into 32.
        int oldUserType = getUserType(ctx);
        copyValue("UserType", AppSettingKey.usertype, user, prefs);
        int newUserType = getUserType(ctx);
        
        if (oldUserType != newUserType) {
            LogFileUtil.writeLog(ctx, "saveUserAVInfo oldUserType=" + oldUserType + " newUserType=" + newUserType);
        }
        
        // User type 32 zeroes the free time and resets the expiry to "0".
        if (newUserType == 32) {
        	PreferenceStore.saveFreeTime(ctx, 0);
        	clearExpiredTime(ctx);
        }
	
			if(oldMemberStatus != newMemberStatus || oldUserType != newUserType) 
			{
				Logger.logInfo("test", "isFirstRun="+ PreferenceStore.isParentControlFirst(ctx));
				LogFileUtil.writeLog(ctx, "isFirstRun do not update the userInfo!");
				
				// Acts only for a stored uid other than "0", a non-empty username, and when
				// isParentControlFirst is false.
				if(!getUid(ctx).equalsIgnoreCase("0")&&PreferenceStore.getUsername(ctx).length()>0&& !PreferenceStore.isParentControlFirst(ctx))
				{
					//it is a normal account	
					Logger.logWarning("test", "MEMBERSHIP_STATE_CHANGED");
					PreferenceStore.savePrefBoolean(ctx, "activateConfigConflict", true);
					Intent parentControl = new Intent(ctx, MainService.class);
					// Only the first matching branch runs, in this order: losing membership, type
					// becoming 32, gaining membership, type becoming something else. Example:
					// membership N to Y with an unchanged type reaches the third branch. It stores
					// Y, turns the switch on, and starts MainService with the restart action.
					if(oldMemberStatus != newMemberStatus && !newMemberStatus) {
						setMember(ctx.getApplicationContext(), false);
						PreferenceStore.saveParentControlButton(ctx.getApplicationContext(), false);
						ctx.stopService(parentControl);
					} else if(oldUserType != newUserType && newUserType == 32) {
						setMember(ctx.getApplicationContext(), false);
						PreferenceStore.saveParentControlButton(ctx.getApplicationContext(), false);
						ctx.stopService(parentControl);
					} else if(oldMemberStatus != newMemberStatus && newMemberStatus) {
						setMember(ctx.getApplicationContext(), true);
						PreferenceStore.saveParentControlButton(ctx.getApplicationContext(), true);
						parentControl = new Intent(ctx, MainService.class);
						parentControl.setAction("com.netqin.control.MainService.ServiceReStart");
						ctx.startService(parentControl);
					} else if(oldUserType != newUserType && newUserType != 32) {
						setMember(ctx.getApplicationContext(), true);
						PreferenceStore.saveParentControlButton(ctx.getApplicationContext(), true);
						parentControl = new Intent(ctx, MainService.class);
						parentControl.setAction("com.netqin.control.MainService.ServiceReStart");
						ctx.startService(parentControl);
					}
					// The sync check is started whenever this block runs, whatever branch was
					// taken.
					Intent parentControlRule = new Intent(ctx, SyncService.class);
					parentControlRule.setAction("com.netqin.control.ScheduleService.checkSync");
					ctx.startService(parentControlRule);
				}
			}
		
		// A type change to anything but 32 counts as a new expiry, so the reminder flags below are
		// cleared.
		if(oldUserType != newUserType && newUserType != 32) {
			expiredTimeChanged = true;
		}
		

        // Clearing the flags lets the free-period SMS reminders be sent again for the new period.
        if (expiredTimeChanged) {
        	PreferenceStore.saveFreeTenDaySms(ctx, false);
    		PreferenceStore.saveFreeThirdDaySms(ctx, false);
    		PreferenceStore.saveFreeLastDaySms(ctx, false);
        }

	}

	public static void setLevelName(Context ctx, String profile) {
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		sharedPrefs.netqinPrefs.putString(AppSettingKey.levelname, profile);
	}

	public static void setMember(Context ctx, boolean member) {
		String memberStatus = member ? YES_VALUE : NO_VALUE;
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		sharedPrefs.netqinPrefs.putString(AppSettingKey.ismember, memberStatus);
	}

	/**
	 * Writes only when the key is present and its value is non-empty. The one exception is
	 * expriedTime, which is written even when empty, so the server can blank it.
	 */
	static void copyValue(String name, AppSettingKey key, ContentValues user, SharedPrefs prefs) {
		String date = "";
		if (user.containsKey(name)) {
			date = user.getAsString(name);
			if (!TextUtils.isEmpty(date) || name.equalsIgnoreCase("expriedTime")) {
				prefs.putString(key, date);
			}
		}
	}
	
	public static boolean isMember(Context ctx) 
	{
		String getMemberStatus = getMemberStatus(ctx);
		return getMemberStatus.equalsIgnoreCase(YES_VALUE);
	}

	public static String getMemberStatus(Context context) {
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(context);
		String memberStatus = sharedPrefs.netqinPrefs.getString(AppSettingKey.ismember, NO_VALUE);
		return memberStatus;
	}

	public static String getBalance(Context ctx) {
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		return sharedPrefs.netqinPrefs.getString(AppSettingKey.balance, "0");
	}

	public static String getLevelName(Context ctx) {
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		return sharedPrefs.netqinPrefs.getString(AppSettingKey.levelname, "0");
	}

	/**
	 * Defaults to 32 both when the key is unset and when the stored string does not parse as an
	 * int.
	 */
	public static int getUserType(Context ctx) {
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		String usertype = sharedPrefs.netqinPrefs.getString(AppSettingKey.usertype, String.valueOf(32));
		int type = 32;
		try {
			type = Integer.parseInt(usertype);
		} catch(Exception ex) {}
		return type;
	}
	
	public static String getUid(Context ctx){
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		return sharedPrefs.netqinPrefs.getString(AppSettingKey.uid, "0");
	}
	
	/**
	 * Anything other than Y, in any case, including the default N, gives false.
	 */
	public static boolean isSecretCallUser(Context ctx) {
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		String str_uid = sharedPrefs.netqinPrefs.getString(AppSettingKey.IsSecretCallUser,"N");
		if (str_uid.compareToIgnoreCase("Y")==0)
			return true;
		else 
			return false;
	}
	
	
	public static String getExpiredTime(Context ctx) {
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		return sharedPrefs.netqinPrefs.getString(AppSettingKey.expiredtime, "0");
	}
	
	private static void clearExpiredTime(Context ctx) {
		SettingsHolder sharedPrefs = SettingsHolder.getInstance2(ctx);
		sharedPrefs.netqinPrefs.putString(AppSettingKey.expiredtime, "0");
	}
}
