/*
 * Turns the executors of a ThreadPools into Rx schedulers, built once in the constructor and
 * returned as they are by the accessors. The api, file-load and db schedulers each wrap one
 * executor. dbStore wraps the same db executor as dbScheduler, so work sent to either runs on one
 * shared pool. The main-thread and immediate schedulers come straight from the Rx libraries, while
 * the computation and IO schedulers are built on each call.
 */
package net.cydalio.app.lib;

import app.schedulers.ExecutorScheduler;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

import app.util.NamedThreadFactory;

/**
 * Implementation for {@link RxSchedulers} using Rx schedulers
 */
public class DefaultRxSchedulers implements RxSchedulers {

    private final Scheduler apiScheduler;
    private final Scheduler fileLoadScheduler;
    private final Scheduler dbScheduler;
    private final ExecutorScheduler dbStore;

    public DefaultRxSchedulers(ThreadPools pools) {
        apiScheduler = Schedulers.from(pools.apiExecutor());
        fileLoadScheduler = Schedulers.from(pools.fileLoadExecutor());
        dbScheduler = Schedulers.from(pools.dbExecutor());
        // Uses the same executor as dbScheduler, so both queue onto one db pool.
        dbStore = ExecutorScheduler.Factory.create(pools.dbExecutor());
    }

    @Override
    public Scheduler fileLoadScheduler() {
        return fileLoadScheduler;
    }

    @Override
    public Scheduler mainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler apiScheduler() {
        return apiScheduler;
    }

    @Override
    public ExecutorScheduler dbStore() {
        return dbStore;
    }

    @Override
    public Scheduler immediateScheduler() {
        return Schedulers.immediate();
    }

    @Override
    public Scheduler computationScheduler() {
        // Each call builds a new scheduler with its own thread factory, so separate calls do not
        // return the same object.
        return RxJavaSchedulersHook.createComputationScheduler(new NamedThreadFactory("Computation"));
    }

    @Override
    public Scheduler ioScheduler() {
        return RxJavaSchedulersHook.createIoScheduler(new NamedThreadFactory("IO"));
    }

    @Override
    public Scheduler dbScheduler() {
        return dbScheduler;
    }
}
