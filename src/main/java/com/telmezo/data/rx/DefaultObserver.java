/*
 * Base observer of a request result. onNext and onError are final and pass the value to _onNext
 * and _onError, whose default only logs the failure; onSubscribe and onComplete do nothing.
 */
package com.telmezo.data.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.slf4j.LoggerFactory;

/**
 * Observer of a request result. Errors are logged unless the subclass handles them.
 */
public abstract class DefaultObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public final void onNext(T value) {
        _onNext(value);
    }

    @Override
    public final void onError(Throwable t) {
        _onError(t);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void _onNext(T value);

    /**
     * Override this to handle failures; the default writes them to the logger of the concrete
     * subclass.
     */
    protected void _onError(Throwable t) {
        LoggerFactory.getLogger(getClass()).error("Request failed: " + t.getMessage(), t);
    }
}
