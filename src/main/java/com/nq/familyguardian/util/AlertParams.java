/*
 * Holds the values gathered by AlertDialogBuilder until apply copies them onto a DialogBuilder.
 * Each field stays null until it is set, and apply forwards only the non-null ones, so any part
 * that was never set keeps whatever the builder already has.
 */
package com.nq.familyguardian.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertParams {


	public String title;
	public String message;

	public String positiveText;
	public DialogInterface.OnClickListener positiveListener;

	public String negativeText;
	public DialogInterface.OnClickListener negativeListener;

	public final Context context;

	public CharSequence[] multiChoiceItems;
	public boolean[] checkedItems;
	public CharSequence[] singleChoiceItems;
	/**
	 * Read only when singleChoiceItems is set, and 0 unless a setter changes it.
	 */
	public int checkedItem;
	public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
	public DialogInterface.OnClickListener singleChoiceListener;
	public View view;

	public AlertParams(Context context) {
		this.context = context;

	}

	/**
	 * Calls run in a fixed order: title, custom view, message, buttons, then choice lists. If both
	 * list kinds are set, both are forwarded.
	 */
	public void apply(DialogBuilder builder) {


		if (title != null) {
			builder.setTitle(title);
		}

		if (view != null) {
			builder.setCustomView(view);
		}

		if (message != null) {
			builder.setMessage(message);
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		if (multiChoiceItems!=null) {
			builder.setMultiChoiceItems(multiChoiceItems, checkedItems, multiChoiceListener);
		}
		if(singleChoiceItems!=null){
			builder.setSingleChoiceItems(singleChoiceItems, checkedItem, singleChoiceListener);
		}
	}

}
