/*
 * Activity that hosts the login screens in a single frame, starting with LoginWallFragment.
 * Fragments push further screens with switchContent, or reset the stack with switchRootContent,
 * and both update analytics tracking. The activity listens on the default EventBus for a sign-in
 * success, then sets result 2 and closes. Otherwise, the result 3 set at creation stays in place.
 * It also shows or hides a loading overlay on request.
 */
package com.telmezo.custom.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.events.UserSignInSuccessEvent;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginActivity extends BaseActivity {

    // Logger
    private final Logger _logger = LoggerFactory.getLogger(LoginActivity.class);

    // Content view
    private View _loadingView;

    //---------------------------------------------------------------------------------------------
    // Overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Result code 3 is set first, together with the launching intent, so any other way of
        // closing reports it; only a sign-in success replaces it with 2. The loading view is
        // looked up after setContentView, and the bus registration here is matched by unregister
        // in onDestroy.
        super.onCreate(savedInstanceState);

        // Set return result
        setResult(3, getIntent());

        // Set enter animation
        overridePendingTransition(R.animator.slide_in_bottom, R.animator.hold);

        // Set content view
        setContentView(R.layout.activity_login);

        // Switch to first fragment
        switchRootContent(new LoginWallFragment());

        // Get UI Handles
        _loadingView = findViewById(R.id.login_loading);

        // Register event bus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreateActionBar(ActionBar actionBar, Bundle savedInstanceState) {
        super.onCreateActionBar(actionBar, savedInstanceState);

        // Set custom view
        actionBar.setCustomView(R.layout.actionbar_login);
    }

    //---------------------------------------------------------------------------------------------
    // Switch content

    public void switchRootContent(BaseFragment newFragment) {
        // Popping with a null name and INCLUSIVE clears every back stack entry. The replacement is
        // not added to the stack, so pressing back leaves the activity instead of returning to
        // earlier screens.
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Clear whole stack
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Set first fragment
        fragmentManager.beginTransaction().replace(R.id.login_frame, newFragment).commit();
        // Running the commit right away means the frame already holds the new fragment when
        // tracking is updated.
        fragmentManager.executePendingTransactions();

        // Update analytics
        updateAnalyticsTracking();
    }

    /**
     * Fragments compare by identity, so only the very same instance already in the frame is
     * skipped. A new instance of the same class is still pushed.
     */
    public void switchContent(BaseFragment newFragment) {
        // If we're switching to the same fragment then don't do anything...
        if(!newFragment.equals(getSupportFragmentManager().findFragmentById(R.id.login_frame))) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // The four animations are enter, exit, pop-enter and pop-exit. Because the change is
            // added to the back stack, pressing back reverses it, with the old screen sliding in
            // from the left.
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.login_frame, newFragment)
                .addToBackStack(null)
                .commit();

            fragmentManager.executePendingTransactions();

            // Update analytics
            updateAnalyticsTracking();
        }
    }

    //---------------------------------------------------------------------------------------------
    // UI

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so the closing slide-out applies. The 0 means the activity
        // underneath gets no enter animation.
        overridePendingTransition(0, R.animator.slide_out_bottom);
    }

    public void showLoading() {
        _loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        _loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregister event bus
        EventBus.getDefault().unregister(this);

        // Unregistering before super.onDestroy stops success events from reaching an activity that
        // is being torn down.
        super.onDestroy();
    }

    @Override
    protected BaseFragment _getCurrentlyVisibleFragment() {
        // The cast assumes the frame only ever holds a BaseFragment. It returns null while the
        // frame is empty.
        return (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.login_frame);
    }

    //---------------------------------------------------------------------------------------------
    // Events

    public void onEventMainThread(UserSignInSuccessEvent event) {
        // Log
        _logger.info(String.format("Authenticated user %d via %s", event.getUser().getUserId(), event.getChannel().toString()));

        // Return result
        setResult(2, getIntent());

        // Close activity
        finish();
    }
}
