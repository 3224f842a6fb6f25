/*
 * Stand-in for the Google Analytics v2 SDK's internal tracker class "ac" (obfuscated name), with
 * only the members that ad.java (a hit-sending Runnable of that SDK, in src/main/java) touches.
 * Analytics is not rebuilt: hits go to the dispatcher j, which drops them.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ac {

	/** Where a finished hit goes. */
	interface Dispatcher {
		void a(Map hit, long time, String path, List commands);
	}

	String h = "";
	boolean d;
	String g = CampaignTrackingReceiver.campaign;
	Map f;
	List e = new ArrayList();
	Dispatcher j = new Dispatcher() {
		public void a(Map hit, long time, String path, List commands) {
		}
	};

	/** True when the hit must be dropped. */
	boolean d(Map hit) {
		return false;
	}

	void e(Map hit) {
	}

	void f(Map hit) {
	}

	void c(Map hit) {
	}

	static String access$900(ac tracker, Map hit) {
		return "/collect";
	}
}
