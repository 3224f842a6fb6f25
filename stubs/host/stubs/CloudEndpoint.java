package stubs;

import com.nq.familyguardian.util.CipherUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement server: stand-in for the cloud app-classification service
 * (ServerConfig.cloudUrl, apkxml.CloudRequest). The packet is a 16-byte header, then the body
 * deflated and XOR-ed with 0x6E; the body is the XML's little-endian length, the XML, then the
 * certificates. It answers an Apk element (id, pkgName, category, classification, in that order)
 * for each package of the Pkgs list it holds in its table, deflated and XOR-ed back.
 */
public class CloudEndpoint implements HttpHandler {
	/** {category, classification} by package name; tests add their own. */
	public static final Map<String, int[]> apps = Collections.synchronizedMap(new HashMap<String, int[]>());
	/** Package names of the last request, in order. */
	public static final java.util.List<String> asked = Collections.synchronizedList(new java.util.ArrayList<String>());

	private static final Pattern APK = Pattern.compile("<Apk\\s[^>]*?\\bid=\"([^\"]*)\"[^>]*?\\bpkgName=\"([^\"]*)\"");

	public CloudEndpoint(ReplacementServer server) {
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		byte[] packet = ReplacementServer.body(ex);
		byte[] body = CipherUtil.xorAndInflate(java.util.Arrays.copyOfRange(packet, 16, packet.length));
		if (body.length < 4) {
			ex.sendResponseHeaders(400, -1);
			return;
		}
		int xmlLength = ByteBuffer.wrap(body, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		String xml = new String(body, 4, xmlLength, StandardCharsets.UTF_8);
		StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Pkgs>");
		asked.clear();
		Matcher apk = APK.matcher(xml);
		while (apk.find()) {
			asked.add(apk.group(2));
			int[] known = apps.get(apk.group(2));
			if (known != null) {
				reply.append("<Apk id=\"").append(apk.group(1)).append("\" pkgName=\"").append(apk.group(2))
						.append("\" category=\"").append(known[0]).append("\" classification=\"").append(known[1])
						.append("\"/>");
			}
		}
		reply.append("</Pkgs></Response>");
		byte[] out = CipherUtil.deflateAndXor(reply.toString().getBytes(StandardCharsets.UTF_8));
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
	}
}
