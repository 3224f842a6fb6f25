/*
 * Checks CustomAlertDialog as built by AlertDialogBuilder on a bare Robolectric activity, reading
 * it back by view id: a message dialog hides its list, buttons call their listener and dismiss,
 * multi-choice rows report each toggle while the dialog stays open, and single-choice rows report
 * the position and move the radio check. Every listener appends to calls, so assertions compare
 * the exact callback order; JUnit builds a fresh instance, and so fresh fields, for each test.
 */
package com.nq.familyguardian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.nq.familyguardian.AppHarness;
import com.nq.familyguardian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Logs the which argument, e.g. click -1 for BUTTON_POSITIVE, whose value is -1.
	 */
	private final DialogInterface.OnClickListener click = (dialog, which) -> calls.add("click " + which);

	/** The Application's seeding thread must not outlive this short test into the next one. */
	@Before
	public void awaitSeeding() throws Exception {
		AppHarness.awaitSeeding();
	}

	@Test
	public void buttonsCallTheirListenerThenDismiss() {
		CustomAlertDialog dialog = new AlertDialogBuilder(activity).setTitle("Title").setMessage("Message")
				.setPositiveButton("OK", click).setNegativeButton("Cancel", null).create(false);
		dialog.show();
		View content = dialog.findViewById(R.id.alert_message);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.alert_list).getVisibility());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("[click " + DialogInterface.BUTTON_POSITIVE + "]", calls.toString());
		assertFalse(dialog.isShowing());

		// The same dialog is shown again; Cancel's null listener must still dismiss it while
		// leaving calls at one entry.
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, calls.size());
	}

	@Test
	public void multiChoiceTogglesAndReportsState() {
		CustomAlertDialog dialog = new AlertDialogBuilder(activity)
				.setMultiChoiceItems(new CharSequence[] { "Mo", "Tu", "We" }, new boolean[] { false, true, false },
						(d, which, checked) -> calls.add(which + "=" + checked))
				.create();
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.alert_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Starting from false, true, false, clicks on rows 0, 1 and 0 flip each row's current
		// state, so the listener sees 0=true, 1=false, then 0=false.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(0);
		assertEquals("[0=true, 1=false, 0=false]", calls.toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void singleChoiceReportsPositionAndMovesTheCheck() {
		CustomAlertDialog dialog = new AlertDialogBuilder(activity)
				.setSingleChoiceItems(R.array.select_dialog_age, 0, click).create();
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.alert_list);
		shadowOf(list).performItemClick(2);
		assertEquals("[click 2]", calls.toString());
		// Rows are built fresh with a null convertView, so each radio's state comes from the
		// adapter's stored choice: row 2 checked, row 0 cleared.
		SingleChoiceAdapter adapter = (SingleChoiceAdapter) list.getAdapter();
		View row = adapter.getView(2, null, list);
		assertTrue(((android.widget.RadioButton) row.findViewById(R.id.single_check)).isChecked());
		assertFalse(((android.widget.RadioButton) adapter.getView(0, null, list).findViewById(R.id.single_check)).isChecked());
	}
}
