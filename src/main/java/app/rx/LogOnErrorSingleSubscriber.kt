/*
 * Single subscriber base that ignores the success value and logs any error through Lumber.d.
 */
package app.rx

import net.cydalio.logger.Lumber
import rx.SingleSubscriber

open class LogOnErrorSingleSubscriber<T> : SingleSubscriber<T>() {
  override fun onSuccess(t: T) {}

  override fun onError(e: Throwable) {
    Lumber.d(e)
  }
}
