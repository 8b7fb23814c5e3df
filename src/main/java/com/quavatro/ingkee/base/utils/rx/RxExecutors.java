/*
 * Runs a Runnable once, or an action periodically, on RxJava's io or computation scheduler, with
 * each call on a worker of its own.
 */
package com.quavatro.ingkee.base.utils.rx;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Runs work on RxJava's shared schedulers without building an Observable.
 */
public final class RxExecutors {
    public static final RxExecutor Io = new RxExecutor(Schedulers.io());
    public static final RxExecutor Computation = new RxExecutor(Schedulers.computation());

    private RxExecutors() {
    }

    public static final class RxExecutor {
        private final Scheduler scheduler;

        RxExecutor(Scheduler scheduler) {
            this.scheduler = scheduler;
        }

        /**
         * Unsubscribes the worker once the runnable finishes, even if it throws. Unsubscribing the
         * returned subscription before then cancels the task.
         */
        public Subscription execute(Runnable runnable) {
            Scheduler.Worker worker = scheduler.createWorker();
            return worker.schedule(() -> {
                try {
                    runnable.run();
                } finally {
                    worker.unsubscribe();
                }
            });
        }

        /**
         * Returns the worker itself, which stays alive and keeps repeating the action until the
         * caller unsubscribes it.
         */
        public Subscription schedulePeriodically(Action0 action, long initialDelay, long period, TimeUnit unit) {
            Scheduler.Worker worker = scheduler.createWorker();
            worker.schedulePeriodically(action, initialDelay, period, unit);
            return worker;
        }
    }
}
