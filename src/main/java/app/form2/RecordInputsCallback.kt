/*
 * Listener that receives a section record's inputs, completion, or an error while loading them.
 */
package app.form2

import net.cydalio.models.FormSectionRecordInput

interface RecordInputsCallback {

    fun onInputsError(throwable: Throwable)

    fun onInputsComplete()

    fun onInputsLoaded(formSectionRecordInputs: List<FormSectionRecordInput>)
}
