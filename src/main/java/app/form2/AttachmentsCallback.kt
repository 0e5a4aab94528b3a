/*
 * Listener for loading attachment input values: a start notice, the loaded list, or an error.
 */
package app.form2

import net.cydalio.models.lib.RecordInputValue

interface AttachmentsCallback {

    fun onAttachmentsStarted()

    fun onAttachmentsLoaded(inputValues: List<RecordInputValue.Attachment>)

    fun onAttachmentsError(t: Throwable)
}
