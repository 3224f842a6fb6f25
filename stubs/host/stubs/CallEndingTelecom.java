package stubs;

import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Host stand-in for TelecomManager.endCall (Robolectric's does nothing): a ringing or ongoing call
 * of the host's telephony ends, its call state going idle as on a phone; false when there is none.
 */
@Implements(TelecomManager.class)
public class CallEndingTelecom extends ShadowTelecomManager {

	/**
	 * Unlike Android's TelecomManager, no ANSWER_PHONE_CALLS permission is checked before the call
	 * is ended.
	 */
	@Implementation
	public boolean endCall() {
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		if (phone.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			return false;
		}
		Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		return true;
	}
}
