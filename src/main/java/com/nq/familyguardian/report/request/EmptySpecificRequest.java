/*
 * Sends command 15 to the app URL with an empty SpecificInfo element appended to the base request
 * body. After the superclass parses the reply, the parsed values are saved as user info through
 * MemberInfo and the callback gets result 0. When skipStore is set, nothing is saved and the
 * callback gets onError(0) instead.
 */
package com.nq.familyguardian.report.request;

import android.content.ContentValues;
import android.content.Context;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.request.NetworkRequest;
import com.nq.familyguardian.request.RequestCallback;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class EmptySpecificRequest extends NetworkRequest {
	private StringBuilder xmlBuilder = new StringBuilder();

	public EmptySpecificRequest(Context context, ContentValues values) {
		super(context, values);
		this.serverUrl = CommonUtils.getAppUrl();
		this.command = 15;
	}

	public EmptySpecificRequest(Context context, RequestCallback callback,
			ContentValues values) {
		super(context, callback, values);
		this.serverUrl = CommonUtils.getAppUrl();
		this.command = 15;
	}

	@Override
	protected void buildRequest() {
		super.buildRequest();

		this.xmlBuilder.append("	<SpecificInfo>\n");
		this.xmlBuilder.append("	</SpecificInfo>\n");

		this.xmlBuilder.append("</Request>");

		// Appended after whatever super.buildRequest put in requestBody; this class supplies the
		// closing Request tag.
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
		} else {
			MemberInfo.saveUserInfo(this.context, this.responseValues);
			if (this.callback != null) {
				this.callback.onResult(0, null);
			}
		}
	}
}
