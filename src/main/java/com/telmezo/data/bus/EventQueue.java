package com.telmezo.data.bus;

/**
 * A named channel of the EventBus carrying events of type T. A queue built with a size keeps that
 * many of its latest events and replays them to each new subscriber; a plain queue only delivers
 * events published after subscribing.
 */
public class EventQueue<T> {
    final int _replaySize;

    public EventQueue() {
        this(0);
    }

    public EventQueue(int replaySize) {
        _replaySize = replaySize;
    }
}
