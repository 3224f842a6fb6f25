/*
 * Finds a content category for a URL, first in UrlCategoryDb and, when allowed, by posting the URL
 * run through CipherUtil.xorBytes to the configured check server. checkCategory is synchronized
 * because the single responseBuffer is filled by onData callbacks during httpClient.post.
 * saveCategory stores results in a table kept to about 200 rows.
 */
package com.nq.familyguardian.urlcategory;

import android.content.Context;
import android.text.TextUtils;

import com.http.transfer.HttpClient;
import com.http.transfer.TransferListener;
import com.alvotec.NetworkUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.common.ServerConfig;
import com.nq.familyguardian.db.UrlCategoryDb;
import com.nq.familyguardian.util.CipherUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class UrlCategoryChecker implements TransferListener {

	private HttpClient httpClient = null;
	private ByteArrayOutputStream responseBuffer = null;

	private Context context;
	private UrlCategoryDb categoryDb;

	public UrlCategoryChecker(Context context) {
		this.context = context;
		categoryDb = UrlCategoryDb.getInstance(context);
		httpClient = new HttpClient(this.context, this);
	}

	/**
	 * Returns Integer categories, with a single -1 meaning none is known; when isFirst is true
	 * only the database is consulted.
	 */
	public synchronized ArrayList checkCategory(String urlStr, boolean isFirst) {

		ArrayList checkResult = new ArrayList();
		checkResult.add(-1);

		// No need to check category for the vendor's own home pages
		if (urlStr.matches("https://m.vendor.example/") || urlStr.matches("https://m.vendor.example/en/")) {
			return checkResult;
		}

		if (!(urlStr.startsWith("http://")) && !(urlStr.startsWith("http%3a%2f%2f"))) {
			if (!(urlStr.startsWith("https://")) && !(urlStr.startsWith("https%3a%2f%2f"))) {
				urlStr = "http://" + urlStr;
			}
		} else if (urlStr.endsWith("/")) {
			urlStr = urlStr.substring(0, urlStr.lastIndexOf("/"));
		}

		// Offline, the result stays [-1] without even a database lookup.
		if (NetworkUtils.isNetworkAvailable(context)) {

			String decodedUrl = null;
			try {
				// A decoding failure leaves decodedUrl null, and the lookup is skipped.
				decodedUrl = URLDecoder.decode(urlStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(decodedUrl)) {
				if (decodedUrl.endsWith("/")) {
					decodedUrl = decodedUrl.substring(0, decodedUrl.length() - 1);
				}

                int categoryTypeInDb = categoryDb.getCategory(decodedUrl);
                if (categoryTypeInDb != -1) {
                    checkResult.clear();
                    checkResult.add(categoryTypeInDb);
                } else if (!isFirst) {
                    if (decodedUrl.startsWith(" "))
                        decodedUrl = decodedUrl.substring(1);
                    // The body is "url=" followed by the transformed bytes, converted with the
                    // platform default charset.
                    String xoredUrl = new String(CipherUtil.xorBytes(decodedUrl.getBytes()));
                    String requestBody = "url=" + xoredUrl;

                    byte[] content = requestBody.getBytes();
                    String url = ServerConfig.urlCheckUrl;

                    if (null == httpClient)
                        httpClient = new HttpClient(context, this);

                    // A fresh buffer is needed before each post because onData only appends to it.
                    closeResponseBuffer();
                    responseBuffer = new ByteArrayOutputStream();
                    int errorCode = httpClient.post(url, content);
                    // Only error code 0 leads to parsing; any other code leaves the result at
                    // [-1].
                    if (0 == errorCode) {
                        byte[] bytes = responseBuffer.toByteArray();
                        if (bytes != null) {
                            String response = new String(bytes);
                            checkResult.clear();
                            checkResult = parseCategoryResult(response);
                        }
                    }
                }
                }
        }
		return checkResult;
	}

	public void saveCategory(String currentUrl, int category) {
		String urlNoHttp = currentUrl;
		if (urlNoHttp.startsWith("http://")) {
			urlNoHttp = urlNoHttp.substring(7);
		}

		if (urlNoHttp.endsWith("/")) {
			urlNoHttp = urlNoHttp.substring(0, urlNoHttp.length() - 1);
		}

		// At 200 or more rows the first row is deleted before the insert, so the table stays
		// bounded.
		if (categoryDb.countRows("url_category") >= 200) {
			categoryDb.deleteFirstRow("url_category");
		}
		categoryDb.insertUrl(urlNoHttp, category);
	}

	private void closeResponseBuffer() {
		if (responseBuffer != null) {
			try {
				responseBuffer.close();
			} catch (Exception e) {
			}
			responseBuffer = null;
		}
	}

	/**
	 * Reads the part after the first ';' and takes the numbers after '='; for example, "r;c=3,7"
	 * gives [3,7] and "r;c=12" gives [12], while no ';', no value after '=', or a single
	 * non-number gives [-1].
	 */
	private ArrayList parseCategoryResult(String serverData) {
		ArrayList result = new ArrayList();
		Logger.logWarning("getResult", serverData);
		if (serverData.contains(";")) {
			String categoryPart = serverData.split(";")[1];
			Logger.logWarning("getResult", categoryPart);

			if (categoryPart.contains(",")) {
				String[] categories = categoryPart.split(",");
				for (int i = 0; i < categories.length; i++) {
					if (0 == i)
						categories[i] = categories[i].substring(categories[i].indexOf("=") + 1);
					result.add(Integer.valueOf(categories[i]));
				}
			} else {
                if (categoryPart.trim().split("=").length > 1) {
                    try {
                        result.add(Integer.valueOf(categoryPart.substring(categoryPart.indexOf("=") + 1)));
                    } catch (NumberFormatException e) {
                        result.add(-1);
                    }
                }
                else
                    result.add(-1);
            }
			Logger.logWarning("getResult", String.valueOf(result.get(0)));
		} else {
			result.add(-1);
		}
		return result;
	}

	@Override
	public void onData(byte[] data, int length) throws IOException {
		// Called during httpClient.post to append each received chunk to responseBuffer.
		responseBuffer.write(data, 0, length);
		responseBuffer.flush();
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void onBytesSent(int length) {
	}

	@Override
	public void onTotalLength(int length) {
	}

}
