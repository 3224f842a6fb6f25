/*
 * Besides the start-up work in onCreate, every onResume starts a new StartupChecker thread built
 * with this activity. threadStarted is only read, in a log line. Two package-level helpers sit
 * beside that flow: checkLiteInstalled asks the user to remove the lite package when it is
 * installed, and handleVersionUpgrade compares the stored version code with the installed one and,
 * on an upgrade, resets update, exit, channel and agreement state.
 */
package com.nq.familyguardian;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;

/**
 * Full-screen start screen. It picks locale-specific artwork, cancels notification 112, asks for a
 * push registration for a bound account and runs StartupChecker in the background.
 */
public class ParentControlRoot extends Activity {
	Context context;
	private ImageView productNameView;
	private boolean threadStarted=false;	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        setContentView(R.layout.pc_root);        
        context=this;
        View titleView = findViewById(R.id.start_title);
        productNameView = (ImageView) findViewById(R.id.productName);
        if (CommonUtils.isChinaLocale()) {
        	titleView.setBackgroundResource(R.drawable.start_title);
        	productNameView.setBackgroundResource(R.drawable.start_bottom_msg_ch);
        } else {
        	titleView.setBackgroundResource(R.drawable.start_title_en);
            productNameView.setBackgroundResource(R.drawable.start_bottom_msg);
        }
        // Cancelling notification 112 has no effect when it is not showing.
        NotificationManager notificationMgr = (NotificationManager) context
        .getSystemService(NOTIFICATION_SERVICE);
        notificationMgr.cancel(112);
        // A bound account without a push registration id asks for one; GCMIntentService keeps it.
        if (AppSettings.getUsername(this).length() > 0 && AppSettings.getStringByKey(this, "pc_gcm_id").length() == 0) {
        	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        }
    }
	@Override
	protected void onResume() {
		super.onResume();
		Logger.logWarning("test", "mThreadStarted = " + threadStarted);
		// A new thread is started on every resume, so coming back to this screen several times
		// runs StartupChecker several times.
		startLiteCheckThread();
	}
	
	/**
	 * When the lite package is installed, shows a toast, opens the system uninstall screen for it
	 * and returns true. A missing package throws NameNotFoundException, which is caught here,
	 * leaves info null and gives false.
	 */
	final boolean checkLiteInstalled(){
		boolean liteExists=false;
		PackageInfo info = null;
    	try {
			info = getPackageManager().getPackageInfo("com.nq.familyguardian.lite", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	if(info!=null){
    		Toast.makeText(this, R.string.pc_uninstall_lite, Toast.LENGTH_LONG).show();
    		Uri uri = Uri.parse("package:com.nq.familyguardian.lite");
    		Intent intent = new Intent(Intent.ACTION_DELETE, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(0x18800000);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    		startActivity(intent);
    		liteExists=true;
    	}
		return liteExists;
	}
	
	private void startLiteCheckThread(){
		new Thread(new StartupChecker(this)).start();
	}
	/***
	 * when the app was upgraded over an older version, resets the update state,
	 * stores the new version code, syncs the channel id and resets the agreements
	 */
	final void handleVersionUpgrade() {
		String packageName = getPackageName();
		SettingsHolder settings = SettingsHolder.getInstance2(this);
		SharedPrefs netqinPrefs = settings.netqinPrefs;
		int oldversionCode = netqinPrefs
				.getInt(AppSettingKey.oldversionCode);

		// Any stored earlier version code marks this as an install over an existing one, even when
		// the version has not changed.
		if (oldversionCode > 0) {
			AppSettings.saveCoveredInstall(this, true);
		}

		// versionCode stays 1 if looking up the app's own package throws.
		int versionCode = 1;
		try {
			versionCode = getPackageManager().getPackageInfo(packageName, 0)
					.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The first run stores the version code a later upgrade is compared with.
		if (oldversionCode <= 0) {
			netqinPrefs.putInt(AppSettingKey.oldversionCode, versionCode);
		}
		// Example: with a stored 5 and an installed 7, this resets the update type, stores 7,
		// clears the soft-exit state, syncs the channel id and clears the three agreements. With a
		// stored 7 and an installed 7, only the covered-install flag above is saved.
		if (versionCode > oldversionCode && oldversionCode > 0) {

			netqinPrefs.putInt(AppSettingKey.softwareupdatetype, 0);

			netqinPrefs.putInt(AppSettingKey.oldversionCode, versionCode);

			CommonUtils.saveSoftExitState(this, Boolean.valueOf(false));
			
			String channelId_custom = AppSettings.getChannelId(context);
			String channelId_build = CommonUtils.getChannelId(this);
			// The channel id of the build replaces the saved one whenever the two differ.
			if (!channelId_custom.equals(channelId_build)) {
				AppSettings.saveChannelId(context, channelId_build);
			}
			AppSettings.saveDisclaimerAgree(context, false);
			AppSettings.savePrivacyAgree(context, false);
			AppSettings.saveCoppaAgree(context, false);
			// With the first-run flag set back to true, ParentControlEmailVerify and
			// ParentControlChildInfo no longer close themselves in onResume.
			AppSettings.saveParentControlFirst(context, true);
		}
	}
}
