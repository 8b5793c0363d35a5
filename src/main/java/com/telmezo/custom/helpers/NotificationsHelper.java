package com.telmezo.custom.helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short notices to the user.
 */
public class NotificationsHelper {

	public static void showNotification(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
