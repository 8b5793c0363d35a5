/*
 * Builds click listeners that hand a URI to whatever app handles ACTION_VIEW. The mail, telephone,
 * SMS and Skype factories prefix their argument with the matching scheme, and the Twitter factory
 * prefixes a profile base URL. Each factory returns null for a null argument, so callers must
 * check before setting the listener. onClick logs the URI without its query string and then starts
 * the activity.
 */
package com.telmezo.lib.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telmezo.android.http.client.utils.URIBuilder;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenExternalLinksOnClick implements View.OnClickListener {
	
	private Context _context;
	private String _action;
	private String _url;
	
	
	public static OpenExternalLinksOnClick openMail(String email, Context context) {
		return email != null ? new OpenExternalLinksOnClick(Intent.ACTION_VIEW, "mailto:" + email, context) : null;
	}

	public static OpenExternalLinksOnClick openUrl(String url, Context context) {
		return url != null ? new OpenExternalLinksOnClick(Intent.ACTION_VIEW, url, context) : null;
	}

    /**
     * When a user is logged in, builds the auth digest URL with a freshly generated digest and the
     * target as the redirect query parameter. If no user is logged in, or any step of building
     * that URL throws, it falls back to opening the plain url.
     */
    public static OpenExternalLinksOnClick openUrlWithAuthentication(String authDigestUrl, String url, Context context) {
        OpenExternalLinksOnClick obj = null;
        User loggedUser = Managers.getManager(UserManager.class).getUser();

        if(loggedUser == null) {
            obj = OpenExternalLinksOnClick.openUrl(url, context);
        } else {
            try {
                URIBuilder digestUrlBuilder = new URIBuilder(authDigestUrl);
                digestUrlBuilder.addParameter("digest", loggedUser.getAuthKey().generateDigest());
                digestUrlBuilder.addParameter("redirect", url);

                obj = OpenExternalLinksOnClick.openUrl(digestUrlBuilder.build().toString(), context);
            } catch(Exception e) {
                obj = OpenExternalLinksOnClick.openUrl(url, context);
            }
        }

        return obj;
    }

	public static OpenExternalLinksOnClick openTwitterUserPage(String username, Context context) {
		return username != null ? new OpenExternalLinksOnClick(Intent.ACTION_VIEW, "http://www.twitter.com/" + username, context) : null;
	}
	
	public static OpenExternalLinksOnClick openSkypeCall(String username, Context context) {
		return username != null ? new OpenExternalLinksOnClick(Intent.ACTION_VIEW, "skype:" + username, context) : null;
	}
	
	public static OpenExternalLinksOnClick openTelephoneCall(String number, Context context) {
		return number != null ? new OpenExternalLinksOnClick(Intent.ACTION_VIEW, "tel:" + number, context) : null;
	}

	public static OpenExternalLinksOnClick openTelephoneSms(String number, Context context) {
		return number != null ? new OpenExternalLinksOnClick(Intent.ACTION_VIEW, "sms:" + number, context) : null;
	}
	

	private OpenExternalLinksOnClick(String action, String url, Context context) {
		this._action = action;
		this._url = url;
		this._context = context;
	}

	@Override
	public void onClick(View v) {
		Logger LOGGER = LoggerFactory.getLogger(OpenExternalLinksOnClick.class);
		
		// Drop the query so authentication digests don't end up in the logs
		String loggedUrl = this._url.contains("?") ? this._url.substring(0, this._url.indexOf('?')) : this._url;
		
		try {
			// A digest URL such as base?digest=X&redirect=Y is logged as just base.
			LOGGER.info("Opening external URL: " + loggedUrl);
			
			Intent intent = new Intent(this._action, Uri.parse(this._url));
			// Marks the launched activity so it is cleared from this task when the task is reset
			// from the launcher.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            this._context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			LOGGER.warn("Unable to launch intent for {}", loggedUrl, e);
		}
	}
}
