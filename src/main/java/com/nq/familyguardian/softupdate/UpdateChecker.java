/*
 * Asks the update server whether a new app version exists and records the answer in preferences
 * that the update screens read. checkIfDue starts a check once the stored next-check time has
 * passed; requestUpdate fills params and starts a ProtocolClient with this object as its callback.
 * onResultCode runs handleResponse, which stores the update type, size, display type, titles and
 * message and schedules the next check, then posts an UpdateCheckTask to reset. handleResponse
 * reads the server's fields from the same params object that requestUpdate sent, so params must
 * stay in place until the response is handled.
 */
package com.nq.familyguardian.softupdate;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.DateFormatter;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.protocol.ProtocolCallback;
import com.nq.familyguardian.protocol.ProtocolClient;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;
import com.nq.familyguardian.util.UpdatePrefs;

import java.util.Calendar;
import java.util.Vector;

public class UpdateChecker implements ProtocolCallback
{
    private ProtocolClient request = null;
    /**
     * Holds the request fields and is read by handleResponse for reply keys such as
     * AppUpdateNecessary and NextConnectTime; reset clears it.
     */
    private ContentValues params = null;
    private Context appContext;
    private Handler handler;
    /**
     * Argument of the last requestUpdate. A value of 1 makes handleResponse stop after applying
     * the flags, skipping messages and next-check scheduling.
     */
    private int downloadMode;

    /**
     * Releases the request and its parameters, which the next requestUpdate creates again. It is
     * called from the posted UpdateCheckTask and when a request fails to start.
     */
    final void reset()
    {
        if (request != null)
        {
            request.reset();
            request = null;
        }

        if (params != null)
        {
            params.clear();
            params = null;
        }
    }
    
    
    public UpdateChecker(Context context, Handler handler)
    {
        this.appContext = context.getApplicationContext();
        this.handler = handler;
    }

    /**
     * The daily background check: asks the update server once the stored next-check time has
     * passed (or none is stored yet).
     */
    public static void checkIfDue(Context context)
    {
        String next = SettingsHolder.getInstance2(context).preferences.getString(AppSettingKey.next_softupdate_dialycheck_time, "");
        // The times are compared as strings, which orders them correctly only while the stored
        // value and DateFormatter.formatNow() share one fixed-width format with the most
        // significant field first. An empty value means no check has been scheduled, so a check
        // runs.
        if (TextUtils.isEmpty(next) || next.compareTo(DateFormatter.formatNow()) <= 0)
        {
            // Each due check gets a new checker with a main-looper handler, so the later reset
            // runs on the main thread; mode 0 asks for the full response handling.
            new UpdateChecker(context, new Handler(Looper.getMainLooper())).requestUpdate(0);
        }
    }
    
    /**
     * Called only for result 7890. It maps AppUpdateNecessary 11 to update type 2, leaves the type
     * unchanged for 12 and 13, and sets 0 for anything else. It also stores the file length, and a
     * display type of 2, or 1 for any other display value.
     */
    private void applyUpdateFlags(Context appContext, ContentValues resultCv)
    {
    	if(resultCv.containsKey("AppUpdateNecessary"))
	     {
	     	switch(resultCv.getAsInteger("AppUpdateNecessary").intValue()) 
	     	{
			case 11://强制升级
				SettingsHolder.getInstance2(appContext).preferences.putInt(AppSettingKey.softwareupdatetype, 2);
				break;
			case 12://提示存在新版本
			case 13://正常提示升级动作
				break;
			default:
				SettingsHolder.getInstance2(appContext).preferences.putInt(AppSettingKey.softwareupdatetype, 0);				
				break;
			}
	     }
	     
	     if(resultCv.containsKey("AppUpdateFileLength"))
	     {
	    	 UpdatePrefs.putIntSetting(appContext, AppSettingKey.appsize, resultCv.getAsInteger("AppUpdateFileLength"));
	    	 
	     }
	     
	     if(resultCv.containsKey("display"))
	     {
	    	if(resultCv.getAsInteger("display")==2) {
	    		SettingsHolder.getInstance2(appContext).preferences.putInt(AppSettingKey.softwaredisplaytype, 2);
	    	}else {
	    		SettingsHolder.getInstance2(appContext).preferences.putInt(AppSettingKey.softwaredisplaytype, 1);
	    	}
	     }    	
    }
    
    
    private void handleResponse(int result)
    {
    	boolean isForced =false;
    	if(result == 7890)
    	{
    		applyUpdateFlags(appContext,params);
    	
    	}
    	// Mode 1 returns here, after the flags, without touching titles, messages or the next
    	// check time.
    	if (downloadMode == 1)
        {
            return;
        }

        Context context = this.appContext;
        
        
    	// The first response clears isFirstRun, whatever its result code.
    	if(SettingsHolder.getInstance2(context).preferences.getBoolean(AppSettingKey.isFirstRun, true))
    	{
    		SettingsHolder.getInstance2(context).preferences.putBoolean(AppSettingKey.isFirstRun, false);
    	
    	}
    	
        
        // Unlike applyUpdateFlags, codes 12 and 13 set type 1 here, and this runs for every result
        // that carries the key. A value that cannot be read as an integer lands in the catch and
        // leaves the stored type unchanged.
        if (params.containsKey("AppUpdateNecessary"))
        {
            try
            {
                SharedPrefs prefs = SettingsHolder.getInstance2(context).preferences;           	
            	
            	switch(params.getAsInteger("AppUpdateNecessary").intValue()) 
            	{
				case 11://强制升级
					prefs.putInt(AppSettingKey.softwareupdatetype, 2);
					break;
				case 12://提示存在新版本
				case 13://正常提示升级动作
					prefs.putInt(AppSettingKey.softwareupdatetype, 1);
					break;
				default:
					prefs.putInt(AppSettingKey.softwareupdatetype, 0);				
					break;
				}
            }
            catch (Exception e)
            {
                // unexpected!!
            }
        }

        SharedPrefs prefs = SettingsHolder.getInstance2(context).preferences;
        
 
        // The type is read back from preferences, so a response without AppUpdateNecessary keeps
        // the type stored earlier.
        int updateType = prefs.getInt(AppSettingKey.softwareupdatetype, 0);
        
        
        
        if (updateType == 2) isForced = true;
        
        String message = "";
        String mainTitle = "";
        String subTitle = "";
        

        if (params.containsKey("Prompt"))
            message = params.getAsString("Prompt");
        if (params.containsKey("mt")) mainTitle = params.getAsString("mt");
        if (params.containsKey("st")) subTitle = params.getAsString("st");
        // When both keys are present, content overrides Prompt.
        if(params.containsKey("content")) message = params.getAsString("content");
        
        if (!TextUtils.isEmpty(mainTitle))
        {
            UpdatePrefs.setUpdateMainTitle(context, mainTitle);// 设置升级的标题
        }
        
        if(!TextUtils.isEmpty(subTitle))
        {
        	UpdatePrefs.setUpdateSubTitle(context, subTitle);
        }

        // Forced and optional messages go to separate preferences, and an empty message leaves the
        // previous one stored.
        if (isForced)
        {

            if (!TextUtils.isEmpty(message))
            {            	
            	UpdatePrefs.setForceUpdateMessage(context, message);
            }

        }
        else
        {

            if (!TextUtils.isEmpty(message))
            {            	
            	UpdatePrefs.setUpdateMessage(context, message);
            }
        }
    	
        if (params.containsKey("NextConnectTime"))
        {
            // 接收服务端返回的时间作为下次连接的时间
            try
            {
                String nextTimeText;
                nextTimeText = params.getAsString("NextConnectTime");
                // NextConnectTime is a count of minutes, so 1440 schedules the next check 24 hours
                // from now; a value that does not parse as an integer falls to the catch, which
                // uses seven days.
                Integer nextConnectTime = Integer.parseInt(nextTimeText);
                prefs.putInt(AppSettingKey.updatenextConnectTime, nextConnectTime);
                int connectTime = prefs.getInt(AppSettingKey.updatenextConnectTime, 3 * 24 * 60);
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MINUTE, connectTime);
                UpdatePrefs.setNextDailyCheckTime(context, cal);
                // direct save
                UpdatePrefs.saveDailyCheckTime(context);
            }
            catch (Exception e)
            {
                // 解析错误时就保存默认的时间
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, 7); // 错误时下次连接间隔7天
                UpdatePrefs.setNextDailyCheckTime(context, cal);
                // direct save
                UpdatePrefs.saveDailyCheckTime(context);
            }
        }
        else
        {
            // 默认检测时间是24小时，当服务端处理异常时间是7天
            Calendar cal = Calendar.getInstance();
            // Without NextConnectTime the next check is one day away, or seven days (1 + 6) when
            // the result code is 8.
            cal.add(Calendar.DAY_OF_YEAR, 1);
            if (result == 8) cal.add(Calendar.DAY_OF_YEAR, 6);

            UpdatePrefs.setNextDailyCheckTime(context, cal);
            // direct save
            UpdatePrefs.saveDailyCheckTime(context);
        }
    }    
    
    
    @Override
    public void onResultCode(int result)
    {
        // The response is handled before the reset is posted, so params is still filled while
        // handleResponse reads it.
        handleResponse(result);
        handler.post(new UpdateCheckTask(this));
    }

    @Override
    public void onPrompt(String prompt)
    {
        // do nothing here
    }

    @Override
    public void onMessages(Vector messages)
    {
        // do nothing here
    }

    @Override
    public void onDownloadStart(int contentLength)
    {
        // do nothing here
    }

    @Override
    public void onDownloadProgress(int offset)
    {
        // do nothing here
    }

    /**
     * downloadImmediately becomes downloadMode, and 1 limits response handling to the update
     * flags. params and the ProtocolClient are reused when present, and reset() before
     * startRequest clears any earlier request state. An exception while building or starting the
     * request releases both through reset.
     */
    public void requestUpdate(int downloadImmediately)
    {
        downloadMode = downloadImmediately;
        try
        {
            if (params == null)
                params = new ContentValues();

            params.put("IMEI", CommonUtils.getImei(appContext));
            params.put("IMSI", CommonUtils.getSubscriberId(appContext));

            params.put("ClientVersion", "0");
            params.put("UID", MemberInfo.getUid(appContext));
            if (request == null)
            {
                request = new ProtocolClient(appContext, this);
            }

            request.reset();
            request.startRequest(true, params);
        }
        catch (Exception e)
        {
            reset();
        }
    }
}
