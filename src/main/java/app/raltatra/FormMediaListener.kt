/*
 * Callbacks through which an attachment loader reports a loaded list, a failure or a cleared
 * result.
 */
package app.raltatra

import net.cydalio.models.lib.RecordInputValue

interface FormMediaListener {
    fun onAttachmentsCleared()
    fun onAttachmentsLoaded(inputValues: List<RecordInputValue.Attachment>)
    fun onLoadFailed(throwable: Throwable)
}
