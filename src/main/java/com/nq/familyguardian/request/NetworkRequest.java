package com.nq.familyguardian.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.http.transfer.HttpClient;
import com.http.transfer.TransferListener;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.MemberInfo;
import com.nq.familyguardian.common.NetworkUtils;
import com.nq.familyguardian.common.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A UC1.0 request: buildRequest writes the common head and leaves &lt;Request&gt; open for the
 * subclass, the body is POSTed to serverUrl on the RequestManager thread, and processResponse
 * stores each leaf element and attribute of the reply by name. A plain NetworkRequest sends its
 * values as SpecificInfo; a request whose subclass delivers no result gets the reply values.
 */
public class NetworkRequest extends BaseRequest {
	public Context context;
	protected String serverUrl;
	protected int command;
	protected String requestBody;
	protected ContentValues requestValues;
	protected ContentValues responseValues = new ContentValues();
	protected RequestCallback callback;
	protected boolean skipStore;
	private byte[] responseData;

	public NetworkRequest(Context context, ContentValues values) {
		this(context, null, values);
	}

	public NetworkRequest(Context context, RequestCallback callback,
			ContentValues values) {
		this.context = context;
		this.requestValues = values == null ? new ContentValues() : values;
		if (callback != null) {
			this.callback = new MainThreadCallback(this, callback);
		}
		this.serverUrl = CommonUtils.getAppUrl();
	}

	private String value(String key, String fallback) {
		return this.requestValues.containsKey(key) ? this.requestValues
				.getAsString(key) : fallback;
	}

	protected void buildRequest() {
		String channel = AppSettings.getChannelId(this.context);
		this.requestBody = head(this.command, new String[] {"Country", "86", "IMEI", value("IMEI", CommonUtils.getImei(this.context)),
				"IMSI", value("IMSI", ""), "LAC", value("LAC", ""), "CellID", value("CellID", ""),
				"IP", NetworkUtils.getLocalIpAddress(), "WIFIMAC", CommonUtils.getWifiMacAddress(this.context)},
				channel.equals("") ? "1979" : channel, value("UID", MemberInfo.getUid(this.context)),
				"Username", value("Username", AppSettings.getUsername(this.context)));
	}

	/**
	 * The UC1.0 head of every request (AvTransactionHandler's too), up to and with &lt;/ServiceInfo&gt;:
	 * mobile and service are the caller's further MobileInfo and ServiceInfo elements, as name/value pairs.
	 */
	public static String head(int command, String[] mobile, String channel, String uid, String... service) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request>");
		tag(sb, "Protocol", "UC1.0");
		tag(sb, "Command", String.valueOf(command));
		tag(sb, "SessionInfo", "");
		sb.append("<MobileInfo>");
		tag(sb, "Model", ServerConfig.deviceModel);
		tag(sb, "Language", CommonUtils.getLanguageCode());
		for (int i = 0; i < mobile.length; i += 2) {
			tag(sb, mobile[i], mobile[i + 1]);
		}
		sb.append("</MobileInfo><ClientInfo>");
		tag(sb, "SoftLanguage", CommonUtils.getLanguageCode());
		tag(sb, "PlatformID", "351");
		tag(sb, "EditionID", ServerConfig.appTag);
		tag(sb, "SubCoopID", channel);
		sb.append("</ClientInfo><ServiceInfo>");
		tag(sb, "UID", uid);
		tag(sb, "Business", "127");
		for (int i = 0; i < service.length; i += 2) {
			tag(sb, service[i], service[i + 1]);
		}
		return sb.append("</ServiceInfo>").toString();
	}

	/** Appends one element with its text escaped (also used by AvTransactionHandler and protocol.ProtocolClient). */
	public static void tag(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>');
		if (value != null) {
			sb.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		sb.append("</").append(name).append('>');
	}

	/**
	 * Posts the body and collects the reply; returns HttpClient.post's result (0 = ok). A given
	 * request's cancel flag stops the transfer.
	 */
	public static int postForReply(Context context, String url, byte[] body, ByteArrayOutputStream reply,
			NetworkRequest request) {
		return new HttpClient(context, new ReplyCollector(request, reply)).post(url, body);
	}

	/**
	 * Stores every attribute, and the text of every element without child elements, of the reply
	 * into responseValues by name. A failed or empty transfer sets skipStore instead.
	 */
	protected void processResponse() throws IOException,
			ParserConfigurationException, SAXException {
		if (this.responseData == null || this.responseData.length == 0) {
			this.skipStore = true;
			return;
		}
		NodeList elements = parseResponse().getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			NamedNodeMap attributes = element.getAttributes();
			for (int j = 0; j < attributes.getLength(); j++) {
				this.responseValues.put(attributes.item(j).getNodeName(),
						attributes.item(j).getNodeValue());
			}
			boolean leaf = true;
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					leaf = false;
				}
			}
			if (leaf) {
				this.responseValues.put(element.getTagName(), element.getTextContent().trim());
			}
		}
	}

	/** The reply as a DOM document, for subclasses that read its structure. */
	protected Document parseResponse() throws IOException,
			ParserConfigurationException, SAXException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(this.responseData));
	}

	@Override
	void perform() {
		if (this.cancelled) {
			return;
		}
		try {
			buildRequest();
			if (getClass() == NetworkRequest.class) {
				StringBuilder xml = new StringBuilder("	<SpecificInfo>\n");
				for (Map.Entry<String, Object> entry : this.requestValues.valueSet()) {
					xml.append("		<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">\n");
				}
				this.requestBody += xml.append("	</SpecificInfo>\n</Request>").toString();
			}
			if (this.requestBody != null && !this.cancelled) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				if (postForReply(this.context, this.serverUrl, this.requestBody.getBytes("UTF-8"), data, this) == 0) {
					this.responseData = data.toByteArray();
				}
			}
			if (this.cancelled) {
				return;
			}
			processResponse();
			// a request whose subclass delivered nothing (a plain one, MobileConfigRequest) gets the reply here
			if (this.callback != null) {
				if (this.skipStore) {
					this.callback.onError(0);
				} else {
					this.callback.onResult(0, this.responseValues);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// only reaches the caller if the request has not delivered a result yet
			if (this.callback != null) {
				this.callback.onError(0);
			}
		}
	}

	/** Collects the reply bytes for one transfer; a null request is never cancelled. */
	private static class ReplyCollector implements TransferListener {
		private final NetworkRequest request;
		private final ByteArrayOutputStream data;

		ReplyCollector(NetworkRequest request, ByteArrayOutputStream data) {
			this.request = request;
			this.data = data;
		}

		public boolean isCancelled() {
			return this.request != null && this.request.cancelled;
		}

		public void onData(byte[] bytes, int count) {
			this.data.write(bytes, 0, count);
		}

		public void onTotalLength(int length) {
		}

		public void onBytesSent(int count) {
		}
	}

	/** Hands the first result to the caller's callback on the main thread, unless cancelled by then. */
	private static class MainThreadCallback implements RequestCallback {
		private final NetworkRequest request;
		private final RequestCallback target;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private boolean delivered;

		MainThreadCallback(NetworkRequest request, RequestCallback target) {
			this.request = request;
			this.target = target;
		}

		private synchronized boolean first() {
			boolean first = !this.delivered;
			this.delivered = true;
			return first;
		}

		public void onError(final int errorCode) {
			if (first()) {
				this.handler.post(new Delivery(this, errorCode, null, true));
			}
		}

		public void onResult(int resultCode, ContentValues values) {
			if (first()) {
				this.handler.post(new Delivery(this, resultCode, values, false));
			}
		}

		void deliver(int code, ContentValues values, boolean error) {
			if (this.request.cancelled) {
				return;
			}
			if (error) {
				this.target.onError(code);
			} else {
				this.target.onResult(code, values);
			}
		}
	}

	private static class Delivery implements Runnable {
		private final MainThreadCallback callback;
		private final int code;
		private final ContentValues values;
		private final boolean error;

		Delivery(MainThreadCallback callback, int code, ContentValues values, boolean error) {
			this.callback = callback;
			this.code = code;
			this.values = values;
			this.error = error;
		}

		public void run() {
			this.callback.deliver(this.code, this.values, this.error);
		}
	}
}
