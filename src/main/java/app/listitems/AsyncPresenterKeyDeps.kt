/*
 * Supplies Rx schedulers and thread pools, each readable as a property or an equivalent getter.
 */
package app.listitems

import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPools

interface AsyncPresenterKeyDeps {
  val schedulers: RxSchedulers

  val executors: ThreadPools

  fun schedulers(): RxSchedulers = schedulers

  fun executors(): ThreadPools = executors
}
