/*
 * Sends command 18 to the app URL with a SpecificInfo holding the stored log bytes, the parent
 * account name and the uninstall feedback option and free text. That section is appended after the
 * superclass body and this class closes the Request element. The callback gets result 0, or
 * onError(0) when skipStore is set after parsing; nothing from the reply is stored.
 */
package com.nq.familyguardian.report.request;

import android.content.ContentValues;
import android.content.Context;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.request.NetworkRequest;
import com.nq.familyguardian.request.RequestCallback;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UploadRequest extends NetworkRequest {

	private StringBuilder xmlBuilder = new StringBuilder();

	public UploadRequest(Context context, ContentValues values) {
		super(context, values);
		this.serverUrl = CommonUtils.getAppUrl();
		this.command = 18;
	}

	public UploadRequest(Context context, RequestCallback callback,
			ContentValues values) {
		super(context, callback, values);
		this.serverUrl = CommonUtils.getAppUrl();
		this.command = 18;
	}

	@Override
	protected void buildRequest() {
		super.buildRequest();

		this.xmlBuilder.append("	<SpecificInfo>\n");
		this.xmlBuilder.append("		<AdditionInfo>");
		this.xmlBuilder.append("</AdditionInfo>\n");
		this.xmlBuilder.append("		<LogInfo>");
		// The stored log bytes are decoded with the platform default charset and inserted as
		// element text.
		this.xmlBuilder.append(new String(PcLogger.readLogBytes(this.context)));
		this.xmlBuilder.append("</LogInfo>\n");
		
		this.xmlBuilder.append("		<ParentAccount>");
		this.xmlBuilder.append(AppSettings.getUsername(this.context));
		this.xmlBuilder.append("</ParentAccount>\n");
		
		this.xmlBuilder.append("		<Feedback>\n");
		this.xmlBuilder.append("			<Version>1</Version>\n");
		// The option value goes in as is, while the typed feedback text below is wrapped in CDATA
		// so markup characters in it are not parsed.
		this.xmlBuilder.append("			<Option>"+AppSettings.getUninstallFeedbackReason(this.context)+"</Option>\n");
		this.xmlBuilder.append("			<Content><![CDATA["+AppSettings.getInputUninstallFeedbackReason(this.context)+"]]></Content>\n");
		this.xmlBuilder.append("		</Feedback>\n");
		
		this.xmlBuilder.append("	</SpecificInfo>\n");

		this.xmlBuilder.append("</Request>");

		// Appended after the superclass body; the closing Request tag is added here.
		this.requestBody += this.xmlBuilder.toString();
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
			this.callback.onResult(0, null);
		}
	}
}
