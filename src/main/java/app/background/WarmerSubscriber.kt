/*
 * Enqueues one cache-warm job per throttled trigger, after the base onNext runs.
 */
package app.background

import app.rx.LogOnErrorSubscriber

class WarmerSubscriber(private val cacheWarmerWorkQueuer: app.work.CacheWarmer) :
    LogOnErrorSubscriber<Unit>() {
    override fun onNext(t: Unit) {
        super.onNext(t)
        cacheWarmerWorkQueuer.enqueue()
    }
}
