package com.telmezo.custom.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.facebook.FacebookUtil;
import com.telmezo.custom.helpers.NotificationsHelper;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.events.UserSignInFailureEvent;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;
import com.telmezo.data.util.ObjectUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Two stages: read permissions plus a profile fetch identify the Facebook user, then publish
 * permissions are requested and the token goes to UserManager. Dialog results come back through
 * onSuccess, onCancel and onError.
 */
public class LoginFacebookFragment extends BaseFragment implements FacebookCallback<LoginResult> {

    // Logger
    private final Logger _logger = LoggerFactory.getLogger(LoginFacebookFragment.class);

    // Service dependencies
    private UserManager _userManager;
    private CallbackManager _callbackManager;

    // Required and optional permissions list
    private List<String> _requiredPermissions;
    private List<String> _optionalPermissions;

    // State
    private String _facebookUserId;
    private String _facebookUserName;

    // Layout
    private View _buttonsContainer;
    private ImageView _waitingSpinner;
    private Button _loginAndProceedButton;
    private Button _changeUserButton;
    private TextView _userNameView;
    private ImageView _profilePictureView;

    //---------------------------------------------------------------------------------------------
    // Factory methods

    public static LoginFacebookFragment newInstance(String[] requiredPermissions, String[] optionalPermissions) {
        // Either array may be null. onAttach treats a null or absent array as empty.
        LoginFacebookFragment fragment = new LoginFacebookFragment();
        Bundle args = new Bundle();

        args.putStringArray("required_permissions", requiredPermissions);
        args.putStringArray("optional_permissions", optionalPermissions);

        fragment.setArguments(args);

        return fragment;
    }

    //---------------------------------------------------------------------------------------------
    // Lifecycle

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Init service dependencies
        _userManager = Managers.getManager(UserManager.class);

        // Init facebook
        _callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(_callbackManager, this);

        // Init required permissions
        _requiredPermissions = new ArrayList<String>();

        if(getArguments() != null && getArguments().containsKey("required_permissions") && getArguments().getStringArray("required_permissions") != null) {
            _requiredPermissions.addAll(Arrays.asList(getArguments().getStringArray("required_permissions")));
        }

        // public_profile is always requested, even when the caller passes none.
        if(!_requiredPermissions.contains("public_profile")) {
            _requiredPermissions.add("public_profile");
        }

        // Init optional permission
        _optionalPermissions = new ArrayList<String>();

        if(getArguments() != null && getArguments().containsKey("optional_permissions") && getArguments().getStringArray("optional_permissions") != null) {
            _optionalPermissions.addAll(Arrays.asList(getArguments().getStringArray("optional_permissions")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view
        View inflatedView = inflater.inflate(R.layout.login_facebook, container, false);

        // Get UI handles
        _profilePictureView = (ImageView)inflatedView.findViewById(R.id.login_step_facebook_profile_pic);
        _userNameView = (TextView)inflatedView.findViewById(R.id.login_step_facebook_profile_name);
        _buttonsContainer = inflatedView.findViewById(R.id.login_step_facebook_buttons);
        _loginAndProceedButton = (Button)inflatedView.findViewById(R.id.login_step_facebook_login_button);
        _changeUserButton = (Button)inflatedView.findViewById(R.id.login_step_facebook_logout_button);
        _waitingSpinner = (ImageView)inflatedView.findViewById(R.id.login_step_facebook_waiting_spinner);

        // Bind handlers
        _loginAndProceedButton.setOnClickListener(new LoginButtonListener());
        _changeUserButton.setOnClickListener(new SwitchUserListener());

        return inflatedView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are null until a Facebook user has been identified.
        outState.putString("facebook_user_id", _facebookUserId);
        outState.putString("facebook_user_name", _facebookUserName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetch the state
        _facebookUserId = savedInstanceState != null ? savedInstanceState.getString("facebook_user_id") : null;
        _facebookUserName = savedInstanceState != null ? savedInstanceState.getString("facebook_user_name") : null;

        // Register event bus
        EventBus.getDefault().register(this);

        // Update the view
        _updateView();

        // Ask permissions only on first creation
        if(savedInstanceState == null) {
            // On recreation the saved id and name are used instead, so the dialog is not reopened.
            _requestReadPermissions(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregister event bus
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    //---------------------------------------------------------------------------------------------
    // Activity interface

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to the CallbackManager is what fires onSuccess, onCancel or onError after a
        // Facebook dialog.
        super.onActivityResult(requestCode, resultCode, data);

        // Callback to Facebook
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getAnalyticsViewName() {
        return "/login/facebook";
    }

    //---------------------------------------------------------------------------------------------
    // Events

    public void onEventMainThread(UserSignInFailureEvent event) {
        // Failures from other channels are ignored. This one brings back the buttons so the user
        // can retry.
        if(event.getChannel() == UserManager.LoginChannel.FACEBOOK) {
            // Hide loading state
            _hideLoadingState();

            // Show a notification
            NotificationsHelper.showNotification(getActivity(), event.getMessage());
        }
    }

    //---------------------------------------------------------------------------------------------
    // Handlers & Interactions

    private class SwitchUserListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reset facebook session
            _resetFbSession();
        }
    }

    private class LoginButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A known Facebook user means the read stage is done, so the button moves on to
            // publish permissions.
            if(_facebookUserId != null) {
                _requestPublishPermissions(true);
            }
            else {
                _requestReadPermissions(true);
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    // Helpers

    private void _updateView() {
        // If rendered
        if(getView() != null) {
            // Does nothing until the view exists.
            if(_facebookUserId != null) {
                ImageLoader.getInstance().displayImage(FacebookUtil.getImageUrl(_facebookUserId), _profilePictureView);
                _userNameView.setText(_facebookUserName);
                _loginAndProceedButton.setText(R.string.login_step_facebook_selectuser);
                _changeUserButton.setVisibility(View.VISIBLE);
            }
            else {
                _profilePictureView.setImageDrawable(null);
                _userNameView.setText(null);
                _loginAndProceedButton.setText(R.string.login_signin);
                _changeUserButton.setVisibility(View.GONE);
            }
        }
    }

    private void _showLoadingState() {
        _buttonsContainer.setVisibility(View.GONE);
        _waitingSpinner.setVisibility(View.VISIBLE);
    }

    private void _hideLoadingState() {
        _waitingSpinner.setVisibility(View.GONE);
        _buttonsContainer.setVisibility(View.VISIBLE);
    }

    private void _requestReadPermissions(boolean includeOptionals) {
        // Log
        _logger.info("Requesting read permissions");

        // Trigger loading state
        _showLoadingState();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Read permissions are the required entries outside PUBLISH_PERMISSIONS, and the optional
        // ones when asked, minus those the current token already holds. With no token, all of them
        // are missing.
        List<String> missingReadPermissions = FacebookUtil.getMissingPermissions(accessToken, FacebookUtil.getReadPermissions(_requiredPermissions, includeOptionals ? _optionalPermissions : null));

        // Log
        _logger.info("Missing read permissions: " + missingReadPermissions);

        // Request permissions
        if(missingReadPermissions.size() == 0) {
            _fetchUserProfile();
        }
        else {
            // The outcome arrives later in onSuccess, onCancel or onError.
            LoginManager.getInstance().logInWithReadPermissions(this, missingReadPermissions);
        }
    }

    private void _fetchUserProfile() {
        // Log
        _logger.info("Fetching user profile");

        // Trigger loading state
        _showLoadingState();

        // Fetch user data
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Only handle the response if the view is still there
                if (getView() != null) {
                    // Log
                    _logger.info("Fetch user profile completed, response " + response);

                    // Get user fields
                    _facebookUserId = object != null ? object.optString("id") : null;
                    // A missing object leaves both fields null, and optString gives an empty
                    // string for an absent key.
                    _facebookUserName = object != null ? object.optString("name") : null;

                    // Hide the loading status
                    _hideLoadingState();

                    // Update view
                    _updateView();

                    // Check if an error has occurred
                    if(response.getError() != null) {
                        // Logs out and restarts the read flow so an account is picked again.
                        _resetFbSession();
                    }
                    // Proceed with login if we have the same user
                    else {
                        User loggedUser = _userManager.getUser();

                        // Proceeds automatically only when the logged Telmezo user already has
                        // this Facebook id. Otherwise the user confirms with the button.
                        if(loggedUser != null && ObjectUtil.safeEquals(_facebookUserId, loggedUser.getFbUserId())) {
                            _requestPublishPermissions(true);
                        }
                    }
                }
            }
        });

        // Setup request
        Bundle parameters = new Bundle();
        // Limits the Graph response to the two fields the callback reads.
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);

        // Execute request
        request.executeAsync();
    }

    private void _requestPublishPermissions(boolean includeOptionals) {
        // Log
        _logger.info("Requesting publish permissions");

        // Trigger loading state
        _showLoadingState();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The publish list is the required entries named in PUBLISH_PERMISSIONS, and the optional
        // ones when asked. When none are configured it is empty and login completes at once.
        List<String> missingPublishPermissions = FacebookUtil.getMissingPermissions(accessToken, FacebookUtil.getPublishPermissions(_requiredPermissions, includeOptionals ? _optionalPermissions : null));

        // Log
        _logger.info("Missing publish permissions: " + missingPublishPermissions);

        // Request permissions
        if(missingPublishPermissions.size() == 0) {
            _completeLogin();
        }
        else {
            LoginManager.getInstance().logInWithPublishPermissions(this, missingPublishPermissions);
        }
    }

    private void _completeLogin() {
        // Log
        _logger.info("Completing login");

        // Trigger loading state
        _showLoadingState();

        // getToken is called without a null check, so a current token must exist here.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // This fragment reacts only to FACEBOOK-channel UserSignInFailureEvent. Success is handled
        // by LoginActivity.
        UserManager userManager = Managers.getManager(UserManager.class);

        // Authenticate user to API
        userManager.loginWithFacebook(accessToken.getToken());
    }

    private void _resetFbSession() {
        // Kill current session
        LoginManager.getInstance().logOut();
        // Cleared before _updateView so the view falls back to the sign-in state.
        _facebookUserId = null;
        _facebookUserName = null;

        // Update view
        _updateView();

        // Request read permissions once again
        _requestReadPermissions(true);
    }

    //---------------------------------------------------------------------------------------------
    // Login callback

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Log
        _logger.info("Login success");

        // If we already know who the user is, go on with publish permissions
        if(_facebookUserId != null) {
            // Re-checks the required publish permissions and completes login if none are missing;
            // an optional one the user declined does not ask again.
            _requestPublishPermissions(false);
        }
        // Otherwise check read permissions again
        else {
            // After the read dialog the id is still null, so the check runs again and, with
            // nothing missing, fetches the profile.
            _requestReadPermissions(false);
        }
    }

    /**
     * The identified Facebook user is kept. Only the buttons come back.
     */
    @Override
    public void onCancel() {
        // Log
        _logger.info("Login canceled");

        // Hide the loading state
        _hideLoadingState();
    }

    /**
     * Errors discard the session and restart from read permissions.
     */
    @Override
    public void onError(FacebookException error) {
        // Log
        _logger.info("Login error: " + error);

        // Reset facebook session
        _resetFbSession();
    }
}
