/*
 * Dialog whose content comes from a DialogBuilder made in its constructor, which AlertParams.apply
 * fills before the dialog is shown. On first show, onCreate has the builder apply its content and
 * then installs the builder's view. The cancelable flag, set through the Boolean overload, decides
 * whether back closes the dialog, and the search key is always swallowed.
 */
package com.nq.familyguardian.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

public class CustomAlertDialog extends Dialog implements DialogInterface {
	
		public CustomAlertDialog(Context context, int theme) {
			super(context, theme);
			 builder= new DialogBuilder(context, this);
		};
		
		private boolean cancelable = true;
		DialogBuilder builder;

		public Button getButton(int id){
			return builder.getButton(id);
		}

		public void setCancelable(Boolean cancel){
			cancelable = cancel;
		}
		
		@Override
		public void onBackPressed() {
			if(cancelable)
			super.onBackPressed();
		};
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			builder.applyContent();
			setContentView(builder.dialogView);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK&&!cancelable) || keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}


	}
