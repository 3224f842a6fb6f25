/*
 * Keeps a daily text log for each user under the app's private files directory and reads it back.
 * writeLog stamps a message with getTimestamp and hands it to writeLogLines. writeLogLines skips
 * the write when the uid is "0", deletes old logs found through listLogDates and
 * findExpiredLogPaths, and appends to the file named uid_yyyyMMdd.txt. When that file is new, it
 * writes a user-info header first. readLogBytes returns one day's file passed through
 * Base64Codec2. The static currentLogDir is shared, and each method that uses it first resets it
 * from getLogDir.
 */
package com.nq.familyguardian.common;

import android.content.Context;

import com.alvotec.Base64Codec2;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.config.SettingsSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogFileUtil{

	/**
	 * findExpiredLogPaths, writeLogLines and readLogBytes each reassign this from getLogDir before
	 * building paths from it.
	 */
	public static String currentLogDir = null;

	/**
	 * Builds a 14-digit yyyyMMddHHmmss string from the current local time, giving each field below
	 * 10 a leading zero; for example hour 9 and minute 5 appear as "0905".
	 */
	public static String getTimestamp() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the + 1.
		int month = cal.get(Calendar.MONTH) + 1;
		String monthStr = month >= 10 ? "" + month : "0" + month;
		int day = cal.get(Calendar.DATE);
		String dateStr = day >= 10 ? "" + day : "0" + day;
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		String hourStr = hour >= 10 ? "" + hour : "0" + hour;
		int minute = cal.get(Calendar.MINUTE);
		String minuteStr = minute >= 10 ? "" + minute : "0" + minute;
		int second = cal.get(Calendar.SECOND);
		String secondStr = second >= 10 ? "" + second : "0" + second;
		return year + monthStr + dateStr + hourStr + minuteStr + secondStr;
	}

	public static String getLogDir(Context context) {
		// The trailing slash lets callers append a file name directly.
		return context.getFilesDir().getAbsolutePath()+"/UserLogs/";
	}

	/**
	 * Parses a yyyyMMdd string and steps back the given number of days. Calendar is lenient by
	 * default, so a day-of-year below 1 rolls into the previous year: day-of-year 3 minus 6 lands
	 * in late December.
	 */
	private static Date getDateMinusDays(String time, int days) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		Date parsedDate = null;
		try {
			parsedDate = fmt.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parsedDate);
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - days);
		return calendar.getTime();
	}
		
	/**
	 * Returns full paths for logs dated before today minus 6 days, so today and the six days
	 * before it are kept. For example, on the 10th of a month the cutoff is the 4th: a log dated
	 * the 3rd is returned and one dated the 4th is kept. Dates are compared as yyyyMMdd integers,
	 * which keeps the order right across month and year boundaries. A date string that is not an
	 * integer makes parseInt throw.
	 */
	private static List findExpiredLogPaths(Context context,List datelist) {
		List pathList=new ArrayList();
		currentLogDir = getLogDir(context);
		int currentDay = Integer.parseInt("" + getTodayNumber());
		String today = String.valueOf(currentDay);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String expiredDate =formatter.format(getDateMinusDays(today, 6));
		for (int i = 0; i < datelist.size(); i++) {
			int logDay = Integer.parseInt((String) datelist.get(i));
			int expiredDay = Integer.parseInt(expiredDate);
			if (logDay < expiredDay) {
				pathList.add(currentLogDir + CommonUtils.getUid(context) + "_"
						+ datelist.get(i) + ".txt");
			}
		}
		return pathList;
	}
	
	/**
	 * Collects the text between the last '_' and the last '.' of every plain file in the folder,
	 * so a file named 42_X.txt yields X. The uid part is not checked, so dates from any uid's
	 * files are returned. A missing or empty folder gives an empty list.
	 */
	public static List listLogDates(String folderName) {
		List datelist = new ArrayList();
		File delFolder = new File(folderName);
		File oldFile[] = delFolder.listFiles();
		if (oldFile != null && oldFile.length > 0) {
			for (int j = 0; j < oldFile.length; j++) {
				if (!oldFile[j].isDirectory()) {
					String timeTxt = oldFile[j].getAbsolutePath().substring(
							oldFile[j].getAbsolutePath().lastIndexOf("_") + 1,
							oldFile[j].getAbsolutePath().lastIndexOf("."));
					datelist.add(timeTxt);
				}
			}
		}
		return datelist;
	}
	/**
	 * Writes the header that opens each new daily log: account, uid, membership state, user type,
	 * expiry time, a fixed build tag and the saved switch state. A write failure is printed and
	 * swallowed, so the caller still appends the first entry.
	 */
	private static void writeUserInfo(Context context,OutputStream outputStream) {
		String userInfo_account = "account:" + AppSettings.getUsername(context) + "\n";
		String userInfo_uid = "uid:" + MemberInfo.getUid(context) + "\n";
		String userInfo_memberState = "memberState:" + MemberInfo.isMember(context) + "\n";
		String userInfo_userType = "userType:" + MemberInfo.getUserType(context)+ "\n";
		String userInfo_expriedTime = "expriedTime:" + MemberInfo.getExpiredTime(context) + "\n";
		String userInfo_build = "build:12482 \n";
		SettingsSaver settings=new SettingsSaver(context);
		settings.loadSettings();
		String userInfo_switchState = "switchState:" + settings.switchState + "\n";
		StringBuilder info = new StringBuilder();
	 
		
		String personalInfoHeader ="==================User Infomation================\n";
			 
		info.append(personalInfoHeader);
		info.append(userInfo_account);
		info.append(userInfo_uid);
		info.append(userInfo_memberState);
		info.append(userInfo_userType);
		info.append(userInfo_expriedTime);
		info.append(userInfo_build);
		info.append(userInfo_switchState);
		info.append("==================================================\n\n=====================Log start====================\n");
		
		
		byte[] infoBytes=info.toString().getBytes();
		
		try{
			outputStream.write(infoBytes);
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Each entry is the timestamp, a colon and the content on one line. Exceptions thrown while
	 * writing are printed, not rethrown to the caller.
	 */
	public static void writeLog(Context context, String content){
		String[] data;
		
		data=new String[] { getTimestamp() + ":", content };
		
		try {writeLogLines(context,data);} catch (Exception e) {e.printStackTrace();}
	}
	private static void writeLogLines(Context context,String[] data) {
	
		// A uid of "0" produces no log at all, not even the directory.
		if(CommonUtils.getUid(context).equals("0")){
			return;
		}
		FileOutputStream outputStream = null;
		boolean isNewFile=false;
		currentLogDir = getLogDir(context);
		int currentDay = Integer.parseInt(""+getTodayNumber());
		File logFileDir = new File(currentLogDir);
		List alldatelist =listLogDates(currentLogDir);
		// Old logs are deleted on every write, but only when the directory already exists; a
		// directory created just now has nothing to delete.
		if (logFileDir.exists()) {

			List result=findExpiredLogPaths(context,alldatelist);

			for (int i = 0; i < result.size(); i++) {
				File expiredFile = new File((String) result.get(i));
				boolean succ;
				if (expiredFile.exists() == true) {
					succ=expiredFile.delete();
					Logger.logWarning("WriteLog()", "删除文件结果  ： " + succ + "删除的文件的路径是 ："
							+ result.get(i));
				}
			}

		} else {
			boolean make_dir_succ=logFileDir.mkdirs();
			// Logger is switched on or off depending on whether the directory, and below the file,
			// could be created.
			Logger.setEnabled(make_dir_succ);
		}
		try {
			String logFileName =  currentLogDir + CommonUtils.getUid(context) + "_" + currentDay + ".txt";
			File logFile = new File(logFileName);
			if (!logFile.exists()) {
				boolean fileCreateSucc=logFile.createNewFile();
				Logger.setEnabled(fileCreateSucc);
				isNewFile=true;
			}
			// true opens the file in append mode, so entries from the same day collect in one
			// file.
			outputStream = new FileOutputStream(logFile, true);
			// The header is written only when this call created the file, so it appears once, at
			// the top.
			if(isNewFile){
				writeUserInfo(context,outputStream);//user info
			}			
			StringBuilder sb = new StringBuilder();
			// Elements are joined with no separator and one newline after the last, so {"TS:",
			// "msg"} becomes "TS:msg\n".
			for (int i = 0; i < data.length; i++) {
				sb.append(data[i]);
				// 每条记录写完之后换行
				if (i == data.length - 1) {
					sb.append("\n");
				}
			}
			outputStream.write(sb.toString().getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Closes the stream on the failure path too; the normal path already closed it above.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads the current uid's log for the given yyyyMMdd day. A missing or unreadable file gives
	 * an empty array, which is returned unencoded; non-empty content goes through
	 * Base64Codec2.encode.
	 */
	public static byte[] readLogBytes(Context context, String time) {
		currentLogDir = getLogDir(context);
		Logger.logWarning("readAllLog()","log2Dir = " + currentLogDir);
		byte[] data;
		try {
			data = CommonUtils.readFileBytes(currentLogDir + "/" + CommonUtils.getUid(context) + "_" + time + ".txt");
		} catch (IOException e) {
			data=new byte[0];
		}	
		if(data.length>0){
			data=Base64Codec2.encode( data);
		}		
		return data;
	}

	/**
	 * Today as a yyyyMMdd integer: year * 10000 + month * 100 + day, so month 3 and day 7 add 307.
	 */
	public static int getTodayNumber() {

		Calendar currentDate = Calendar.getInstance();
		int year = currentDate.get(Calendar.YEAR);
		int month = currentDate.get(Calendar.MONTH) + 1;
		int day = currentDate.get(Calendar.DATE);
		return year * 10000 + month * 100 + day;
	}
}
