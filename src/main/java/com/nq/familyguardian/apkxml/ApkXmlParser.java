/*
 * Parses an XML stream of application entries into a list of AppEntry objects, one for each
 * element named Apk (any case). It walks the pull parser's events from start to end of the
 * document. The list is created on the start-document event, and each Apk start tag adds one entry
 * built from the tag's attributes.
 */
package com.nq.familyguardian.apkxml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ApkXmlParser {

	public static List parseApkList(InputStream in, int type) throws IOException, XmlPullParserException {
		List appEntries = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		AppEntry currentAppEntry = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = null;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The parser reports START_DOCUMENT first, so the list exists before any tag is
				// read.
				appEntries = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				name = parser.getName();
				// A fresh entry is made for every start tag, but only Apk tags add theirs to the
				// list.
				currentAppEntry = new AppEntry();

				if ("Apk".equalsIgnoreCase(name)) {
					// Attributes are read by position, not by name: 1, 2 and 3 hold package,
					// category and classification; index 0 is skipped.
					String pkgname = parser.getAttributeValue(1);
					String category = parser.getAttributeValue(2);
					String classification = parser.getAttributeValue(3);

					currentAppEntry.setPkgName(pkgname);
					currentAppEntry.setCategory(category);
					currentAppEntry.setClassification(classification);
					
					appEntries.add(currentAppEntry);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		return appEntries;
	}
}
