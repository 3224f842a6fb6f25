package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement server: stand-in for the geolocation service (ServerConfig.geoLocateUrl)
 * that util.LocationFinder asks when the phone has no fix. It reads the cell towers and Wi-Fi
 * access points it is sent and answers the position it holds for the first one it knows
 * ({"location":{"lat":..,"lng":..}}), or 404.
 */
public class GeoLocateEndpoint implements HttpHandler {
	/** Positions by "mcc-mnc-lac-cid" or by Wi-Fi MAC (lower case); tests add their own. */
	public static final Map<String, double[]> places = Collections.synchronizedMap(new HashMap<String, double[]>());

	private static final Pattern TOWER = Pattern.compile("\\{[^{}]*\"cellId\"[^{}]*\\}");
	private static final Pattern MAC = Pattern.compile("\"macAddress\"\\s*:\\s*\"([^\"]+)\"");

	public GeoLocateEndpoint(ReplacementServer server) {
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String body = new String(ReplacementServer.body(ex), StandardCharsets.UTF_8);
		double[] found = null;
		Matcher tower = TOWER.matcher(body);
		while (found == null && tower.find()) {
			String t = tower.group();
			found = places.get(number(t, "mobileCountryCode") + "-" + number(t, "mobileNetworkCode") + "-"
					+ number(t, "locationAreaCode") + "-" + number(t, "cellId"));
		}
		Matcher mac = MAC.matcher(body);
		while (found == null && mac.find()) {
			found = places.get(mac.group(1).toLowerCase());
		}
		if (found == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		byte[] out = ("{\"location\":{\"lat\":" + found[0] + ",\"lng\":" + found[1] + "}}")
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
	}

	private static String number(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?\\d+)").matcher(json);
		return m.find() ? m.group(1) : "";
	}
}
