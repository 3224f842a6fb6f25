package stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Host stand-in for Android's contacts provider: the phone rows (Phone.CONTENT_URI: data1,
 * display_name, sort_key) and PhoneLookup (phone_lookup/<number>), which finds the rows whose
 * number matches as the phone compares numbers.
 */
public class ContactsProvider extends SystemTableProvider {
	public ContactsProvider() {
		super("phones", "data1 TEXT, display_name TEXT, sort_key TEXT");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!"phone_lookup".equals(uri.getPathSegments().get(0))) {
			return super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
		String number = uri.getLastPathSegment();
		StringBuilder ids = new StringBuilder("-1");
		Cursor rows = db.query(table, new String[] { "_id", "data1" }, null, null, null, null, null);
		while (rows.moveToNext()) {
			if (PhoneNumberUtils.compare(getContext(), rows.getString(1), number)) {
				ids.append(',').append(rows.getLong(0));
			}
		}
		rows.close();
		return db.query(table, projection, "_id IN (" + ids + ")", null, null, null, null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!values.containsKey("sort_key")) {
			values.put("sort_key", values.getAsString("display_name"));
		}
		return super.insert(uri, values);
	}
}
