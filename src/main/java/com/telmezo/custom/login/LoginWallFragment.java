package com.telmezo.custom.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.prod.app_46961.R;

/**
 * First login screen: the button that goes on to Facebook.
 */
public class LoginWallFragment extends BaseFragment {

	// Asked on the Facebook step: the profile and email to sign in, publishing if granted
	private static final String[] REQUIRED_PERMISSIONS = { "public_profile", "email" };
	private static final String[] OPTIONAL_PERMISSIONS = { "publish_actions" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frame = inflater.inflate(R.layout.login_wall, container, false);

		frame.findViewById(R.id.login_wall_facebook_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((LoginActivity) getActivity()).switchContent(LoginFacebookFragment.newInstance(REQUIRED_PERMISSIONS, OPTIONAL_PERMISSIONS));
			}
		});

		return frame;
	}

	@Override
	public String getAnalyticsViewName() {
		return "/login";
	}
}
