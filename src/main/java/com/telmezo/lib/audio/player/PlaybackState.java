package com.telmezo.lib.audio.player;

/**
 * What the player's sound is doing, as the play buttons show it.
 */
public enum PlaybackState { STOPPED, BUFFERING, PLAYING }
