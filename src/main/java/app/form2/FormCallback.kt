/*
 * Listener for loading one form: its start, the loaded form, completion, or an error.
 */
package app.form2

import net.cydalio.models.Form

interface FormCallback {

    fun onFormError(throwable: Throwable)

    fun onFormStarted()

    fun onFormComplete()

    fun onFormLoaded(form: Form)
}
