/*
 * Reads one entry of a zip archive on disk fully into memory. It scans entries in order and
 * returns the first non-directory entry whose name ends with entryName. It returns null, after
 * printing the trace, when nothing matches or any exception occurs.
 */
package com.nq.familyguardian.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryReader {

	public static byte[] readZipEntry(String zipFilePath, String rootFolder, String entryName) {
		byte[] data;
		try {
			FileInputStream in = new FileInputStream(zipFilePath);
			ZipInputStream zin = new ZipInputStream(in);

			ZipEntry ze = null;

			byte[] buf = new byte[256];

			int readLen = 0;

			while ((ze = zin.getNextEntry()) != null) {

				// This is a suffix match: entryName "a.txt" matches both "x/a.txt" and "x/ba.txt",
				// whichever comes first.
				if (ze.getName().endsWith(entryName)) {
					if (ze.isDirectory()) {
						zin.closeEntry();
						continue;
					}
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						while ((readLen = zin.read(buf)) != -1) {
							out.write(buf, 0, readLen);
						}

						zin.closeEntry();
						data = out.toByteArray();

						in.close();
						zin.close();
						return data;
					}
				
			}

			in.close();
			zin.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
