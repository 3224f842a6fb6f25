/*
 * Static helpers with no shared state: a 1024-based size formatter, two queries on the Android
 * ConnectivityManager's active network, and a little-endian int-to-bytes conversion. The methods
 * can be called in any order; the network ones need a Context that can supply the connectivity
 * service.
 */
package com.alvotec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {
	
	@SuppressWarnings("deprecation")
	private static Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Picks the largest 1024-based unit not above the magnitude and prints the quotient without
	 * decimals when it is whole, otherwise with 1, 2, 3 or 4 decimals for K, M, G and T; 1023
	 * gives "1023B", 2048 gives "2K", 1536 gives "1.5K".
	 */
	public final static String formatSize(long fileSize) {

		StringBuilder fileSizeString = new StringBuilder();

		// Negative sizes mirror the positive branches with the comparisons reversed, so -1536
		// prints "-1.5K".
		if (fileSize < 0) {
			if (fileSize > -1 * 1024) {
				fileSizeString.append(String.valueOf(fileSize)).append('B');
			} else if (fileSize > -1 * (1024 * 1024)) {
				// Rounding minus the exact quotient is zero only when the quotient is a whole
				// number.
				if (0 == (Math.round((double) fileSize / 1024) - ((double) fileSize / 1024))) {
					fileSizeString.append(String.format("%.0f",
							(double) fileSize / 1024));
				} else {
					// String.format uses the default locale, so the decimal separator can differ
					// between devices.
					fileSizeString.append(String.format("%.1f",
							(double) fileSize / 1024));
				}
				fileSizeString.append('K');
			} else if (fileSize > -1 * (1024 * 1024 * 1024)) {
				if (0 == (Math.round((double) fileSize / (1024 * 1024)) - ((double) fileSize / (1024 * 1024)))) {
					fileSizeString.append(String.format("%.0f", (double) fileSize / (1024 * 1024)));
				} else {
					fileSizeString.append(String.format("%.2f", (double) fileSize / (1024 * 1024)));
				}
				fileSizeString.append('M');
			} else if (fileSize > -1 * (1024L * 1024 * 1024 * 1024)) {
				// G
				if (0 == (Math.round((double) fileSize / (1024 * 1024 * 1024)) - ((double) fileSize / (1024 * 1024 * 1024)))) {
					fileSizeString.append(String.format("%.0f", (double) fileSize / (1024 * 1024 * 1024)));
				} else {
					fileSizeString.append(String.format("%.3f", (double) fileSize / (1024 * 1024 * 1024)));
				}
				fileSizeString.append('G');
			} else {
				// T
				if (0 == (Math.round((double) fileSize / (1024L * 1024 * 1024 * 1024)) - ((double) fileSize / (1024L * 1024 * 1024 * 1024)))) {
					fileSizeString.append(String.format("%.0f", (double) fileSize / (1024L * 1024 * 1024 * 1024)));
				} else {
					fileSizeString.append(String.format("%.4f", (double) fileSize / (1024L * 1024 * 1024 * 1024)));
				}
				fileSizeString.append('T');
			}
		} else {
		if (fileSize < 1024) {
			fileSizeString.append(String.valueOf(fileSize)).append('B');
		} else if (fileSize < (1024 * 1024)) {
			if (0 == (Math.round((double) fileSize / 1024) - ((double) fileSize / 1024))) {
				fileSizeString.append(String.format("%.0f",
						(double) fileSize / 1024));
			} else {
				fileSizeString.append(String.format("%.1f",
						(double) fileSize / 1024));
			}
			fileSizeString.append('K');
		} else if (fileSize < (1024 * 1024 * 1024)) {
			if (0 == (Math.round((double) fileSize / (1024 * 1024)) - ((double) fileSize / (1024 * 1024)))) {
				fileSizeString.append(String.format("%.0f", (double) fileSize / (1024 * 1024)));
			} else {
				fileSizeString.append(String.format("%.2f", (double) fileSize / (1024 * 1024)));
			}
			fileSizeString.append('M');
		} else if (fileSize < (1024L * 1024 * 1024 * 1024)) {
			// G
			if (0 == (Math.round((double) fileSize / (1024 * 1024 * 1024)) - ((double) fileSize / (1024 * 1024 * 1024)))) {
				fileSizeString.append(String.format("%.0f", (double) fileSize / (1024 * 1024 * 1024)));
			} else {
				fileSizeString.append(String.format("%.3f", (double) fileSize / (1024 * 1024 * 1024)));
			}
			fileSizeString.append('G');
		} else {
			// T
			if (0 == (Math.round((double) fileSize / (1024L * 1024 * 1024 * 1024)) - ((double) fileSize / (1024L * 1024 * 1024 * 1024)))) {
				fileSizeString.append(String.format("%.0f", (double) fileSize / (1024L * 1024 * 1024 * 1024)));
			} else {
				fileSizeString.append(String.format("%.4f", (double) fileSize / (1024L * 1024 * 1024 * 1024)));
			}
			fileSizeString.append('T');
		}
	}

		return fileSizeString.toString();
	}

	/**
	 * 检测当网络状态
	 * 
	 * @param context
	 * @return true 表示有活动网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		// True whenever the connectivity service reports any active network; its state is not
		// checked further.
		return ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
	}

	/**
	 * 将int按小端序转为长度为4的byte数组
	 */
	public static byte[] intToBytes(int value) {
		// Least significant byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			int offset = i * 8;
			bytes[i] = (byte) ((value >> offset) & 0xff);
		}
		return bytes;
	}

	/**
	 * 获取当前的网络类型名称 wifi或APN名称
	 */
	public static String getNetworkTypeName(Context context) {
		// Returns "" with no active network, "wifi" for Wi-Fi, and otherwise whatever getApnName
		// gives for the context.
		String type = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null) {
				type = "";
			} else {
				type = networkInfo.getTypeName();
				switch (networkInfo.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					type = "wifi";
					break;
				default:
					type = com.nq.familyguardian.common.NetworkUtils
							.getApnName(context);
					break;
				}
			}
		} catch (Exception e) {
			// 出错时返回已得到的类型名称
		}
		// If a call throws, the value already stored is returned: "" or the type name set before
		// the switch.
		return type;
	}
}
