/*
 * Collects dialog settings into an AlertParams and turns them into a themed CustomAlertDialog.
 * Each setter resolves resource ids through the context, writes one or more AlertParams fields and
 * returns this for chaining. create makes a new dialog and copies the collected values onto that
 * dialog's builder through AlertParams.apply. The dialog builds its content only later, in its own
 * onCreate, so every setter must run before create for its value to appear.
 */
package com.nq.familyguardian.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.nq.familyguardian.R;

public class AlertDialogBuilder {
	/**
	 * Shared by every create call, so all dialogs made from one builder get the same values and
	 * the same listener objects.
	 */
	private AlertParams params;
	private final Context context;

	public AlertDialogBuilder(Context context) {

		this.context = context;
		params = new AlertParams(context);
	}

	public AlertDialogBuilder setView(View view) {

		params.view = view;

		return this;
	}

	public CustomAlertDialog create() {
		CustomAlertDialog dialog = new CustomAlertDialog(context,R.style.dialog);
		params.apply(dialog.builder);
		return dialog;
	}

	public CustomAlertDialog create(boolean cancel) {
		CustomAlertDialog dialog = new CustomAlertDialog(context,R.style.dialog);
		// Boxing to Boolean picks CustomAlertDialog's own setCancelable(Boolean), which sets the
		// flag it checks on back presses. A primitive false would bind to
		// Dialog.setCancelable(boolean) instead.
		if (!cancel)
			dialog.setCancelable(Boolean.valueOf(false));
		params.apply(dialog.builder);
		return dialog;
	}

	public AlertDialogBuilder setMessage(int messageId) {

		// getText returns a CharSequence, and this cast assumes the resource is plain text. A
		// styled resource comes back as a non-String and the cast throws ClassCastException.
		params.message = (String) context.getText(messageId);
		return this;
	}

	public AlertDialogBuilder setMessage(String message) {

		params.message = message;
		return this;
	}


	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {

		params.positiveText = (String) context.getText(textId);
		params.positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		params.positiveText = text;
		params.positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		
		params.negativeText = (String) context.getText(textId);
		params.negativeListener = listener;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.params.negativeText = text;
		this.params.negativeListener = listener;
		return this;
	}

	public AlertDialogBuilder setTitle(int textId) {

		params.title = (String) context.getText(textId);
		return this;
	}

	public AlertDialogBuilder setTitle(String title) {

		this.params.title = title;
		return this;
	}
	
	public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items,
			 boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		this.params.multiChoiceItems = items;
		this.params.checkedItems=checkedItems;
		this.params.multiChoiceListener = listener;
		return this;
	}

	public AlertDialogBuilder setSingleChoiceItems(int items,int checkedItem,
			 android.content.DialogInterface.OnClickListener listener) {
			
		// Here items is an array resource id, unlike the multi-choice setter, which takes the item
		// texts directly.
		this.params.singleChoiceItems =context.getResources().getStringArray(items);
		this.params.checkedItem=checkedItem;
		this.params.singleChoiceListener = listener;
		return this;
	}
	

}
