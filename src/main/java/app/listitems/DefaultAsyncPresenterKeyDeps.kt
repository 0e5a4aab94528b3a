/*
 * Holds a schedulers and thread-pools pair, both fixed at construction.
 */
package app.listitems

import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPools

class DefaultAsyncPresenterKeyDeps(override val schedulers: RxSchedulers,
    override val executors: ThreadPools) : AsyncPresenterKeyDeps
