/*
 * Uploads the device's current parental settings to the app URL as command 46. buildRequest loads
 * a SettingsSaver and, after the superclass body, writes a MobileConfigs element tagged with the
 * stored config version: switch state, blocked categories, URL list, blocked contacts, time rules
 * and app rules, then the child's age group, nickname, parent numbers, panic message and upload
 * interval index. When the reply carries a Version, processResponse stores it and clears the
 * pending config-change flag, so the next upload reports that version.
 */
package com.nq.familyguardian.report.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.config.AppBlockEntry;
import com.nq.familyguardian.config.ContactEntry;
import com.nq.familyguardian.config.ListEntry;
import com.nq.familyguardian.config.SettingsSaver;
import com.nq.familyguardian.config.TimeRule;
import com.nq.familyguardian.monitor2.PhoneNumberHelper;
import com.nq.familyguardian.request.NetworkRequest;
import com.nq.familyguardian.request.RequestCallback;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MobileConfigRequest extends NetworkRequest {
	private StringBuilder xmlBuilder = new StringBuilder();

	public MobileConfigRequest(Context context, ContentValues values) {
		super(context, values);
		this.serverUrl = CommonUtils.getAppUrl();
		this.command = 46;
	}

	public MobileConfigRequest(Context context, RequestCallback callback,
			ContentValues values) {
		super(context, callback, values);
		this.serverUrl = CommonUtils.getAppUrl();
		this.command = 46;
	}

	/**
	 * Joins up to three stored numbers as name:number pairs separated by semicolons, skipping
	 * empty numbers; a number with no saved lock name uses the contact name found for it. For
	 * example parent A on 111 and first other B on 222 gives A:111;B:222; and the trailing
	 * semicolon is then cut to A:111;B:222.
	 */
	private String buildParentNumbers() {
		StringBuilder builder = new StringBuilder();

		String parentNumber = AppSettings.getStringPref(this.context,
				"parent_number");
		String otherNumber1 = AppSettings.getStringPref(this.context,
				"other_number_one");
		String otherNumber2 = AppSettings.getStringPref(this.context,
				"other_number_two");
		
		if (!TextUtils.isEmpty(parentNumber)){
			String parentName = AppSettings.getLockName1(this.context);					
			if (TextUtils.isEmpty(parentName)) {
				parentName = PhoneNumberHelper.findContactName(parentNumber, context);
			}
			builder.append(parentName).append(":").append(parentNumber).append(";");
		}
		
		if (!TextUtils.isEmpty(otherNumber1)){
			String otherName1 = AppSettings.getLockName2(this.context);					
			if (TextUtils.isEmpty(otherName1)) {
				otherName1 = PhoneNumberHelper.findContactName(otherNumber1, context);
			}
			builder.append(otherName1).append(":").append(otherNumber1).append(";");
		}
		
		if (!TextUtils.isEmpty(otherNumber2)){
			String otherName2 = AppSettings.getLockName3(this.context);					
			if (TextUtils.isEmpty(otherName2)) {
				otherName2 = PhoneNumberHelper.findContactName(otherNumber2, context);
			}
			builder.append(otherName2).append(":").append(otherNumber2).append(";");
		}
		
		// Drops the trailing semicolon left by the last pair; with no numbers stored the result
		// stays empty.
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}

		return builder.toString();
	}

	@Override
	protected void buildRequest() {
		super.buildRequest();
		// loadSettings fills the saver's fields and lists, which everything below reads.
		SettingsSaver saver = new SettingsSaver(this.context);
		saver.loadSettings();

		this.xmlBuilder.append("	<SpecificInfo>\n");
		this.xmlBuilder.append("		<MobileConfigs version=\""
				+ AppSettings.getConfigVersion(this.context) + "\">\n");
		this.xmlBuilder.append("			<Switch>" + saver.switchState
				+ "</Switch>\n");
		this.xmlBuilder
				.append("			<BlockedUrlCategory>"
						+ saver.blockedWebsiteIds + "</BlockedUrlCategory>\n");
		
		// Each list section is left out entirely when its list is empty; only Apps is always
		// written, even with no entries.
		if (saver.listEntries.size() > 0) {
			this.xmlBuilder.append("			<UrlBlackWhiteList>\n");
			for (int i = 0; i < saver.listEntries.size(); i++) {
				ListEntry entry = (ListEntry) saver.listEntries.get(i);
				this.xmlBuilder.append("				<Url flag=\""
						+ entry.listStyle + "\">");
				// The URL goes inside CDATA so characters such as & or < are not read as markup.
				this.xmlBuilder.append("<![CDATA[");
				this.xmlBuilder.append(entry.listName);
				this.xmlBuilder.append("]]></Url>\n");
			}
			this.xmlBuilder.append("			</UrlBlackWhiteList>\n");
		}
		
		if (saver.contacts.size() > 0) {
			this.xmlBuilder.append("			<ContactBlackList>\n");
			for (int i = 0; i < saver.contacts.size(); i++) {
				ContactEntry entry = (ContactEntry) saver.contacts.get(i);
				this.xmlBuilder.append("				<Contact phonenum=\""
						+ entry.number + "\">");
				this.xmlBuilder.append("<![CDATA[");
				// A contact with no name sends its number as the element text too.
				if (TextUtils.isEmpty(entry.name)) {
					this.xmlBuilder.append(entry.number);
				} else {
					this.xmlBuilder.append(entry.name);
				}
				this.xmlBuilder.append("]]></Contact>\n");
			}
			this.xmlBuilder.append("			</ContactBlackList>\n");
		}
		
		if (saver.timeRules.size() > 0) {
			this.xmlBuilder.append("			<BlockPeriodList>\n");
			for (int i = 0; i < saver.timeRules.size(); i++) {
				// isDisabled is the inverse of enable: enable 0 sends 1 and any other value sends
				// 0; the date, when added, is the current time in milliseconds at build time
				// rather than a stored value.
				TimeRule rule = (TimeRule) saver.timeRules.get(i);
				String apps = rule.appList;
				// An empty app list, or the literal text null in any case, is sent as an empty
				// apps attribute.
				if (TextUtils.isEmpty(apps)
						|| "null".equalsIgnoreCase(apps)) {
					apps = "";
				}
				// A rule without repeat days is a one-off and carries a date
				this.xmlBuilder
						.append("				<BlockPeriod isDisabled=\""
								+ (rule.enable == 0 ? "1" : "0")
								+ "\" start=\""
								+ rule.startTime
								+ "\" end=\""
								+ rule.endTime
								+ "\" weekdays=\""
								+ rule.repeatDays
								+ "\" items=\""
								+ rule.type
								+ "\" apps=\""
								+ apps
								+ "\" "
								+ (rule.repeatDays == 0 ? ("date=\""
										+ System.currentTimeMillis() + "\"")
										: ""));

				// Closes the BlockPeriod start tag whose attributes were written above.
				this.xmlBuilder.append("></BlockPeriod>\n");
			}
			this.xmlBuilder.append("			</BlockPeriodList>\n");
		}
		
		this.xmlBuilder.append("			<Apps>\n");
		for (int i = 0; i < saver.appRules.size(); i++) {
			AppBlockEntry entry = (AppBlockEntry) saver.appRules.get(i);
			this.xmlBuilder.append("				<App id=\"" + entry.appId
					+ "\" isBlocked=\"" + entry.blocked + "\">");
			this.xmlBuilder.append(entry.packageName);
			this.xmlBuilder.append("</App>\n");
		}
		this.xmlBuilder.append("			</Apps>\n");

		// Add children information
		int childrenAge = AppSettings.getChildrenAge(this.context);
		this.xmlBuilder.append("			<AgeGroup>" + childrenAge
				+ "</AgeGroup>\n");

		String nickname = AppSettings.getChildrenNickname(this.context);
		this.xmlBuilder.append("			<Nickname><![CDATA[");
		this.xmlBuilder.append(nickname);
		this.xmlBuilder.append("]]></Nickname>\n");
		
		String parentNumbers = buildParentNumbers();
		this.xmlBuilder
				.append("			<ParentPhoneNumber><![CDATA["
						+ parentNumbers + "]]></ParentPhoneNumber>\n");
		
		String helpSmsContent = AppSettings.getHelpSmsContent(this.context);
		this.xmlBuilder.append("			<PanicMessageContent><![CDATA["
				+ helpSmsContent + "]]></PanicMessageContent>\n");
		
		// See uploadIntervalIndex for how the stored upload time becomes this index.
		int intervalIndex = uploadIntervalIndex();
		this.xmlBuilder.append("			<UploadInterval>" + intervalIndex
				+ "</UploadInterval>\n");

		this.xmlBuilder.append("		</MobileConfigs>\n");
		this.xmlBuilder.append("	</SpecificInfo>\n");

		this.xmlBuilder.append("</Request>");

		// Appended after the superclass body; the closing Request tag is written here.
		this.requestBody += this.xmlBuilder.toString();
	}

	@Override
	protected void processResponse() throws IOException,
			ParserConfigurationException, SAXException {
		super.processResponse();

		// Without a Version key, the stored config version and change flag stay as they were.
		if (this.responseValues
				.containsKey("Version")) {
			Logger.logInfo(
					"test",
					"new version="
							+ this.responseValues
									.getAsLong("Version"));
			LogFileUtil
					.writeLog(
							this.context,
							"new version="
									+ this.responseValues
											.getAsLong("Version"));
			// Clears the pending-change flag, then records the server's version, which the next
			// buildRequest sends in the version attribute.
			AppSettings.saveConfigChange(this.context, false);
			AppSettings.saveConfigVersion(
					this.context,
					this.responseValues
							.getAsLong("Version").longValue());
		}
	}

	// Maps the upload time setting to the server's interval index
	private int uploadIntervalIndex() {
		// The listed settings map 15, 60, 120, 360 and 720 to 0, 2, 3, 4 and 5; any other value
		// gives 1. For example a setting of 120 sends 3.
		switch (AppSettings.getUploadTime(this.context)) {
		case 60:
			return 2;
		case 120:
			return 3;
		case 360:
			return 4;
		case 720:
			return 5;
		case 15:
			return 0;
		}
		return 1;
	}
}
