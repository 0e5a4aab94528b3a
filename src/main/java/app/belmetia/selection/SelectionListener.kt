package app.belmetia.selection

/** Told by ControllerPresenter whether a scanned vendor QR code led to screens to show. */
interface SelectionListener {
    fun onAccepted()
    fun onDismissed()
}
