/*
 * Extends NetworkRequest. buildRequest appends the locally stored config version to the base body
 * and closes the Request element. processResponse, after the base class has handled the reply,
 * records ChildDeleted and copies each section of MobileConfigs into a SettingsSaver. Only a
 * successful saveSettings stores the reply's version and clears the local-change flag, so after a
 * failed save the old version is sent again next time.
 */
package com.nq.familyguardian.report.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.config.AppBlockEntry;
import com.nq.familyguardian.config.ContactEntry;
import com.nq.familyguardian.config.ListEntry;
import com.nq.familyguardian.config.SettingsSaver;
import com.nq.familyguardian.config.TimeRule;
import com.nq.familyguardian.request.NetworkRequest;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Command 47: fetches the parent's config from the server (the MobileConfigs that command 46
 * uploads) and applies it with SettingsSaver; the reply also says whether the child was removed.
 */
public class GetMobileConfigsRequest extends NetworkRequest {

	public GetMobileConfigsRequest(Context context, ContentValues values) {
		super(context, values);
		this.serverUrl = CommonUtils.getMobileConfigUrl();
		this.command = 47;
	}

	@Override
	protected void buildRequest() {
		// The base body is left unclosed. This override adds SpecificInfo and the closing Request
		// tag, so the base call must come first.
		super.buildRequest();
		this.requestBody += "	<SpecificInfo>\n		<MobileConfigs version=\""
				+ AppSettings.getConfigVersion(this.context)
				+ "\"/>\n	</SpecificInfo>\n</Request>";
	}

	@Override
	protected void processResponse() throws IOException,
			ParserConfigurationException, SAXException {
		super.processResponse();
		// When skipStore is set nothing is changed, not even the ChildDeleted flag.
		if (this.skipStore) {
			return;
		}
		// the server's answer that the child was removed from the parent's account
		AppSettings.saveChildDeleted(this.context, "1".equals(this.responseValues.getAsString("ChildDeleted")));
		// Only the first MobileConfigs element is used. If there is none, no setting, version or
		// change flag is touched.
		NodeList found = parseResponse().getElementsByTagName("MobileConfigs");
		if (found.getLength() == 0) {
			return;
		}
		Element configs = (Element) found.item(0);
		SettingsSaver saver = new SettingsSaver(this.context);
		// text returns "" for a missing tag, so absent sections reach the saver as an empty
		// string, not null.
		saver.switchState = text(configs, "Switch");
		saver.blockedWebsiteIds = text(configs, "BlockedUrlCategory");
		// getElementsByTagName searches all descendants, so a Url nested anywhere under
		// MobileConfigs is included.
		NodeList urls = configs.getElementsByTagName("Url");
		for (int i = 0; i < urls.getLength(); i++) {
			ListEntry entry = new ListEntry();
			// getAttribute returns "" for a missing attribute, and toInt turns that into 0.
			entry.listStyle = toInt(((Element) urls.item(i)).getAttribute("flag"));
			entry.listName = urls.item(i).getTextContent().trim();
			saver.listEntries.add(entry);
		}
		NodeList contacts = configs.getElementsByTagName("Contact");
		for (int i = 0; i < contacts.getLength(); i++) {
			ContactEntry entry = new ContactEntry();
			entry.number = ((Element) contacts.item(i)).getAttribute("phonenum");
			entry.name = contacts.item(i).getTextContent().trim();
			saver.contacts.add(entry);
		}
		NodeList apps = configs.getElementsByTagName("App");
		for (int i = 0; i < apps.getLength(); i++) {
			AppBlockEntry entry = new AppBlockEntry();
			entry.appId = toInt(((Element) apps.item(i)).getAttribute("id"));
			entry.blocked = toInt(((Element) apps.item(i)).getAttribute("isBlocked"));
			entry.packageName = apps.item(i).getTextContent().trim();
			saver.appRules.add(entry);
			saver.appNameMap.put(entry.appId, entry.packageName);
		}
		NodeList periods = configs.getElementsByTagName("BlockPeriod");
		for (int i = 0; i < periods.getLength(); i++) {
			Element period = (Element) periods.item(i);
			TimeRule rule = new TimeRule();
			// The flag is inverted: isDisabled="1" gives enable 0, and any other value, including
			// a missing one, gives 1.
			rule.enable = "1".equals(period.getAttribute("isDisabled")) ? 0 : 1;
			rule.startTime = toInt(period.getAttribute("start"));
			rule.endTime = toInt(period.getAttribute("end"));
			rule.repeatDays = toInt(period.getAttribute("weekdays"));
			rule.type = toInt(period.getAttribute("items"));
			rule.appList = period.getAttribute("apps");
			rule.appIndexes = new ArrayList();
			// apps is a comma-separated id list with empty pieces skipped. For example, "3,,7,"
			// gives 3 and 7, a non-numeric id is added as 0, and a missing attribute gives no ids.
			for (String id : rule.appList.split(",")) {
				if (!TextUtils.isEmpty(id)) {
					rule.appIndexes.add(toInt(id));
				}
			}
			// date goes through Long.parseLong rather than toInt, so a non-numeric date throws
			// NumberFormatException out of processResponse instead of becoming 0.
			if (period.hasAttribute("date")) {
				rule.repeatDate = Long.parseLong(period.getAttribute("date"));
			}
			saver.timeRules.add(rule);
		}
		saver.childAge = text(configs, "AgeGroup");
		saver.childNickname = text(configs, "Nickname");
		saver.parentPhoneNumbers = text(configs, "ParentPhoneNumber");
		saver.helpSmsContent = text(configs, "PanicMessageContent");
		saver.uploadIntervalIndex = text(configs, "UploadInterval");
		// Both steps run only when saveSettings reports success. Otherwise the stored version and
		// the change flag stay as they were.
		if (saver.saveSettings()) {
			if (this.responseValues.containsKey("version")) {
				AppSettings.saveConfigVersion(this.context,
						this.responseValues.getAsLong("version").longValue());
			}
			// the applied config is the server's own, not a local change to upload (46)
			AppSettings.saveConfigChange(this.context, false);
		}
		// Logged for every reply with a MobileConfigs element, whatever saveSettings returned.
		Logger.logInfo("test", "server config applied, version="
				+ this.responseValues.getAsString("version"));
	}

	/**
	 * Returns the trimmed text of the first descendant with that tag, including any nested text,
	 * or "" when there is none.
	 */
	private static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	/**
	 * Trims and parses a decimal int. Empty, non-numeric or out-of-range text gives 0; for
	 * example, " 12 " gives 12 and "" gives 0.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
