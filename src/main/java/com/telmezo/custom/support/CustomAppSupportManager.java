package com.telmezo.custom.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.async.AsyncCallback;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.support.SupportManager;

/**
 * Support of the custom app: mails go to the help address of the user application data.
 */
public class CustomAppSupportManager extends SupportManager {

	public CustomAppSupportManager(Context context) {
		super(context);
	}

	/**
	 * Gives a mail intent to the help address, with the support details as text, or the
	 * support_no_email text when the app has no help address.
	 */
	@Override
	public void createSupportEmailIntent(AsyncCallback<Intent, String> callback) {
		String email = Managers.getManager(DataManager.class).getApp().getHelpEmail();

		if(email == null) {
			callback.onFailure(_context.getString(com.telmezo.lib.R.string.support_no_email));
		} else {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
			intent.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.support_subject, _context.getString(R.string.app_name)));
			intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getSupportDetails());

			callback.onSuccess(intent);
		}
	}
}
