package app.callbacks

import app.fields.Inlayable

/** Told of the inlayable (markup or hyperlink) that a detail loader found, or that loading ended or failed. */
interface InlayListener {
    fun onInlayRequested(inlayableInfo: Inlayable, isPhotoMarkup: Boolean)
    fun onInlayCancelled()
    fun onInlayDone()
    fun onInlayError(throwable: Throwable?)
}
