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
	private StringBuilder xmlBuilder8 = new StringBuilder();

	public UcAuthRequest(Context context, RequestCallback callback,
			ContentValues values) {
		super(context, callback, values);
		this.serverUrl = CommonUtils.getAddAccountUrl(context);
		this.command = 1;
	}

	private void appendServiceInfo() {
		this.xmlBuilder8.append("<ServiceInfo>\n");
		this.xmlBuilder8.append("		<UID>");
		if (this.requestValues.containsKey("UID")) {
			this.xmlBuilder8.append(this.requestValues.getAsString("UID"));
		}
		this.xmlBuilder8.append("</UID>\n");

		this.xmlBuilder8.append("		<Business>");
		this.xmlBuilder8.append("127");
		this.xmlBuilder8.append("</Business>\n");

		this.xmlBuilder8.append("		<Username>");
		if (this.requestValues.containsKey("Username")) {
			this.xmlBuilder8.append(this.requestValues.getAsString("Username"));
		}
		this.xmlBuilder8.append("</Username>\n");

		this.xmlBuilder8.append("		<Password>");
		if (this.requestValues.containsKey("Password")) {
			String str = Sha1Digest.sha1Hex(this.requestValues
					.getAsString("Password"));
			this.xmlBuilder8.append(str);
		}
		this.xmlBuilder8.append("</Password>\n");
		this.xmlBuilder8.append("		<Email>");
		if (this.requestValues.containsKey("Email")) {
			this.xmlBuilder8.append(this.requestValues.getAsString("Email"));
		}
		this.xmlBuilder8.append("</Email>\n");
		this.xmlBuilder8.append("	</ServiceInfo>\n");
	}

	@Override
	protected void buildRequest() {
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
			this.callback.onResult(this.responseValues.getAsInteger("Result")
					.intValue(), null);
		}

	}

	public String buildRequestXml() {
		appendProtocolHeader();
		appendMobileInfo();
		appendClientInfo();
		appendServiceInfo();
		this.xmlBuilder8.append("</Request>");

		return this.xmlBuilder8.toString();
	}

	public void appendMobileInfo() {
		this.xmlBuilder8.append("	<MobileInfo>\n");
		this.xmlBuilder8.append("		<Model>");
		this.xmlBuilder8.append(ServerConfig.deviceModel);
		this.xmlBuilder8.append("</Model>\n");

		this.xmlBuilder8.append("		<Language>");
		this.xmlBuilder8.append(CommonUtils.getLanguageCode());
		this.xmlBuilder8.append("</Language>\n");

		this.xmlBuilder8.append("		<Country>");
		this.xmlBuilder8.append(86);
		this.xmlBuilder8.append("</Country>\n");

		this.xmlBuilder8.append("		<IMEI>");
		if (this.requestValues.containsKey("IMEI")) {
			this.xmlBuilder8.append(this.requestValues.getAsString("IMEI"));
		}
		this.xmlBuilder8.append("</IMEI>\n");

		this.xmlBuilder8.append("		<IMSI>");
		this.xmlBuilder8.append("</IMSI>\n");

		this.xmlBuilder8.append("		<LAC>");
		if (this.requestValues.containsKey("LAC")) {
			this.xmlBuilder8.append(this.requestValues.getAsString("LAC"));
		}
		this.xmlBuilder8.append("</LAC>\n");

		this.xmlBuilder8.append("		<CellID>");
		if (this.requestValues.containsKey("CellID")) {
			this.xmlBuilder8.append(this.requestValues.getAsString("CellID"));
		}
		this.xmlBuilder8.append("</CellID>\n");

		this.xmlBuilder8.append("		<IP>");
		this.xmlBuilder8.append(NetworkUtils.getLocalIpAddress());
		this.xmlBuilder8.append("</IP>\n");

		this.xmlBuilder8.append("		<WIFIMAC>" + CommonUtils.getWifiMacAddress(this.context) + "</WIFIMAC>\n");

		this.xmlBuilder8.append("	</MobileInfo>\n	");
	}

	public void appendClientInfo() {
		this.xmlBuilder8.append("<ClientInfo>\n");
		this.xmlBuilder8.append("		<SoftLanguage>");
		this.xmlBuilder8.append(CommonUtils.getLanguageCode());
		this.xmlBuilder8.append("</SoftLanguage>\n");

		this.xmlBuilder8.append("		<PlatformID>");
		this.xmlBuilder8.append(351);
		this.xmlBuilder8.append("</PlatformID>\n");

		this.xmlBuilder8.append("		<EditionID>");
		this.xmlBuilder8.append(ServerConfig.appTag);
		this.xmlBuilder8.append("</EditionID>\n");

		this.xmlBuilder8.append("		<SubCoopID>");
		String str = AppSettings.getChannelId(this.context);
		if (str.equals("")) {
			str = "1979";
		}
		this.xmlBuilder8.append(str);
		this.xmlBuilder8.append("</SubCoopID>\n	");

		this.xmlBuilder8.append("</ClientInfo>\n	");
	}

	public void appendProtocolHeader() {
		this.xmlBuilder8.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		this.xmlBuilder8.append("<Request>");
		this.xmlBuilder8.append("\n	<Protocol>");
		this.xmlBuilder8.append("UC1.0");
		this.xmlBuilder8.append("</Protocol>\n	<Command>");
		this.xmlBuilder8.append(1);
		this.xmlBuilder8.append("</Command>\n");
		this.xmlBuilder8.append("	<SessionInfo></SessionInfo>\n");
	}
}
