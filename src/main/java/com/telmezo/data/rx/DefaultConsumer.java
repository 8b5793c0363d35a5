package com.telmezo.data.rx;

import io.reactivex.functions.Consumer;

import org.slf4j.LoggerFactory;

/**
 * Consumer of bus events. A failing handler is logged instead of ending the subscription, so the
 * next events are still delivered.
 */
public abstract class DefaultConsumer<T> implements Consumer<T> {
    @Override
    public final void accept(T value) {
        try {
            _accept(value);
        } catch (RuntimeException e) {
            LoggerFactory.getLogger(getClass()).error("Event handling failed: " + e.getMessage(), e);
        }
    }

    protected abstract void _accept(T value);
}
