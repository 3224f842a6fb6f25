package stubs;

import com.nq.familyguardian.util.CipherUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the replacement server (stand-in for the URL category service at
 * ServerConfig.urlCheckUrl): undoes the XOR of the posted "url=<url>", looks the URL's host up in a small table and
 * answers "ok;cat=<n>[,<m>...]"; an unknown host gets "unknown", which the app reads as [-1].
 */
public class UrlCategoryEndpoint implements HttpHandler {
	/** Host to its categories ("12" or "3,7"); tests may add hosts. */
	public static final Map<String, String> categories = Collections.synchronizedMap(new HashMap<String, String>());

	static {
		categories.put("games.example.com", "12");
		categories.put("news.example.com", "3,7");
	}

	public UrlCategoryEndpoint(ReplacementServer server) {
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		byte[] body = ReplacementServer.body(ex);
		if (!new String(body, StandardCharsets.ISO_8859_1).startsWith("url=")) {
			ex.sendResponseHeaders(400, -1);
			return;
		}
		String url = new String(CipherUtil.xorBytes(Arrays.copyOfRange(body, 4, body.length)), StandardCharsets.UTF_8);
		String host = url.replaceFirst("(?i)^https?://", "").split("[/:?#]")[0].toLowerCase();
		String found = categories.get(host);
		ReplacementServer.reply(ex, found == null ? "unknown" : "ok;cat=" + found);
	}
}
