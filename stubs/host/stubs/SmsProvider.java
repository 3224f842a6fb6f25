package stubs;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Host stand-in for Android's SMS provider (content://sms/). The app's projection carries its own
 * FROM, WHERE and GROUP BY and ends in a comment, so it runs as the SQL it is. An insert (a message
 * received or sent) notifies the observers of its row, as Android's provider does.
 */
public class SmsProvider extends SystemTableProvider {
	public SmsProvider() {
		super("sms", "thread_id INTEGER, address TEXT, body TEXT, date INTEGER, type INTEGER, read INTEGER DEFAULT 1");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = super.insert(uri, values);
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}
}
