package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Part of the replacement server (stand-in for the app's command server): app.htm answers by the
 * request's &lt;Command&gt; (15 user info, 16 and 18 logs and feedback, 22 data-file versions,
 * 46 config upload, 47 config download or the child's removal, 48 GCM id); getMobileConfigs.htm
 * is command 47. Commands other areas register with ReplacementServer.command go to their handlers.
 */
public class AppEndpoint implements HttpHandler {
	private final ReplacementServer server;

	public AppEndpoint(ReplacementServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Document doc = ReplacementServer.xml(ex);
		int command = ReplacementServer.command(ex);
		if (ex.getRequestURI().getPath().endsWith("getMobileConfigs.htm")) {
			command = 47;
		}
		HttpHandler other = server.commandHandler(command);
		if (other != null) {
			other.handle(ex);
			return;
		}
		String user = ReplacementServer.text(doc, "Username");
		String out;
		switch (command) {
		case 15:
			out = userInfo(user, ReplacementServer.text(doc, "UID"), ReplacementServer.text(doc, "IMEI"));
			break;
		case 16:
		case 18:
			server.logs.add(ReplacementServer.text(doc, "LogInfo"));
			if (command == 18) {
				server.feedback.add(ReplacementServer.text(doc, "Option") + "|" + ReplacementServer.text(doc, "Content"));
			}
			out = "<Result>0</Result>";
			break;
		case 22:
			out = "<Result>0</Result>" + dataFile("site", ReplacementServer.text(doc, "SiteCategoryVersion"), "url", "name", "downloadFreeData")
					+ dataFile("browser", ReplacementServer.text(doc, "BrowserListVersion"), "url_browser", "name_browser", "downloadBrowser");
			break;
		case 46:
			out = storeConfig(user, ReplacementServer.element(doc, "MobileConfigs"));
			break;
		case 47:
			String config = server.configs.get(user);
			ReplacementServer.Account owner = server.account(user);
			out = owner != null && owner.childDeleted ? "<Result>0</Result><ChildDeleted>1</ChildDeleted>"
					: config == null ? "<Result>3</Result>"
					: "<Result>0</Result><Version>" + server.configVersions.get(user) + "</Version>" + config;
			break;
		case 48:
			String id = ReplacementServer.text(doc, "RegistrationId");
			if (id.length() > 0) {
				server.gcmIds.put(user, id);
			}
			out = "<Result>" + (id.length() > 0 ? 0 : 2) + "</Result>";
			break;
		default:
			out = "<Result>1</Result>";
		}
		ReplacementServer.reply(ex, ReplacementServer.response(command, out));
	}

	/**
	 * The account named by the request (or owning its UID), else the card membership of the sending device: a free,
	 * unpaid user unless a test or a card set it.
	 */
	private String userInfo(String user, String uid, String imei) {
		ReplacementServer.Account account = server.account(user);
		if (account == null) {
			account = server.byUid(uid);
		}
		if (account == null) {
			account = server.devices.get(imei);
		}
		if (account == null) {
			return "<Result>3</Result>";
		}
		return "<Result>0</Result><UID>" + account.uid + "</UID><MemberInfo isMember=\"" + (account.isMember ? "Y" : "N")
				+ "\" expriedTime=\"" + account.expiredTime + "\"/><UserType>" + account.userType + "</UserType><Balance>"
				+ account.balance + "</Balance><FreePeriod>" + account.freePeriod + "</FreePeriod>";
	}

	/** Offers a data file when the server holds one newer than the version the app sent. */
	private String dataFile(String key, String sent, String urlTag, String nameTag, String downloadTag) {
		String version = server.dataVersions.get(key);
		byte[] data = server.files.get(key);
		if (version == null || data == null || parse(version) <= parse(sent)) {
			return "";
		}
		String url = server.baseUrl() + "/files/" + key;
		String name = key.equals("browser") ? version + ".dat" : version;
		return "<" + urlTag + ">" + url + "</" + urlTag + "><" + nameTag + ">" + name + "</" + nameTag + "><"
				+ downloadTag + "Url>" + url + "</" + downloadTag + "Url><" + downloadTag + "Size>" + data.length
				+ "</" + downloadTag + "Size>";
	}

	private String storeConfig(String user, Element config) {
		if (config == null) {
			return "<Result>2</Result>";
		}
		synchronized (server.configs) {
			Long stored = server.configVersions.get(user);
			long version = Math.max(stored == null ? 0 : stored, parse(config.getAttribute("version"))) + 1;
			config.setAttribute("version", String.valueOf(version));
			server.configs.put(user, serialize(config));
			server.configVersions.put(user, version);
			return "<Result>0</Result><Version>" + version + "</Version>";
		}
	}

	private static long parse(String number) {
		try {
			return Long.parseLong(number.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String serialize(Element element) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(element), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
