/*
 * Works the website and app filter screens and checks what they write to WebsiteDbAdapter,
 * UrlCategoryDb and the history provider. resetStatics runs before each test, so the database
 * singletons and cached state start fresh. Tests open a screen, type or tap as a user would, and
 * then read the stored rows or preferences back; the URL category cache must be emptied whenever a
 * block decision changes.
 */
package com.nq.familyguardian.sitefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.R;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.UrlCategoryDb;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.util.CustomAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Website filter lists and categories, and app control by maturity. */
@RunWith(RobolectricTestRunner.class)
public class SiteFilterTest {

	private Application app;
	private WebsiteDbAdapter db;

	@Before
	public void setUp() throws Exception {
		// Resetting first gives each test fresh singletons, so the adapter fetched next is new.
		AppHarness.resetStatics();
		app = RuntimeEnvironment.getApplication();
		db = WebsiteDbAdapter.getInstance(app);
	}

	private SiteFilterList open(int type) {
		// The list shown depends on the "Type" extra; open(1) and open(2) store entries with
		// styles 1 and 0.
		Intent intent = new Intent(app, SiteFilterList.class).putExtra("Type", type);
		return Robolectric.buildActivity(SiteFilterList.class, intent).setup().get();
	}

	private static void add(SiteFilterList list, String site) {
		list.inputEdit.setText(site);
		list.findViewById(R.id.bt_black_allow).performClick();
	}

	private int count(int style) {
		Cursor c = db.queryListByStyle(style);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void siteAddedToBothListsEndsInOneThroughConflictDialog() {
		// A full URL with scheme, www, mixed case and a path is stored as one block entry. The
		// bare "example.com" added later conflicts with it.
		add(open(1), "http://www.Example.com/news");
		assertEquals(1, count(1));
		UrlCategoryDb.getInstance(app).insertUrl("example.com", 5);

		SiteFilterList allow = open(2);
		add(allow, "example.com");
		CustomAlertDialog conflict = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the conflict moves the site from the block list to the allow list and empties
		// the category cache.
		conflict.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, count(1));
		assertEquals(1, count(0));
		assertEquals(1, allow.entries.size());
		assertEquals(0, UrlCategoryDb.getInstance(app).countRows("url_category"));

		// The www form counts as the same site, so it is refused with a toast and not stored.
		add(allow, "www.example.com");
		assertEquals(app.getString(R.string.pc_already_in_allowlist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(0));
	}

	@Test
	public void renamedBlockListEntryIsStoredAsAConfigChange() {
		SiteFilterList block = open(1);
		add(block, "games.example");
		// The flag is reset first, so the assertion below proves the edit set it.
		AppSettings.saveConfigChange(app, false);
		block.showEditDialog(1, 0);
		CustomAlertDialog edit = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit_data)).setText("toys.example");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(1, db.getWebsiteType("toys.example", true));
		assertTrue(AppSettings.isConfigChange(app));
	}

	@Test
	public void categoryTapStoresBlockAndClearsUrlCache() {
		db.deleteAllWebsites();
		db.insertWebsite("Games", "Games", 5, 1, 0);
		UrlCategoryDb.getInstance(app).insertUrl("games.example.com", 12);
		TypeFilterListActivity activity = Robolectric.buildActivity(TypeFilterListActivity.class).setup().get();
		activity.listView.expandGroup(0);
		// Flat position 1 is the first child under the expanded group 0.
		activity.listView.performItemClick(null, 1, 0);
		Cursor c = db.queryWebsites();
		c.moveToFirst();
		assertEquals(1, c.getInt(c.getColumnIndex("block")));
		c.close();
		assertEquals(0, UrlCategoryDb.getInstance(app).countRows("url_category"));
		// A second tap on the same row toggles the block back to 0.
		activity.listView.performItemClick(null, 1, 0);
		c = db.queryWebsites();
		c.moveToFirst();
		assertEquals(0, c.getInt(c.getColumnIndex("block")));
		c.close();
	}

	@Test
	public void appTapStoresBlockAndRecordsChange() throws Exception {
		ContentValues app1 = new ContentValues();
		app1.put("packageName", "com.example.game");
		app1.put("appName", "Game");
		app1.put("classification", 3);
		app1.put("category", 1);
		app1.put("is_block", 0);
		ByteArrayOutputStream icon = new ByteArrayOutputStream();
		// The icon is stored as PNG bytes, as the app list reads it.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
		app1.put("icon", icon.toByteArray());
		db.insertApp(app1);
		AppBlockListActivity activity = Robolectric.buildActivity(AppBlockListActivity.class).setup().get();
		// The list loads off the main thread; the loop waits up to 5 s (250 × 20 ms), idling the
		// main looper so the loaded rows reach the adapter.
		for (int i = 0; i < 250 && activity.adapter.getChildrenCount(0) == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		activity.listView.expandGroup(0);
		activity.listView.performItemClick(null, 1, 0);
		assertTrue(db.isAppBlocked("com.example.game", false));
		Cursor log = app.getContentResolver().query(HistoryProvider.appBlockListUri,
				new String[] { "is_block", "action" }, "packagename = ?", new String[] { "com.example.game" }, null);
		assertTrue(log.moveToFirst());
		assertEquals(1, log.getInt(0));
		assertEquals(1, log.getInt(1));
		log.close();
	}
}
