/*
 * Checks UrlCategoryChecker against a ReplacementServer started for each test: first the server's
 * answers, then a lookup answered from a saved category without a new request, and last the answer
 * with no active network. Each lookup returns a list of category numbers, with [-1] when none is
 * known.
 */
package com.nq.familyguardian.urlcategory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.nq.familyguardian.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubs.ReplacementServer;

/** URL category lookup: the server, then the cache. */
@RunWith(RobolectricTestRunner.class)
public class UrlCategoryCheckerTest {

	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void serverCategoriesThenCachedWithoutServer() {
		Application app = RuntimeEnvironment.getApplication();
		UrlCategoryChecker checker = new UrlCategoryChecker(app);
		assertEquals(Arrays.asList(3, 7), checker.checkCategory("http://news.example.com/", false));
		assertEquals(Arrays.asList(-1), checker.checkCategory("unknown.example.org", false));
		// The first look only asks the cache.
		assertEquals(Arrays.asList(-1), checker.checkCategory("games.example.com", true));
		// Comparing the request count before and after proves that the [3] which follows comes
		// from the saved category, not from the server.
		checker.saveCategory("http://news.example.com/", 3);
		int asked = server.requests.size();
		assertEquals(Arrays.asList(3), checker.checkCategory("http://news.example.com/", false));
		assertEquals(asked, server.requests.size());
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the expected answer is [-1], even though 3 was saved for this
		// URL.
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(Arrays.asList(-1), checker.checkCategory("http://news.example.com/", false));
	}
}
