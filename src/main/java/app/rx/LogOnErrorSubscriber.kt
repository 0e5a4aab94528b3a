/*
 * Subscriber base that ignores values and completion and passes non-null errors to Lumber.d.
 */
package app.rx

import net.cydalio.logger.Lumber
import rx.Subscriber

open class LogOnErrorSubscriber<T> : Subscriber<T>() {
  override fun onNext(t: T) {}

  override fun onCompleted() {}

  override fun onError(e: Throwable?) {
    if (e != null) {
      Lumber.d(e)
    }
  }
}
