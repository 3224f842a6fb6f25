/*
 * Gathers static helpers that the app's screens and services share: device and locale
 * identification, storing server config, building request parameters and signatures, converting
 * bytes and images, validating input, launching a browser and handling wake locks. Most methods
 * stand alone and read or write app preferences through PreferenceStore, SettingsHolder or a
 * private SharedPreferences file. The two static wake-lock fields are the only shared state, and
 * each acquire must be paired with the matching release on the same field. Request helpers chain:
 * buildSignedParams gathers identifiers for buildSignedQuery, which hashes with md5Hex, and
 * openFeedbackPage appends buildCommonParams before openBrowser picks an activity from
 * getBrowserActivities.
 */
package com.nq.familyguardian.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.crypto.util.ChecksumUtil;
import com.alvotec.Md5Digest;
import com.alvotec.XorCipher;
import com.nq.familyguardian.ParentControl;
import com.nq.familyguardian.ParentControlActivity;
import com.nq.familyguardian.R;
import com.nq.familyguardian.PreferenceStore;
import com.nq.familyguardian.appprotocol.ChargeConfig;
import com.nq.familyguardian.appprotocol.ChargeItem;
import com.nq.familyguardian.service.MainService;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.NotificationHelper;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;
import com.nq.familyguardian.util.UpdatePrefs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * All members are static, and the class keeps no instance state.
 */
public class CommonUtils {
	
	/**
	 * Partial wake lock that acquireWakeLock creates and holds and releaseWakeLock drops; null
	 * means this class currently owns none.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	/**
	 * A second, independent lock for acquireSecondaryWakeLock and releaseSecondaryWakeLock, so two
	 * callers can hold and release their locks without affecting each other.
	 */
	private static PowerManager.WakeLock secondaryWakeLock = null;
	
	/**
	 * An empty array yields null without any decode attempt; otherwise BitmapFactory decodes the
	 * whole array and itself returns null for bytes it cannot read.
	 */
	public static Bitmap decodeBitmap(byte[] data) {
		return data.length != 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
	}
	
	/**
	 * Wraps whatever decodeBitmap returns, so empty or unreadable bytes still produce a
	 * BitmapDrawable, only one without a bitmap.
	 */
	public static Drawable bytesToDrawable(Context context, byte[] data) {
		Bitmap bitmap = decodeBitmap(data);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
	
	
	/**
	 * Opens a connection with a 6-second connect timeout and returns its response stream, which
	 * the caller must close. Only POST sends the body and the two extra headers; for any other
	 * method the body is ignored. The body is written in the platform default charset, and
	 * getInputStream throws IOException for an HTTP error status.
	 */
	public static InputStream openHttpStream(String pathUrl, String methodType, String body) throws IOException {
		URL url = new URL(pathUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(6000);
		conn.setRequestMethod(methodType);
		if ("POST".equals(methodType)) {
			conn.setDoOutput(true);
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Charset", "UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes());
			
		}
		return conn.getInputStream();
	}
	
	
	/**
	 * Maps the running SDK level to one of four fixed ids by range: below 5 gives 350, 5 to 10
	 * gives 351, 11 to 13 gives 352, and 14 or above gives 353. For example, SDK 10 falls in the
	 * second range and returns 351.
	 */
	public static String getOsId() {
		String osid = null;
		int sdkVer = NetworkUtils.getSdkInt();
		if (sdkVer < Build.VERSION_CODES.ECLAIR) {
			osid = "350";
		} else if (sdkVer < Build.VERSION_CODES.HONEYCOMB) {
			osid = "351";
		} else if (sdkVer < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			osid = "352";
		} else {
			osid = "353";
		}
		
		return osid;
	}
	
	/**
	 * Reads the device id from TelephonyManager and replaces an empty result, or one of fifteen
	 * zeros, with a fixed fifteen-digit value, so callers always get a non-empty string. Request
	 * signatures and the marker file name both use this value.
	 */
	public static String getImei(Context context) {
		
		TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tmgr.getDeviceId();
		if (TextUtils.isEmpty(imei) || imei.equals("000000000000000")) {
			imei = "100100000001002";
		}
		return imei;
	}
	
	
	
	/**
	 * Looks for a channel id first in the last 10 bytes of the installed APK, then in
	 * res/raw/channel.dat inside the same APK. It keeps the fixed default when neither holds a
	 * record with the expected marker bytes and a matching checksum. Any exception is printed, and
	 * the default or an id already found is returned.
	 */
	public static String getChannelId(ContextWrapper context) {
		String channelId = "1979";
		File apkFile = new File(context.getPackageResourcePath());
		if (apkFile.exists()) {
			boolean needReadFromZipFile = true;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(apkFile);
				// available() serves as the file length, so skipping length minus 10 lands the
				// read exactly on the 10-byte trailer.
				int length = fis.available();
				byte[] channelBytes = new byte[10];
				fis.skip(length - 10);
				fis.read(channelBytes);
				// Trailer layout: 4-byte magic, 4-byte channel id, 2-byte checksum of the id
				if (channelBytes[0] == (byte) 0xb5 && channelBytes[1] == (byte) 0x9e && channelBytes[2] == (byte) 0x07
						&& channelBytes[3] == (byte) 0xb0) {
					// Assembles the id little-endian from bytes 4 to 7; the byte shifted up 24 and
					// back down 8 without sign lands in bits 16 to 23. For example, bytes 01 02 00
					// 00 give 0x0201, stored as the string 513.
					int cid = channelBytes[4] & 0xFF | channelBytes[5] << 8 & 0xFF00 | channelBytes[6] << 24 >>> 8 | channelBytes[7] << 24;
					
					byte[] idBytes = new byte[4];
					for (int i = 0; i < 4; i++) {
						idBytes[i] = channelBytes[i + 4];
					}
					// The checksum covers only the four id bytes; bytes 8 and 9 hold the expected
					// value low byte first, and the cast to short lets a sign-extended high byte
					// still compare equal.
					short crc = ChecksumUtil.checksum(idBytes);
					short crcBts = (short) (channelBytes[8] & 0xFF | channelBytes[9] << 8);
					if (crcBts == crc) {
						channelId = cid + "";
						needReadFromZipFile = false;
					}
				}
				
				// A valid trailer returns at once; otherwise the APK is opened as a zip and the
				// entry is parsed with the same layout, reusing the 10-byte buffer.
				if (!needReadFromZipFile)
					return channelId;
				else {
					ZipFile zipFile = new ZipFile(context.getPackageResourcePath());
					ZipEntry entry = zipFile.getEntry("res/raw/channel.dat");
					if (entry != null) {
						InputStream is = zipFile.getInputStream(entry);
						// A single read fills at most 10 bytes from the entry's start, so the
						// record has to sit at the very beginning of channel.dat.
						int len = is.read(channelBytes);
						if (len > 0 && channelBytes[0] == (byte) 0xb5 && channelBytes[1] == (byte) 0x9e
								&& channelBytes[2] == (byte) 0x07 && channelBytes[3] == (byte) 0xb0) {
							int cid = channelBytes[4] & 0xFF | channelBytes[5] << 8 & 0xFF00 | channelBytes[6] << 24 >>> 8 | channelBytes[7] << 24;
							byte[] idBytes = new byte[4];
							for (int i = 0; i < 4; i++) {
								idBytes[i] = channelBytes[i + 4];
							}
							short crc = ChecksumUtil.checksum(idBytes);
							short crcBts = (short) (channelBytes[8] & 0xFF | channelBytes[9] << 8);
							if (crcBts == crc) {
								channelId = cid + "";
							}
						}
						is.close();
						zipFile.close();
					} else {
						zipFile.close();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
		return channelId;
	}
	
	
	/**
	 * Returns the package's versionCode as text, or 1 when the package is not installed; the
	 * GET_ACTIVITIES flag only widens what PackageInfo carries and does not change the result.
	 */
	public static String getVersionCode(String packageName, Context context) {
		PackageManager packageManager = context.getPackageManager();
		String versionCode = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(versionCode)) {
			return "1";
		}
		return versionCode;
		
	}
	
	/**
	 * Shuts the app down from an activity: cancels notification 111, records the exit state, stops
	 * MainService, finishes the tracked ParentControlActivity and then the caller. A null activity
	 * does nothing.
	 */
	public static void exitApp(Activity context) {
		if (context != null) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			NotificationHelper.cancelNotification(context,
					notificationManager, 111);
			UpdatePrefs.setExitState(context, true);
			String serviceName = "com.netqin.control.MainSetvice.stopService";
			Intent intent = new Intent(serviceName);
			// setClass makes the intent explicit, so stopService targets MainService by component;
			// the action string is carried along but does not select the service.
			intent.setClass(context.getApplicationContext(), MainService.class);
			context.stopService(intent);
			
			// activeInstance is a static reference; clearing it after finish keeps a later exit
			// from finishing the same activity twice and drops the reference.
			if (ParentControlActivity.activeInstance != null) {
				ParentControlActivity.activeInstance.finish();
				ParentControlActivity.activeInstance = null;
			}
			
			context.finish();
		} else {
			return;
		}
	}
	
	
	
	/**
	 * Turns server-sent minute offsets in map into absolute due times, each counted from now and
	 * stored as a formatted string. An absent key leaves its setting untouched, and a value that
	 * fails to parse falls back to tempCal. For example, NextConnectTime 90 received at 10:00
	 * stores 11:30 under next_dialycheck_time.
	 */
	public static void applyServerConfig(Context context, ContentValues map, ChargeConfig config) {
		
		SharedPrefs sharedPrefs = SettingsHolder.getInstance2(context).netqinPrefs;
		Calendar tempCal = Calendar.getInstance();
		
		// tempCal is the shared fallback for the check times: the current time plus one day.
		tempCal.add(Calendar.DAY_OF_YEAR, 0x1);
		if (map.containsKey("NextConnectTime")) {
			String nextdialycheckTime = map.getAsString("NextConnectTime").trim();
			if (!TextUtils.isEmpty(nextdialycheckTime)) {
				try {
					int nextConnectTime = Integer.parseInt(nextdialycheckTime);
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.MINUTE, nextConnectTime);
					sharedPrefs.putString(AppSettingKey.next_dialycheck_time, DateFormatter.formatCalendar(calendar));
				} catch (Exception e) {
					sharedPrefs.putString(AppSettingKey.next_dialycheck_time, DateFormatter.formatCalendar(tempCal));
				}
			} else {
				sharedPrefs.putString(AppSettingKey.next_dialycheck_time, DateFormatter.formatCalendar(tempCal));
			}
		}
		
		if (map.containsKey("NextConnectInterval")) {
			String nextFreedataCheckTime = map.getAsString("NextConnectInterval").trim();
			if (!TextUtils.isEmpty(nextFreedataCheckTime)) {
				try {
					int nextConnectInterval = Integer.parseInt(nextFreedataCheckTime);
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.MINUTE, nextConnectInterval);
					sharedPrefs.putString(AppSettingKey.next_freedatacheck_time, DateFormatter.formatCalendar(calendar));
				} catch (Exception e) {
					sharedPrefs.putString(AppSettingKey.next_freedatacheck_time, DateFormatter.formatCalendar(tempCal));
				}
			} else {
				sharedPrefs.putString(AppSettingKey.next_freedatacheck_time, DateFormatter.formatCalendar(tempCal));
			}
		}
		
		if (map.containsKey("FreeTimeConnectExpired")) {
			String nextFreeuserinfoCheckTime = map.getAsString("FreeTimeConnectExpired").trim();
			if (!TextUtils.isEmpty(nextFreeuserinfoCheckTime)) {
				try {
					int freeTimeConnectExpired = Integer.parseInt(nextFreeuserinfoCheckTime);
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.MINUTE, freeTimeConnectExpired);
					sharedPrefs.putString(AppSettingKey.next_freeuserinfocheck_time, DateFormatter.formatCalendar(calendar));
				} catch (Exception e) {
					sharedPrefs.putString(AppSettingKey.next_freeuserinfocheck_time, DateFormatter.formatCalendar(tempCal));
				}
			} else {
				// Unlike the other check times, an empty FreeTimeConnectExpired clears the stored
				// time to an empty string instead of scheduling it a day ahead.
				sharedPrefs.putString(AppSettingKey.next_freeuserinfocheck_time, "");
			}
		}
		
		// NextUploadTime stores both the interval and the due time through PreferenceStore. An
		// unparsable value falls back to 30 minutes from now with interval 30, while an empty one
		// stores the time as 0 with interval 30.
		if (map.containsKey("NextUploadTime")) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, 30);
			String nextUploadTimeInterval = map.getAsString("NextUploadTime").trim();
			if (!TextUtils.isEmpty(nextUploadTimeInterval)) {
				try {
					int nextUploadTimeIntervalInt = Integer.parseInt(nextUploadTimeInterval);
					PreferenceStore.saveNextConnectIntervalInt(context, nextUploadTimeIntervalInt);
					Calendar futureTime = Calendar.getInstance();
					futureTime.add(Calendar.MINUTE, nextUploadTimeIntervalInt);
					PreferenceStore.saveNextConnectTime(context, DateFormatter.formatCalendar(futureTime));
				} catch (Exception e) {
					PreferenceStore.saveNextConnectTime(context, DateFormatter.formatCalendar(calendar));
					PreferenceStore.saveNextConnectIntervalInt(context, 30);
				}
			} else {
				PreferenceStore.saveNextConnectTime(context, "0");
				PreferenceStore.saveNextConnectIntervalInt(context, 30);
			}
		}
		
		// FreePeriod is written only when non-empty; unparsable text stores 0x1e, which is 30.
		if (map.containsKey("FreePeriod")) {
			String freePeriod = map.getAsString("FreePeriod").trim();
			
			if (!TextUtils.isEmpty(freePeriod)) {
				try {
					PreferenceStore.saveFreeTime(context,
							Integer.valueOf(freePeriod).intValue());
				} catch (Exception e) {
					PreferenceStore.saveFreeTime(context, 0x1e);
				}
			}
		}
		
		// LastUpload is kept as a raw long; empty or unparsable input resets it to 0.
		if (map.containsKey("LastUpload")) {
			String lastUploadTime = map.getAsString("LastUpload").trim();
			if (!TextUtils.isEmpty(lastUploadTime)) {
				try {
					PreferenceStore.saveLastUploadTime(context, Long.parseLong(lastUploadTime));
				} catch (Exception e) {
					PreferenceStore.saveLastUploadTime(context, 0L);
				}
			} else {
				PreferenceStore.saveLastUploadTime(context, 0L);
			}
		}
		
		// Every call sets the three last-check stamps to now, whichever keys the map carried.
		sharedPrefs.putString(AppSettingKey.last_freeuserinfocheck_time, DateFormatter.formatNow());
		sharedPrefs.putString(AppSettingKey.last_freedatacheck_time, DateFormatter.formatNow());
		sharedPrefs.putString(AppSettingKey.last_dialycheck_time, DateFormatter.formatNow());
		
	}
	
	/**
	 * commit writes synchronously, so the flag is on disk before the method returns; getUid reads
	 * the same preferences file.
	 */
	public static void saveSoftExitState(Context context, Boolean exited) {
		SharedPreferences pres = context.getSharedPreferences("netqin", Context.MODE_PRIVATE);
		pres.edit().putBoolean("softExitState", exited).commit();
	}
	
	/**
	 * Launches url in the first activity that getBrowserActivities reports, split from its
	 * package,class form. An empty url opens about:blank; if no browser is listed, get(0) throws
	 * and the exception is only printed, so nothing opens.
	 */
	public static void openBrowser(Context context, String url) {
		try {
			List browserList = getBrowserActivities(context);
			String info = (String) browserList.get(0);
			int index = info.indexOf(",");
			String packageName = info.substring(0, index);
			String className = info.substring(info.indexOf(",") + 1);
			Logger.logWarning("test", "className = " + className + "     packageName = " + packageName);
			Uri uri = Uri.parse(TextUtils.isEmpty(url) ? "about:blank" : url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(packageName, className);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a comma-separated list of short tags for the known package names in installedAppList
	 * that the package manager can resolve, and saves it through PreferenceStore.saveNqApp. Names
	 * that are not installed are skipped, and a name repeated in the list adds its tag again.
	 */
	public static void saveInstalledAppFlags(Context context, List installedAppList) {
		
		StringBuffer installedApp = new StringBuffer("");
		
		for (int i = 0; i < installedAppList.size(); i++) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo((String) installedAppList.get(i), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (null != packageInfo) {
				if (((String) installedAppList.get(i)).equals("com.nq.familyguardian")
						|| ((String) installedAppList.get(i)).equals("com.netqin.control")) {
					installedApp.append(",control");
				}
				if (((String) installedAppList.get(i)).equals("com.netqin.mobileguard")) {
					installedApp.append(",mobileguard");
				}
				if (((String) installedAppList.get(i)).equals("com.netqin.ps")) {
					installedApp.append(",ps");
				}
				if (((String) installedAppList.get(i)).equals("com.netqin.cc")) {
					installedApp.append(",cc");
				}
				if (((String) installedAppList.get(i)).equals("com.netqin.cm")) {
					installedApp.append(",cm");
				}
				if (((String) installedAppList.get(i)).equals("com.netqin.aotkiller")) {
					installedApp.append(",aotkiller");
				}
				
				if (((String) installedAppList.get(i)).equals("com.netqin.mm")) {
					installedApp.append(",mm");
				}
			}
		}
		// Every tag is appended with a leading comma, so only the first character needs trimming:
		// ",control,ps" becomes "control,ps", and an empty buffer stays empty.
		String appList = installedApp.toString();
		if (installedApp.indexOf(",") == 0) {
			appList = installedApp.toString().substring(installedApp.indexOf(",") + 1, installedApp.length());
		}
		PreferenceStore.saveNqApp(context, appList);
		
	}
	
	/**
	 * Posts a message that carries only the what code; the handler processes it on its own
	 * looper's thread.
	 */
	public static void sendMessage(Handler handler, int code) {
		
		Message msg = new Message();
		msg.what = code;
		handler.sendMessage(msg);
	}
	
	/**
	 * Works like sendMessage but also sets arg1, for handlers that switch on what and read a
	 * number from arg1.
	 */
	public static void sendMessageWithArg(Handler handler, int code, int arg1) {
		
		Message msg = new Message();
		msg.what = code;
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}
	
	/**
	 * Copies in to the named file through a 1 KB buffer until end of stream, overwriting any
	 * existing file. Both streams are closed in finally, including the caller's in, even when a
	 * read or write throws.
	 */
	public static void copyStreamToFile(String file, InputStream in) throws IOException {
		
		int BUFFER_SIZE = 1024;
		int len = BUFFER_SIZE;
		byte[] data = new byte[BUFFER_SIZE];
		BufferedInputStream bis = new BufferedInputStream(in);
		
		FileOutputStream fos = new FileOutputStream(file);
		try {
			while ((len = bis.read(data)) != -1) {
				fos.write(data, 0, len);
			}
		} finally {
			fos.close();
			bis.close();
		}
	}
	
	public static void noOp(String version, String params) {
	}
	
	public static boolean isValidEmail(String email) {
		boolean isValid = false;
		
		if (TextUtils.isEmpty(email))
			return isValid;
		
		String expression = "^([a-zA-Z0-9]+[-_\\.]?){0,5}[a-zA-Z0-9]+@([a-zA-Z0-9]+[-_\\.]?)*[a-zA-Z0-9]+\\.[a-zA-Z]{2,}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Returns null for a null drawable. A BitmapDrawable is encoded from its own bitmap; any other
	 * drawable is first drawn onto a new bitmap of its intrinsic size, using ARGB_8888 when it may
	 * be transparent and RGB_565 when it is opaque.
	 */
	public static byte[] drawableToPng(Drawable drawable) {
		byte[] data = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bitmap = bd.getBitmap();
				data = bitmapToPng(bitmap);
			} else {
				Bitmap bitmap = Bitmap.createBitmap(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE
								? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				drawable.draw(canvas);
				data = bitmapToPng(bitmap);
			}
		}
		
		return data;
	}
	
	public static byte[] bitmapToPng(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so compress ignores the quality value 70.
		bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
		return baos.toByteArray();
	}
	
	// Prepends a 16-byte digest of the content, then XORs each content byte
	// with a key byte derived from the digest state chained over the preceding bytes.
	public static byte[] cipherTransform(byte[] filecontent, int length) {
		
		// Output is 16 + length bytes: the 16-byte header followed by the transformed first length
		// bytes of filecontent, which must hold at least that many. A length of 0 returns just the
		// header.
		byte buffer[] = new byte[16 + length];
		
		long state[] = new long[4];
		long bitCount[] = new long[2];
		byte[] block = new byte[64];
		
		// The header digest covers the plain content and is finished with SEED_B; the key stream
		// later finishes with SEED_C, so header and key bytes come from different finishes.
		Md5Digest digest = new Md5Digest();
		digest.reset();
		digest.update(filecontent, length);
		digest.finish(Md5Digest.SEED_B);
		
		System.arraycopy(digest.digest, 0, buffer, 0, 16);
		System.arraycopy(filecontent, 0, buffer, 16, length);
		
		digest.reset();
		
		// After reset, state, bitCount and block snapshot the fresh digest. Each loop pass
		// restores this snapshot, feeds one more input and snapshots again before finish, so
		// finish never disturbs the running chain.
		System.arraycopy(digest.state, 0, state, 0, state.length);
		System.arraycopy(digest.bitCount, 0, bitCount, 0, bitCount.length);
		System.arraycopy(digest.buffer, 0, block, 0, block.length);
		
		for (int i = 0; i < length; i++) {
			System.arraycopy(state, 0, digest.state, 0, digest.state.length);
			System.arraycopy(bitCount, 0, digest.bitCount, 0, digest.bitCount.length);
			System.arraycopy(block, 0, digest.buffer, 0, digest.buffer.length);
			
			// The first pass feeds the 16 header bytes. Later passes feed the single byte just
			// before position i, which the previous pass already transformed, so each key byte
			// depends on the header and all earlier output.
			if (i == 0) {
				digest.update(buffer, 16);
			} else {
				digest.update(new byte[] { buffer[i + 16 - 1], 0 }, 1);
			}
			
			System.arraycopy(digest.state, 0, state, 0, state.length);
			System.arraycopy(digest.bitCount, 0, bitCount, 0, bitCount.length);
			System.arraycopy(digest.buffer, 0, block, 0, block.length);
			digest.finish(Md5Digest.SEED_C);
			
			// The 16 digest bytes are summed as signed values and truncated to 8 bits; for
			// example, a sum of 291 (0x123) yields key byte 0x23.
			byte alpha = (byte) (digest.digest[0] + digest.digest[1] + digest.digest[2] + digest.digest[3]
					+ digest.digest[4] + digest.digest[5] + digest.digest[6] + digest.digest[7] + digest.digest[8]
					+ digest.digest[9] + digest.digest[10] + digest.digest[11] + digest.digest[12] + digest.digest[13]
					+ digest.digest[14] + digest.digest[15]);
			buffer[i + 16] = (byte) (alpha ^ buffer[i + 16]);
		}
		
		return buffer;
	}
	
	/**
	 * Returns the subscriber id, or fifteen zeros when the phone reports none.
	 */
	public static String getSubscriberId(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		if (TextUtils.isEmpty(imsi)) {
			return "000000000000000";
		}
		return imsi;
	}
	
	/**
	 * Returns the package's versionName, or nq.1 when the package is missing or its name is empty.
	 */
	public static String getVersionName(String packageName, Context context) {
		PackageManager packageManager = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(versionName)) {
			return "nq.1";
		}
		return versionName;
		
	}
	
	/**
	 * Joins the three values with tabs and returns nq_a and nq_h query parameters. nq_h is the
	 * md5Hex of that string; hex digits pass through URLEncoder unchanged, so it stays 32
	 * lowercase characters. nq_a is the XorCipher.xorDecode output read back as a platform-charset
	 * string and URL-encoded twice, so a % from the first pass becomes %25; if xorDecode throws,
	 * nq_a is empty.
	 */
	private static String buildSignedQuery(String uid, String m, String sid) {
		
		String str = uid + "\t" + m + "\t" + sid;
		String digest = CommonUtils.md5Hex(str);
		String h = URLEncoder.encode(URLEncoder.encode(digest));
		
		String a = "";
		try {
			
			a = new String(XorCipher.xorDecode(str.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		a = URLEncoder.encode(URLEncoder.encode(a));
		
		return "nq_a=" + a + "&nq_h=" + h;
	}
	
	/**
	 * Stores each ChargeItem of mChargeConfig under keys suffixed with its count: the name as
	 * content<count>, the count itself as postion<count> and enabled as isShow<count>. Items that
	 * share a count overwrite each other, and the last one in paramList wins.
	 */
	public static void saveSubscribeDialogState(Context context, ContentValues mSettingConfig, ChargeConfig mChargeConfig) {
		
		SharedPreferences pres = context.getSharedPreferences("subscribedialog", Context.MODE_PRIVATE);
		
		
		int totelNum = mChargeConfig.paramList.size();
		
		for (int i = 0; i < totelNum; i++) {
			
			int goodNum = ((ChargeItem) mChargeConfig.paramList.get(i)).count;
			// Each put uses its own editor and commit, so every value is written synchronously and
			// separately.
			pres.edit().putString("content" + goodNum, ((ChargeItem) mChargeConfig.paramList.get(i)).name).commit();
			pres.edit().putInt("postion" + goodNum, ((ChargeItem) mChargeConfig.paramList.get(i)).count).commit();
			pres.edit().putBoolean("isShow" + goodNum, ((ChargeItem) mChargeConfig.paramList.get(i)).enabled).commit();
			
		}
	}
	
	/**
	 * Always returns false when isBuildFlagEnabled reports the flag. Otherwise the country decides
	 * when present, and the language is checked only when the country is empty: zh_CN and a bare
	 * zh give true, while zh_TW gives false because its country TW is set.
	 */
	public static boolean isChinaLocale() {
		boolean isChina = false;
		String country;
		String language;
		if (!isBuildFlagEnabled()) {
			Locale locale = Locale.getDefault();
			country = locale.getCountry();
			language = locale.getLanguage();
			if (country != null && country.length() > 0) {
				if (country.compareToIgnoreCase("CN") == 0) {
					isChina = true;
				}
			} else if (language != null && language.length() > 0) {
				if (language.compareToIgnoreCase("zh") == 0) {
					isChina = true;
				}
			}
		}
		
		return isChina;
	}
	
	/**
	 * Compares packageName with the package part of each package,class entry from
	 * getBrowserActivities and stops at the first match; packageName must be non-null.
	 */
	public static boolean isPackageInList(Context context, String packageName) {
		boolean isMatched = false;
		List browserList = getBrowserActivities(context);
		
		for (int i = 0; i < browserList.size(); i++) {
			String info = (String) browserList.get(i);
			
			int index = info.indexOf(",");
			String browserPackage = info.substring(0, index);
			if (packageName.equals(browserPackage)) {
				isMatched = true;
				break;
			}
		}
		return isMatched;
	}
	
	/**
	 * Applies three independent checks to the same string: 6 to 20 characters of any kind, at
	 * least one ASCII letter anywhere and at least one digit anywhere. For example, abc123 passes,
	 * abcdef fails for lack of a digit, and a 21-character mix fails on length.
	 */
	public static boolean isValidPassword(String password) {
		boolean isValid = false;
		
		if (TextUtils.isEmpty(password))
			return isValid;
		
		Pattern lengthPattern = Pattern.compile("^.{6,20}$");
		
		Pattern upperLowerPattern = Pattern.compile("[a-zA-Z]"); /* For Upper, lower case characters */
		
		Pattern numberPattern = Pattern.compile("[0-9]"); /* For numbers */
		
		boolean isValidLen = false;
		boolean isValidUpperLower = false;
		boolean isValidNum = false;
		
		Matcher matcherLength = lengthPattern.matcher(password);
		Matcher matcherUpperLower = upperLowerPattern.matcher(password);
		Matcher matcherNum = numberPattern.matcher(password);
		
		isValidLen = matcherLength.find();
		isValidUpperLower = matcherUpperLower.find();
		isValidNum = matcherNum.find();
		
		if (isValidLen && isValidUpperLower && isValidNum) {
			isValid = true;
		}
		
		return isValid;
		
	}
	
	/**
	 * Only a default language of zh yields 31; English and every other language yield 1.
	 */
	public static String getLanguageCode() {
		String language = Locale.getDefault().getLanguage();
		String languageCoder = "1";
		if (language.equals("en")) {
			languageCoder = "1";
		} else if (language.equals("zh")) {
			languageCoder = "31";
		} else {
			languageCoder = "1";
		}
		
		return languageCoder;
	}
	
	/**
	 * Returns the URL straight from ServerConfig without reading context; getAddAccountUrl,
	 * getUpsUrl, getAppUrl and getMobileConfigUrl follow the same pattern.
	 */
	public static String getVerifyAccountUrl(Context context) {
		
		return ServerConfig.verifyAccountUrl;
	}
	
	/**
	 * Reads the install referrer stored in PreferenceStore, not referrerInstallString, which only
	 * has to be non-empty for parsing to start. Returns the utm_content value when utm_campaign is
	 * non-empty, and an empty string in every other case. A non-empty campaign also marks the
	 * install as retail, sets is_cooperation unless the campaign is exactly retail, and creates
	 * the external marker file.
	 */
	public static String handleCardChargeReferrer(Context context, String referrerInstallString) {
		String mCardNumString = "";
		String checkedGpReferrer = "";
		
		if (!TextUtils.isEmpty(referrerInstallString)) {
			String checkGpReferrer = PreferenceStore.getGpReferrer(context);
			// Every delimiter, encoded or not, becomes a slash, and &amp; is replaced before & so
			// it yields one slash. For example, utm_campaign%3Dretail%26utm_content%3DX becomes
			// utm_campaign/retail/utm_content/X.
			String referrerUrl = checkGpReferrer.replace("%3D", "/").replace("%26", "/").replace("&amp;", "/")
					.replace("=", "/").replace("&", "/");
			String[] referrerVales = referrerUrl.split("/");
			checkedGpReferrer = referrerUrl;
			if ("".equals(checkedGpReferrer)) {
				NullLogger.logDebug("test", "GP上下载!");
				return mCardNumString;
			}
			HashMap<String, String> referrerMap = new HashMap<String, String>();
			// Tokens pair up as key then value in order; with an odd count the last token is
			// dropped, and a repeated key keeps its later value.
			for (int i = 0; i + 1 < referrerVales.length; i += 2) {
				referrerMap.put(referrerVales[i], referrerVales[i + 1]);
			}
			
			if (referrerMap.containsKey("utm_campaign")) {
				String modeString = referrerMap.get("utm_campaign");
				if (!TextUtils.isEmpty(modeString)) {
					NullLogger.logDebug("test", "CardCharge mode!");
					PreferenceStore.saveRetailType(context, true);
					if (!modeString.equals("retail")) {
						//合作商的渠道
						PreferenceStore.savePrefBoolean(context, "is_cooperation", true);
					}
					
					createMarkerFile(context);
				} else {
					NullLogger.logDebug("test", "其他模式!");
					return mCardNumString;
				}
			} else {
				return mCardNumString;
			}
			
			// The utm_content value is returned whether or not it looks like a card code, but only
			// a value passing isValidCardCode is saved as the default number.
			if (referrerMap.containsKey("utm_content")) {
				String cardNumString = referrerMap.get("utm_content");
				if (!TextUtils.isEmpty(cardNumString)) {
					if (isValidCardCode(cardNumString)) {
						NullLogger.logDebug("test", "存在点卡!：" + cardNumString);
						mCardNumString = cardNumString;
						PreferenceStore.saveDefaultNum(context, mCardNumString);
					} else {
						NullLogger.logDebug("test", "非点卡形式:" + cardNumString);
						mCardNumString = cardNumString;
					}
				} else {
					NullLogger.logDebug("test", "点卡获取失败!");
					mCardNumString = "";
				}
			} else {
				return mCardNumString;
			}
		}
		return mCardNumString;
	}
	
	/**
	 * Uses find, so any run of 20 ASCII letters or digits anywhere qualifies: a 25-character
	 * alphanumeric string passes, while 19 characters, or 20 characters with a dash among them,
	 * fail.
	 */
	public static boolean isValidCardCode(String cardcode) {
		if (TextUtils.isEmpty(cardcode)) {
			return false;
		}
		String regexstr = "[0-9a-zA-Z]{20}";
		Pattern p = Pattern.compile(regexstr);
		Matcher m = p.matcher(cardcode);
		return m.find();
	}
	
	/**
	 * Returns the default locale's country code unchanged, which may be empty.
	 */
	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
	
	public static String getAddAccountUrl(Context context) {
		
		return ServerConfig.addAccountUrl;
	}
	
	/**
	 * The whole string must be an optional + followed by 8 to 15 digits, so spaces or dashes make
	 * it fail.
	 */
	public static boolean isValidPhoneNumber(String phoneNumber) {
		Pattern pattern = Pattern.compile("\\+?\\d{8,15}");
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}
	
	/**
	 * Adds the DST offset in effect now to the raw zone offset. Whole hours come back as an hour
	 * count and fractional ones as seconds: UTC+8 gives 8, UTC+5:30 gives 19800 and UTC-3:30 gives
	 * -12600.
	 */
	public static String getTimeZoneOffset() {
		Calendar cal = Calendar.getInstance();
		int offsetMillis = cal.getTimeZone().getRawOffset();
		
		offsetMillis += cal.get(Calendar.DST_OFFSET);
		double offsetHours = offsetMillis / (1000 * 60 * 60.0d);
		String offset = "";
		if (offsetHours - Math.floor(offsetHours) > 0) {
			offset = String.valueOf((int) (offsetHours * 3600));
			if (TextUtils.isEmpty(offset))
				offset = "";
		} else {
			offset = String.valueOf((int) (offsetHours));
			if (TextUtils.isEmpty(offset))
				offset = "";
		}
		
		return offset;
	}
	
	public static String getUpsUrl(Context context) {
		
		return ServerConfig.upsUrl;
	}
	
	/**
	 * The whole string must be an optional leading + and then 1 to 30 characters that are digits,
	 * * or #, so a code like *123# passes.
	 */
	public static boolean isValidDialString(String dialString) {
		
		return Pattern.compile("^\\+?[\\d\\*#]{1,30}$").matcher(dialString).matches();
	}
	
	/**
	 * Returns the first non-loopback address, in enumeration order over interfaces and their
	 * addresses, and it may be IPv6. Returns null when no such address exists or the interfaces
	 * cannot be listed.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}
	
	/**
	 * Reads uid from the private preferences file that saveSoftExitState also writes, defaulting
	 * to 0.
	 */
	public static String getUid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("netqin", Context.MODE_PRIVATE);
		return sp.getString("uid", "0");
	}
	
	/**
	 * Returns the 32-character lowercase hex digest of src's bytes in the platform default
	 * charset. Each byte is zero-padded to two digits, so 0x0a becomes 0a; if the algorithm is
	 * unavailable the result is empty.
	 */
	public static String md5Hex(String src) {
		
		String md5 = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(src.getBytes());
			byte[] md5data = messageDigest.digest();
			StringBuffer sb = new StringBuffer();
			int value;
			for (int i = 0; i < md5data.length; i++) {
				value = md5data[i] & 0xFF;
				
				String hexStr = Integer.toHexString(value);
				if (hexStr.length() == 1)
					hexStr = "0" + hexStr;
				sb.append(hexStr);
			}
			md5 = sb.toString(); // 32
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		
		return md5;
	}
	
	public static String getAppUrl() {
		
		return ServerConfig.appUrl;
	}
	
	/**
	 * Builds a query string in fixed order: uid, model, user type, getOsId, version code, stored
	 * channel id and a constant busiId. The values are joined as they are, without encoding.
	 */
	public static String buildCommonParams(Context context) {
		
		String uid = "uid=" + MemberInfo.getUid(context);
		String m = "m=" + android.os.Build.MODEL;
		
		String sid = "sid=" + MemberInfo.getUserType(context);
		
		String osid = "osid=" + getOsId();
		
		String verid = "verid=" + AppConfig.versionCode;
		
		String pid = "pid=" + PreferenceStore.getChannelId(context);
		
		String busiId = "busiId=127";
		
		return uid + "&" + m + "&" + sid + "&" + osid + "&" + verid + "&" + pid + "&" + busiId;
	}
	
	/**
	 * Turns the last four bytes of md5Hex(str) into four decimal digits, each byte value modulo
	 * 10. For example, a digest ending 0a1f64ff gives 0, 1, 0 and 5, returned as 0105.
	 */
	public static String getDigitCodeFromMd5(String str) {
		
		String md5 = CommonUtils.md5Hex(str);
		
		String d1 = md5.substring(24, 26);
		String d2 = md5.substring(26, 28);
		String d3 = md5.substring(28, 30);
		String d4 = md5.substring(30, 32);
		
		int n1 = Integer.valueOf(d1, 16).intValue() % 10;
		int n2 = Integer.valueOf(d2, 16).intValue() % 10;
		int n3 = Integer.valueOf(d3, 16).intValue() % 10;
		int n4 = Integer.valueOf(d4, 16).intValue() % 10;
		
		return String.valueOf(n1) + String.valueOf(n2) + String.valueOf(n3) + String.valueOf(n4);
	}
	
	public static String getMobileConfigUrl() {
		
		return ServerConfig.mobileConfigUrl;
	}
	
	/**
	 * Passes the member uid, getImei and getSubscriberId to buildSignedQuery, so the fallbacks of
	 * those two getters apply here too.
	 */
	public static String buildSignedParams(Context context) {
		
		String uid = MemberInfo.getUid(context);
		String m = CommonUtils.getImei(context);
		String sid = getSubscriberId(context);
		
		return buildSignedQuery(uid, m, sid);
	}
	
	/**
	 * Reads the whole file with one read into an array sized from File.length, and throws
	 * IOException when fewer bytes arrive; an empty path throws NullPointerException. The length
	 * is cast to int, so the file has to fit in one array.
	 */
	public static byte[] readFileBytes(String filePath) throws IOException {
		File file = new File(filePath);
		if (filePath == null || filePath.equals("")) {
			throw new NullPointerException("无效的文件路径");
		}
		long len = file.length();
		byte[] data = new byte[(int) len];
		BufferedInputStream bfis = new BufferedInputStream(new FileInputStream(file));
		int readLength = bfis.read(data);
		if (readLength != len) {
			throw new IOException("读取文件不正确");
		}
		bfis.close();
		return data;
	}
	
	/**
	 * Releases the lock only while it is still held and then clears the field, so the next
	 * acquireWakeLock creates a fresh lock.
	 */
	public static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	/**
	 * Deletes path when it exists and passes the boolean result to Logger.setEnabled; a missing
	 * file changes nothing.
	 */
	public static void deleteFile(final String path) {
		File file = new File(path);
		
		if (file.exists()) {
			boolean result = file.delete();
			Logger.setEnabled(result);
		}
	}
	
	/**
	 * Reports the state of the Wi-Fi network type from ConnectivityManager; an active mobile data
	 * connection does not count.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi.isConnected();
	}
	
	/**
	 * Applies the release rule of releaseWakeLock to the secondary lock only.
	 */
	public static void releaseSecondaryWakeLock() {
		if (secondaryWakeLock != null && secondaryWakeLock.isHeld()) {
			secondaryWakeLock.release();
			secondaryWakeLock = null;
		}
	}
	
	/**
	 * Logs the SIM state through LogFileUtil and returns whether it equals SIM_STATE_READY; if the
	 * query throws, the initial true is returned.
	 */
	public static boolean isSimReady(Context context) {
		boolean ready = true;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			LogFileUtil.writeLog(context, "simstate=" + telephonyManager.getSimState());
			ready = TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ready;
	}
	
	/**
	 * Checks whether the package manager can read package info from the archive at
	 * archiveFilePath, so a missing or damaged file gives false.
	 */
	public static boolean isApkParsable(Context context, String archiveFilePath) {
		return context.getPackageManager().getPackageArchiveInfo(archiveFilePath, 0) != null;
	}
	
	
	/**
	 * Returns a fixed id; getProductIdAlt returns a different fixed one.
	 */
	public static String getProductId() {
		
		return "50219";
	}
	
	/**
	 * Null or empty input returns an empty string. Otherwise removes control characters 0x00 to
	 * 0x08, 0x0B, 0x0C and 0x0E to 0x1F, keeping tab, line feed and carriage return.
	 */
	public static String stripControlChars(String str) {
		
		if (TextUtils.isEmpty(str))
			return "";
		return str.replaceAll("[\\x00-\\x08\\x0B-\\x0C\\x0E-\\x1F]", "");
	}
	
	/**
	 * Creates and acquires a partial wake lock, which keeps the CPU running with the screen off,
	 * only when none is stored; repeated calls neither stack nor re-acquire. The lock is tagged
	 * with the caller's class name.
	 */
	public static void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}
	
	
	public static String getProductIdAlt() {
		
		return "50213";
	}
	
	/**
	 * Acquires the secondary lock under the same rule, independently of the first.
	 */
	public static void acquireSecondaryWakeLock(Context context) {
		if (secondaryWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			secondaryWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getCanonicalName());
			secondaryWakeLock.acquire();
		}
	}
	
	/**
	 * Reads the first line of the raw build resource through the app instance and returns true
	 * only when the part after the first = is 1. A line like flag=0, a line with no =, or an empty
	 * resource gives false. Reader and stream are both closed whatever happens, and the resource
	 * is read again on every call, including each isChinaLocale call.
	 */
	public static Boolean isBuildFlagEnabled() {
		boolean hasFlag = false;
		
		InputStream inStream = ParentControl.getInstance().getResources().openRawResource(R.raw.build);
		if (inStream == null) {
			return false;
		} else {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
			try {
				String buildFlag = reader.readLine();
				if (buildFlag != null) {
					// split keeps every segment, so flag=1=x also counts because only the second
					// segment is compared.
					String[] parts = buildFlag.split("=");
					hasFlag = parts.length > 1 && parts[1].equals("1");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (inStream != null) {
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return hasFlag;
		}
	}
	
	/**
	 * Picks the localized feedback page with isChinaLocale, appends buildCommonParams after ? and
	 * opens it through openBrowser, so nothing opens when no browser is listed.
	 */
	public static void openFeedbackPage(Context context) {
		
		StringBuffer feedbackpage = new StringBuffer();
		
		if (CommonUtils.isChinaLocale()) {
			feedbackpage.append("https://m.vendor.example/feedback/report.jsp");
		} else {
			feedbackpage.append("https://m.vendor.example/feedback/en/report.jsp");
		}
		
		feedbackpage.append("?").append(buildCommonParams(context));
		
		openBrowser(context, feedbackpage.toString());
	}
	
	/**
	 * switchStage is fixed at 0, so both locale branches pick their case 0 address, and the page
	 * opened is the same either way.
	 */
	public static void openFindPasswordPage(Context context) {
		
		String domain = "http://o.vendor.example";
		int switchStage = 0;
		if (CommonUtils.isChinaLocale()) {
			switch (switchStage) {
				case 0:
					domain = "https://family.vendor.example/user/findPasswd.do";
					break;
				case 1:
					domain = "release.vendor.example:8297/FG_Web_03/user/findPasswd.do";
					break;
				case 2:
					domain = "https://family-ver.vendor.example/user/findPasswd.do";
					break;
				default:
					break;
			}
		} else {
			switch (switchStage) {
				case 0:
					domain = "https://family.vendor.example/user/findPasswd.do";
					break;
				case 1:
					domain = "http://release.vendor.example:8297/FG_Web_03/user/findPasswd.do";
					break;
				case 2:
					domain = "https://family-ver.vendor.example/user/findPasswd.do";
					break;
				default:
					break;
			}
		}
		
		openBrowser(context, domain);
	}
	
	/**
	 * True on API level 19 and above.
	 */
	public static boolean isKitKatOrLater() {
		boolean isKK = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			isKK = true;
		}
		return isKK;
	}
	
	/**
	 * Lists browser activities as package,class strings. It starts from activities that resolve a
	 * default VIEW of an http URL and keeps only those whose package is a system app under
	 * /system/app/ or is the one package matched by name. Entries follow installed-package order,
	 * a package with several such activities adds one entry per activity, and the list may be
	 * empty.
	 */
	public static List getBrowserActivities(Context context) {
		
		List list = new ArrayList();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
		List browserList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		
		List<PackageInfo> packageList = pm.getInstalledPackages(0);
		
		for (PackageInfo info : packageList) {
			for (int i = 0; i < browserList.size(); i++) {
				if (info.packageName.equals(((ResolveInfo) browserList.get(i)).activityInfo.packageName)) {
					if (((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
							&& info.applicationInfo.publicSourceDir.startsWith("/system/app/"))
							|| info.packageName.equals("com.android.chrome")) {
						list.add(((ResolveInfo) browserList.get(i)).activityInfo.packageName + ","
								+ ((ResolveInfo) browserList.get(i)).activityInfo.name);
					}
					
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Creates the Android directory on external storage if needed, plus an empty file in it named
	 * by getImei; failures are swallowed. hasMarkerFile checks this same path.
	 */
	public static void createMarkerFile(Context context) {
		String declareString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android";
		File declareFile = new File(declareString);
		try {
			if (!declareFile.exists()) {
				boolean result = declareFile.mkdirs();
				Logger.setEnabled(result);
			}
			declareFile = new File(declareString + "/" + CommonUtils.getImei(context));
			if (!declareFile.exists()) {
				boolean result = declareFile.createNewFile();
				Logger.setEnabled(result);
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * True only when both the directory and the getImei-named file exist; any exception yields
	 * false.
	 */
	public static boolean hasMarkerFile(Context context) {
		boolean hasFile = false;
		String declareString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android";
		File declareFile = new File(declareString);
		try {
			if (declareFile.exists() &&
					new File(declareString + "/" + CommonUtils.getImei(context)).exists()
					) {
				hasFile = true;
			}
		} catch (Exception e) {
			
		}
		return hasFile;
	}
	
	/**
	 * Counts the install as activated when either the stored retail flag or the external marker
	 * file is present; either one alone is enough.
	 */
	public static boolean isActivatedOrMarked(Context context) {
		boolean retail = PreferenceStore.isRetailType(context);
		boolean StorageMarker = hasMarkerFile(context);
		return retail || StorageMarker;
	}
	
	/**
	 * Uses the app instance's context instead of the argument. Returns the literal string null
	 * when the Wi-Fi service or the connection info is missing, and otherwise whatever
	 * getMacAddress reports.
	 */
	public static String getWifiMacAddress(Context context) {
		String mac = "null";
		WifiManager wifi = (WifiManager) ParentControl.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return mac;
		}
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null) {
			return mac;
		}
		mac = info.getMacAddress();
		return mac;
	}
}
