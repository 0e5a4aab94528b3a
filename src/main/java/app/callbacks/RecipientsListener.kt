package app.callbacks

/** Told by a loader of the recipients of a report: loaded, finished or failed. */
interface RecipientsListener {
    fun onRecipientsCancelled()
    fun onRecipientsDataScanningDidChange(recipients: String)
    fun onRecipientsFailed(throwable: Throwable)
}
