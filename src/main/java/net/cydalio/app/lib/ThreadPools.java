/*
 * Declares the executors the app hands work to, one per category; DefaultRxSchedulers wraps three
 * of them as schedulers.
 */
package net.cydalio.app.lib;

import java.util.concurrent.ExecutorService;

/**
 * Common thread pools used throughout the app.
 */
public interface ThreadPools {

  ExecutorService trackerExecutor();

  ExecutorService dbExecutor();

  ExecutorService apiExecutor();

  ExecutorService miscExecutor();

  ExecutorService fileLoadExecutor();

  ExecutorService getFwModelHandlingExecutorService();
}
