/*
 * Listener that receives a list of form section records, completion, or a loading error.
 */
package app.form2

import net.cydalio.models.FormSectionRecord

interface SectionRecordsCallback {

    fun onRecordsComplete()

    fun onRecordsLoaded(formSectionRecords: List<FormSectionRecord>)

    fun onRecordsError(throwable: Throwable)
}
