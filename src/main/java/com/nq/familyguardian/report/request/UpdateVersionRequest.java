/*
 * Asks the app URL, as command 22, for newer data files, sending the stored site-category and
 * browser-list versions while every other version element goes out empty. From the reply it saves
 * temporary version names, and for each download URL present it fetches the file into the app's
 * files directory, stores its size in a field and starts a thread that hands the file to
 * UpdateFileHandler. freeDataSize and browserDataSize are the state those threads read back from
 * this instance.
 */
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
	private StringBuilder xmlBuilder = new StringBuilder();
	
	/**
	 * Set from downloadFreeDataSize before WebCategoryThread starts; stays 0 until then.
	 */
	int freeDataSize = 0;
	/**
	 * Set from downloadBrowserSize before BrowserListThread starts; stays 0 until then.
	 */
	int browserDataSize = 0;

	public UpdateVersionRequest(Context context, ContentValues values) {
		super(context, values);
		this.serverUrl = CommonUtils.getAppUrl();
		this.command = 22;
	}

	@Override
	protected void buildRequest() {
		super.buildRequest();

		this.xmlBuilder.append("	<SpecificInfo>\n");
		this.xmlBuilder.append("		<IsBackground>");
		this.xmlBuilder.append("Y");
		this.xmlBuilder.append("</IsBackground>\n");
		
		this.xmlBuilder
		.append("		<MaliciousSmsVersion>");
		this.xmlBuilder.append("</MaliciousSmsVersion>\n");
		
		this.xmlBuilder
		.append("		<FirewallVersion>");
		this.xmlBuilder.append("</FirewallVersion>\n");
		
		this.xmlBuilder
		.append("		<ProcessVersion>");
		this.xmlBuilder.append("</ProcessVersion>\n");
		
		this.xmlBuilder
		.append("		<MiscDataVersion>");
		this.xmlBuilder.append("</MiscDataVersion>\n");
		
		this.xmlBuilder
		.append("		<TrojanDataVersion>");
		this.xmlBuilder.append("</TrojanDataVersion>\n");
		
		this.xmlBuilder
		.append("		<DeductFeeDataVersion>");
		this.xmlBuilder.append("</DeductFeeDataVersion>\n");
		
		this.xmlBuilder
		.append("		<InComingTelephoneVersion>");
		this.xmlBuilder.append("</InComingTelephoneVersion>\n");
		
		this.xmlBuilder
		.append("		<RealNameVersion>");
		this.xmlBuilder.append("</RealNameVersion>\n");
		
		this.xmlBuilder
		.append("		<OperatorSegmentVersion>");
		this.xmlBuilder.append("</OperatorSegmentVersion>\n");
		
		this.xmlBuilder
		.append("		<SiteCategoryVersion>");
		this.xmlBuilder.append(AppSettings.getUrlVersion(this.context));
		this.xmlBuilder.append("</SiteCategoryVersion>\n");
		
		this.xmlBuilder.append("		<BrowserListVersion>");
		this.xmlBuilder.append(AppSettings.getBrowserVersion(this.context));
		this.xmlBuilder.append("</BrowserListVersion>\n");
		
		this.xmlBuilder.append("	</SpecificInfo>\n");
		this.xmlBuilder.append("</Request>");

		this.requestBody += this.xmlBuilder.toString();
	}

	@Override
	protected void processResponse() throws IOException,
			ParserConfigurationException, SAXException {
		super.processResponse();

		// The site-category version is saved only when a non-empty url came back, and the saved
		// value is the name field, not the url.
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
			// Keeps the part of name_browser before its first dot, so a name of 12.dat saves 12.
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
		// Download, size lookup and thread start run in order inside one try; any failure,
		// including a missing size whose null cannot unbox, is printed and skips the remaining
		// steps, so the thread is not started.
		if (null != downloadFreeDataUrl && downloadFreeDataUrl.length() > 0) {
			try {
				String fileName = this.context.getFilesDir() + "/URL";
				InputStream inputStream = CommonUtils.openHttpStream(
						downloadFreeDataUrl, "GET", null);
				CommonUtils.copyStreamToFile(fileName, inputStream);
				freeDataSize = this.responseValues.getAsInteger("downloadFreeDataSize");
				// Started only after the file is written and freeDataSize is set, so the thread
				// reads the new size.
				new WebCategoryThread(this).start();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		String downloadBrowserUrl = this.responseValues.getAsString("downloadBrowserUrl");
		// Same steps as the free-data block, for the browser list file and its size.
		if (null != downloadBrowserUrl && downloadBrowserUrl.length() > 0) {
			try {
				String fileName = this.context.getFilesDir() + "/BROWSER";
				InputStream inputStream = CommonUtils.openHttpStream(
						downloadBrowserUrl, "GET", null);
				CommonUtils.copyStreamToFile(fileName, inputStream);
				browserDataSize = this.responseValues.getAsInteger("downloadBrowserSize");
				new BrowserListThread(this).start();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
