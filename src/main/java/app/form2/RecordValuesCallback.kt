/*
 * Listener that receives a list of form section record values, completion, or a loading error.
 */
package app.form2

import net.cydalio.models.FormSectionRecordValue

interface RecordValuesCallback {

    fun onRecordValuesComplete()

    fun onRecordValuesLoaded(values: List<FormSectionRecordValue>)

    fun onRecordValuesError(throwable: Throwable)
}
