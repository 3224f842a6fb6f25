import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.nq.familyguardian.ParentControlRoot;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.ReplacementServer;
import stubs.SystemTableProvider;

/**
 * README's start command (mvn test -Dtest=AppStart): the host's part of starting the app. Starts
 * the replacement server of stubs/ and points the app at it, installs the stand-ins for Android's
 * call log, SMS and contacts providers, grants the permissions the app asks for, launches
 * ParentControlRoot as the launcher does (Robolectric has created the Application ParentControl
 * from the manifest), follows the start-up routing and saves a PNG of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		server.pointAppAt();
		System.out.println("replacement server: " + server.baseUrl());
		SystemTableProvider.registerAll();
		try {
			Application app = RuntimeEnvironment.getApplication();
			String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (permissions != null) {
				shadowOf(app).grantPermissions(permissions);
			}
			System.out.println("application: " + app.getClass().getName());

			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(app, ParentControlRoot.class);
			int dialogs = ShadowDialog.getShownDialogs().size();
			Activity screen = Robolectric.buildActivity(ParentControlRoot.class, launch).setup().get();
			AppHarness.save(screen, dialogs);
			StringBuilder route = new StringBuilder(screen.getClass().getSimpleName());
			for (int n = 0; n < 10 && (screen = AppHarness.next(screen, 5000)) != null; n++) {
				route.append(" -> ").append(screen.getClass().getSimpleName());
			}
			AppHarness.awaitSeeding();
			System.out.println("route: " + route);
			WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(app);
			Cursor categories = app.getContentResolver().query(HistoryProvider.appCateUri, null, null, null, null);
			System.out.println("seeded: WebsiteFilter " + db.getRowCount("WebsiteFilter") + " rows, app categories "
					+ categories.getCount() + ", PCADetailName " + db.getRowCount("PCADetailName")
					+ " (launchable apps other than this one on the host)");
			categories.close();
		} finally {
			server.stop();
		}
	}
}
