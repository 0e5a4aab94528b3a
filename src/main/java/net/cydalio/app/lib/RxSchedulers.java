/*
 * Declares the schedulers the app runs work on, with default methods that forward to the
 * main-thread or file-load scheduler.
 */
package net.cydalio.app.lib;

import app.schedulers.ExecutorScheduler;
import rx.Scheduler;

/**
 * Shared schedulers used throughout the app.
 */
public interface RxSchedulers {

  Scheduler mainThreadScheduler();

  default Scheduler mainThread() {
    return mainThreadScheduler();
  }

  Scheduler apiScheduler();

  Scheduler dbScheduler();

  ExecutorScheduler dbStore();

  Scheduler immediateScheduler();

  Scheduler computationScheduler();

  Scheduler ioScheduler();

  Scheduler fileLoadScheduler();

  /**
   * Alias for fileLoadScheduler, so background work runs on the file-load pool.
   */
  default Scheduler backgroundScheduler() {
    return fileLoadScheduler();
  }

  default Scheduler uiScheduler() {
    return mainThreadScheduler();
  }

}
