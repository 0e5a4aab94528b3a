/*
 * Rx transformer that rate-limits a stream over the interval and unit given at construction. FIRST
 * uses throttleFirst, LAST uses throttleLast, and WITH_TIMEOUT uses throttleWithTimeout, which
 * emits an item only after a quiet interval.
 */
package net.cydalio.app.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class Throttler<T> implements Observable.Transformer<T, T> {

  public enum Type {
    FIRST,
    LAST,
    WITH_TIMEOUT
  }

  private final int interval;
  private final TimeUnit unit;
  private final Type type;

  public Throttler(int interval, TimeUnit unit, Type type) {

    this.interval = interval;
    this.unit = unit;
    this.type = type;
  }

  @Override
  public Observable<T> call(Observable<T> tObservable) {
    final Observable<T> ret;
    switch (type) {
      case FIRST:
        ret = tObservable.throttleFirst(interval, unit);
        break;
      case LAST:
        ret = tObservable.throttleLast(interval, unit);
        break;
      case WITH_TIMEOUT:
        ret = tObservable.throttleWithTimeout(interval, unit);
        break;
      default:
        // Reached only if Type gains a constant with no case here; a null type fails at the switch
        // itself.
        throw new IllegalArgumentException("Unrecognizable type: " + type);
    }
    return ret;
  }

}
