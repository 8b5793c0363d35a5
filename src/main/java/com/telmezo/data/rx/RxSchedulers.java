/*
 * Supplies the two schedulers used for requests: RxJava's shared io pool for blocking work, and a
 * scheduler built once from an executor that posts each task to the Android main looper.
 */
package com.telmezo.data.rx;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public class RxSchedulers {
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    /**
     * Blocking work: network and storage.
     */
    public static Scheduler io() {
        return Schedulers.io();
    }

    /**
     * The Android main (UI) thread.
     */
    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
