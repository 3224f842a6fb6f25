package com.nq.familyguardian.report.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.request.NetworkRequest;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UpdateVersionRequest extends NetworkRequest {
	private StringBuilder xmlBuilder10 = new StringBuilder();
	
	int freeDataSize = 0;
	int browserDataSize = 0;

	public UpdateVersionRequest(Context context, ContentValues values) {
		super(context, values);
		this.serverUrl = CommonUtils.getAppUrl();
		this.command = 22;
	}

	@Override
	protected void buildRequest() {
		super.buildRequest();

		this.xmlBuilder10.append("	<SpecificInfo>\n");
		this.xmlBuilder10.append("		<IsBackground>");
		this.xmlBuilder10.append("Y");
		this.xmlBuilder10.append("</IsBackground>\n");
		
		this.xmlBuilder10
		.append("		<MaliciousSmsVersion>");
		this.xmlBuilder10.append("</MaliciousSmsVersion>\n");
		
		this.xmlBuilder10
		.append("		<FirewallVersion>");
		this.xmlBuilder10.append("</FirewallVersion>\n");
		
		this.xmlBuilder10
		.append("		<ProcessVersion>");
		this.xmlBuilder10.append("</ProcessVersion>\n");
		
		this.xmlBuilder10
		.append("		<MiscDataVersion>");
		this.xmlBuilder10.append("</MiscDataVersion>\n");
		
		this.xmlBuilder10
		.append("		<TrojanDataVersion>");
		this.xmlBuilder10.append("</TrojanDataVersion>\n");
		
		this.xmlBuilder10
		.append("		<DeductFeeDataVersion>");
		this.xmlBuilder10.append("</DeductFeeDataVersion>\n");
		
		this.xmlBuilder10
		.append("		<InComingTelephoneVersion>");
		this.xmlBuilder10.append("</InComingTelephoneVersion>\n");
		
		this.xmlBuilder10
		.append("		<RealNameVersion>");
		this.xmlBuilder10.append("</RealNameVersion>\n");
		
		this.xmlBuilder10
		.append("		<OperatorSegmentVersion>");
		this.xmlBuilder10.append("</OperatorSegmentVersion>\n");
		
		this.xmlBuilder10
		.append("		<SiteCategoryVersion>");
		this.xmlBuilder10.append(AppSettings.getUrlVersion(this.context));
		this.xmlBuilder10.append("</SiteCategoryVersion>\n");
		
		this.xmlBuilder10.append("		<BrowserListVersion>");
		this.xmlBuilder10.append(AppSettings.getBrowserVersion(this.context));
		this.xmlBuilder10.append("</BrowserListVersion>\n");
		
		this.xmlBuilder10.append("	</SpecificInfo>\n");
		this.xmlBuilder10.append("</Request>");

		this.requestBody += this.xmlBuilder10.toString();
	}

	@Override
	protected void processResponse() throws IOException,
			ParserConfigurationException, SAXException {
		super.processResponse();

		if (this.responseValues.containsKey("url")
				&& !TextUtils
						.isEmpty(this.responseValues.getAsString("url"))) {
			AppSettings
					.saveUrlVersionTmp(
							this.context,
							this.responseValues.getAsString("name"));
		}

		if (this.responseValues.containsKey("url_browser")
				&& !TextUtils.isEmpty(this.responseValues
						.getAsString("url_browser"))) {
			AppSettings.saveBrowserVersionTmp(
					this.context,
					this.responseValues.getAsString("name_browser")
							.substring(
									0,
									this.responseValues.getAsString(
											"name_browser")
											.indexOf(".")));
		}

		String downloadFreeDataUrl = this.responseValues.getAsString("downloadFreeDataUrl");
		if (null != downloadFreeDataUrl && downloadFreeDataUrl.length() > 0) {
			try {
				String fileName = this.context.getFilesDir() + "/URL";
				InputStream inputStream = CommonUtils.openHttpStream(
						downloadFreeDataUrl, "GET", null);
				CommonUtils.copyStreamToFile(fileName, inputStream);
				freeDataSize = this.responseValues.getAsInteger("downloadFreeDataSize");
				Thread update2Thread = new WebCategoryThread(UpdateVersionRequest.this);
				update2Thread.start();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		String downloadBrowserUrl = this.responseValues.getAsString("downloadBrowserUrl");
		if (null != downloadBrowserUrl && downloadBrowserUrl.length() > 0) {
			try {
				String fileName = this.context.getFilesDir() + "/BROWSER";
				InputStream inputStream = CommonUtils.openHttpStream(
						downloadBrowserUrl, "GET", null);
				CommonUtils.copyStreamToFile(fileName, inputStream);
				browserDataSize = this.responseValues.getAsInteger("downloadBrowserSize");
				Thread update2Thread = new BrowserListThread(UpdateVersionRequest.this);
				update2Thread.start();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
