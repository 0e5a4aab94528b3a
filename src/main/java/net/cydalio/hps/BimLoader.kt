/*
 * Loads a file into a BimView off the main thread and reports to a Callback. The start is reported
 * synchronously on the caller's thread. loadFile then runs on a new thread, and the outcome
 * arrives on the Android main thread. View and callback are held only weakly, so a collected one
 * is simply skipped.
 */
package net.cydalio.hps

import java.lang.ref.WeakReference
import net.cydalio.hps.view.BimView
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

object BimLoader {
  fun loadAsync(uriPath: String, bimViewWr: WeakReference<BimView>, callbackWr: WeakReference<Callback>) {
    callbackWr.get()?.onBimModelLoadStarted()
    Single.create<Boolean> { subscriber ->
      val bimView = bimViewWr.get()
      val loadSuccessful = bimView?.loadFile(uriPath)
      if (!subscriber.isUnsubscribed) {
        subscriber.onSuccess(loadSuccessful)
      }
    }.subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Action1 { loadSuccessful ->
          val backgroundCallback = callbackWr.get()
          backgroundCallback?.onBimModelLoaded(loadSuccessful)
        })
  }

  interface Callback {
    fun onBimModelLoadStarted()
    fun onBimModelLoaded(loadSuccessful: Boolean)
  }
}
