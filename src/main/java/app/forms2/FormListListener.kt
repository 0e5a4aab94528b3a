/*
 * Callbacks through which a forms load reports that it started, returned results or failed.
 */
package app.forms2

import net.cydalio.models.lib.FormWithUserAndStatusInfo

interface FormListListener {
    fun onLoadingStarted()
    fun onFormsLoaded(forms: List<FormWithUserAndStatusInfo>)
    fun onLoadFailed(throwable: Throwable)
}
