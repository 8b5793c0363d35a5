/*
 * An image button that draws a playback state as one of three looks: an animated loading image for
 * BUFFERING, a pause icon tinted with the app skin's selection color for PLAYING, and a plain play
 * icon for any other state. setState does nothing when the state is unchanged, so the frequent
 * refreshes from a row don't restart the animation or reload the image. Every constructor clears
 * the background and starts in STOPPED.
 */
package com.telmezo.custom.show;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.managers.Managers;

public class TrackPlayPauseButton extends ImageButton {

    /**
     * Null only during construction; _initButton then sets it to STOPPED.
     */
    private PlaybackState _state;

    public TrackPlayPauseButton(Context context) {
        super(context);
        _initButton();
    }

    public TrackPlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initButton();
    }

    public TrackPlayPauseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _initButton();
    }

    /**
     * Get the state of the button.
     */
    public PlaybackState getState() {
        return _state;
    }

    /**
     * Set the state of the button.
     */
    public void setState(PlaybackState state) {
        // The first call, from _initButton, always passes because _state is still null. Before the
        // image is replaced, any running loading animation is stopped.
        if (state != _state) {
            _state = state;

            // Stop any animation
            if (getDrawable() instanceof AnimationDrawable)
                ((AnimationDrawable)getDrawable()).stop();

            switch (state) {
                case BUFFERING: {
                    // This resource is cast to AnimationDrawable and started right after, so it
                    // must stay an animation drawable.
                    setImageResource(R.drawable.loading_dark);
                    // Clears the tint a previous PLAYING state may have left.
                    setColorFilter(null);
                    ((AnimationDrawable)getDrawable()).start();
                    break;
                }

                case PLAYING: {
                    setImageResource(R.drawable.track_icon_pause);
                    // The color is read from the app's skin each time PLAYING is entered.
                    int selectionColor = Managers.getManager(DataManager.class).getApp().getSkinSelectionColor();
                    setColorFilter(selectionColor, PorterDuff.Mode.MULTIPLY);
                    break;
                }

                // Covers STOPPED and every other state that is not BUFFERING or PLAYING.
                default: {
                    setImageResource(R.drawable.track_icon_play);
                    setColorFilter(null);
                    break;
                }
            }
        }
    }

    /**
     * Init the view.
     */
    private void _initButton() {
        setBackgroundResource(android.R.color.transparent);
        setState(PlaybackState.STOPPED);
    }
}
