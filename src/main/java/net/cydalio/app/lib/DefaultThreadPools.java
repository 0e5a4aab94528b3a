/*
 * Builds six ThreadPoolExecutor pools in the constructor, one for each kind of work, and each
 * accessor returns the same pool every time. All six are sized alike: core size equal to the CPU
 * count, a maximum of twice that, and a fifteen second idle timeout for threads above the core.
 * Each pool's thread factory gets its own label.
 */
package net.cydalio.app.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.NamedThreadFactory;

/**
 * Implementation of {@link ThreadPools}
 */
public class DefaultThreadPools implements ThreadPools {

  private final ExecutorService trackerExecutor;
  private final ExecutorService dbExecutor;
  private final ExecutorService apiExecutor;
  private final ExecutorService miscExecutor;
  private final ExecutorService fileLoadExecutor;
  private final ExecutorService modelHandlingExecutor;

  public DefaultThreadPools() {
    int cpuCount = Runtime.getRuntime().availableProcessors();
    // A ThreadPoolExecutor starts threads above the core size only when its queue refuses a task.
    // The unbounded LinkedBlockingQueue never refuses, so extra tasks wait in the queue. On a
    // 4-core device each pool therefore runs 4 threads, not 8.
    int maxPoolSize = 2 * cpuCount;
    // The 15 second keep-alive applies only to threads above the core size. Each pool's
    // NamedThreadFactory gets a label such as "API" or "DB".
    apiExecutor = new ThreadPoolExecutor(cpuCount, maxPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
        new NamedThreadFactory("API"));
    dbExecutor = new ThreadPoolExecutor(cpuCount, maxPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
        new NamedThreadFactory("DB"));
    trackerExecutor = new ThreadPoolExecutor(cpuCount, maxPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
        new NamedThreadFactory("Trackers & Adapters"));
    fileLoadExecutor = new ThreadPoolExecutor(cpuCount, maxPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
        new NamedThreadFactory("File load"));

    miscExecutor = new ThreadPoolExecutor(cpuCount, maxPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
        new NamedThreadFactory("Misc"));
    modelHandlingExecutor = new ThreadPoolExecutor(cpuCount, maxPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
        new NamedThreadFactory("Model handling"));
  }

  @Override
  public ExecutorService trackerExecutor() {
    return trackerExecutor;
  }

  @Override
  public ExecutorService dbExecutor() {
    return dbExecutor;
  }

  @Override
  public ExecutorService apiExecutor() {
    return apiExecutor;
  }

  @Override
  public ExecutorService miscExecutor() {
    return miscExecutor;
  }

  @Override
  public ExecutorService fileLoadExecutor() {
    return fileLoadExecutor;
  }

  @Override
  public ExecutorService getFwModelHandlingExecutorService() {
    return modelHandlingExecutor;
  }
}
