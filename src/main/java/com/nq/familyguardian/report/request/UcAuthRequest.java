/*
 * Builds a full account-creation document itself and posts it to the add-account URL as command 1.
 * buildRequestXml writes the header, mobile info, client info and service info in that order to
 * one shared builder, then closes Request; service info carries UID, username, the SHA-1 hex of
 * the password and email from requestValues. The superclass parses the reply, and the callback
 * then gets the integer Result, or onError(0) when skipStore is set.
 */
package com.nq.familyguardian.report.request;

import android.content.ContentValues;
import android.content.Context;

import com.alvotec.Sha1Digest;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.NetworkUtils;
import com.nq.familyguardian.common.ServerConfig;
import com.nq.familyguardian.request.NetworkRequest;
import com.nq.familyguardian.request.RequestCallback;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UcAuthRequest extends NetworkRequest {
	/**
	 * Nothing clears this builder, so buildRequestXml must run once per instance or the whole
	 * document is appended again.
	 */
	private StringBuilder xmlBuilder = new StringBuilder();

	public UcAuthRequest(Context context, RequestCallback callback,
			ContentValues values) {
		super(context, callback, values);
		this.serverUrl = CommonUtils.getAddAccountUrl(context);
		this.command = 1;
	}

	/**
	 * Absent UID, Username, Password or Email keys leave their element empty, so all four elements
	 * are always present.
	 */
	private void appendServiceInfo() {
		this.xmlBuilder.append("<ServiceInfo>\n");
		this.xmlBuilder.append("		<UID>");
		if (this.requestValues.containsKey("UID")) {
			this.xmlBuilder.append(this.requestValues.getAsString("UID"));
		}
		this.xmlBuilder.append("</UID>\n");

		this.xmlBuilder.append("		<Business>");
		this.xmlBuilder.append("127");
		this.xmlBuilder.append("</Business>\n");

		this.xmlBuilder.append("		<Username>");
		if (this.requestValues.containsKey("Username")) {
			this.xmlBuilder.append(this.requestValues.getAsString("Username"));
		}
		this.xmlBuilder.append("</Username>\n");

		this.xmlBuilder.append("		<Password>");
		if (this.requestValues.containsKey("Password")) {
			// Only the hex SHA-1 of the password is written.
			this.xmlBuilder.append(Sha1Digest.sha1Hex(this.requestValues
					.getAsString("Password")));
		}
		this.xmlBuilder.append("</Password>\n");
		this.xmlBuilder.append("		<Email>");
		if (this.requestValues.containsKey("Email")) {
			this.xmlBuilder.append(this.requestValues.getAsString("Email"));
		}
		this.xmlBuilder.append("</Email>\n");
		this.xmlBuilder.append("	</ServiceInfo>\n");
	}

	@Override
	protected void buildRequest() {
		// Replaces requestBody outright, so no text from the superclass's buildRequest is part of
		// this request.
		this.requestBody = buildRequestXml();
	}

	@Override
	protected void processResponse() throws IOException,
			ParserConfigurationException, SAXException {
		super.processResponse();

		if (this.skipStore) {
			if (this.callback != null) {
				this.callback.onError(0);
			}
		} else if (this.callback != null) {
			// Result must be present here; getAsInteger returns null for a missing key and
			// intValue on null throws.
			this.callback.onResult(this.responseValues.getAsInteger("Result")
					.intValue(), null);
		}

	}

	/**
	 * The header opens Request, the sections go inside it, and the final append closes it;
	 * changing the order breaks the document.
	 */
	public String buildRequestXml() {
		appendProtocolHeader();
		appendMobileInfo();
		appendClientInfo();
		appendServiceInfo();
		this.xmlBuilder.append("</Request>");

		return this.xmlBuilder.toString();
	}

	/**
	 * IMEI is taken from requestValues when that key is given, while IMSI is always sent empty;
	 * LAC and CellID also come from requestValues only when present.
	 */
	public void appendMobileInfo() {
		this.xmlBuilder.append("	<MobileInfo>\n");
		this.xmlBuilder.append("		<Model>");
		this.xmlBuilder.append(ServerConfig.deviceModel);
		this.xmlBuilder.append("</Model>\n");

		this.xmlBuilder.append("		<Language>");
		this.xmlBuilder.append(CommonUtils.getLanguageCode());
		this.xmlBuilder.append("</Language>\n");

		this.xmlBuilder.append("		<Country>");
		this.xmlBuilder.append(86);
		this.xmlBuilder.append("</Country>\n");

		this.xmlBuilder.append("		<IMEI>");
		if (this.requestValues.containsKey("IMEI")) {
			this.xmlBuilder.append(this.requestValues.getAsString("IMEI"));
		}
		this.xmlBuilder.append("</IMEI>\n");

		this.xmlBuilder.append("		<IMSI>");
		this.xmlBuilder.append("</IMSI>\n");

		this.xmlBuilder.append("		<LAC>");
		if (this.requestValues.containsKey("LAC")) {
			this.xmlBuilder.append(this.requestValues.getAsString("LAC"));
		}
		this.xmlBuilder.append("</LAC>\n");

		this.xmlBuilder.append("		<CellID>");
		if (this.requestValues.containsKey("CellID")) {
			this.xmlBuilder.append(this.requestValues.getAsString("CellID"));
		}
		this.xmlBuilder.append("</CellID>\n");

		this.xmlBuilder.append("		<IP>");
		this.xmlBuilder.append(NetworkUtils.getLocalIpAddress());
		this.xmlBuilder.append("</IP>\n");

		this.xmlBuilder.append("		<WIFIMAC>" + CommonUtils.getWifiMacAddress(this.context) + "</WIFIMAC>\n");

		// The trailing tab indents the ClientInfo tag written next by appendClientInfo.
		this.xmlBuilder.append("	</MobileInfo>\n	");
	}

	public void appendClientInfo() {
		this.xmlBuilder.append("<ClientInfo>\n");
		this.xmlBuilder.append("		<SoftLanguage>");
		this.xmlBuilder.append(CommonUtils.getLanguageCode());
		this.xmlBuilder.append("</SoftLanguage>\n");

		this.xmlBuilder.append("		<PlatformID>");
		this.xmlBuilder.append(351);
		this.xmlBuilder.append("</PlatformID>\n");

		this.xmlBuilder.append("		<EditionID>");
		this.xmlBuilder.append(ServerConfig.appTag);
		this.xmlBuilder.append("</EditionID>\n");

		this.xmlBuilder.append("		<SubCoopID>");
		// An empty stored channel id is replaced by 1979 before it is written.
		String channel = AppSettings.getChannelId(this.context);
		if (channel.equals("")) {
			channel = "1979";
		}
		this.xmlBuilder.append(channel);
		this.xmlBuilder.append("</SubCoopID>\n	");

		this.xmlBuilder.append("</ClientInfo>\n	");
	}

	public void appendProtocolHeader() {
		this.xmlBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		this.xmlBuilder.append("<Request>");
		this.xmlBuilder.append("\n	<Protocol>");
		this.xmlBuilder.append("UC1.0");
		this.xmlBuilder.append("</Protocol>\n	<Command>");
		// Writes the literal 1, the same value the constructor stores in command.
		this.xmlBuilder.append(1);
		this.xmlBuilder.append("</Command>\n");
		this.xmlBuilder.append("	<SessionInfo></SessionInfo>\n");
	}
}
