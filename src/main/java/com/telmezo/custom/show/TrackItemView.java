/*
 * Shows one episode as a list row: its title, play and like counts, then either a live marker or
 * its publish date and duration, plus a play/stop button that mirrors the shared player's state.
 * setEpisode stores the episode and redraws. The first attach to a window looks up the child
 * views, wires the button, renders and registers on the default EventBus, and each playback change
 * event then redraws the row. The _attached flag gates every redraw, so an episode set before
 * attach is only stored and gets drawn when the row attaches. A click plays this episode when the
 * button shows STOPPED and stops the player otherwise.
 */
package com.telmezo.custom.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmezo.custom.prod.app_46961.R;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.EpisodeStatistics;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.events.PlayerPlaybackChangeEvent;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.managers.Managers;

import de.greenrobot.event.EventBus;

public class TrackItemView extends RelativeLayout {

    /**
     * Fetched on attach; _updateView asks it which episode is loaded and in which playback state.
     */
    private PlayerManager   _playerManager;
    private Episode         _episode;
    private TextView        _titleText;
    private TextView        _liveText;
    private TextView        _dateText;
    private TextView        _durationText;
    private TextView        _playsText;
    private TextView        _likesText;
    private TrackPlayPauseButton _playButton;

    /**
     * True only between attach and detach; _updateView does nothing while false, because the child
     * view fields are filled only on attach.
     */
    private boolean         _attached = false;

    public TrackItemView(Context context) {
        super(context);
    }

    public TrackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setup the view.
     */
    public void setEpisode(Episode episode) {
        // Stored even when not attached, so onAttachedToWindow can render it later.
        _episode = episode;

        // Update the view
        _updateView(episode);
    }

    /**
     * Playback change.
     */
    public void onEventMainThread(PlayerPlaybackChangeEvent event) {
        // The event's contents are not read: the row re-queries the player manager for the current
        // episode and state.
        if (_attached && _episode != null)
            _updateView(_episode);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onDetachedFromWindow resets the flag, so a later reattach repeats the view lookup and
        // registers on the bus again, matching the unregister on detach.
        if (!_attached) {
            _playerManager = Managers.getManager(PlayerManager.class);

            _titleText = (TextView)findViewById(R.id.track_title);
            _liveText = (TextView)findViewById(R.id.track_live);
            _dateText = (TextView)findViewById(R.id.track_date);
            _durationText = (TextView)findViewById(R.id.track_duration);
            _playsText = (TextView)findViewById(R.id.track_plays);
            _likesText = (TextView)findViewById(R.id.track_likes);
            _playButton = (TrackPlayPauseButton)findViewById(R.id.track_play_button);
            _playButton.setOnClickListener(new PlayButtonListener());

            // Must be set before _updateView, which otherwise returns without drawing.
            _attached = true;
            _updateView(_episode);

            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Balances the register in onAttachedToWindow so a detached row stops receiving playback
        // events.
        EventBus.getDefault().unregister(this);
        _attached = false;

        super.onDetachedFromWindow();
    }

    /**
     * Draws only when attached and given a non-null episode; otherwise it silently does nothing.
     */
    private void _updateView(Episode episode) {
        if (_attached && episode != null) {
            EpisodeStatistics stats = episode.getStatistics();

            _titleText.setText(episode.getTitle());
            _playsText.setText("" + stats.getPlays());
            _likesText.setText("" + stats.getLikes());

            // Live episodes show only the live label; date and duration are hidden, and their text
            // is left unchanged.
            if (episode.isLive()) {
                _liveText.setVisibility(VISIBLE);
                _dateText.setVisibility(GONE);
                _durationText.setVisibility(GONE);
            }
            else {
                _liveText.setVisibility(GONE);
                _dateText.setVisibility(VISIBLE);
                _durationText.setVisibility(VISIBLE);

                // getTime gives the publish date as milliseconds for the formatter.
                _dateText.setText(DateTimeFormatter.formatHumanDate(_dateText.getContext(), episode.getPublishedAt().getTime(), false));
                _durationText.setText(DateTimeFormatter.formatMinutesMillis(episode.getLength()));
            }

            // Setup play / stop button based on current episode
            Episode currEpisode = _playerManager.getCurrentEpisode();

            // Episodes are matched by ID, so only the row of the episode loaded in the player
            // shows the real state, such as PLAYING or BUFFERING; every other row shows STOPPED.
            if (currEpisode != null && currEpisode.getEpisodeId() == episode.getEpisodeId())
                _playButton.setState(_playerManager.getPlaybackState());
            else
                _playButton.setState(PlaybackState.STOPPED);
        }
    }

    private class PlayButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (_episode != null) {
                TrackPlayPauseButton button = (TrackPlayPauseButton)view;
                PlayerManager player = Managers.getManager(PlayerManager.class);

                // The choice rests on what the button shows, not on the player; any shown state
                // other than STOPPED, for example BUFFERING, leads to stop().
                if (button.getState() == PlaybackState.STOPPED)
                    player.play(_episode);
                else
                    player.stop();
            }
        }
    }
}
