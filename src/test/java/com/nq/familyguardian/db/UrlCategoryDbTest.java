/*
 * Checks that UrlCategoryChecker's cache in UrlCategoryDb keeps at most 200 URLs, dropping the
 * oldest first.
 */
package com.nq.familyguardian.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.urlcategory.UrlCategoryChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlCategoryDbTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHarness.resetStatics();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void cacheKeepsNewest200() {
		UrlCategoryChecker checker = new UrlCategoryChecker(app);
		// Saves 201 URLs, 0 through 200, each with its index as its category, so one has to be
		// dropped.
		for (int i = 0; i <= 200; i++) {
			checker.saveCategory("http://site" + i + ".com/", i);
		}
		UrlCategoryDb db = UrlCategoryDb.getInstance(app);
		assertEquals(200, db.countRows("url_category"));
		assertEquals(-1, db.getCategory("http://site0.com"));
		assertEquals(200, db.getCategory("site200.com"));
	}
}
