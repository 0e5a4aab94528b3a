/*
 * Shows an export progress view and polls every 500 ms in two stages until a PDF URL is ready or
 * polling stops. The first stage waits for the callback's isAborted to return true, then reads its
 * exportResponse. A HasJobId response starts the second stage, which calls pollJob until it gets a
 * URL, an invalid response or null. pollSubscription holds whichever stage is current, so
 * cancelling from the view stops either one. The view and callback are held weakly, and each step
 * does nothing for whichever one has been collected.
 */
package app.sync2

import net.cydalio.app.R
import net.cydalio.app.ui.lib.ExportProgressView
import net.cydalio.app.ui.lib.ExportProgressView.ExportCancelListener
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.PdfExportResponse
import net.cydalio.models.lib.PdfExportResponse.HasJobId
import net.cydalio.models.lib.PdfExportResponse.HasUrl
import net.cydalio.models.lib.PdfExportResponse.InvalidResponse
import app.rx.SubscriptionUtils
import rx.Observable
import rx.Scheduler
import rx.SingleSubscriber
import rx.Subscription
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

class PdfExportPoller private constructor(
    private val mainThreadScheduler: Scheduler,
    private val viewHelperWr: WeakReference<ExportProgressView>,
    private val callbackWr: WeakReference<PdfExportCallback>
) : ExportCancelListener {
    interface PdfExportCallback {
        val progress: Int
        val isAborted: Boolean

        val exportResponse: PdfExportResponse?
        fun pollJob(jobId: String): PdfExportResponse?
        fun onPdfReady(url: String)
    }

    /**
     * Set by startPolling, then replaced when the first stage hands over to job polling; onCancel
     * unsubscribes whatever it holds at that moment.
     */
    private var pollSubscription: Subscription? = null

    // region: export cancel listener

    override fun onCancel() {
        pollSubscription?.unsubscribe()
    }

    // endregion: export cancel listener

    // Wait for server to generate the URL.

    fun startPolling() {
        viewHelperWr.get()?.show()
        // Registers this poller as the view's cancel listener, which routes cancel to onCancel.
        viewHelperWr.get()?.setListener(this@PdfExportPoller)
        // The safe call is needed because the callback may already be gone; if it is, no message
        // is shown.
        callbackWr.get()?.progress?.let { viewHelperWr.get()?.showMessage(it) }


        // Ticks come at 0, 500 and 1000 ms, and so on, so a flag that turns true at 1.2 s is seen
        // on the 1.5 s tick. A collected callback maps to null, which also ends the wait, and the
        // following exportResponse read then yields null.
        pollSubscription = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS)
                .map { callbackWr.get()?.isAborted }
                .takeFirst { aborted ->

                    // stop when the callback reports true or is no longer available
                    aborted == true || aborted == null
                }
                .toSingle()
                .map { callbackWr.get()?.exportResponse }
                .observeOn(mainThreadScheduler)
                .subscribe(ExportPollSubscriber())
    }

    private inner class ExportPollSubscriber : SingleSubscriber<PdfExportResponse?>() {
        override fun onSuccess(pdfExportResponse: PdfExportResponse?) {
            // Acts only while isSubscribed reports true for this subscriber.
            if (SubscriptionUtils.isSubscribed(this)) {
                viewHelperWr.get()?.showMessage(R.string.fw_generating_pdf_please_wait)
                if (pdfExportResponse is HasJobId) {
                    // A non-job response, including null, goes to handleError and shows the view's
                    // error state.
                    pollJob(pdfExportResponse.jobId)
                } else {
                    handleError(Throwable("Got invalid response from server -> $pdfExportResponse"))
                }
            }
        }

        override fun onError(error: Throwable) {
            handleError(error)
        }

        private fun handleError(error: Throwable) {
            Lumber.logger.d(error)
            if (SubscriptionUtils.isSubscribed(this)) viewHelperWr.get()?.showError()
        }

        /**
         * Overwrites pollSubscription so a later cancel stops this stage rather than the finished
         * first one.
         */
        private fun pollJob(jobId: String) {
            // Handle job polling. Note that our retries will proceed every 500ms
            pollSubscription = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS)
                    .map { callbackWr.get()?.pollJob(jobId) }
                    .takeFirst { pdfExportResponse ->

                        // stop once the response contains an url, is invalid or the callback is gone
                        when (pdfExportResponse) {
                            is HasUrl, is InvalidResponse, null -> true
                            else -> false
                        }
                    }
                    .toSingle()
                    .observeOn(mainThreadScheduler)
                    .subscribe(ExportResultSubscriber())
        }
    }

    // region: pdf url poller subscriber

    private inner class ExportResultSubscriber : SingleSubscriber<PdfExportResponse?>() {
        override fun onSuccess(pdfExportResponse: PdfExportResponse?) {
            if (SubscriptionUtils.isSubscribed(this)) {
                // A null or InvalidResponse result ends here and shows the error state instead of
                // calling onPdfReady.
                if (pdfExportResponse is HasUrl) {
                    viewHelperWr.get()?.dismiss()
                    // Percent-escapes are decoded as UTF-8, so a URL containing "a%20b.pdf"
                    // reaches onPdfReady as "a b.pdf".
                    val url = URLDecoder.decode(pdfExportResponse.url, "UTF-8")
                    callbackWr.get()?.onPdfReady(url)
                } else {
                    handleError(Throwable("Got invalid response from server -> $pdfExportResponse"))
                }
            }
        }

        override fun onError(error: Throwable) {
            handleError(error)
        }

        private fun handleError(error: Throwable) {
            Lumber.logger.d(error)
            if (SubscriptionUtils.isSubscribed(this)) viewHelperWr.get()?.showError()
        }
    }

    // endregion: pdf url poller subscriber

    // region: factory

    companion object PdfExportStarter {
        fun start(
            mainThreadScheduler: Scheduler,
            viewHelperWr: WeakReference<ExportProgressView>,
            callbackWr: WeakReference<PdfExportCallback>
        ) {
            // No instance is returned, so the caller can stop polling only through the view's
            // cancel action.
            PdfExportPoller(mainThreadScheduler, viewHelperWr, callbackWr)
                .startPolling()

        }
    }

    // endregion: factory
}
