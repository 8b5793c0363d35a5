package com.telmezo.lib.audio.player;

/**
 * Whether the player holds an episode: UNLOADED (none), LOADING (getting its stream ready), LOADED.
 */
public enum LoadingState { UNLOADED, LOADING, LOADED }
