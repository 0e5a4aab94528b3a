/*
 * Runs a camera operation in two stages: it first connects to the camera on the background
 * scheduler, then on the main-thread scheduler it hands the resulting command API to the
 * operation. Listener callbacks go through a weak reference, so once the listener is collected,
 * onStart, onReady and onError are silently skipped. The connection subscription and the
 * operation's own subscription go into one CompositeSubscription, which is returned, so
 * unsubscribing it cancels both. A single error handler maps connection errors to CameraOpResult
 * values, and the operation receives the same handler for its own failures.
 */
package net.cydalio.osc

import app.network.osc.OscCommands
import photocapture.CameraOpSubscriber
import net.cydalio.osc.CameraOpResult.BadRequest
import net.cydalio.osc.CameraOpResult.ConnectionFailure
import net.cydalio.osc.CameraOpResult.Failure
import net.cydalio.osc.CameraOpResult.UnsupportedVersion
import net.cydalio.osc.exceptions.CameraConnectionException
import net.cydalio.osc.exceptions.UnsupportedOscVersionException
import net.cydalio.osc.network.exceptions.NetworkCallException
import okhttp3.OkHttpClient
import rx.Scheduler
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

object CameraOpRunner {

    fun startCapture(okHttpClient: OkHttpClient,
                     sink: ResponseParser,
                     cameraOpListenerWr: WeakReference<CameraOpListener<PhotoCaptureProgressionState>>,
                     backgroundScheduler: Scheduler,
                     mainThreadScheduler: Scheduler): Subscription {
        // The capture operation is a CameraOpSubscriber. It is built with the connected API, the
        // same listener reference and the shared error handler, and the subscription returned by
        // its start() is added to the composite.
        return runOperation(okHttpClient, sink, cameraOpListenerWr, backgroundScheduler, mainThreadScheduler) { cameraApi, onCameraError ->
            CameraOpSubscriber(cameraApi, cameraOpListenerWr, backgroundScheduler, mainThreadScheduler, onCameraError).start()
        }
    }


    private fun <P : Any> runOperation(okHttpClient: OkHttpClient,
                                       sink: ResponseParser,
                                       cameraOpListenerWr: WeakReference<CameraOpListener<P>>,
                                       backgroundScheduler: Scheduler,
                                       mainThreadScheduler: Scheduler,
                                       op: (OscCommands, CameraErrorHandler<P>) -> Subscription):
            Subscription {
        // This is created before connecting so that onCameraReady can add the operation's
        // subscription to the object the caller already holds.
        val subscriptions = CompositeSubscription()
        val onCameraError = CameraErrorHandler<P>(cameraOpListenerWr)
        // onStart is called synchronously on the calling thread, before any network work is
        // scheduled.
        cameraOpListenerWr.get()?.onStart()
        subscriptions.add(OpenSphericalCameraFactory.connect(okHttpClient, sink)
                .subscribeOn(backgroundScheduler)
                .observeOn(mainThreadScheduler)
                .subscribe({ cameraApi -> onCameraReady(cameraOpListenerWr, subscriptions, op, onCameraError, cameraApi) },
                        onCameraError))

        return subscriptions
    }

    private fun <P : Any> onCameraReady(cameraOpListenerWr: WeakReference<CameraOpListener<P>>, subscriptions: CompositeSubscription, op: (OscCommands, CameraErrorHandler<P>) -> Subscription, onError: CameraErrorHandler<P>, cameraApi: OscCommands) {
        cameraOpListenerWr.get()?.onReady()
        subscriptions.add(op(cameraApi, onError))
    }


    private class CameraErrorHandler<P : Any>(private val listenerRef: WeakReference<CameraOpListener<P>>) : Action1<Throwable> {
        override fun call(t: Throwable) {
            // Socket and camera-connection errors become ConnectionFailure, and a missing API
            // level becomes UnsupportedVersion. Network-call errors are split by status code, and
            // anything else is wrapped as UnknownFailure.
            val error = when (t) {
                is SocketTimeoutException, is SocketException, is ConnectException, is CameraConnectionException -> ConnectionFailure
                is UnsupportedOscVersionException -> UnsupportedVersion
                is NetworkCallException -> if (t.errorCode == 400) {
                    BadRequest
                } else {
                    Failure.NetworkFailure(t)
                }
                else -> Failure.UnknownFailure(t)
            }
            listenerRef.get()?.onError(error)
        }

    }

    interface CameraOpListener<in P : Any> {
        fun onReady()
        fun onStart()
        fun onError(error: CameraOpResult)
        fun onPhotoSaved(fileName: String)
        fun onProgress(progressionState: P)
    }

    interface ResponseParser {
        fun parseBody(source: InputStream): String
    }
}
