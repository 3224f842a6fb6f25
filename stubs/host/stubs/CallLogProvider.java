package stubs;

/** Host stand-in for Android's call log provider (content://call_log/calls). */
public class CallLogProvider extends SystemTableProvider {
	public CallLogProvider() {
		// Android's call log has more columns than these.
		super("calls", "number TEXT, name TEXT, type INTEGER, new INTEGER DEFAULT 1, duration INTEGER DEFAULT 0, date INTEGER");
	}
}
