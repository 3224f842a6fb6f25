package com.nq.familyguardian.report.request;

import android.content.ContentValues;
import android.content.Context;

import com.alvotec.Sha1Digest;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.NetworkUtils;
import com.nq.familyguardian.common.ServerConfig;
import com.nq.familyguardian.request.NetworkRequest;
import com.nq.familyguardian.request.RequestCallback;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LoginRequest extends NetworkRequest {

	private StringBuilder xmlBuilder7 = new StringBuilder();
	private Context context2;

	public LoginRequest(Context context, RequestCallback callback,
			ContentValues values) {
		super(context, callback, values);
		this.context2 = context;
		this.serverUrl = CommonUtils.getVerifyAccountUrl(context);
		this.command = 3;
	}

	private void appendServiceInfo() {
		this.xmlBuilder7.append("<ServiceInfo>\n");
		this.xmlBuilder7.append("\t\t<UID>");
		if (this.requestValues.containsKey("UID")) {
			this.xmlBuilder7.append(this.requestValues.getAsString("UID"));
		}
		this.xmlBuilder7.append("</UID>\n");

		this.xmlBuilder7.append("\t\t<Business>");
		this.xmlBuilder7.append("127");
		this.xmlBuilder7.append("</Business>\n");

		this.xmlBuilder7.append("\t\t<Username>");
		if (this.requestValues.containsKey("Username")) {
			this.xmlBuilder7.append(this.requestValues.getAsString("Username"));
		}
		this.xmlBuilder7.append("</Username>\n");

		this.xmlBuilder7.append("\t\t<Password>");
		if (this.requestValues.containsKey("Password")) {
			String str = Sha1Digest.sha1Hex(this.requestValues
					.getAsString("Password"));
			this.xmlBuilder7.append(str);
		}
		this.xmlBuilder7.append("</Password>\n");
		this.xmlBuilder7.append("\t</ServiceInfo>\n");
	}

	@Override
	protected void buildRequest() {
		if (this.cancelled) {
			Logger.logInfo("test", "UcLogCommand cancled!");
		} else {
			this.requestBody = buildRequestXml();
		}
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

	public void appendMobileInfo() {
		this.xmlBuilder7.append("	<MobileInfo>\n");
		this.xmlBuilder7.append("		<Model>");
		this.xmlBuilder7.append(ServerConfig.deviceModel);
		this.xmlBuilder7.append("</Model>\n");

		this.xmlBuilder7.append("		<Language>");
		this.xmlBuilder7.append(CommonUtils.getLanguageCode());
		this.xmlBuilder7.append("</Language>\n");

		this.xmlBuilder7.append("		<Country>");
		this.xmlBuilder7.append(86);
		this.xmlBuilder7.append("</Country>\n");

		this.xmlBuilder7.append("		<IMEI>");
		this.xmlBuilder7.append("</IMEI>\n");

		this.xmlBuilder7.append("		<IMSI>");
		this.xmlBuilder7.append("</IMSI>\n");

		this.xmlBuilder7.append("		<LAC>");
		if (this.requestValues.containsKey("LAC")) {
			this.xmlBuilder7.append(this.requestValues.getAsString("LAC"));
		}
		this.xmlBuilder7.append("</LAC>\n");

		this.xmlBuilder7.append("		<CellID>");
		if (this.requestValues.containsKey("CellID")) {
			this.xmlBuilder7.append(this.requestValues.getAsString("CellID"));
		}
		this.xmlBuilder7.append("</CellID>\n");

		this.xmlBuilder7.append("		<IP>");
		this.xmlBuilder7.append(NetworkUtils.getLocalIpAddress());
		this.xmlBuilder7.append("</IP>\n");
		this.xmlBuilder7.append("		<WIFIMAC>"+CommonUtils.getWifiMacAddress(this.context2)+"</WIFIMAC>\n");
		
		this.xmlBuilder7.append("	</MobileInfo>\n	");

	}

	public void appendClientInfo() {
		this.xmlBuilder7.append("<ClientInfo>\n");
		this.xmlBuilder7.append("		<SoftLanguage>");
		this.xmlBuilder7.append(CommonUtils.getLanguageCode());
		this.xmlBuilder7.append("</SoftLanguage>\n");

		this.xmlBuilder7.append("		<PlatformID>");
		this.xmlBuilder7.append(351);
		this.xmlBuilder7.append("</PlatformID>\n");

		this.xmlBuilder7.append("		<EditionID>");
		this.xmlBuilder7.append(ServerConfig.appTag);
		this.xmlBuilder7.append("</EditionID>\n");

		this.xmlBuilder7.append("		<SubCoopID>");
		String str = AppSettings.getChannelId(this.context2);
		if (str.equals("")) {
			str = "1979";
		}
		this.xmlBuilder7.append(str);
		this.xmlBuilder7.append("</SubCoopID>\n	");
		this.xmlBuilder7.append("</ClientInfo>\n	");
	}

	public void appendProtocolHeader() {
		this.xmlBuilder7.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		this.xmlBuilder7.append("<Request>");
		this.xmlBuilder7.append("\n	<Protocol>");
		this.xmlBuilder7.append("UC1.0");
		this.xmlBuilder7.append("</Protocol>\n	<Command>");
		this.xmlBuilder7.append(this.command);
		this.xmlBuilder7.append("</Command>\n");
		this.xmlBuilder7.append("	<SessionInfo></SessionInfo>\n");
	}

	public String buildRequestXml() {
		appendProtocolHeader();
		appendMobileInfo();
		appendClientInfo();
		appendServiceInfo();
		this.xmlBuilder7.append("</Request>");

		return this.xmlBuilder7.toString();
	}
}
