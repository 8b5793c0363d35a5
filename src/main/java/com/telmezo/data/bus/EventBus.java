package com.telmezo.data.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

/**
 * Rx event bus: one subject per queue, created on first use. Events can be published from any
 * thread; subscribers choose their thread with observeOn.
 */
public class EventBus {
    private final Map<EventQueue<?>, Subject<Object>> _subjects = new HashMap<>();

    /**
     * Events of the queue from now on (plus the replayed ones of a sized queue).
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> queue(EventQueue<T> queue) {
        return (Observable<T>) _subject(queue);
    }

    public <T> void publish(EventQueue<T> queue, T event) {
        _subject(queue).onNext(event);
    }

    private synchronized Subject<Object> _subject(EventQueue<?> queue) {
        Subject<Object> subject = _subjects.get(queue);

        if (subject == null) {
            Subject<Object> base = (queue._replaySize > 0) ? ReplaySubject.createWithSize(queue._replaySize) : PublishSubject.create();
            subject = base.toSerialized();
            _subjects.put(queue, subject);
        }

        return subject;
    }
}
