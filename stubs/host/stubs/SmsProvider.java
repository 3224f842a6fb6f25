package stubs;

/**
 * Host stand-in for Android's SMS provider (content://sms/). The app's projection carries its own
 * FROM, WHERE and GROUP BY and ends in a comment, so it runs as the SQL it is.
 */
public class SmsProvider extends SystemTableProvider {
	public SmsProvider() {
		super("sms", "thread_id INTEGER, address TEXT, body TEXT, date INTEGER, type INTEGER, read INTEGER DEFAULT 1");
	}
}
