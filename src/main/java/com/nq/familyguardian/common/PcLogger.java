/*
 * Appends event records to a log file on external storage and returns its content deflated,
 * transformed and Base64-encoded. Each record joins its fields with "_" and ends with a tab. The
 * second field is always a timestamp from timestamp(). beginSession stores a start time and a
 * URL-derived session type; logEvent and logPairWithTime add the milliseconds since that start and
 * that type. The file is recreated once it reaches 32768 bytes.
 */
package com.nq.familyguardian.common;

import android.content.Context;
import android.os.Environment;

import com.alvotec.Base64Codec2;
import com.nq.familyguardian.util.ZlibUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public final class PcLogger {
	private static long startTime = 0;
	private static int sessionType = 0;

	/**
	 * Maps known endpoint URLs to session codes 1, 2, 4, 5 and 6; any other URL gives 0.
	 */
	public static int urlToType(String url) {
		if (url.equals(ServerConfig.appUrl))
			return 1;
		if (url.equals("https://portal.example/app/family"))
			return 2;
		if (url.equals(ServerConfig.verifyAccountUrl))
			return 4;
		if (url.equals(ServerConfig.addAccountUrl))
			return 5;
		if (url.equals(ServerConfig.upsUrl))
			return 6;
		return 0;
	}

	/**
	 * Must be called before logEvent or logPairWithTime. Without it startTime is 0, and the
	 * elapsed field holds the full epoch milliseconds.
	 */
	public static void beginSession(String url) {
		startTime = Calendar.getInstance().getTimeInMillis();
		sessionType = urlToType(url);
	}

	public static void clearLogFile() {
		CommonUtils.deleteFile(pcLogDir + "/PcLog2.dat");
	}

	public static void logSimple(String event) {
		writeRecord(new String[] { event, timestamp() });
	}

	public static void logValue(String event, int value) {
		// Example: logValue with event E and value 5 writes E, the stamp and 5 joined by
		// underscores, then a tab.
		logPair(event, String.valueOf(value));
	}

	public static void logPair(String event, String data) {
		writeRecord(new String[] { event, timestamp(), data });
	}

	public static void logTwoValues(String event, int value1, int value2) {
		// The two ints go out as the start and end fields of logEventWithTime.
		logEventWithTime(event, String.valueOf(value1), String.valueOf(value2));
	}

	public static void logPairWithTime(String event, String status, String detail) {
		// Field order: event, stamp, status, milliseconds since beginSession, session type, detail.
		logEventWithFieldsEx(event, status, String.valueOf(Calendar.getInstance().getTimeInMillis() - startTime), sessionType + "", detail);
	}

	public static void logEvent(String event, String status) {
		logEventWithFields(event, status, String.valueOf(Calendar.getInstance().getTimeInMillis() - startTime), sessionType + "");
	}

	public static void logEventWithTime(String event, String start, String end) {
		writeRecord(new String[] { event, timestamp(), start, end });
	}

	//增加业务的字段
	public static void logEventWithFields(String event, String status, String elapsed, String session) {
		writeRecord(new String[] { event, timestamp(), status, elapsed, session });
	}

	//增加业务的字段
	public static void logEventWithFieldsEx(String event, String status, String elapsed, String session, String detail) {
		writeRecord(new String[] { event, timestamp(), status, elapsed, session, detail });
	}

	private static String pcLogDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/PcLog");

	private static void writeRecord(String[] values) {
		final int beginHeadType = 0;
		final int cleanedHeadType = 1;
		final int switchedHeadType = 2;
		try {
			boolean bResult;

			File logDir = new File(pcLogDir);
			if (!logDir.exists()) {
				bResult = logDir.mkdirs();
				Logger.setEnabled(bResult);
			}

			String logFilePath = pcLogDir + "/PcLog2.dat";
			File file = new File(logFilePath);
			int headType = 0;
			// A new file gets a header field starting with 1_ and a full file gets one starting
			// with 2_. Either way a reader can tell where the log was started or restarted.
			// Appending to an existing smaller file adds no header.
			if (!file.exists()) {
				bResult = file.createNewFile();
				Logger.setEnabled(bResult);
				headType = cleanedHeadType;
			} else {
				long lFileSize = file.length();
				// A negative length is treated like an oversized file, so the file is deleted and
				// recreated.
				if (lFileSize >= 32768 || lFileSize < 0) {
					bResult = file.delete();
					Logger.setEnabled(bResult);
					bResult = file.createNewFile();
					Logger.setEnabled(bResult);
					headType = switchedHeadType;
				} else {
					headType = beginHeadType;
				}
			}
			StringBuilder sb = new StringBuilder();
			// Opened in append mode so earlier records stay; any failure here is caught and the
			// record is dropped.
			FileOutputStream out = new FileOutputStream(file, true);
			if (headType == cleanedHeadType)
				out.write(("1_" + timestamp() + "\t").getBytes());
			else if (headType == switchedHeadType)
				out.write(("2_" + timestamp() + "\t").getBytes());

			for (int i = 0; i < values.length; i++) {
				sb.append(values[i]);
				if (i != values.length - 1)
					sb.append("_");
				else
					sb.append("\t");
			}
			out.write(sb.toString().getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static byte[] readLogBytes(Context context) {
		byte[] buffer;
		try {
			buffer = CommonUtils.readFileBytes(pcLogDir + "/PcLog2.dat");
		} catch (IOException e) {
			// A missing or unreadable file gives an empty buffer, which is still deflated and
			// encoded, so callers get non-null output.
			buffer = new byte[0];
		}

		byte[] encodeRet = null;
		String strContent = "";
		strContent += new String(buffer);

		byte[] contentBytes = strContent.getBytes();
		byte[] deflated;
		if (contentBytes != null) {
			deflated = ZlibUtil.deflate(contentBytes);
			encodeRet = Base64Codec2.encode(CommonUtils.cipherTransform(deflated, deflated.length));
		}
		return encodeRet;
	}

	public static String timestamp() {
		Calendar cal = Calendar.getInstance();
		String month = (cal.get(Calendar.MONTH) + 1) >= 10 ? "" + (cal.get(Calendar.MONTH) + 1) : "0" + (cal.get(Calendar.MONTH) + 1);
		String day = (cal.get(Calendar.DATE) >= 10 ? "" + (cal.get(Calendar.DATE)) : "0" + cal.get(Calendar.DATE));
		String hour = (cal.get(Calendar.HOUR_OF_DAY) >= 10 ? "" + (cal.get(Calendar.HOUR_OF_DAY)) : "0" + cal.get(Calendar.HOUR_OF_DAY));
		String minute = (cal.get(Calendar.MINUTE) >= 10 ? "" + (cal.get(Calendar.MINUTE)) : "0" + cal.get(Calendar.MINUTE));
		String second = (cal.get(Calendar.SECOND) >= 10 ? "" + (cal.get(Calendar.SECOND)) : "0" + cal.get(Calendar.SECOND));
		// Each part is padded to two digits, giving yyyyMMddHHmmss. Dropping the first two
		// characters leaves a 12-character yyMMddHHmmss stamp.
		String result = cal.get(Calendar.YEAR) + month + day + hour + minute + second;
		if (result.length() >= 10)
			return result.substring(2);
		return result;
	}
}
