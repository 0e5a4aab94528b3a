/*
 * Listener for a form with user and status info, started to completed; the loaded value may be
 * null.
 */
package app.form2

import net.cydalio.models.lib.FormWithUserAndStatusInfo

interface FormWithStatusCallback {
    fun onFormWithStatusError(throwable: Throwable)

    fun onFormWithStatusStarted()

    fun onFormWithStatusLoaded(form: FormWithUserAndStatusInfo?)

    fun onFormWithStatusComplete()
}
