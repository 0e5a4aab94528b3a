package app.callbacks

import net.cydalio.models.lib.Hyperlink

/** Told by a loader of a form hyperlink: loaded, finished or failed. */
interface FormHyperlinkListener {
    fun onFormCancelled()
    fun onFormDone()
    fun onFormHyperlinkSelected(form: Hyperlink.Form)
    fun onFormError(throwable: Throwable)
}
