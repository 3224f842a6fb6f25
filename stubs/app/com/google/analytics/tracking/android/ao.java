/*
 * Stand-in for the Google Analytics v2 SDK's internal helper "ao" (obfuscated name): only the
 * static a(Map, Map) that ad.java calls, which lays the hit over the tracker's defaults.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

class ao {

	static Map a(Map defaults, Map hit) {
		Map merged = new HashMap();
		if (defaults != null) {
			merged.putAll(defaults);
		}
		merged.putAll(hit);
		return merged;
	}
}
